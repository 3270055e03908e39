/*
 * Stands in for the shop's own server (https://maplelane.example) that BoutiqueApiService calls:
 * the mobile catalog, the fallback product feed, the reels manifest, article pages, image
 * placeholders, the cart-recovery checkpoint and the PayPal create/capture endpoints. Capture also
 * stands in for the payment service: it answers every capture unpaid unless a test sets capturesPaid.
 * Runs in-process on 127.0.0.1 and a free port; its data files are read from the classpath under
 * /stubshop/, with every "{{base}}" replaced by the server's base URL.
 */
package com.landalor.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

class StubShopServer {
    /** Bodies posted to /api/orders/cart-recovery-checkpoint, in arrival order. */
    val checkpoints: MutableList<JsonObject> = CopyOnWriteArrayList()

    /** Orders accepted by create-order, keyed by the order id it answered. */
    val orders: MutableMap<String, JsonObject> = ConcurrentHashMap()

    /** Set by tests only: a capture of a known order then answers paid. */
    @Volatile
    var capturesPaid: Boolean = false

    var baseUrl: String = ""
        private set

    private var server: HttpServer? = null
    private val orderCounter = AtomicInteger(1)

    /** Starts the server and answers its base URL, e.g. "http://127.0.0.1:41234". */
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                sendJson(exchange, 500, buildJsonObject { put("error", e.message ?: e.toString()) })
            }
        }
        http.start()
        server = http
        baseUrl = "http://127.0.0.1:${http.address.port}"
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when ("${exchange.requestMethod} $path") {
            "GET /api/mobile-catalog" -> sendText(exchange, "mobile-catalog.json", JSON_TYPE)
            "GET /openai-products.json" -> sendText(exchange, "openai-products.json", JSON_TYPE)
            "GET /videos/reels/maplelane.example/manifest.json" -> sendText(exchange, "reels-manifest.json", JSON_TYPE)
            "POST /api/orders/cart-recovery-checkpoint" -> {
                checkpoints += readJson(exchange)
                sendJson(exchange, 200, buildJsonObject { put("success", true) })
            }
            "POST /api/orders/paypal/create-order" -> createOrder(exchange)
            "POST /api/orders/paypal/capture-order" -> captureOrder(exchange)
            else -> when {
                exchange.requestMethod != "GET" -> notFound(exchange)
                path.matches(Regex("/images/[a-z0-9-]+\\.png")) -> {
                    val bytes = resource(path.removePrefix("/")) ?: return notFound(exchange)
                    send(exchange, 200, bytes, "image/png")
                }
                path.matches(Regex("/[a-z0-9-]+")) ->
                    sendText(exchange, "articles${path}.html", "text/html; charset=utf-8")
                else -> notFound(exchange)
            }
        }
    }

    // Checks the posted order (items present, items add up to the subtotal, and the total equals
    // the discounted subtotal plus shipping plus the shop's sales tax), then keeps it.
    private fun createOrder(exchange: HttpExchange) {
        val order = readJson(exchange)
        val items = (order["items"] as? JsonArray)?.map { it.jsonObject }.orEmpty()
        val subtotal = order.number("subtotal")
        val discounted = subtotal - order.number("discount")
        val expectedTotal = discounted + order.number("shipping") + discounted * TAX_RATE
        val problem = when {
            items.isEmpty() -> "The order has no items."
            items.any { it.number("quantity") <= 0.0 || it.number("price") <= 0.0 } ->
                "Every item needs a price and a quantity."
            abs(items.sumOf { it.number("price") * it.number("quantity") } - subtotal) > TOLERANCE ->
                "The items do not add up to the subtotal."
            abs(expectedTotal - order.number("totalAmount")) > TOLERANCE ->
                "The order total does not add up."
            else -> null
        }
        if (problem != null) return sendJson(exchange, 400, buildJsonObject { put("error", problem) })
        val orderId = "STUB-ORDER-%04d".format(orderCounter.getAndIncrement())
        orders[orderId] = order
        sendJson(exchange, 200, buildJsonObject {
            put("orderId", orderId)
            put("approveUrl", "$baseUrl/checkoutnow?token=$orderId")
        })
    }

    private fun captureOrder(exchange: HttpExchange) {
        val orderId = (readJson(exchange)["orderId"] as? JsonPrimitive)?.contentOrNull
        when {
            orderId == null || orderId !in orders -> sendJson(exchange, 404, buildJsonObject {
                put("success", false)
                put("error", "Unknown PayPal order: $orderId")
            })
            capturesPaid -> sendJson(exchange, 200, buildJsonObject {
                put("success", true)
                put("status", "COMPLETED")
            })
            else -> sendJson(exchange, 200, buildJsonObject {
                put("success", false)
                put("status", UNPAID_STATUS)
            })
        }
    }

    private fun JsonObject.number(key: String): Double = (this[key] as? JsonPrimitive)?.doubleOrNull ?: 0.0

    private fun readJson(exchange: HttpExchange): JsonObject =
        Json.parseToJsonElement(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).jsonObject

    private fun resource(name: String): ByteArray? =
        StubShopServer::class.java.getResourceAsStream("/stubshop/$name")?.use { it.readBytes() }

    private fun sendText(exchange: HttpExchange, name: String, type: String) {
        val text = resource(name)?.toString(Charsets.UTF_8) ?: return notFound(exchange)
        send(exchange, 200, text.replace("{{base}}", baseUrl).toByteArray(Charsets.UTF_8), type)
    }

    private fun sendJson(exchange: HttpExchange, code: Int, body: JsonObject) =
        send(exchange, code, body.toString().toByteArray(Charsets.UTF_8), JSON_TYPE)

    private fun notFound(exchange: HttpExchange) =
        send(exchange, 404, "Not found".toByteArray(Charsets.UTF_8), "text/plain; charset=utf-8")

    private fun send(exchange: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The status a capture answers while capturesPaid is false; the app shows it. */
        const val UNPAID_STATUS = "Payment not completed: PayPal has not approved this order yet."
        private const val TAX_RATE = 0.0825
        private const val TOLERANCE = 0.02
        private const val JSON_TYPE = "application/json; charset=utf-8"
    }
}
