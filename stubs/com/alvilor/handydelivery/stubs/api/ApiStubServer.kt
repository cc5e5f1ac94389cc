// Stand-in for the app's REST backend (the server behind common/api/ApiService): a small HTTP server on
// loopback keeping drivers, tokens, reset codes and orders in memory, seeded from seed.json on each start.
package com.alvilor.handydelivery.stubs.api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.time.LocalDateTime
import java.util.Locale
import java.util.UUID

/**
 * Serves /api/ on 127.0.0.1:port. A success is {"status":"success","message","data"}; a failure is
 * {"status":"error","message"} (+ Laravel "errors": {field: [message]}), 401 without a known
 * "Bearer <token>" Authorization. X-Locale "ar" selects Arabic texts where seed.json has them.
 */
class ApiStubServer(private val port: Int) {

    /** Port of the app's base URL, e.g. "http://127.0.0.1:8089/api/". */
    constructor(baseUrl: String) : this(URI(baseUrl).port)

    private class Failure(val code: Int, val body: JsonObject) : Exception()

    private class Part(val type: String?, val bytes: ByteArray)

    private var server: HttpServer? = null
    private lateinit var seed: JsonObject
    private lateinit var drivers: List<JsonObject>
    private lateinit var orders: List<JsonObject>
    private val tokens = HashMap<String, JsonObject>()
    private val resetCodes = HashMap<Int, Int>()
    private val avatars = HashMap<String, Part>()

    fun start() {
        seed = javaClass.getResourceAsStream("seed.json")!!.reader().use { JsonParser().parse(it).asJsonObject }
        drivers = seed.getAsJsonArray("drivers").map { it.asJsonObject }
        orders = seed.getAsJsonArray("orders").map { o ->
            seed.getAsJsonObject("orderBase").deepCopy().also { c -> o.asJsonObject.entrySet().forEach { c.add(it.key, it.value) } }
        }
        tokens.clear()
        resetCodes.clear()
        avatars.clear()
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/api/") { handle(it) }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private inner class Call(val ex: HttpExchange) {
        val route = ex.requestMethod + " " + ex.requestURI.path.removePrefix("/api/")
        val lang = ex.requestHeaders.getFirst("X-Locale") ?: "en"
        val bytes: ByteArray = ex.requestBody.readBytes()
        val token = ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim()
        val body by lazy { runCatching { JsonParser().parse(String(bytes)).asJsonObject }.getOrNull() ?: JsonObject() }

        fun text(key: String) = texts(lang)?.str(key) ?: texts("en")?.str(key) ?: key

        /**
         * Each check calls fail, which throws at once, so a 422 body carries only the first
         * failing field with one message. Laravel's validator, by default, lists every failing
         * field and each rule it broke under "errors".
         */
        fun fail(code: Int, key: String, field: String? = null): Nothing = throw Failure(code,
            obj("status" to "error", "message" to text(key), "errors" to field?.let { mapOf(it to listOf(text(key))) }))

        fun driver(): JsonObject = tokens[token] ?: fail(401, "unauthenticated")

        fun ok(data: Any? = null) = obj("status" to "success", "message" to text("done"), "data" to data)

        fun url(path: String) = "http://" + ex.requestHeaders.getFirst("Host") + "/api/" + path
    }

    /** A JSON object of the pairs; a null value is left out. */
    private fun obj(vararg pairs: Pair<String, Any?>) =
        JsonObject().apply { pairs.forEach { if (it.second != null) add(it.first, Gson().toJsonTree(it.second)) } }

    private fun texts(lang: String) = seed.getAsJsonObject("texts").getAsJsonObject(lang)

