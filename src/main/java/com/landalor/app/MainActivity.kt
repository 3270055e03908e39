/*
 * Hosts the app's screen: it builds a MainScreenViewModel backed by a DefaultDataRepository, then
 * composes MainNavigation inside the app theme. The data string of the launch intent and of every
 * later intent is passed to the view model as a deep link.
 */
package com.landalor.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.landalor.app.data.DefaultDataRepository
import com.landalor.app.ui.main.MainScreenViewModel
import com.landalor.app.ui.theme.LandaLorTheme

class MainActivity : ComponentActivity() {

    /**
     * The factory runs only when the lazy delegate is first read, so the repository is created
     * once for each ViewModel instance.
     */
    private val mainViewModel: MainScreenViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Application context keeps the repository from holding this activity.
                val repository = DefaultDataRepository(
                    context = applicationContext
                )
                @Suppress("UNCHECKED_CAST")
                return MainScreenViewModel(repository) as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Skipped when the intent or its data is null; reading mainViewModel here creates it
        // before setContent.
        intent?.dataString?.let(mainViewModel::handleIncomingDeepLink)

        setContent {
            LandaLorTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    MainNavigation(mainViewModel)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later getIntent calls then return this intent instead of the launch one.
        setIntent(intent)
        intent.dataString?.let(mainViewModel::handleIncomingDeepLink)
    }
}
