package com.landalor.app.ui.main

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import com.landalor.app.ui.theme.amethystSurfaceBright
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.pureIvory

// Snackbar content shown by the main screen's snackbar host, styled with the boutique palette.
internal val mainScreenSnackbar: @Composable (SnackbarData) -> Unit = { data: SnackbarData ->
    Snackbar(
        snackbarData = data, containerColor = amethystSurfaceBright, contentColor = pureIvory,
        actionColor = luxuryGold
    )
}