    private fun handle(ex: HttpExchange) {
        var type = "application/json; charset=utf-8"
        val (code, bytes) = try {
            val call = Call(ex)
            val avatar = avatars[call.route.substringAfter("GET storage/avatars/", "")]
            if (avatar != null) {
                type = avatar.type?.takeUnless { '*' in it } ?: "application/octet-stream"
                200 to avatar.bytes
            } else 200 to Gson().toJson(route(call)).toByteArray()
        } catch (f: Failure) {
            f.code to Gson().toJson(f.body).toByteArray()
        } catch (e: Exception) {
            500 to Gson().toJson(mapOf("status" to "error", "message" to e.toString())).toByteArray()
        }
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** {subUrl} (e.g. "en/" or "") before marketplace/ is taken as it comes. */
    private fun route(c: Call): JsonObject = when (c.route.replace(Regex("^GET ([^ ]+/)?marketplace/"), "GET marketplace/")) {
        "POST driver/login" -> {
            val phone = phone(c, c.body.str("phone_country_code"), c.body.str("phone_number"))
            if (c.body.str("password").isNullOrEmpty()) c.fail(422, "password_required", "password")
            val d = drivers.firstOrNull { phoneKey(it) == phone && it.str("password") == c.body.str("password") }
                ?: c.fail(422, "invalid_credentials", "phone_number")
            val token = UUID.randomUUID().toString().replace("-", "")
            tokens[token] = d
            c.ok(d.deepCopy().apply {
                remove("password")
                remove("is_active")
                add("language", language(d.str("language"), "is_default"))
                addProperty("authorization", "Bearer $token")
            })
        }
        "POST driver/get-reset-password-code" -> {
            val code = (1000..9999).random()
            resetCodes[driverByPhone(c).int("id")] = code
            c.ok(obj("reset_password_code" to code))
        }
        "POST driver/reset-password" -> {
            val d = driverByPhone(c)
            val code = resetCodes[d.int("id")]
            if (code == null || c.body.str("reset_password_code")?.trim() != code.toString()) c.fail(422, "code_invalid")
            d.addProperty("password", newPassword(c))
            resetCodes.remove(d.int("id"))
            c.ok(obj("phoneCountryCode" to d["phone_country_code"], "phoneNumber" to d["phone_number"]))
        }
        "POST driver/change-password" -> {
            val d = c.driver()
            if (c.body.str("current_password") != d.str("password")) c.fail(422, "current_password_wrong")
            d.addProperty("password", newPassword(c))
            c.ok()
        }
        "GET driver/get-terms-and-conditions" -> c.ok(obj("terms" to c.text("terms")))
        "POST driver/set-driver-language-by-code" -> {
            val d = c.driver()
            val code = c.body.str("code")
            if (languages().none { it.str("code") == code }) c.fail(422, "value_invalid", "code")
            d.addProperty("language", code)
            c.ok(language(code, "isDefault"))
        }
        "POST driver/set-allow-push-notification" -> {
            val d = c.driver()
            val value = c.body.str("allow_push_notification")?.toIntOrNull()
            if (value != 0 && value != 1) c.fail(422, "value_invalid", "allow_push_notification")
            d.addProperty("allow_push_notification", value == 1)
            c.ok(obj("allow_push_notification" to (value == 1)))
        }
        "GET driver/profile" -> c.ok(profile(c.driver()))
        "POST driver/update-profile" -> updateProfile(c)
        "PUT driver/accept-order" -> moveOrder(c, "pending", "accepted")
        "PUT driver/pickup-order" -> moveOrder(c, "accepted", "picked_up")
        "PUT driver/deliver-order" -> moveOrder(c, "picked_up", "delivered")
        "GET driver/get-my-delivered-orders" -> deliveredPage(c)
        "POST driver/logout" -> {
            c.driver()
            tokens.remove(c.token)
            c.ok()
        }
        "GET driver/get-driver-status" -> {
            val active = c.driver()["is_active"].asBoolean
            c.ok(obj("status" to if (active) "active" else "inactive", "is_active" to active))
        }
        "GET marketplace/driver-balance" -> {
            val balance = delivered(c.driver()).sumOf { it.str("deliveryFees")!!.toDouble() }
            c.ok(obj("balance" to String.format(Locale.US, "%.2f", balance)))
        }
        "GET marketplace/driver-completed-orders" -> c.ok(delivered(c.driver()).map {
            obj("id" to it["id"], "order_number" to it["orderNumber"], "amount" to it["amount"],
                "delivery_fees" to it["deliveryFees"], "created_at" to it["createdAt"])
        })
        else -> if (c.route.startsWith("GET driver/get-order-details/")) {
            c.ok(orderJson(c, visibleOrder(c, c.driver(), c.route.substringAfterLast('/').toIntOrNull())))
        } else c.fail(404, "not_found")
    }

    /** Country code and national number as digits, without leading zeros: "966:501234567". */
    private fun phoneKey(o: JsonObject) = phoneKey(o.str("phone_country_code"), o.str("phone_number"))

    private fun phoneKey(code: String?, number: String?) =
        code.orEmpty().filter(Char::isDigit) + ":" + number.orEmpty().filter(Char::isDigit).trimStart('0')

    private fun phone(c: Call, code: String?, number: String?) = phoneKey(code, number)
        .also { if (it.startsWith(":") || it.endsWith(":")) c.fail(422, "phone_required", "phone_number") }

    private fun driverByPhone(c: Call): JsonObject {
        val phone = phone(c, c.body.str("phone_country_code"), c.body.str("phone_number"))
        return drivers.firstOrNull { phoneKey(it) == phone } ?: c.fail(422, "phone_unknown", "phone_number")
    }

    private fun newPassword(c: Call): String {
        val password = c.body.str("password").orEmpty()
        if (password.length < 6) c.fail(422, "password_min", "password")
        if (c.body.str("password_confirmation") != password) c.fail(422, "password_confirmed", "password")
        return password
    }

    private fun languages() = seed.getAsJsonArray("languages").map { it.asJsonObject }

    /** Login reads the default flag as is_default; profile and change-language read isDefault. */
    private fun language(code: String?, defaultKey: String) =
        languages().first { it.str("code") == code }.deepCopy().apply { add(defaultKey, remove("is_default")) }

    /** Shape of profile/GetProfileDTO. */
    private fun profile(d: JsonObject) = JsonObject().apply {
        for (key in listOf("id", "avatar", "name", "email", "phone_country_code", "phone_number", "allow_push_notification",
            "national_identification_number", "city", "nationality", "vehicle_type", "service_provider")) {
            add(key.replace(Regex("_(\\w)")) { it.groupValues[1].uppercase() }, d[key])
        }
        val district = d.getAsJsonObject("district")
        add("district", obj("id" to district["id"], "name" to district["name"], "cityID" to district["city_id"]))
        add("language", language(d.str("language"), "isDefault"))
    }

    private fun updateProfile(c: Call): JsonObject {
        val d = c.driver()
        val parts = multipart(c)
        fun field(name: String) = parts[name]?.let { String(it.bytes).trim() }.orEmpty()
        val avatar = parts["avatar"]
        if (field("name").length < 3) c.fail(422, "name_min", "name")
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(field("email"))) c.fail(422, "email_invalid", "email")
        if (drivers.any { it !== d && it.str("email").equals(field("email"), true) }) c.fail(422, "email_taken", "email")
        val phone = phone(c, field("phone_country_code"), field("phone_number"))
        if (drivers.any { it !== d && phoneKey(it) == phone }) c.fail(422, "phone_taken", "phone_number")
        if (avatar != null && (avatar.type?.startsWith("image/") != true || avatar.bytes.isEmpty())) {
            c.fail(422, "avatar_invalid", "avatar")
        }
        d.addProperty("name", field("name"))
        d.addProperty("email", field("email"))
        d.addProperty("phone_country_code", phone.substringBefore(':'))
        d.addProperty("phone_number", phone.substringAfter(':'))
        if (avatar != null) {
            val file = "${d.int("id")}-${avatars.size + 1}"
            avatars[file] = avatar
            d.addProperty("avatar", c.url("storage/avatars/$file"))
        }
        return c.ok(profile(d))
    }

