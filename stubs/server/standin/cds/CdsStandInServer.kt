// Stand-in server: the content backend and tracking host of the CDS client, for tests and runs (README, Stand-ins).
package standin.cds

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID

/**
 * Stand-in for the content backend (users, configuration, contents, playback) and the tracking host:
 * a small HTTP server on localhost that answers the endpoints the CDS client names from a data file
 * (stubs/server/standin/cds/cds-data.json, or the file in -Dcds.standin.data). Sessions and tokens
 * are issued and checked here; lists are filtered, ordered and paged from the request; errors carry
 * the codes the client's ApiError reads. Tracking events are recorded in [events].
 */
class CdsStandInServer(dataFile: File = File(System.getProperty("cds.standin.data", "stubs/server/standin/cds/cds-data.json"))) {

    private val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val contents = data.getAsJsonArray("contenidos").map { it.asJsonObject }
    private val users = data.getAsJsonArray("usuarios").map { it.asJsonObject }.toMutableList()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Open sessions by token: the JSON the client sent, with its token and user. */
    val sessions = mutableMapOf<String, JsonObject>()
    /** Tracking events received, one map of form fields each. */
    val events = mutableListOf<Map<String, String>>()
    private val viewed = mutableMapOf<String, MutableList<JsonObject>>()
    private val userLists = mutableMapOf<String, MutableList<Int>>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    private class Fail(val status: Int, val code: String, message: String) : Exception(message)

