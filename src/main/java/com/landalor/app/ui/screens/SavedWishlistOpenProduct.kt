package com.landalor.app.ui.screens

import com.landalor.app.data.model.BoutiqueProduct

// Opens the given saved product when invoked.
internal fun savedWishlistOpenProduct(
    onOpenProduct: (BoutiqueProduct) -> Unit,
    prod: BoutiqueProduct,
): () -> Unit = {
    onOpenProduct(prod)
}
