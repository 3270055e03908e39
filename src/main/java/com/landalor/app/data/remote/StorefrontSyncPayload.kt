/*
 * Groups the category, product and guide lists that one storefront sync delivers together as a
 * single value.
 */
package com.landalor.app.data.remote

import com.landalor.app.data.model.BoutiqueCategory
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.EditorialGuide

data class StorefrontSyncPayload(
    val categories: List<BoutiqueCategory>,
    val products: List<BoutiqueProduct>,
    val guides: List<EditorialGuide>,
)
