/*
 * Declares a serializable single-instance navigation key for the main destination.
 */
package com.landalor.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object Main : NavKey
