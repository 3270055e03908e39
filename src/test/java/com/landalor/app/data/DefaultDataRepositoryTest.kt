/*
 * DefaultDataRepository's rules against the stand-in server: checkout and capture, the guide fetch,
 * the cached catalog through a failed sync, and persistence across a new repository on the same data.
 */
package com.landalor.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.landalor.app.data.model.PaymentMethodMode
import com.landalor.stubs.StubShopServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Each test points the landalor.baseUrl property at a freshly started stub server before any
 * repository is built, and a second repository on the same context is how persistence is checked.
 */
@RunWith(AndroidJUnit4::class)
class DefaultDataRepositoryTest {
    private val server = StubShopServer()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Reads the current snapshot; each read after a suspend call sees that call's outcome.
     */
    private val DefaultDataRepository.state get() = storeState.value

    @Before
    fun start() {
        System.setProperty("landalor.baseUrl", server.start())
    }

    @After
    fun stop() = server.stop()

    /**
     * Fixed buyer details and the PayPal mode, so only the bag and promo differ between checkouts.
     */
    private suspend fun DefaultDataRepository.checkout() =
        initializePayPalCheckout("Ada Lane", "ada@example.com", "1 Elm St", PaymentMethodMode.PAYPAL)

    @Test
    fun checkoutNeedsABagAndOnlyAPaidCaptureCompletesTheOrder() = runBlocking {
        // With an empty bag the checkout fails before anything reaches the server: no checkpoint
        // and no order are recorded.
        val repo = DefaultDataRepository(context)
        assertTrue(repo.checkout().isFailure)
        assertTrue(server.checkpoints.isEmpty() && server.orders.isEmpty())

        // The refresh loads the server's catalog, which holds product 5101.
        repo.refreshCatalogFromRemote()
        repo.addToCart(repo.state.products.first { it.productID == 5101 }, 2)
        assertTrue(repo.applyPromoCode("glam20"))
        val orderId = repo.checkout().getOrThrow().orderId
        assertEquals(1, server.checkpoints.size)
        assertEquals(orderId, repo.state.pendingPayPalSession?.orderId)

        // An unpaid capture fails with the server's status text as its message and leaves the bag
        // line at 2 and GLAM20 applied.
        assertEquals(StubShopServer.UNPAID_STATUS, repo.finalizePayPalCapture(orderId).exceptionOrNull()?.message)
        assertEquals(2, repo.state.cartItems.single().quantity)
        assertEquals("GLAM20", repo.state.appliedPromoCode)

        // The order lists what was paid, not the bag as changed since checkout began.
        repo.updateCartQuantity(5101, false, 3)
        repo.clearPromoCode()
        server.capturesPaid = true
        val order = repo.finalizePayPalCapture(orderId).getOrThrow()
        // Worked figures: 2 × 88 = 176, 20% off is 35.2, leaving 140.8; adding 5.95 shipping and
        // 8.25% tax of 140.8 (11.62) gives 158.37, matching the bag as it was when checkout began.
        assertEquals(listOf<Any?>("Ada Lane", 2, 176.0, 35.2, 158.37, "GLAM20"), with(order) { listOf(customerName, items.single().quantity, subtotal, discount, totalAmount, promoCode) })
        // Both this repository and a new one on the same data show only that order and an empty
        // bag, with no promo and no pending session.
        listOf(repo, DefaultDataRepository(context)).forEach {
            assertEquals(listOf(order), it.state.completedOrders)
            assertTrue(it.state.cartItems.isEmpty())
            assertNull(it.state.appliedPromoCode)
            assertNull(it.state.pendingPayPalSession)
        }
    }

    @Test
    fun guideFetchMergesAndCachedCatalogOutlivesAFailedSync() = runBlocking {
        // After the refresh the guide is listed without sections; ensureGuideLoaded fills that
        // same entry, so the guide count is unchanged and the stored entry equals the returned
        // guide.
        val repo = DefaultDataRepository(context)
        repo.refreshCatalogFromRemote()
        val slug = "layering-freshwater-pearls"
        val guideCount = repo.state.guides.size
        assertTrue(repo.state.guides.first { it.slug == slug }.sections.isEmpty())
        val guide = repo.ensureGuideLoaded(slug)!!
        assertEquals("Layering Freshwater Pearls with Everyday Silver", guide.title)
        assertEquals("Start with One Pearl", guide.sections[1].heading)
        assertEquals(guideCount, repo.state.guides.size)
        assertEquals(guide, repo.state.guides.first { it.slug == slug })

        // With the server down, a new repository's refresh sets the error and clears isSyncing,
        // yet keeps the four cached server products and returns the loaded guide from its cache.
        server.stop()
        val again = DefaultDataRepository(context)
        again.refreshCatalogFromRemote()
        assertNotNull(again.state.syncErrorMessage)
        assertFalse(again.state.isSyncing)
        assertEquals(listOf(5101, 5102, 5103, 5104), again.state.products.map { it.productID })
        assertEquals(guide, again.ensureGuideLoaded(slug))
    }

    @Test
    fun bagWishlistPromoReviewAndPendingSessionSurviveANewRepository() = runBlocking {
        // No refresh here, so the product is the first of the initial state.
        val repo = DefaultDataRepository(context)
        val product = repo.state.products.first()
        repo.addToCart(product, 1)
        repo.addToCart(product, 2)
        repo.addCuratedBundleToCart(product)
        repo.addCuratedBundleToCart(product)
        repo.toggleWishlist(product.productID)
        assertTrue(repo.applyPromoCode("WELCOME10"))
        assertFalse(repo.applyPromoCode("NOPE"))
        repo.submitProductReview(product.productID, " ", 9, "", "")
        repo.checkout().getOrThrow()

        val again = DefaultDataRepository(context).state
        // Two adds of one product merge into one line of 3; two bundle adds give two bundle lines
        // of 2 each, which sort after the plain line.
        assertEquals(listOf(3, 2, 2), again.cartItems.sortedBy { it.isBundleItem }.map { it.quantity })
        assertEquals(repo.state.cartItems.toSet(), again.cartItems.toSet())
        assertEquals(setOf(product.productID), again.wishlistIds)
        assertEquals("WELCOME10", again.appliedPromoCode)
        assertEquals(repo.state.userReviews, again.userReviews)
        // The review was submitted with a blank headline and a rating of 9 and comes back stored
        // with a rating of 5.
        assertEquals(5, again.userReviews.single().rating)
        // The pending session created by checkout is reloaded as is.
        assertEquals(repo.state.pendingPayPalSession, again.pendingPayPalSession)
    }
}
