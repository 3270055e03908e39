/*
 * Keeps the shop's local state in an SQLite database: cached catalog, reels, shopping bag,
 * wishlist, applied promo code, a pending PayPal session, completed orders and the user's own
 * reviews. Most objects are stored as JSON text produced by kotlinx.serialization, while plain
 * columns beside the payload serve only as keys and sort order. Single values such as catalog
 * lists, the promo code and the PayPal session share one key/value table through putSnapshot and
 * getSnapshot. Reads never throw on bad payloads; a row that fails to decode is skipped or yields
 * null.
 */
package com.landalor.app.data.local

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.landalor.app.data.model.BoutiqueCategory
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartItem
import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.data.model.EditorialGuide
import com.landalor.app.data.model.PendingPayPalSession
import com.landalor.app.data.model.ProductReview
import com.landalor.app.data.model.VideoReel
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Table creation happens lazily on the first writableDatabase or readableDatabase access, so no
 * setup call is needed before any method here.
 */
class BoutiqueLocalDatabase(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * ignoreUnknownKeys lets payloads carrying fields the model classes no longer declare still
     * decode; encodeDefaults writes default-valued fields so stored JSON is complete.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    companion object {
        private const val DATABASE_NAME = "landalor_boutique.db"
        private const val DATABASE_VERSION = 1

        /**
         * Each constant is the snapshot_key of one row in kv_snapshot, so saving under a key
         * overwrites that key's previous value.
         */
        private const val KEY_CATEGORIES = "catalog_categories"
        private const val KEY_PRODUCTS = "catalog_products"
        private const val KEY_GUIDES = "catalog_guides"
        private const val KEY_REELS = "video_reels"
        private const val KEY_PROMO = "applied_promo_code"
        private const val KEY_PENDING_PAYPAL = "pending_paypal_session"
    }

    /**
     * Every table is created with IF NOT EXISTS, so running this again on an existing database
     * adds only the tables that are absent and leaves existing rows intact.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS kv_snapshot (
              snapshot_key TEXT PRIMARY KEY NOT NULL,
              payload_json TEXT NOT NULL,
              updated_at INTEGER NOT NULL
            )
            """.trimIndent()
        )
        // line_key, not product_id, is the primary key, so one product can hold two bag lines: one
        // bundle line and one standard line.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS shopping_bag (
              line_key TEXT PRIMARY KEY NOT NULL,
              product_id INTEGER NOT NULL,
              payload_json TEXT NOT NULL,
              updated_at INTEGER NOT NULL
            )
            """.trimIndent()
        )
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS saved_wishlist (
              product_id INTEGER PRIMARY KEY NOT NULL,
              saved_at INTEGER NOT NULL
            )
            """.trimIndent()
        )
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS local_reviews (
              review_id TEXT PRIMARY KEY NOT NULL,
              product_id INTEGER NOT NULL,
              payload_json TEXT NOT NULL,
              created_at INTEGER NOT NULL
            )
            """.trimIndent()
        )
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS completed_orders (
              order_id TEXT PRIMARY KEY NOT NULL,
              captured_at INTEGER NOT NULL,
              payload_json TEXT NOT NULL
            )
            """.trimIndent()
        )
    }

    /**
     * Because onCreate only adds missing tables, a version bump keeps all stored data and existing
     * table definitions as they were.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }

    /**
     * The three lists are written as separate upserts without a shared transaction; each replaces
     * its own row.
     */
    fun saveCatalogSnapshot(
        categories: List<BoutiqueCategory>,
        products: List<BoutiqueProduct>,
        guides: List<EditorialGuide>,
    ) {
        putSnapshot(KEY_CATEGORIES, json.encodeToString(ListSerializer(BoutiqueCategory.serializer()), categories))
        putSnapshot(KEY_PRODUCTS, json.encodeToString(ListSerializer(BoutiqueProduct.serializer()), products))
        putSnapshot(KEY_GUIDES, json.encodeToString(ListSerializer(EditorialGuide.serializer()), guides))
    }

    /**
     * Returns null both when nothing was cached and when the stored JSON cannot be decoded, and an
     * empty list when an empty list was saved.
     */
    fun loadCachedCategories(): List<BoutiqueCategory>? =
        getSnapshot(KEY_CATEGORIES)?.let { runCatching { json.decodeFromString(ListSerializer(BoutiqueCategory.serializer()), it) }.getOrNull() }

    fun loadCachedProducts(): List<BoutiqueProduct>? =
        getSnapshot(KEY_PRODUCTS)?.let { runCatching { json.decodeFromString(ListSerializer(BoutiqueProduct.serializer()), it) }.getOrNull() }

    fun loadCachedGuides(): List<EditorialGuide>? =
        getSnapshot(KEY_GUIDES)?.let { runCatching { json.decodeFromString(ListSerializer(EditorialGuide.serializer()), it) }.getOrNull() }

    fun saveReelsSnapshot(reels: List<VideoReel>) {
        putSnapshot(KEY_REELS, json.encodeToString(ListSerializer(VideoReel.serializer()), reels))
    }

    fun loadCachedReels(): List<VideoReel>? =
        getSnapshot(KEY_REELS)?.let { runCatching { json.decodeFromString(ListSerializer(VideoReel.serializer()), it) }.getOrNull() }

    /**
     * Rewrites the whole bag atomically: if any insert throws, endTransaction runs without
     * setTransactionSuccessful and the previous bag is restored.
     */
    fun replaceCartItems(items: List<CartItem>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.delete("shopping_bag", null, null)
            // All rows share one timestamp, so loadCartItems' updated_at ordering does not fix the
            // order among items saved in the same call.
            val now = System.currentTimeMillis()
            items.forEach { item ->
                val key = "${item.productID}_${if (item.isBundleItem) "bundle" else "std"}"
                db.insertWithOnConflict(
                    "shopping_bag",
                    null,
                    ContentValues().apply {
                        put("line_key", key)
                        put("product_id", item.productID)
                        put("payload_json", json.encodeToString(CartItem.serializer(), item))
                        put("updated_at", now)
                    },
                    SQLiteDatabase.CONFLICT_REPLACE,
                )
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun loadCartItems(): List<CartItem> {
        val list = mutableListOf<CartItem>()
        readableDatabase.query(
            "shopping_bag",
            arrayOf("payload_json"),
            null,
            null,
            null,
            null,
            "updated_at ASC",
        ).use { c ->
            while (c.moveToNext()) {
                val raw = c.getString(0)
                // Rows whose payload no longer decodes are dropped from the result and left in the
                // table.
                runCatching { json.decodeFromString(CartItem.serializer(), raw) }.getOrNull()?.let(list::add)
            }
        }
        return list
    }

    fun loadWishlistIds(): Set<Int> {
        // mutableSetOf keeps insertion order, so iteration follows the query's newest-saved-first
        // ordering.
        val ids = mutableSetOf<Int>()
        readableDatabase.query(
            "saved_wishlist",
            arrayOf("product_id"),
            null,
            null,
            null,
            null,
            "saved_at DESC",
        ).use { c ->
            while (c.moveToNext()) {
                ids.add(c.getInt(0))
            }
        }
        return ids
    }

    /**
     * Saving an id that is already present refreshes its saved_at; removing an id that is absent
     * deletes nothing.
     */
    fun setWishlistSaved(productId: Int, saved: Boolean) {
        val db = writableDatabase
        if (saved) {
            db.insertWithOnConflict(
                "saved_wishlist",
                null,
                ContentValues().apply {
                    put("product_id", productId)
                    put("saved_at", System.currentTimeMillis())
                },
                SQLiteDatabase.CONFLICT_REPLACE,
            )
        } else {
            db.delete("saved_wishlist", "product_id = ?", arrayOf(productId.toString()))
        }
    }

    fun saveAppliedPromo(promoCode: String?) {
        // A null code is stored as an empty string, which loadAppliedPromo reads back as null, so
        // passing null clears the promo.
        putSnapshot(KEY_PROMO, promoCode ?: "")
    }

    fun loadAppliedPromo(): String? =
        getSnapshot(KEY_PROMO)?.takeIf { it.isNotBlank() }

    /**
     * Clearing writes an empty payload rather than deleting the row; loadPendingPayPalSession
     * treats blank as absent.
     */
    fun savePendingPayPalSession(session: PendingPayPalSession?) {
        if (session == null) {
            putSnapshot(KEY_PENDING_PAYPAL, "")
        } else {
            putSnapshot(
                KEY_PENDING_PAYPAL,
                json.encodeToString(PendingPayPalSession.serializer(), session),
            )
        }
    }

    fun loadPendingPayPalSession(): PendingPayPalSession? {
        // orEmpty covers a missing row, so a never-saved session and a cleared one both return
        // null here.
        val raw = getSnapshot(KEY_PENDING_PAYPAL).orEmpty().takeIf { it.isNotBlank() } ?: return null
        val parsed = runCatching {
            json.decodeFromString(PendingPayPalSession.serializer(), raw)
        }.getOrNull() ?: return null
        // The limit is 3 × 60 × 60 × 1000 = 10,800,000 ms; a session created 3 hours and 1 ms ago
        // is cleared and null is returned, so the load also has a write side effect.
        if (System.currentTimeMillis() - parsed.createdAtMillis > 3 * 60 * 60 * 1000L) {
            savePendingPayPalSession(null)
            return null
        }
        return parsed
    }

    /**
     * orderId is the primary key, so inserting an order with the same id replaces the earlier
     * record and its captured_at.
     */
    fun insertCompletedOrder(order: CompletedOrder) {
        writableDatabase.insertWithOnConflict(
            "completed_orders",
            null,
            ContentValues().apply {
                put("order_id", order.orderId)
                put("captured_at", order.capturedAtMillis)
                put("payload_json", json.encodeToString(CompletedOrder.serializer(), order))
            },
            SQLiteDatabase.CONFLICT_REPLACE,
        )
    }

    /**
     * Newest orders come first by capturedAtMillis as recorded in the order, not by insertion
     * time.
     */
    fun loadCompletedOrders(): List<CompletedOrder> {
        val list = mutableListOf<CompletedOrder>()
        readableDatabase.query(
            "completed_orders",
            arrayOf("payload_json"),
            null,
            null,
            null,
            null,
            "captured_at DESC",
        ).use { c ->
            while (c.moveToNext()) {
                val raw = c.getString(0)
                runCatching { json.decodeFromString(CompletedOrder.serializer(), raw) }.getOrNull()?.let(list::add)
            }
        }
        return list
    }

    /**
     * created_at is the insert time, not a field of the review, so re-inserting the same review id
     * moves it to the top of loadAllUserReviews.
     */
    fun insertProductReview(review: ProductReview) {
        writableDatabase.insertWithOnConflict(
            "local_reviews",
            null,
            ContentValues().apply {
                put("review_id", review.id)
                put("product_id", review.productID)
                put("payload_json", json.encodeToString(ProductReview.serializer(), review))
                put("created_at", System.currentTimeMillis())
            },
            SQLiteDatabase.CONFLICT_REPLACE,
        )
    }

    fun loadAllUserReviews(): List<ProductReview> {
        val out = mutableListOf<ProductReview>()
        readableDatabase.query(
            "local_reviews",
            arrayOf("payload_json"),
            null,
            null,
            null,
            null,
            "created_at DESC",
        ).use { c ->
            while (c.moveToNext()) {
                val raw = c.getString(0)
                runCatching { json.decodeFromString(ProductReview.serializer(), raw) }.getOrNull()?.let(out::add)
            }
        }
        return out
    }

    /**
     * Upsert on snapshot_key: each key holds exactly one row, and updated_at records the last
     * write.
     */
    private fun putSnapshot(key: String, value: String) {
        writableDatabase.insertWithOnConflict(
            "kv_snapshot",
            null,
            ContentValues().apply {
                put("snapshot_key", key)
                put("payload_json", value)
                put("updated_at", System.currentTimeMillis())
            },
            SQLiteDatabase.CONFLICT_REPLACE,
        )
    }

    /**
     * snapshot_key is the primary key, so at most one row matches; null means the key was never
     * written.
     */
    private fun getSnapshot(key: String): String? =
        readableDatabase.query(
            "kv_snapshot",
            arrayOf("payload_json"),
            "snapshot_key = ?",
            arrayOf(key),
            null,
            null,
            null,
        ).use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
}