    fun start(): CdsStandInServer = apply {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Ends every open session, as the backend does when sessions expire. */
    fun expireSessions() = sessions.clear()

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            200 to route(exchange)
        } catch (e: Fail) {
            e.status to JsonObject().apply { addProperty("code", e.code); addProperty("message", e.message) }
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun params(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun route(exchange: HttpExchange): JsonElement {
        val path = exchange.requestURI.rawPath.trimEnd('/').split("/").drop(1)
        val query = params(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().decodeToString()
        if (path.firstOrNull() == "api" && path.getOrNull(1) == "reproduccion") return track(params(body))
        if (path.take(2) == listOf("api-usuarios", "sesiones") && exchange.requestMethod == "POST") {
            return when (path.getOrNull(2)) {
                null -> createSession(JsonParser.parseString(body).asJsonObject)
                "promover" -> promote(session(query), JsonParser.parseString(body).asJsonObject)
                "cerrar" -> session(query).also { sessions.remove(query["token"]) }
                else -> throw Fail(404, "404", "Recurso inexistente")
            }
        }
        val session = session(query)
        return when (path.firstOrNull()) {
            "api-usuarios" -> users(path.drop(1), query, params(body), session)
            "api-config" -> page(data.getAsJsonObject("configuracion").entrySet().map { (key, value) ->
                JsonObject().apply { addProperty("property", key); addProperty("value", if (value.isJsonPrimitive) value.asString else value.toString()) }
            }, query)
            "api-reproduccion" -> setup(query["public_id"].orEmpty(), session)
            "api-contenidos" -> contents(path.drop(1), query, session)
            else -> throw Fail(404, "404", "Recurso inexistente")
        }
    }

    private fun session(query: Map<String, String>): JsonObject =
        sessions[query["token"]] ?: throw Fail(401, "9407", "Sesion inexistente")

    private fun user(id: String?) = users.firstOrNull { it.get("id").asString == id } ?: throw Fail(404, "1001", "Usuario inexistente")

    /** An expired JWT is refused; a token that is not a JWT is taken as is. */
    private fun checkJwt(token: String?) {
        val parts = token.orEmpty().split(".")
        if (parts.size != 3) return
        val claims = try {
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject
        } catch (e: Exception) {
            throw Fail(401, "9901", "JWT ilegible")
        }
        if ((claims.get("exp")?.asLong ?: Long.MAX_VALUE) * 1000 < System.currentTimeMillis()) throw Fail(401, "9902", "JWT vencido")
    }

    private fun openAs(session: JsonObject, userId: String, jwt: String?) {
        val user = user(userId)
        checkJwt(jwt)
        val open = sessions.values.count { it.get("user")?.asString == userId && it !== session }
        if (open >= user.get("maxSesiones").asInt) throw Fail(403, "9406", "Maximo de sesiones alcanzado")
        session.addProperty("user", userId)
    }

    private fun createSession(session: JsonObject): JsonElement {
        if (session.get("typeOfSession")?.asString == "usuario") openAs(session, session.get("userId")?.asString.orEmpty(), session.get("accessToken")?.asString)
        session.addProperty("sessionToken", UUID.randomUUID().toString())
        sessions[session.get("sessionToken").asString] = session
        return session
    }

    private fun promote(session: JsonObject, request: JsonObject): JsonElement {
        openAs(session, request.get("userName")?.asString.orEmpty(), request.get("jwtToken")?.asString)
        session.addProperty("typeOfSession", "usuario")
        return JsonObject().apply { addProperty("code", "200"); addProperty("message", "Sesion promovida") }
    }

    private fun users(path: List<String>, query: Map<String, String>, form: Map<String, String>, session: JsonObject): JsonElement {
        val userId = session.get("user")?.asString
        return when (path.firstOrNull()) {
            "autorizaciones" -> page(user(query["id_usuario"]).getAsJsonArray("autorizaciones").map { it.asJsonObject }, query)
            "sesiones" -> JsonArray().apply { sessions.values.filter { it.get("user")?.asString == userId }.forEach { add(it) } }
            "usuarios" -> JsonObject().apply {
                addProperty("id", users.size + 1); addProperty("userName", form["usuario"]); addProperty("referenceId", form["id_referencia"])
            }.also {
                users += JsonObject().apply { addProperty("id", form["usuario"]); addProperty("maxSesiones", 1); add("autorizaciones", JsonArray()) }
            }
            "listas" -> {
                val name = path.getOrNull(1)?.takeIf { it != "agregar_contenido" && it != "remover_contenido" } ?: form["lista"].orEmpty()
                val list = userLists.getOrPut("${userId ?: throw Fail(403, "9408", "Requiere sesion de usuario")}/$name") { mutableListOf() }
                when (path.getOrNull(1)) {
                    "agregar_contenido" -> list.add(form["contenido"]!!.toInt())
                    "remover_contenido" -> list.remove(form["contenido"]!!.toInt())
                }
                val items = list.mapNotNull { id -> contents.firstOrNull { it.get("id").asInt == id } }
                JsonObject().apply {
                    addProperty("nombre", name)
                    add("contenidos", array(if (query["orden"] == "FIFO") items else items.reversed()))
                }
            }
            else -> throw Fail(404, "404", "Recurso inexistente")
        }
    }

    private fun setup(publicId: String, session: JsonObject): JsonElement {
        val content = byId(contents, publicId)
        val user = session.get("user")?.asString
        if (content.get("tipo_acceso")?.asString != "GRATUITO") {
            if (user == null) throw Fail(403, "9601-AUTHREQ", "Contenido para usuarios registrados")
            val authorized = user(user).getAsJsonArray("autorizaciones").map { it.asJsonObject.get("id").asString }
            if (content.get("paquetes")?.asString.orEmpty().split(",").none { it in authorized }) throw Fail(403, "9601", "Contenido no incluido en sus paquetes")
        }
        viewed.getOrPut(user ?: session.get("sessionToken").asString) { mutableListOf() }.apply { remove(content); add(0, content) }
        val stream = content.getAsJsonObject("stream") ?: throw Fail(404, "1001", "Contenido sin reproduccion")
        return JsonObject().apply {
            addProperty("tokenPlayback", UUID.randomUUID().toString())
            addProperty("referenceIp", "127.0.0.1")
            addProperty("tokenSession", session.get("sessionToken").asString)
            addProperty("userId", users.indexOfFirst { it.get("id").asString == user } + 1)
            add("url", stream.deepCopy().apply {
                if (get("isDRM")?.asBoolean == true) addProperty("upfrontToken", upfrontToken(content, session, user))
            })
        }
    }

    /** The DRM upfront token: an unsigned JWT whose claims name the merchant, the session and the asset. */
    private fun upfrontToken(content: JsonObject, session: JsonObject, user: String?): String {
        val encode = { json: String -> Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray()) }
        val optData = JsonObject().apply {
            addProperty("merchant", data.get("merchant").asString); addProperty("userId", user.orEmpty())
            addProperty("sessionId", session.get("sessionToken").asString)
        }
        val claims = JsonObject().apply {
            addProperty("optData", optData.toString())
            addProperty("crt", array(listOf(JsonObject().apply { addProperty("assetId", content.get("public_id").asString) })).toString())
            addProperty("exp", System.currentTimeMillis() / 1000 + 3600)
        }
        // With alg none a JWT's third part is empty; this one carries encoded text, and no key
        // signs it.
        return encode("{\"alg\":\"none\"}") + "." + encode(claims.toString()) + "." + encode("stand-in")
    }

    private fun contents(path: List<String>, query: Map<String, String>, session: JsonObject): JsonElement {
        val method = path.first()
        val id = path.getOrNull(1)
        fun ofType(vararg types: String) = contents.filter { it.get("tipo_contenido").asString in types }
        return when (method) {
            "contenidos", "busqueda" -> when (id) {
                null -> page(contents.filter { item -> query["texto"]?.let { text -> listOf("nombre", "nombre_fantasia", "descripcion").any { item.get(it)?.asString.orEmpty().contains(text, true) } } ?: true }, query)
                "autorizados" -> {
                    val authorized = session.get("user")?.asString?.let { u -> user(u).getAsJsonArray("autorizaciones").map { it.asJsonObject.get("id").asString } }.orEmpty()
                    page(contents.filter { c -> c.get("tipo_acceso")?.asString == "GRATUITO" || c.get("paquetes")?.asString.orEmpty().split(",").any { it in authorized } }, query)
                }
                "semejantes" -> byId(contents, path[2]).let { item ->
                    val genres = item.get("genero")?.asString.orEmpty().split(",").map { it.trim() }
                    page(contents.filter { it !== item && it.get("genero")?.asString.orEmpty().split(",").any { g -> g.trim() in genres } }, query)
                }
                "relacionados" -> byId(contents, path[2]).let { item -> array(filter(contents.filter { it !== item && it.get("tipo_contenido") == item.get("tipo_contenido") }, query)) }
                else -> byId(contents, id)
            }
            "contenidos_visualizados" -> page(viewed[session.get("user")?.asString ?: session.get("sessionToken").asString].orEmpty(), query)
            "canales" -> when (id) {
                null -> page(ofType("CANAL"), query)
                "epg" -> {
                    val day = baseDay(query["fecha_base"])
                    when (val channel = path.getOrNull(2)) {
                        null -> page(ofType("CANAL").map { it.deepCopy().apply { add("epg", array(epg(day, it.get("id").asInt))) } }, query)
                        "listado" -> page(epg(day, null), query)
                        else -> page(epg(day, channel.toInt()), query)
                    }
                }
                else -> byId(ofType("CANAL"), id)
            }
            "envivo" -> page(ofType("CANAL").map { it.deepCopy().apply { add("epg", array(epg(baseDay(null), it.get("id").asInt).filter(::isNow))) } }, query)
            "eventos" -> if (id == null) page(ofType("EVENTO"), query) else byId(ofType("EVENTO"), id)
            "videos" -> byId(ofType("VIDEO"), id)
            "camaras" -> page(ofType("CAMARA"), query)
            "programas" -> page(ofType("PROGRAMA"), query)
            "grupos" -> if (id == null) page(ofType("GRUPO"), query) else byId(ofType("GRUPO"), id).let { group ->
                val members = group.getAsJsonArray("ids_contenidos").map { it.asInt }
                page(contents.filter { it.get("id").asInt in members }, query)
            }
            "series" -> byId(ofType("SERIE"), id).let { serie ->
                val seasons = data.getAsJsonArray("temporadas").map { it.asJsonObject }.filter { it.get("id_serie").asInt == serie.get("id").asInt }
                val withEpisodes = seasons.map { s -> s.deepCopy().apply { add("episodios", array(contents.filter { it.get("id_temporada")?.asInt == s.get("id").asInt })) } }
                if (path.getOrNull(2) == "temporada") byId(withEpisodes, path[3]) else serie.deepCopy().apply { add("temporadas", array(withEpisodes)) }
            }
            "categorias" -> page(data.getAsJsonArray("categorias").map { it.asJsonObject }, query)
            "videos-categoria" -> byId(data.getAsJsonArray("categorias").map { it.asJsonObject }, id).deepCopy().apply {
                add("videos", array(filter(ofType("VIDEO").filter { id in it.get("categorias")?.asString.orEmpty().split(",") }, query)))
            }
            "paquetes" -> page(data.getAsJsonArray("paquetes").map { it.asJsonObject }, query)
            "etiquetas" -> page(data.getAsJsonArray("etiquetas").map { it.asJsonObject }, query)
            "listas" -> if (id == null) page(data.getAsJsonArray("listas").map { list(it.asJsonObject) }, query) else list(byId(data.getAsJsonArray("listas").map { it.asJsonObject }, id))
            "listadebanners" -> page(data.getAsJsonArray("listasDeBanners").map { it.asJsonObject }.filter { it.get("id").asString == query["id_lista"] }.map { banners ->
                banners.deepCopy().apply {
                    add("banners", array(getAsJsonArray("banners").map { b -> b.asJsonObject.deepCopy().apply { get("contenido")?.let { add("contenido", byId(contents, it.asString)) } } }))
                }
            }, query)
            "config" -> JsonObject().apply { add("data", data.getAsJsonObject("configuracion")) }
            else -> throw Fail(404, "404", "Recurso inexistente")
        }
    }

    private fun list(list: JsonObject) = list.deepCopy().apply {
        add("contenidos", array(getAsJsonArray("ids_contenidos").mapNotNull { id -> contents.firstOrNull { it.get("id").asInt == id.asInt } }))
    }

    private fun byId(items: List<JsonObject>, id: String?): JsonObject =
        items.firstOrNull { it.get("public_id")?.asString == id || it.get("id")?.asString == id } ?: throw Fail(404, "1001", "No encontrado: $id")

    private fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    /** The day (yyyyMMdd) of a base date in any of the usual orders; today without one. */
    private fun baseDay(value: String?): String {
        val groups = Regex("\\d+").findAll(value.orEmpty()).map { it.value }.toList()
        return when {
            groups.isEmpty() -> java.text.SimpleDateFormat("yyyyMMdd").format(java.util.Date())
            groups[0].length >= 8 -> groups[0].take(8)
            groups[0].length == 4 -> groups[0] + groups[1].padStart(2, '0') + groups[2].padStart(2, '0')
            else -> groups[2] + groups[1].padStart(2, '0') + groups[0].padStart(2, '0')
        }
    }

    /** The programmes of the data file (times of day) placed on [day]. */
    private fun epg(day: String, channel: Int?) = data.getAsJsonArray("epg").map { it.asJsonObject }
        .filter { channel == null || it.get("id_canal").asInt == channel }
        .map { p ->
            p.deepCopy().apply {
                addProperty("fecha_hora_inicio", day + remove("inicio").asString + "00")
                addProperty("fecha_hora_fin", day + remove("fin").asString + "00")
            }
        }

    private fun isNow(p: JsonElement): Boolean {
        val now = java.text.SimpleDateFormat("yyyyMMddHHmmss").format(java.util.Date())
        return p.asJsonObject.get("fecha_hora_inicio").asString <= now && now < p.asJsonObject.get("fecha_hora_fin").asString
    }

    /**
     * Keeps the items whose keys match the query: a key that the items have is compared (any of
     * the comma-separated values); "_desde"/"_hasta" compare the key's value as a range. Keys that
     * no item has are not filters of this resource.
     */
    private fun filter(items: List<JsonObject>, query: Map<String, String>): List<JsonObject> {
        val ignored = setOf("token", "id_lista", "limit", "offset", "count", "orden", "ordenar_por", "texto", "fecha_base")
        val field = { key: String -> key.removeSuffix("_desde").removeSuffix("_hasta") }
        val filters = query.filterKeys { key -> key !in ignored && items.any { it.has(field(key)) } }
        var result = items.filter { item ->
            filters.all { (key, wanted) ->
                val value = item.get(field(key))?.takeIf { it.isJsonPrimitive }?.asString ?: return@all false
                when {
                    key.endsWith("_desde") -> value >= wanted
                    key.endsWith("_hasta") -> value <= wanted
                    else -> value.split(",").map { it.trim() }.any { it in wanted.split(",") }
                }
            }
        }
        query["ordenar_por"]?.let { key ->
            result = result.sortedBy { it.get(key)?.let { v -> if (v.isJsonPrimitive && v.asJsonPrimitive.isNumber) "%012d".format(v.asLong) else v.asString } }
            if (query["orden"] == "desc") result = result.reversed()
        }
        return result
    }

    /** A DataResponse: the filtered items, then the page asked by offset and limit. */
    private fun page(items: List<JsonObject>, query: Map<String, String>): JsonObject {
        val matched = filter(items, query)
        val offset = query["offset"]?.toInt() ?: 0
        val limit = query["limit"]?.toInt() ?: matched.size
        return JsonObject().apply {
            addProperty("count", matched.size)
            addProperty("limit", limit)
            addProperty("offset", offset)
            add("data", array(matched.drop(offset).take(limit)))
        }
    }

    private fun track(form: Map<String, String>): JsonElement {
        if (form["api_key"] != data.get("apiKey").asString) throw Fail(401, "401", "api_key invalida")
        synchronized(events) { events += form }
        return JsonPrimitive("ok")
    }

    companion object {
        /** One server for the whole run: the client's API objects keep the first base URL. */
        @JvmStatic
        val shared: CdsStandInServer by lazy { CdsStandInServer().start() }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = CdsStandInServer().start()
            println("CDS stand-in on ${server.url}")
        }
    }
}
