/*
 * The app's start here, where Robolectric is its host: starts StubShopServer (the stand-in for the
 * shop's server), launches MainActivity against it, lets the start-up sync finish, prints the texts
 * that the first screen shows and writes a PNG of it to target/start-screen.png. Not a test: run it
 * with the README's start command.
 */
package com.landalor.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.landalor.app.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val server = StubShopServer()
        System.setProperty("landalor.baseUrl", server.start())
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // The sync is done when the stand-in's first product shows and the refresh spinner is gone.
            compose.waitUntil(20_000) {
                compose.onAllNodesWithText("Freshwater Pearl Drop Necklace").fetchSemanticsNodes().isNotEmpty() &&
                    compose.onAllNodesWithTag("shop_refreshing").fetchSemanticsNodes().isEmpty()
            }
            compose.waitForIdle()
            println("== texts on the first screen ==")
            compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { root ->
                fun walk(node: androidx.compose.ui.semantics.SemanticsNode) {
                    node.config.getOrElseNullable(SemanticsProperties.Text) { null }?.forEach { println(it.text) }
                    node.children.forEach(::walk)
                }
                walk(root)
            }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val file = File("target/start-screen.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("== screen written to ${file.absolutePath} ==")
            }
        }
        server.stop()
    }
}
