/*
 * Captures a guide so a no-argument click calls onGuideClick with that guide.
 */
package com.landalor.app.ui.screens

import com.landalor.app.data.model.EditorialGuide

private class GuideCardClick(
    private val onGuideClick: (EditorialGuide) -> Unit,
    private val guide: EditorialGuide,
) : () -> Unit {
    override fun invoke() {
        onGuideClick(guide)
    }
}