    /** multipart/form-data parts by name (ISO-8859-1 keeps bytes as they are). */
    private fun multipart(c: Call): Map<String, Part> {
        val boundary = c.ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) return emptyMap()
        return String(c.bytes, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { chunk ->
            val head = chunk.substringBefore("\r\n\r\n", "")
            val name = Regex("; name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val type = Regex("(?i)content-type:\\s*([^\\r\\n;]+)").find(head)?.groupValues?.get(1)
            name to Part(type, chunk.substring(head.length + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }.toMap()
    }

    private fun driverOf(o: JsonObject) = o["driverId"]?.takeUnless { it.isJsonNull }?.asInt

    /** A pending order is open to every driver; any other only to the driver who accepted it. */
    private fun visibleOrder(c: Call, d: JsonObject, id: Int?): JsonObject {
        val order = orders.firstOrNull { it.int("id") == id } ?: c.fail(404, "order_not_found")
        if (order.str("status") != "pending" && driverOf(order) != d.int("id")) c.fail(403, "order_not_yours")
        return order
    }

    /** One step of pending -> accepted -> picked_up -> delivered. */
    private fun moveOrder(c: Call, from: String, to: String): JsonObject {
        val d = c.driver()
        val order = visibleOrder(c, d, c.body.str("order_id")?.toIntOrNull())
        if (order.str("status") != from) c.fail(422, "order_wrong_status")
        if (to == "accepted") order.addProperty("driverId", d.int("id"))
        if (to == "delivered") order.addProperty("deliveredAt", LocalDateTime.now().withNano(0).toString().replace('T', ' '))
        order.addProperty("status", to)
        return c.ok(orderJson(c, order))
    }

    /** Shape of order_details/Data and my_trips/OrderData. */
    private fun orderJson(c: Call, o: JsonObject) = o.deepCopy().apply {
        remove("driverId")
        remove("deliveredAt")
        for (group in listOf("status", "gateway")) {
            add(group, obj("key" to o.str(group), "label" to c.text(group + "_" + o.str(group))))
        }
    }

    /** The driver's delivered orders, latest first. */
    private fun delivered(d: JsonObject) = orders
        .filter { it.str("status") == "delivered" && driverOf(it) == d.int("id") }
        .sortedByDescending { it.str("deliveredAt") }

    /** Laravel-style page ?page=N (1 when absent or invalid). */
    private fun deliveredPage(c: Call): JsonObject {
        val all = delivered(c.driver())
        val perPage = seed.int("perPage")
        val lastPage = maxOf(1, (all.size + perPage - 1) / perPage)
        val page = c.ex.requestURI.query.orEmpty().split('&').firstOrNull { it.startsWith("page=") }
            ?.substringAfter('=')?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        val items = all.drop((page - 1) * perPage).take(perPage)
        return c.ok(obj("data" to items.map { orderJson(c, it) },
            "meta" to obj("currentPage" to page, "lastPage" to lastPage, "perPage" to perPage, "total" to all.size)))
    }

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.int(key: String): Int = get(key).asInt
}
