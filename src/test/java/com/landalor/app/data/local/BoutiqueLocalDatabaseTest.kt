/* Round trips through BoutiqueLocalDatabase (SQLite under Robolectric). */
package com.landalor.app.data.local

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.landalor.app.data.model.CartItem
import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.data.model.PendingPayPalSession
import com.landalor.app.data.model.ProductReview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class BoutiqueLocalDatabaseTest {
    private val db = BoutiqueLocalDatabase(ApplicationProvider.getApplicationContext())
    /**
     * Builds a bag line at price 10; the same product id with and without the bundle flag gives
     * two separate lines.
     */
    private fun line(id: Int, bundle: Boolean, qty: Int = 1) = CartItem(id, "P$id", "p$id", 10.0, "img", qty, bundle)

    @Test
    fun bagLinesWishlistAndPromo() {
        // Three lines, two of them for product 5101, all round trip; the second replace keeps only
        // the first line, so saving replaces the whole bag.
        val lines = listOf(line(5101, false, 2), line(5101, true), line(990032, true))
        db.replaceCartItems(lines)
        assertEquals(lines.toSet(), db.loadCartItems().toSet())
        db.replaceCartItems(lines.take(1))
        assertEquals(lines.take(1), db.loadCartItems())

        // Unsaving 5101 removes only that id and leaves 5103.
        db.setWishlistSaved(5101, true)
        db.setWishlistSaved(5103, true)
        db.setWishlistSaved(5101, false)
        assertEquals(setOf(5103), db.loadWishlistIds())

        db.saveAppliedPromo("GLAM20")
        assertEquals("GLAM20", db.loadAppliedPromo())
        // Saving null clears the promo instead of storing a value.
        db.saveAppliedPromo(null)
        assertNull(db.loadAppliedPromo())
    }

    @Test
    fun pendingSessionLastsThreeHours() {
        val hour = 3_600_000L
        val session = PendingPayPalSession("O-1", "https://pay.test", 49.25, "Ada", "ada@x.test", "1 Elm St", System.currentTimeMillis() - 2 * hour)
        db.savePendingPayPalSession(session)
        assertEquals(session, db.loadPendingPayPalSession())
        db.savePendingPayPalSession(null)
        assertNull(db.loadPendingPayPalSession())
        db.savePendingPayPalSession(session.copy(createdAtMillis = System.currentTimeMillis() - 3 * hour - 60_000))
        assertNull(db.loadPendingPayPalSession())
    }

    @Test
    fun ordersNewestFirstAndReviews() {
        // Orders inserted newer first read back by timestamp, 2000 before 1000, so insertion order
        // does not decide the list.
        fun order(id: String, at: Long) = CompletedOrder(id, at, "Ada", "a@x.test", "1 Elm St", listOf(line(5101, false)), 10.0, 0.0, 5.95, 0.83, 16.78, "GLAM20")
        val older = order("A", 1_000L)
        val newer = order("B", 2_000L)
        db.insertCompletedOrder(newer)
        db.insertCompletedOrder(older)
        assertEquals(listOf(newer, older), db.loadCompletedOrders())

        val review = ProductReview("r1", 5101, "Ada", 4, "May 1, 2025", headline = "Lovely", content = "Soft shine.")
        db.insertProductReview(review)
        assertEquals(listOf(review), db.loadAllUserReviews())
    }
}
