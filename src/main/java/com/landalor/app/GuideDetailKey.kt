/*
 * Serializable navigation key that picks out one guide detail destination by its slug.
 */
package com.landalor.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class GuideDetailKey(val slug: String) : NavKey
