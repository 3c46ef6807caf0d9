// Stand-in for the app's remote backend (a server that can't be had): a small HTTP server on 127.0.0.1 that
// answers the endpoints of RequestInterface under /api/ from the in-memory State. Every object in this package
// whose name ends in "Endpoints" and that implements Endpoints registers its routes (see brief/backend-howto.md).
package backend

import com.dramevex.communication.data.model.BaseResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.JarURLConnection
import java.net.URLDecoder

interface Endpoints {
    fun register(r: Routes)
}

class HttpError(val status: Int, message: String) : RuntimeException(message)

fun ok(result: Any?, message: String = "Success"): BaseResponse<Any?> =
    BaseResponse<Any?>().apply { JsonResult = result; Message = message; MessageStatus = true }

fun fail(message: String, result: Any? = null): BaseResponse<Any?> =
    BaseResponse<Any?>().apply { JsonResult = result; Message = message; MessageStatus = false }

fun <T : Any> T.fill(vararg values: Pair<String, Any?>): T = apply {
    for ((name, value) in values) javaClass.getDeclaredField(name).also { it.isAccessible = true }.set(this, value)
}

class Request(
    val method: String,
    val path: List<String>,
    val body: Map<String, Any?>,
    val form: Map<String, String>,
    val query: Map<String, String>,
    val authorization: String?,
    val ip: String = "127.0.0.1"
) {
    fun str(key: String): String? = (body[key] ?: form[key] ?: query[key])?.let(::text)
    fun int(key: String): Int? = str(key)?.toDoubleOrNull()?.toInt()
    fun double(key: String): Double? = str(key)?.toDoubleOrNull()
    fun pathStr(i: Int = 0): String? = path.getOrNull(i)
    fun pathInt(i: Int = 0): Int? = path.getOrNull(i)?.toIntOrNull()
    val user: State.User? get() = authorization?.let { State.userByToken(it) }
    fun requireUser(): State.User = user ?: throw HttpError(401, "Unauthorized")

    private fun text(v: Any): String =
        if (v is Double && v == Math.floor(v) && !v.isInfinite()) v.toLong().toString() else v.toString()
}

class Routes {
    private val handlers = HashMap<String, (Request) -> Any?>()

    fun get(name: String, handler: (Request) -> Any?) = on("GET", name, handler)
    fun post(name: String, handler: (Request) -> Any?) = on("POST", name, handler)
    fun put(name: String, handler: (Request) -> Any?) = on("PUT", name, handler)
    fun delete(name: String, handler: (Request) -> Any?) = on("DELETE", name, handler)

    fun on(method: String, name: String, handler: (Request) -> Any?) {
        require(handlers.put(key(method, name), handler) == null) { "route registered twice: $method $name" }
    }

    fun find(method: String, segments: List<String>): Pair<(Request) -> Any?, List<String>>? {
        for (n in segments.size downTo 1) {
            val h = handlers[key(method, segments.take(n).joinToString("/"))]
            if (h != null) return h to segments.drop(n)
        }
        return null
    }

    private fun key(method: String, name: String) = method.uppercase() + " " + name.lowercase()
}

class StandInServer {
    private var server: HttpServer? = null
    private val routes = Routes().also { r -> endpointObjects().forEach { it.register(r) } }
    private val gson = Gson()

    val port: Int get() = server!!.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/api/"

    fun start(port: Int = 0): StandInServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    fun pointAppHere() {
        System.setProperty("api.base.url", baseUrl)
    }

    private fun handle(ex: HttpExchange) {
        val (status, json) = try {
            answer(ex)
        } catch (e: HttpError) {
            e.status to gson.toJson(mapOf("message" to e.message))
        } catch (e: Exception) {
            500 to gson.toJson(mapOf("message" to e.toString()))
        }
        val bytes = json.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun answer(ex: HttpExchange): Pair<Int, String> {
        val path = ex.requestURI.path
        val found = if (path.startsWith("/api/"))
            routes.find(ex.requestMethod, path.removePrefix("/api/").split("/").filter { it.isNotEmpty() }) else null
        if (found == null) return 404 to gson.toJson(mapOf("message" to "No endpoint ${ex.requestMethod} $path"))
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8).trim()
        val body: Map<String, Any?> = if (text.startsWith("{"))
            gson.fromJson(text, object : TypeToken<Map<String, Any?>>() {}.type) else emptyMap()
        val form = if (text.startsWith("{")) emptyMap() else pairs(text)
        val request = Request(ex.requestMethod, found.second, body, form, pairs(ex.requestURI.rawQuery),
            ex.requestHeaders.getFirst("Authorization"), ex.remoteAddress.address.hostAddress)
        val (handler, _) = found
        return 200 to synchronized(State) { gson.toJson(handler(request)) }
    }

    private fun pairs(text: String?): Map<String, String> =
        (text ?: "").split("&").filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=').let { p -> if (p < 0) it.length else p }
            URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(minOf(i + 1, it.length)), "UTF-8")
        }

    private fun endpointObjects(): List<Endpoints> {
        val loader = StandInServer::class.java.classLoader
        val names = sortedSetOf<String>()
        for (url in loader.getResources("backend").toList()) when (url.protocol) {
            "file" -> File(url.toURI()).list()?.let { names.addAll(it) }
            "jar" -> (url.openConnection() as JarURLConnection).jarFile.entries().toList().map { it.name }
                .filter { it.startsWith("backend/") && it.indexOf('/', 8) < 0 }.forEach { names.add(it.substring(8)) }
        }
        return names.filter { it.endsWith("Endpoints.class") }
            .map { Class.forName("backend." + it.removeSuffix(".class"), true, loader) }
            .filter { !it.isInterface && Endpoints::class.java.isAssignableFrom(it) }
            .map { it.getField("INSTANCE").get(null) as Endpoints }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer().start(args.firstOrNull()?.toInt() ?: 8089)
            println(server.baseUrl)
        }
    }
}
