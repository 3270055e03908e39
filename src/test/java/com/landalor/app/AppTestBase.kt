/*
 * Runs MainActivity under Robolectric against StubShopServer, the stand-in for the shop's server:
 * each test gets its own server, app data and activity, launched as the app is, optionally with a link.
 */
package com.landalor.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.landalor.app.ui.main.MainScreenViewModel
import com.landalor.stubs.StubShopServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2000dp")
abstract class AppTestBase {
    @get:Rule
    val compose = createEmptyComposeRule()

    protected val server = StubShopServer()
    protected lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun startServer() {
        System.setProperty("landalor.baseUrl", server.start())
    }

    @After
    fun stopAll() {
        if (::scenario.isInitialized) scenario.close()
        server.stop()
    }

    /** Launches the app (with [link] as its intent's data, as a browser would) and waits for the sync. */
    protected fun launch(link: String? = null, synced: Boolean = true) {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        if (link != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link))
        scenario = ActivityScenario.launch(intent)
        if (synced) waitFor { compose.onAllNodesWithText(FIRST_STUB_PRODUCT) }
    }

    /**
     * Sends [link] to the running activity, as a later intent. The launch intent is put back
     * afterwards: ActivityScenario finds its activity by it, and would wait for ever on close.
     */
    protected fun openLink(link: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        scenario.onActivity {
            val launched = it.intent
            ReflectionHelpers.callInstanceMethod<Unit>(it, "onNewIntent", ClassParameter.from(Intent::class.java, intent))
            it.intent = launched
        }
        compose.waitForIdle()
    }

    /** The activity's view model, as the app built it. */
    protected fun model(): MainScreenViewModel {
        lateinit var vm: MainScreenViewModel
        scenario.onActivity { vm = ViewModelProvider(it)[MainScreenViewModel::class.java] }
        return vm
    }

    protected fun waitFor(nodes: () -> SemanticsNodeInteractionCollection) =
        compose.waitUntil(15_000) { nodes().fetchSemanticsNodes().isNotEmpty() }

    protected fun waitForText(text: String, substring: Boolean = false) =
        waitFor { compose.onAllNodesWithText(text, substring = substring, useUnmergedTree = true) }

    protected fun waitForTag(tag: String) = waitFor { compose.onAllNodesWithTag(tag, useUnmergedTree = true) }

    companion object {
        const val FIRST_STUB_PRODUCT = "Freshwater Pearl Drop Necklace"
    }
}
