/*
 * Fetches storefront data over HTTP with OkHttp, turns loosely shaped JSON and HTML into model
 * objects, and posts cart and PayPal order payloads. Each suspend method switches to the IO
 * dispatcher and calls executeGet or executePostJson to get the raw body. It then passes that body
 * to a public parse function, or reads a few fields itself with the private JsonObject readers at
 * the bottom. The parse functions depend only on baseUrl and the shared json instance, and fill
 * empty results from PreviewSeedCatalog. PayPal checkout takes two calls in order:
 * createPayPalOrder returns an order id, which capturePayPalOrder later sends back.
 */
package com.landalor.app.data.remote

import com.landalor.app.data.model.BoutiqueCategory
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartItem
import com.landalor.app.data.model.CartTotals
import com.landalor.app.data.model.EditorialGuide
import com.landalor.app.data.model.HtmlTextSanitizer
import com.landalor.app.data.model.PaymentMethodMode
import com.landalor.app.data.model.PreviewSeedCatalog
import com.landalor.app.data.model.VideoReel

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Live storefront networking.
 * Hydrates categories, catalog, reels, and editorial guides from JSON/HTML feeds.
 */
class BoutiqueApiService(
    private val baseUrl: String = System.getProperty("landalor.baseUrl") ?: "https://maplelane.example",
    private val httpClient: OkHttpClient = defaultOkHttpClient()
) {
    /**
     * Only parseToJsonElement is used on this instance here, so isLenient is the setting that
     * shapes how response bodies are read. It accepts relaxed input such as unquoted strings. The
     * instance is public, so other code can decode with the same settings.
     */
    val json: Json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        isLenient = true
    }

    // Falls back to the product feed when the catalog endpoint fails or cannot be parsed.
    suspend fun fetchStorefrontConfig(): StorefrontSyncPayload = withContext(Dispatchers.IO) {
        // runCatching turns any failure of the first request or its parse into the fallback,
        // including the HTTP error raised by executeGet. The fallback call is not wrapped, so if
        // it also fails, its exception reaches the caller.
        runCatching {
            parseStorefrontConfigJson(
                executeGet("$baseUrl/api/mobile-catalog")
            )
        }.getOrElse {
            parseOpenAiProductFeedJson(
                executeGet("$baseUrl/openai-products.json")
            )
        }
    }

    /**
     * There is no network fallback here: a failed request throws. Only a manifest that is missing
     * "reels", or has no usable entries, falls back to the seed reels.
     */
    suspend fun fetchVideoReels(): List<VideoReel> = withContext(Dispatchers.IO) {
        parseReelsManifestJson(
            executeGet("$baseUrl/videos/reels/maplelane.example/manifest.json")
        )
    }

    suspend fun fetchGuideBySlug(slug: String, fallbackTitle: String): EditorialGuide =
        withContext(Dispatchers.IO) {
            // The trimmed slug is used three times: in the request URL, the returned slug and the
            // returned url. All three therefore match.
            val trimmedSlug = slug.trim()
            val html = executeGet("$baseUrl/$trimmedSlug")
            val sections = HtmlTextSanitizer.parseHtmlIntoSections(fallbackTitle, html)
            // The summary is the first paragraph of the first parsed section. If there are no
            // sections, or that section has no paragraphs, the fixed text is used.
            val summary = sections.firstOrNull()?.paragraphs?.firstOrNull()
                ?: "Explore handcrafted jewelry styling and botanical care insights from Maple Lane."
            // readMinutes counts words by splitting paragraphs and bullets on single spaces, then
            // divides by 180 with integer division and clamps to 3..12. For example, 900 words
            // gives 5, 200 words gives 1 and is raised to 3, and 3000 words gives 16 and is capped
            // at 12.
            EditorialGuide(
                slug = trimmedSlug,
                title = fallbackTitle,
                category = "Atelier Journal",
                readMinutes = sections.sumOf { s ->
                    s.paragraphs.sumOf { p -> p.split(" ").size } +
                        s.bullets.sumOf { b -> b.split(" ").size }
                }.let { words ->
                    (words / 180).coerceIn(3, 12)
                },
                excerpt = summary.take(180),
                sections = sections,
                url = "$baseUrl/$trimmedSlug"
            )
        }

    suspend fun postCartRecoveryCheckpoint(
        customerName: String,
        customerEmail: String,
        deliveryAddress: String,
        items: List<CartItem>,
        totals: CartTotals
    ): Unit = withContext(Dispatchers.IO) {
        // With no email or an empty cart, nothing is sent and the call returns normally.
        if (customerEmail.isBlank() || items.isEmpty()) return@withContext
        // This mirrors the create-order payload, but it has no subtotal, landing page or return
        // and cancel URLs. The name is not trimmed here, only replaced when blank.
        val payload = buildJsonObject {
            put("domain", "maplelane.example")
            put("customerName", customerName.ifBlank { "Store Guest" })
            put("customerEmail", customerEmail.trim())
            put("address", deliveryAddress.trim())
            put("", totals.tax)
            put("shipping", totals.shipping)
            put("discount", totals.discount)
            put("totalAmount", totals.total)
            put(
                "items",
                buildJsonArray {
                    items.forEach { item ->
                        add(
                            buildJsonObject {
                                put("productID", item.productID)
                                put("title", item.name)
                                put("price", item.unitPrice)
                                put("quantity", item.quantity)
                            }
                        )
                    }
                }
            )
        }
        // The response and any failure are discarded, so the caller always gets Unit whether or
        // not the server accepted the checkpoint.
        runCatching {
            executePostJson("$baseUrl/api/orders/cart-recovery-checkpoint", payload.toString())
        }
    }

    suspend fun createPayPalOrder(
        customerName: String,
        customerEmail: String,
        deliveryAddress: String,
        items: List<CartItem>,
        totals: CartTotals,
        paymentMode: PaymentMethodMode
    ): CreatePayPalOrderResult = withContext(Dispatchers.IO) {
        // Passing this instance's baseUrl makes the return and cancel URLs in the payload point at
        // the same host the request goes to.
        val payload = buildCreateOrderPayloadJson(
            customerName = customerName,
            customerEmail = customerEmail,
            deliveryAddress = deliveryAddress,
            items = items,
            totals = totals,
            paymentMode = paymentMode,
            baseUrl = baseUrl
        )
        // executePostJson returns a non-2xx body when it is not blank. An error JSON from the
        // server can therefore reach the parse below, and its "error" text can surface through the
        // next step.
        val body = executePostJson("$baseUrl/api/orders/paypal/create-order", payload)
        val root = json.parseToJsonElement(body).jsonObject
        // A response without orderId throws IllegalStateException. The message is the server's
        // "error" text if present, otherwise the default text.
        val orderId = root.stringField("orderId")
            ?: error(root.stringField("error") ?: "Unable to initialize PayPal checkout order.")
        // When the server sends no approveUrl, one is built from the order id. For example, id ABC
        // gives the checkoutnow URL ending in token=ABC.
        CreatePayPalOrderResult(
            orderId = orderId,
            approveUrl = root.stringField("approveUrl")
                ?: "https://www.paypal.com/checkoutnow?token=$orderId"
        )
    }

    suspend fun capturePayPalOrder(orderId: String): CapturePayPalOrderResult =
        withContext(Dispatchers.IO) {
            val payload = buildJsonObject {
                put("orderId", orderId)
                put("domain", "maplelane.example")
            }
            // An unsuccessful status with a non-blank body is returned rather than thrown, so
            // failure details still reach the result.
            val body = executePostJson("$baseUrl/api/orders/paypal/capture-order", payload.toString())
            val root = json.parseToJsonElement(body).jsonObject
            // success is true only when "success" reads as a JSON boolean true. A missing key
            // gives false. The message prefers the server's "error" text over its "status".
            CapturePayPalOrderResult(
                success = root["success"]?.jsonPrimitive?.booleanOrNull == true,
                orderId = orderId,
                message = root.stringField("error") ?: root.stringField("status")
            )
        }

    /**
     * The root must be a JSON object. Each top-level list is looked up under a lowercase key, then
     * a capitalized one. A missing or non-array value counts as an empty list.
     */
    fun parseStorefrontConfigJson(rawBody: String): StorefrontSyncPayload {
        val root = json.parseToJsonElement(rawBody).jsonObject
        val categoriesJson = root["categories"] as? JsonArray ?: root["Categories"] as? JsonArray ?: JsonArray(emptyList())
        val productsJson = root["products"] as? JsonArray ?: root["Products"] as? JsonArray ?: JsonArray(emptyList())
        val articlesJson = root["articles"] as? JsonArray ?: root["Articles"] as? JsonArray ?: JsonArray(emptyList())

        // An entry is dropped if it is not an object, has no key, or has a blank name after
        // trimming.
        val categories = categoriesJson.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            val key = obj.stringField("") ?: return@mapNotNull null
            val name = obj.stringField("name")?.trim().orEmpty()
            if (name.isEmpty()) return@mapNotNull null
            BoutiqueCategory(
                key = key,
                name = name,
                slug = obj.stringField("slug") ?: obj.stringField("") ?: key
            )
        }

        // A product is dropped if no integer id can be read, its name is blank, or its price is
        // missing or not positive. A string price such as "$12.50" still parses through
        // doubleField.
        val products = productsJson.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            val productID = obj.intField("productID")
                ?: obj.stringField("")?.toIntOrNull()
                ?: return@mapNotNull null
            val name = obj.stringField("name")?.trim().orEmpty()
            val price = obj.doubleField("price") ?: 0.0
            if (name.isEmpty() || price <= 0.0) return@mapNotNull null

            val retailPrice = obj.doubleField("retailPrice") ?: 0.0
            val category = obj.stringField("") ?: ""
            // When "category" is an array, its non-blank strings form the list. Otherwise the
            // single category id is used if it is non-blank, and the list is empty if it is not.
            val categories = (obj["category"] as? JsonArray)?.mapNotNull { el ->
                (el as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
            } ?: listOfNotNull(category.takeIf { it.isNotBlank() })

            // The image source is the first non-blank value among large, image and small, in that
            // order, or empty when all three are blank.
            val rawImage = listOf(
                obj.stringField("large").orEmpty(),
                obj.stringField("image").orEmpty(),
                obj.stringField("small").orEmpty()
            ).firstOrNull { it.isNotBlank() }.orEmpty()
            val imageUrls = HtmlTextSanitizer.normalizeImageUrls(rawImage, baseUrl)
            // If normalization yields no URLs, the product gets the fixed placeholder image under
            // baseUrl, and the gallery below repeats it.
            val primaryImage = imageUrls.firstOrNull()
                ?: "$baseUrl/product_images/20080218090203homepage.jpg"

            // The slug is cut at the first "@" and trimmed, so "rose-ring@gift" becomes
            // "rose-ring". An empty result falls back to the product id as text.
            BoutiqueProduct(
                productID = productID,
                name = name,
                slug = obj.stringField("slug")?.split("@")?.firstOrNull()?.trim()?.ifEmpty { null }
                    ?: productID.toString(),
                description = HtmlTextSanitizer.stripHtmlToPlainText(
                    obj.stringField("description").orEmpty()
                ).ifBlank {
                    "Handcrafted fine jewelry and luxury botanical creation curated by Maple Lane."
                },
                price = price,
                retailPrice = retailPrice,
                categoryId = category,
                categoryIds = categories,
                primaryImageUrl = primaryImage,
                galleryUrls = imageUrls.ifEmpty { listOf(primaryImage) },
                featured = obj["featured"]?.jsonPrimitive?.booleanOrNull ?: false
            )
        }

        // Seed guides are indexed by slug. A feed article with a known slug then reuses the seed
        // guide, which has full sections, instead of an empty stub.
        val guideBySeedSlug = PreviewSeedCatalog.guides.associateBy { it.slug }
        val articleGuides = articlesJson.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            val slug = obj.stringField("slug")?.trim().orEmpty()
            val title = obj.stringField("title")?.trim().orEmpty()
            // Blank slugs or titles are skipped. So are the reserved slugs index, app and
            // articles, which do not become guides.
            if (slug.isEmpty() || title.isEmpty() || slug == "index" || slug == "app" || slug == "articles") {
                return@mapNotNull null
            }
            // A new article gets a stub with no sections and a fixed 5-minute read time. Its url
            // joins baseUrl and the slug.
            guideBySeedSlug[slug] ?: EditorialGuide(
                slug = slug,
                title = title,
                category = "Beauty & Jewelry Insights",
                readMinutes = 5,
                excerpt = obj.stringField("excerpt") ?: "Tap to read our full atelier guide on $title.",
                sections = emptyList(),
                url = "$baseUrl/$slug"
            )
        }

        // Seeds come first and distinctBy keeps the first copy of each slug. The result is every
        // seed guide, then feed-only guides in feed order, with repeated feed slugs collapsed.
        val mergedGuides = (PreviewSeedCatalog.guides + articleGuides)
            .distinctBy { it.slug }

        // An empty parsed category or product list is replaced by the seed list, so a valid but
        // empty feed still shows seeded content.
        return StorefrontSyncPayload(
            categories = categories.ifEmpty { PreviewSeedCatalog.categories },
            products = products.ifEmpty { PreviewSeedCatalog.products },
            guides = mergedGuides
        )
    }

    /**
     * This reads a flat product feed and builds categories from product_type instead of reading
     * them. Guides always come from the seeds.
     */
    fun parseOpenAiProductFeedJson(rawBody: String): StorefrontSyncPayload {
        val root = json.parseToJsonElement(rawBody).jsonObject
        val feedProducts = root["products"]?.jsonArray ?: JsonArray(emptyList())

        val categoriesByKey = mutableMapOf<String, BoutiqueCategory>()
        val products = feedProducts.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            // When the id is not numeric, the string's hashCode becomes the id. String.hashCode is
            // deterministic, so the same text gives the same id on every run.
            val productID = obj.intField("")
                ?: obj.stringField("")?.hashCode()
                ?: return@mapNotNull null
            val title = obj.stringField("title")?.trim().orEmpty()
            // price_amount is preferred, and price is used only when it is missing or unparsable.
            val price = obj.doubleField("price_amount") ?: obj.doubleField("price") ?: 0.0
            if (title.isEmpty() || price <= 0.0) return@mapNotNull null

            val productType = obj.stringField("product_type")?.trim()
                ?.takeIf { it.isNotEmpty() } ?: "Fine Jewelry & Beauty"
            // Lowercasing with Locale.ROOT keeps the category slug the same whatever the device
            // locale is.
            val categorySlug = productType.lowercase(Locale.ROOT).replace(Regex(""), "-")
            val key = categorySlug.ifEmpty { "boutique" }
            // putIfAbsent keeps the first product's type as the category name. Later products
            // whose types map to the same key join that category without renaming it.
            categoriesByKey.putIfAbsent(
                key,
                BoutiqueCategory(key = key, name = productType, slug = categorySlug)
            )

            // The main image_link, or the placeholder, is always first, followed by any non-blank
            // additional links. This makes imageList.first() below safe.
            val imageList = listOf(
                obj.stringField("image_link")?.takeIf { it.isNotBlank() }
                    ?: "$baseUrl/product_images/20080218090203homepage.jpg"
            ) + (obj["additional_image_links"] as? JsonArray)?.mapNotNull { el ->
                (el as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
            }.orEmpty()

            // The slug is the last path segment of link. For example, ".../product/rose-ring"
            // gives "rose-ring". A trailing slash or missing link gives a blank segment, so the id
            // is used. retailPrice is 0.0 because this feed has no such field.
            BoutiqueProduct(
                productID = productID,
                name = title,
                slug = obj.stringField("link").orEmpty().substringAfterLast('/')
                    .ifBlank { productID.toString() },
                description = HtmlTextSanitizer.stripHtmlToPlainText(
                    obj.stringField("description").orEmpty()
                ).ifBlank { title },
                price = price,
                retailPrice = 0.0,
                categoryId = key,
                categoryIds = listOf(key),
                primaryImageUrl = imageList.first(),
                galleryUrls = imageList.distinct(),
                featured = productID == 807 || productID == 830 || productID == 867 || productID == 801
            )
        }

        // sortedByDescending is stable, so featured products move to the front while each group
        // keeps feed order.
        return StorefrontSyncPayload(
            categories = categoriesByKey.values.toList().ifEmpty { PreviewSeedCatalog.categories },
            products = products.sortedByDescending { it.featured }.ifEmpty { PreviewSeedCatalog.products },
            guides = PreviewSeedCatalog.guides
        )
    }

    /**
     * Seed reels are returned both when "reels" is absent and when every entry is filtered out.
     */
    fun parseReelsManifestJson(rawBody: String): List<VideoReel> {
        val reels = json.parseToJsonElement(rawBody).jsonObject["reels"]?.jsonArray
            ?: return PreviewSeedCatalog.reels
        return reels.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            // An entry needs an integer productID, a non-blank name and a non-empty videoUrl.
            // Entries without them are skipped.
            val productID = obj.intField("productID") ?: return@mapNotNull null
            val name = obj.stringField("name")?.trim().orEmpty()
            val slug = obj.stringField("slug")?.trim().orEmpty()
            val videoUrl = obj.stringField("videoUrl").orEmpty()
            if (name.isEmpty() || videoUrl.isEmpty()) return@mapNotNull null
            // Without coverUrl, the cover path is built from the slug. An empty slug gives a
            // "-cover.png" file name.
            val cover = obj.stringField("coverUrl")
                ?: "$baseUrl/videos/reels/maplelane.example/$slug-cover.png"
            // URLs not starting with "http" get baseUrl prepended as is. For example, "/v/a.mp4"
            // becomes "$baseUrl/v/a.mp4", so relative paths need a leading slash. A missing
            // duration defaults to 10 seconds.
            VideoReel(
                productID = productID,
                name = name,
                slug = slug,
                price = obj.doubleField("price") ?: 0.0,
                currency = obj.stringField("currency").orEmpty(),
                durationSeconds = obj.doubleField("durationSeconds") ?: 10.0,
                productUrl = obj.stringField("productUrl") ?: "$baseUrl/product/$slug",
                videoUrl = if (videoUrl.startsWith("http")) videoUrl else "$baseUrl$videoUrl",
                coverUrl = if (cover.startsWith("http")) cover else "$baseUrl$cover",
                caption = HtmlTextSanitizer.stripHtmlToPlainText(
                    obj.stringField("caption").orEmpty()
                )
            )
        }.ifEmpty { PreviewSeedCatalog.reels }
    }

    /**
     * This is a blocking call, and every caller wraps it in withContext(Dispatchers.IO). The body
     * is read before the status check, and use closes the response on both return and throw.
     */
    private fun executeGet(url: String): String {
        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/json, text/html;q=0.9")
            .header("User-Agent", "MapleLane-Android/1.0.0")
            .get()
            .build()
        // A non-2xx status throws IllegalStateException carrying the code and URL, whatever the
        // body holds.
        httpClient.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                error("HTTP ${response.code} fetching $url")
            }
            return body
        }
    }

    /**
     * Unlike executeGet, this throws only when the status is unsuccessful and the body is blank. A
     * non-2xx reply with content is returned so callers can read its error fields.
     */
    private fun executePostJson(url: String, jsonBody: String): String {
        val mediaType = "application/json; charset=utf-8".toMediaType()
        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/json")
            .header("User-Agent", "MapleLane-Android/1.0.0")
            .post(jsonBody.toRequestBody(mediaType))
            .build()
        httpClient.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful && body.isBlank()) {
                error("HTTP ${response.code} posting to $url")
            }
            return body
        }
    }

    companion object {
        /**
         * Being in the companion, this can build a payload without a service instance. Name and
         * email are trimmed, and a blank name becomes "Store Guest". The return and cancel URLs
         * sit under baseUrl/app, which defaults to the public host.
         */
        fun buildCreateOrderPayloadJson(
            customerName: String,
            customerEmail: String,
            deliveryAddress: String,
            items: List<CartItem>,
            totals: CartTotals,
            paymentMode: PaymentMethodMode,
            baseUrl: String = "https://maplelane.example"
        ): String = buildJsonObject {
            put("domain", "maplelane.example")
            put("customerName", customerName.trim().ifEmpty { "Store Guest" })
            put("customerEmail", customerEmail.trim())
            put("address", deliveryAddress.trim())
            put("subtotal", totals.subtotal)
            put("", totals.tax)
            put("shipping", totals.shipping)
            put("discount", totals.discount)
            put("totalAmount", totals.total)
            put("landingPage", paymentMode.landingPage)
            put("returnUrl", "$baseUrl/app/checkout-return")
            put("cancelUrl", "$baseUrl/app/checkout-cancel")
            put(
                "items",
                buildJsonArray {
                    items.forEach { item ->
                        add(
                            buildJsonObject {
                                put("productID", item.productID)
                                put("title", item.name)
                                put("price", item.unitPrice)
                                put("quantity", item.quantity)
                            }
                        )
                    }
                }
            )
        }.toString()

        /**
         * Connect and write wait at most 15 seconds and reads 20 seconds. After that, OkHttp
         * throws an exception, which executeGet and executePostJson pass on to their callers.
         */
        private fun defaultOkHttpClient() = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    }
}

/*
 * Lenient JSON field readers that return null instead of throwing when a key is missing, not a
 * primitive, or unparsable.
 */

/**
 * JSON null and the literal text "null" both come back as null, so {"x":"null"} gives null rather
 * than "null".
 */
private fun JsonObject.stringField(key: String): String? =
    (this[key] as? JsonPrimitive)?.contentOrNull?.takeIf { it != "null" }

// Falls back to parsing the raw content, e.g. prices sent as "$12.50".
private fun JsonObject.doubleField(key: String): Double? {
    val el = this[key] as? JsonPrimitive ?: return null
    el.doubleOrNull?.let { return it }
    // Only the dollar sign is removed, so "$1,200.00" still gives null because of the comma.
    return el.contentOrNull?.replace("$", "")?.trim()?.toDoubleOrNull()
}

/**
 * A string such as " 7 " parses after trimming to 7, while "7.5" gives null.
 */
private fun JsonObject.intField(key: String): Int? {
    val el = this[key] as? JsonPrimitive ?: return null
    el.intOrNull?.let { return it }
    return el.contentOrNull?.trim()?.toIntOrNull()
}
