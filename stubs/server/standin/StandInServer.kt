// Stand-in for the project's servers, used by the tests and the README's start: one small HTTPS
// server on 127.0.0.1:443 that answers every host the client code calls (see stubs/hosts), with
// in-memory state. Surefire starts it through StandInListener, for the tests and the start alike.
//
// Stand-in-only paths, on host standin.example, JSON in and out:
//   POST /standin/reset                forget all state (accounts, codes, invites, news, lists...)
//   GET  /standin/mailbox?email=E      {"code": last code mailed to E} (sign-in or recovery code), 404 if none
//   POST /standin/account              {"email", "status"?, "days_remaining"?, "trial_tier"?, "device_limit"?}
//                                      changes that account (creates it when absent) → {"ok","code","sub_url"}
//   POST /standin/down                 {"host", "down": bool}: that host answers 503 to everything
//   POST /standin/version              {"latest_version"?, "min_supported_version"?, "release_notes_ru"?,
//                                       "bad_signature"?, "corrupt_apk"?} publishes version.json + its APK
//   POST /standin/exclusions           {"version", "packages", "removals", "bad_signature"?} publishes the list
//   POST /standin/news                 {"kind": "good_news"|"announcement"|"faq"|"footer", item fields; a null stays null}
//                                      (an announcement with blank title and body clears it)
//   GET  /standin/beacons              {"items": [posted beacons]}
//   GET  /standin/suggestions          {"items": [exclusion suggestions]}
//   POST /standin/clock                {"advance_seconds": n} moves the server's clock (rate limits, expiry)
package standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
private val rnd = SecureRandom()
private const val MIN = 60_000L
private const val HOUR = 60 * MIN
private const val DAY = 24 * HOUR
private const val MAX_PROFILES = 7
private const val GOOGLE_EMAIL = "google.user@gmail.example"
private val COLORS = listOf("red", "orange", "yellow", "green", "blue", "purple", "pink")
private val SUB_HOSTS = setOf("key.service.example", "updates.service.example", "panel.service.example", "legacy.example")
private const val JSON_TYPE = "application/json; charset=utf-8"
private val DATE_RU = DateTimeFormatter.ofPattern("dd.MM.yyyy").withZone(ZoneOffset.UTC)

private fun iso(ms: Long): String = Instant.ofEpochMilli(ms).truncatedTo(ChronoUnit.SECONDS).toString()
private fun b64(b: ByteArray): String = Base64.getEncoder().encodeToString(b)
private fun b64url(b: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(b)
private fun randomBytes(n: Int) = ByteArray(n).also { rnd.nextBytes(it) }
private fun digits(n: Int) = (1..n).map { '0' + rnd.nextInt(10) }.joinToString("")
private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }

/** A reply: body is a Map/List (JSON), a String (text), a ByteArray, or null (no body). */
private class Reply(
    val code: Int,
    val body: Any? = null,
    val type: String = "text/plain; charset=utf-8",
    val headers: Map<String, String> = emptyMap(),
)

/** Thrown by a route to answer with [code] and a JSON [body]. */
private class Fail(val code: Int, val body: Map<String, Any?>) : RuntimeException(null, null, false, false)

private fun fail(code: Int, error: String, vararg extra: Pair<String, Any?>): Nothing =
    throw Fail(code, mapOf("error" to error) + extra)

private fun json(vararg pairs: Pair<String, Any?>) = Reply(200, linkedMapOf(*pairs), JSON_TYPE)
private fun jsonAt(code: Int, vararg pairs: Pair<String, Any?>) = Reply(code, linkedMapOf(*pairs), JSON_TYPE)
private val OK get() = json("ok" to true)
private val NOT_FOUND get() = jsonAt(404, "error" to "not_found")

private fun JsonObject.s(k: String): String = get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
private fun JsonObject.i(k: String): Int? =
    get(k)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asInt }.getOrNull() }
private fun JsonObject.b(k: String): Boolean =
    get(k)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.let { if (it.isBoolean) it.asBoolean else it.asString == "true" } ?: false
private fun JsonObject.strings(k: String): List<String> =
    get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonPrimitive }?.map { it.asString } ?: emptyList()

/** One request, read whole. HEAD is routed like GET and answered without a body. */
private class Req(ex: HttpExchange) {
    val method: String = ex.requestMethod.uppercase().let { if (it == "HEAD") "GET" else it }
    val head = ex.requestMethod.equals("HEAD", true)
    val host = (ex.requestHeaders.getFirst("Host") ?: "").substringBefore(':').lowercase()
    val path: String = ex.requestURI.path ?: "/"
    val headers = ex.requestHeaders
    val ip: String = ex.remoteAddress?.address?.hostAddress ?: "?"
    val query: Map<String, String> = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }
    val raw: ByteArray = ex.requestBody.use { it.readBytes() }
    val element: JsonElement? = runCatching { JsonParser.parseString(String(raw, Charsets.UTF_8)) }.getOrNull()
    val body: JsonObject = element?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    val key get() = "$method $path"
    fun header(n: String): String = headers.getFirst(n)?.trim() ?: ""
}

// ─── State ──────────────────────────────────────────────────────────────────────────────────

private class Profile(val id: Int, var name: String, val color: String, val owner: Boolean)
private class Device(val hwid: String, var label: String, var profileId: Int, var lastSeen: Long)
private class Invite(val token: String, val acc: Account, val targetId: Int?, val expires: Long, var used: Boolean = false)
private class Recovery(val targetId: Int, val code: String, val expires: Long, var attemptsLeft: Int = 3)

private class Account(val email: String, val code: String, val subToken: String, now: Long) {
    val uuid: String = UUID.randomUUID().toString()
    val profiles = mutableListOf<Profile>()
    val devices = LinkedHashMap<String, Device>()   // hwid → device bound to one of the profiles
    val subHwids = LinkedHashSet<String>()          // distinct x-hwid seen on the subscription URL
    var status = "trial"
    var trialTier = "invited"
    var expiresAt = now + 5 * DAY
    var deviceLimit = 7
    var lastExtend = 0L
    var lastRecoverStart = 0L
    var recovery: Recovery? = null
    val master get() = profiles.first { it.owner }
    val subUrl get() = "https://key.service.example/sub/$subToken"
    fun profile(id: Int?) = profiles.find { it.id == id }
    fun bound(p: Profile) = devices.values.filter { it.profileId == p.id }
}

private class State {
    var clockOffset = 0L
    val accounts = LinkedHashMap<String, Account>()          // by lower-case email
    var nextProfileId = 1
    val pendingCodes = HashMap<String, Pair<String, Long>>() // email → (code, expires)
    val mailbox = HashMap<String, String>()
    val sendsByEmail = HashMap<String, MutableList<Long>>()
    val sendsByIp = HashMap<String, MutableList<Long>>()
    val invites = LinkedHashMap<String, Invite>()
    val beacons = mutableListOf<JsonElement>()
    val suggestions = mutableListOf<Map<String, Any?>>()
    val down = HashSet<String>()
    // Two stand-in VPN servers: REALITY public key and short id of each.
    val nodes = listOf("Helsinki" to 8443, "Frankfurt" to 8444).map { (city, port) ->
        listOf(city, port.toString(), b64url(randomBytes(32)), hex(randomBytes(4)))
    }
    var latest = "4.37"
    var minSupported = "4.30"
    var releaseNotes = "Исправления и улучшения стабильности."
    var releaseDate = "2025-01-15"
    var badVersionSig = false
    var corruptApk = false
    val publishedApks = linkedSetOf("4.37")
    var exclusions: Map<String, String>? = null
    val goodNews = mutableListOf<Map<String, Any?>>()
    var announcement: Map<String, Any?>? = null
    val faq = mutableListOf<Map<String, Any?>>()
    val footer = mutableListOf<Map<String, Any?>>()
    var newsSeq = 0
}

/** Who a bearer token speaks for. [profile] is null for an ephemeral token. */
private class Who(val acc: Account, val scope: String, val profile: Profile?)

object StandInServer {
    const val PORT = 443
    private var server: HttpsServer? = null
    private var started = false
    private lateinit var signKey: PrivateKey
    private val jwtKey = randomBytes(32)
    private val apkCache = HashMap<String, ByteArray>()
    private var st = State()

    private fun now() = System.currentTimeMillis() + st.clockOffset

    /** Starts the server once per JVM; later calls do nothing. Failures are printed, not thrown. */
    @JvmStatic
    @Synchronized
    fun startOnce(): Boolean {
        if (started) return server != null
        started = true
        return try {
            val dir = File(System.getProperty("standin.dir") ?: System.getProperty("user.dir"))
            fun file(rel: String) = File(dir, "stubs/$rel").takeIf { it.exists() } ?: File(dir, rel)
            val pk8 = Base64.getMimeDecoder().decode(file("ed25519/private.pk8.b64").readText().trim())
            signKey = KeyFactory.getInstance("Ed25519").generatePrivate(PKCS8EncodedKeySpec(pk8))
            val ks = KeyStore.getInstance("PKCS12")
            file("tls/server.p12").inputStream().use { ks.load(it, "standin".toCharArray()) }
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            kmf.init(ks, "standin".toCharArray())
            val ctx = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
            // Robolectric later puts Conscrypt first among the JVM's security providers; JSSE's
            // static tables (named groups, signature schemes) must be built before that happens.
            ctx.createSSLEngine()
            val s = HttpsServer.create(InetSocketAddress("127.0.0.1", PORT), 64)
            s.httpsConfigurator = HttpsConfigurator(ctx)
            s.executor = Executors.newCachedThreadPool { r -> Thread(r, "standin-http").apply { isDaemon = true } }
            s.createContext("/") { ex -> handle(ex) }
            // Started from a daemon thread so the dispatcher thread is a daemon too: the test JVM
            // can exit without stopping the server.
            Thread { s.start() }.apply { isDaemon = true; start(); join() }
            server = s
            System.err.println("[standin] HTTPS stand-in listening on 127.0.0.1:$PORT")
            true
        } catch (t: Throwable) {
            System.err.println("[standin] stand-in server not started: $t")
            false
        }
    }

    private fun handle(ex: HttpExchange) {
        try {
            val req = Req(ex)
            val reply = try {
                synchronized(this) { route(req) }
            } catch (f: Fail) {
                Reply(f.code, f.body, JSON_TYPE)
            } catch (t: Throwable) {
                t.printStackTrace()
                Reply(500, mapOf("error" to "internal", "detail" to t.toString()), JSON_TYPE)
            }
            reply.headers.forEach { (k, v) -> ex.responseHeaders.set(k, v) }
            val bytes = when (val b = reply.body) {
                null -> ByteArray(0)
                is ByteArray -> b
                is String -> b.toByteArray(Charsets.UTF_8)
                else -> gson.toJson(b).toByteArray(Charsets.UTF_8)
            }
            if (reply.body != null) ex.responseHeaders.set("Content-Type", reply.type)
            if (req.head || bytes.isEmpty() || reply.code == 204) {
                if (req.head && bytes.isNotEmpty()) ex.responseHeaders.set("Content-Length", bytes.size.toString())
                ex.sendResponseHeaders(reply.code, -1)
            } else {
                ex.sendResponseHeaders(reply.code, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
        } catch (t: Throwable) {
            System.err.println("[standin] ${ex.requestMethod} ${ex.requestURI}: $t")
        } finally {
            ex.close()
        }
    }

    private fun route(r: Req): Reply {
        if (r.host != "standin.example" && r.host in st.down) return jsonAt(503, "error" to "unavailable")
        return when (r.host) {
            "vpn-service.example" -> api(r)
            "primary.example", "fallback.example" -> when (r.key) {
                "POST /api/account/by-code" -> byCode(r)
                "GET /api/exclusions/list.json" -> exclusionsList()
                else -> NOT_FOUND
            }
            "mirror.example" -> if (r.key == "GET /api/exclusions/list.json") exclusionsList() else NOT_FOUND
            "portal.example", "updates.mirror.example" ->
                if (r.key == "POST /api/lookup-code-by-sub") lookupBySub(r) else NOT_FOUND
            in SUB_HOSTS -> if (r.method == "GET" && r.path.startsWith("/sub/")) subscription(r) else NOT_FOUND
            "test.update-mirror.example" -> updates(r)
            "news-service.example" -> news(r)
            "accounts.google.com" -> if (r.key == "GET /") Reply(200, "accounts stand-in") else NOT_FOUND
            "standin.example" -> standin(r)
            else -> NOT_FOUND
        }
    }

    // ─── vpn-service.example ────────────────────────────────────────────────────────────────

    private val profilePath = Regex("/api/auth/profiles/(\\d+)(/bind|/unbind)?")

    private fun api(r: Req): Reply {
        profilePath.matchEntire(r.path)?.let { m ->
            val id = m.groupValues[1].toIntOrNull() ?: return NOT_FOUND
            return when ("${r.method} ${m.groupValues[2]}") {
                "PATCH " -> renameProfile(r, id)
                "DELETE " -> deleteProfile(r, id)
                "POST /bind" -> bindProfile(r, id)
                "POST /unbind" -> unbindProfile(r, id)
                else -> NOT_FOUND
            }
        }
        return when (r.key) {
            "POST /api/auth/email/start" -> emailStart(r)
            "POST /api/auth/email/mobile-verify-v5" -> verify(r)
            "GET /api/auth/profiles" -> user(r).let { w -> json("profiles" to w.acc.profiles.map { profileJson(w.acc, it) }) }
            "POST /api/auth/profiles" -> createProfile(r)
            "GET /api/auth/devices" -> user(r).let { w ->
                json("devices" to w.acc.devices.values.map {
                    linkedMapOf("hwid" to it.hwid, "device_label" to it.label, "profile_id" to it.profileId, "last_seen_at" to iso(it.lastSeen))
                })
            }
            "POST /api/auth/device/leave" -> deviceLeave(r)
            "POST /api/v5/invites/create" -> createInvite(r)
            "POST /api/v5/invites/redeem" -> redeemInvite(r)
            "POST /api/exclusions/suggest" -> suggest(r)
            "POST /api/extend-request" -> extendRequest(r)
            "POST /api/auth/master/recover-start" -> recoverStart(r)
            "POST /api/auth/master/recover-verify" -> recoverVerify(r)
            "POST /api/get-key" -> byCodeOrNull(r.body.s("code"))
                ?.let { json("ok" to true, "sub_url" to it.subUrl) } ?: json("ok" to false, "error" to "not_found")
            "GET /api/auth/google/start" -> googleStart(r)
            "POST /api/health/beacon" -> {
                st.beacons += r.element ?: JsonObject()
                Reply(204)
            }
            else -> NOT_FOUND
        }
    }

    private fun normEmail(e: String) = e.trim().lowercase()

    private fun maskEmail(e: String): String {
        val at = e.indexOf('@')
        return if (at <= 0) "***" else e.take(1) + "***" + e.substring(at)
    }

    private fun emailStart(r: Req): Reply {
        val email = normEmail(r.body.s("email"))
        val at = email.lastIndexOf('@')
        val domain = if (at > 0) email.substring(at + 1) else ""
        if (at <= 0 || !domain.contains('.') || domain.startsWith('.') || domain.endsWith('.') ||
            domain.endsWith(".invalid") || domain.endsWith(".test")
        ) throw Fail(400, mapOf("ok" to false, "error" to "invalid_email_domain"))
        val now = now()
        val byEmail = st.sendsByEmail.getOrPut(email) { mutableListOf() }.apply { removeAll { it <= now - HOUR } }
        val byIp = st.sendsByIp.getOrPut(r.ip) { mutableListOf() }.apply { removeAll { it <= now - HOUR } }
        if (byEmail.isNotEmpty() && now - byEmail.last() < 30_000) fail(429, "too_soon")
        if (byEmail.size >= 5) fail(429, "rate_limit_email")
        if (byIp.size >= 30) fail(429, "rate_limit_ip")
        byEmail += now
        byIp += now
        val code = digits(6)
        st.pendingCodes[email] = code to now + 10 * MIN
        st.mailbox[email] = code
        return json("ok" to true, "len" to 6)
    }

    private fun verify(r: Req): Reply {
        val email = normEmail(r.body.s("email"))
        val code = r.body.s("code").trim()
        val hwid = r.body.s("hwid").trim()
        val pending = st.pendingCodes[email]
        if (pending == null || pending.second < now() || code.isEmpty() || pending.first != code)
            throw Fail(400, mapOf("ok" to false, "error" to "wrong_code"))
        if (hwid.isEmpty()) throw Fail(400, mapOf("ok" to false, "error" to "hwid_required"))
        st.pendingCodes.remove(email)
        val acc = st.accounts[email]
        if (acc == null) {
            val a = createAccount(email)
            bind(a, a.master, hwid, "primary")
            return json(
                "is_first_time" to true, "jwt" to jwt(a.email, "master", a.master.id, 30 * DAY), "scope" to "master",
                "profile" to profileJson(a, a.master), "trial_days_left" to daysLeft(a), "sub_url" to a.subUrl, "code" to a.code,
            )
        }
        acc.devices[hwid]?.let { d ->
            d.lastSeen = now()
            return session(acc, acc.profile(d.profileId)!!)
        }
        if (acc.profiles.size > 1) {
            return json(
                "need_picker" to true, "ephemeral_token" to jwt(acc.email, "ephemeral", 0, 10 * MIN),
                "owner_email_masked" to maskEmail(acc.email), "profiles" to acc.profiles.map { profileJson(acc, it) },
                "free_slots_left" to acc.profiles.count { acc.bound(it).isEmpty() },
            )
        }
        bind(acc, acc.master, hwid, "primary")
        return session(acc, acc.master)
    }

    private fun createAccount(email: String): Account {
        var code: String
        do {
            code = "VIX" + (1..6).map { "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"[rnd.nextInt(36)] }.joinToString("")
        } while (st.accounts.values.any { it.code == code })
        val acc = Account(email, code, hex(randomBytes(16)), now())
        acc.profiles += Profile(st.nextProfileId++, email.substringBefore('@'), "orange", owner = true)
        st.accounts[email] = acc
        return acc
    }

    private fun bind(acc: Account, p: Profile, hwid: String, label: String) {
        acc.devices[hwid] = Device(hwid, label, p.id, now())
    }

    private fun daysLeft(acc: Account): Int = maxOf(0L, (acc.expiresAt - now() + DAY - 1) / DAY).toInt()

    /** jwt + scope + profile + sub_url + code for [p] of [acc]. */
    private fun session(acc: Account, p: Profile, vararg extra: Pair<String, Any?>): Reply {
        val scope = if (p.owner) "master" else "member"
        return json(
            "jwt" to jwt(acc.email, scope, p.id, 30 * DAY), "scope" to scope, "profile" to profileJson(acc, p),
            "sub_url" to acc.subUrl, "code" to acc.code, *extra,
        )
    }

    private fun profileJson(acc: Account, p: Profile): Map<String, Any?> {
        val last = acc.bound(p).maxByOrNull { it.lastSeen }
        return linkedMapOf(
            "id" to p.id, "code" to acc.code, "display_name" to p.name, "avatar_color" to p.color,
            "is_owner" to p.owner, "status" to if (last != null) "active" else "free",
            "device_label" to (last?.label ?: ""), "last_seen_at" to (last?.let { iso(it.lastSeen) } ?: ""),
            "has_bound_device" to (last != null),
        )
    }

    // JWT (HS256). Checked on every authorized route: signature, exp, and that the account and
    // profile still exist.

    private fun hmac(data: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(jwtKey, "HmacSHA256")) }.doFinal(data.toByteArray())

    private fun jwt(sub: String, scope: String, profileId: Int, ttl: Long): String {
        val head = b64url("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = b64url(gson.toJson(linkedMapOf("sub" to sub, "scope" to scope, "profile_id" to profileId, "exp" to (now() + ttl) / 1000)).toByteArray())
        return "$head.$body.${b64url(hmac("$head.$body"))}"
    }

    private fun who(token: String): Who? = runCatching {
        val parts = token.split('.')
        if (parts.size != 3) return null
        val sig = Base64.getUrlDecoder().decode(parts[2])
        if (!MessageDigest.isEqual(sig, hmac("${parts[0]}.${parts[1]}"))) return null
        val c = JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject
        if ((c.get("exp")?.asLong ?: 0L) * 1000 <= now()) return null
        val acc = st.accounts[c.s("sub")] ?: return null
        val scope = c.s("scope")
        if (scope == "ephemeral") return Who(acc, scope, null)
        val p = acc.profile(c.i("profile_id")) ?: return null
        if (scope == "master" && !p.owner) return null
        Who(acc, scope, p)
    }.getOrNull()

    private fun bearer(r: Req): Who? {
        val h = r.header("Authorization")
        return if (h.startsWith("Bearer ", ignoreCase = true)) who(h.substring(7).trim()) else null
    }

    /** A master or member token, else 401. */
    private fun user(r: Req): Who = bearer(r)?.takeIf { it.profile != null } ?: fail(401, "unauthorized")

    private fun master(r: Req): Who = user(r).also { if (it.scope != "master") fail(403, "master_only") }

    private fun Who.mayTouch(p: Profile) = scope == "master" || profile?.id == p.id

    private fun createProfile(r: Req): Reply {
        val w = master(r)
        val name = r.body.s("name").trim()
        if (name.isEmpty()) fail(400, "name_required")
        if (w.acc.profiles.size >= MAX_PROFILES) fail(409, "profile_limit")
        val used = w.acc.profiles.map { it.color }.toSet()
        val color = COLORS.firstOrNull { it !in used } ?: COLORS[w.acc.profiles.size % COLORS.size]
        val p = Profile(st.nextProfileId++, name, color, owner = false)
        w.acc.profiles += p
        return Reply(200, profileJson(w.acc, p), JSON_TYPE)
    }

    private fun renameProfile(r: Req, id: Int): Reply {
        val w = user(r)
        val p = w.acc.profile(id) ?: return NOT_FOUND
        if (!w.mayTouch(p)) fail(403, "master_only")
        val name = r.body.s("name").trim()
        if (name.isEmpty()) fail(400, "name_required")
        p.name = name
        return OK
    }

    private fun deleteProfile(r: Req, id: Int): Reply {
        val w = master(r)
        val p = w.acc.profile(id) ?: return NOT_FOUND
        if (p.owner) fail(400, "cannot_delete_owner")
        w.acc.profiles.remove(p)
        w.acc.devices.values.removeAll { it.profileId == id }
        st.invites.values.filter { it.acc === w.acc && it.targetId == id }.forEach { it.used = true }
        return OK
    }

    private fun bindProfile(r: Req, id: Int): Reply {
        val w = bearer(r) ?: fail(401, "unauthorized")
        if (w.scope != "ephemeral") fail(403, "ephemeral_only")
        val p = w.acc.profile(id) ?: return NOT_FOUND
        val hwid = r.body.s("hwid").trim()
        if (hwid.isEmpty()) fail(400, "hwid_required")
        bind(w.acc, p, hwid, r.body.s("device_label"))
        return session(w.acc, p)
    }

    private fun unbindProfile(r: Req, id: Int): Reply {
        val w = user(r)
        val p = w.acc.profile(id) ?: return NOT_FOUND
        if (!w.mayTouch(p)) fail(403, "master_only")
        w.acc.devices.values.removeAll { it.profileId == id }
        return OK
    }

    private fun deviceLeave(r: Req): Reply {
        val w = user(r)
        val d = w.acc.devices[r.body.s("hwid").trim()] ?: return NOT_FOUND
        if (w.scope != "master" && d.profileId != w.profile?.id) fail(403, "master_only")
        w.acc.devices.remove(d.hwid)
        return OK
    }

    // ─── Invites ──────────────────────────────────────────────────────────────────────────

    private fun liveInvite(token: String): Invite? =
        st.invites[token]?.takeIf { !it.used && it.expires > now() && st.accounts[it.acc.email] === it.acc }

    private fun createInvite(r: Req): Reply {
        val w = master(r)
        val target = r.body.i("target_profile_id")
        if (target != null && w.acc.profile(target)?.owner != false) fail(400, "target_profile_not_owned")
        if (st.invites.values.count { it.acc === w.acc && !it.used && it.expires > now() } >= 5) fail(429, "too_many_pending")
        val inv = Invite(b64url(randomBytes(18)), w.acc, target, now() + 7 * DAY)
        st.invites[inv.token] = inv
        return json(
            "token" to inv.token, "url" to "https://vpn-app.example/i/${inv.token}",
            "expires_at" to iso(inv.expires), "target_profile_id" to target,
        )
    }

    private fun redeemInvite(r: Req): Reply {
        val inv = liveInvite(r.body.s("token").trim()) ?: fail(410, "invite_invalid")
        val acc = inv.acc
        val hwid = r.body.s("hwid").trim()
        if (hwid.isEmpty()) fail(400, "hwid_required")
        val pid = inv.targetId ?: r.body.i("profile_id")
        if (pid == null) {
            val free = acc.profiles.filter { !it.owner }
            return json(
                "need_picker" to true, "token" to inv.token, "profiles" to free.map { profileJson(acc, it) },
                "free_slots_left" to free.count { acc.bound(it).isEmpty() },
            )
        }
        val p = acc.profile(pid)
        if (p == null || p.owner) fail(400, "invalid_profile")
        bind(acc, p, hwid, r.body.s("device_label"))
        inv.used = true
        return session(acc, p, "expire_at" to iso(acc.expiresAt))
    }

    // ─── Misc authorized routes ───────────────────────────────────────────────────────────

    private fun suggest(r: Req): Reply {
        val w = user(r)
        val pkg = r.body.s("package").trim()
        if (pkg.isEmpty()) fail(400, "package_required")
        st.suggestions += linkedMapOf(
            "package" to pkg, "label" to r.body.s("label"), "email" to w.acc.email,
            "profile_id" to w.profile?.id, "created_at" to iso(now()),
        )
        return OK
    }

    private fun extendRequest(r: Req): Reply {
        val w = user(r)
        if (w.acc.lastExtend > 0 && now() - w.acc.lastExtend < DAY) fail(429, "rate_limited")
        w.acc.lastExtend = now()
        return OK
    }

    private fun recoverStart(r: Req): Reply {
        val w = who(r.body.s("jwt"))?.takeIf { it.profile != null } ?: fail(401, "unauthorized")
        val target = w.acc.profile(r.body.i("target_profile_id")) ?: return NOT_FOUND
        if (now() - w.acc.lastRecoverStart < MIN) fail(429, "rate_limit")
        val code = digits(6)
        w.acc.lastRecoverStart = now()
        w.acc.recovery = Recovery(target.id, code, now() + 10 * MIN)
        st.mailbox[w.acc.email] = code
        return json("masked_email" to maskEmail(w.acc.email), "ttl" to 600)
    }

    private fun recoverVerify(r: Req): Reply {
        val w = who(r.body.s("jwt"))?.takeIf { it.profile != null } ?: fail(401, "unauthorized")
        val rec = w.acc.recovery
        if (rec == null || rec.expires < now() || rec.targetId != r.body.i("target_profile_id")) fail(400, "no_recovery")
        if (rec.attemptsLeft <= 0) fail(429, "too_many_attempts")
        if (r.body.s("code").trim() != rec.code) {
            rec.attemptsLeft--
            fail(400, "wrong_code", "attempts_left" to rec.attemptsLeft)
        }
        val hwid = r.body.s("new_hwid").trim()
        if (hwid.isEmpty()) fail(400, "hwid_required")
        val p = w.acc.profile(rec.targetId) ?: return NOT_FOUND
        w.acc.recovery = null
        bind(w.acc, p, hwid, r.body.s("new_device_label").ifBlank { "primary" })
        return session(w.acc, p)
    }

    private fun googleStart(r: Req): Reply {
        val state = r.query["state"].orEmpty()
        val location = if (state.isBlank()) "vixvpn://oauth?error=missing_state" else {
            val acc = st.accounts[GOOGLE_EMAIL] ?: createAccount(GOOGLE_EMAIL)
            fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
            "vixvpn://oauth?vix_code=${acc.code}&sub_url=${enc(acc.subUrl)}&state=${enc(state)}"
        }
        return Reply(302, headers = mapOf("Location" to location))
    }

    // ─── Account status, lookup, subscription ────────────────────────────────────────────

    private fun byCodeOrNull(code: String): Account? {
        val c = code.trim().uppercase()
        return if (c.isEmpty()) null else st.accounts.values.find { it.code == c }
    }

    private fun byCode(r: Req): Reply {
        val acc = byCodeOrNull(r.body.s("code")) ?: return json("ok" to false, "error" to "not_found")
        val state = when (acc.status) {
            "trial" -> "TRIAL"; "active" -> "ANNUAL"; "grace" -> "GRACE"; else -> "EXPIRED"
        }
        return json(
            "ok" to true, "code" to acc.code, "codename" to acc.master.name, "status" to acc.status,
            "trial_tier" to acc.trialTier, "expires_at" to iso(acc.expiresAt),
            "expire_date" to DATE_RU.format(Instant.ofEpochMilli(acc.expiresAt)), "days_remaining" to daysLeft(acc),
            "has_email" to true, "email" to acc.email, "is_anonymous" to false, "subscription_state" to state,
        )
    }

    private fun lookupBySub(r: Req): Reply {
        val uri = runCatching { URI(r.body.s("sub_url").trim()) }.getOrNull()
        val acc = st.accounts.values.find {
            uri != null && uri.scheme == "https" && uri.host?.lowercase() in SUB_HOSTS && uri.path?.trimEnd('/') == "/sub/${it.subToken}"
        }
        return if (acc == null) json("ok" to false, "error" to "not_found") else json("ok" to true, "code" to acc.code)
    }

    private fun subscription(r: Req): Reply {
        val token = r.path.removePrefix("/sub/").trimEnd('/')
        val acc = st.accounts.values.find { it.subToken == token } ?: return Reply(404)
        if (acc.status == "expired") return Reply(410)
        val hwid = r.header("x-hwid")
        if (hwid.isNotEmpty() && hwid !in acc.subHwids) {
            if (acc.subHwids.size >= acc.deviceLimit) return Reply(404, headers = mapOf("x-hwid-max-devices-reached" to "true"))
            acc.subHwids += hwid
        }
        acc.devices[hwid]?.lastSeen = now()
        val links = st.nodes.joinToString("\n") { (city, port, pbk, sid) ->
            "vless://${acc.uuid}@127.0.0.1:$port?encryption=none&security=reality&sni=www.example.com&fp=firefox" +
                "&pbk=$pbk&sid=$sid&type=tcp&flow=xtls-rprx-vision#Vix%20$city"
        }
        return Reply(200, b64(links.toByteArray()), headers = mapOf(
            "subscription-userinfo" to "upload=0; download=0; total=0; expire=${acc.expiresAt / 1000}",
            "profile-update-interval" to "12",
        ))
    }

    // ─── Signed documents: version.json, APK, exclusions ─────────────────────────────────

    private fun signed(payload: Map<String, Any?>, bad: Boolean): Map<String, String> {
        val bytes = gson.toJson(payload).toByteArray(Charsets.UTF_8)
        val sig = Signature.getInstance("Ed25519").run { initSign(signKey); update(bytes); sign() }
        if (bad) sig[0] = (sig[0].toInt() xor 0x01).toByte()
        return linkedMapOf("payload_b64" to b64(bytes), "sig_b64" to b64(sig))
    }

    /** The APK of version [v]: 200 KB derived from the version string (SHA-256 in counter mode). */
    private fun apk(v: String): ByteArray = apkCache.getOrPut(v) {
        val out = ByteArray(200 * 1024)
        val md = MessageDigest.getInstance("SHA-256")
        var i = 0
        while (i * 32 < out.size) {
            val block = md.digest("vix-apk-$v-$i".toByteArray())
            System.arraycopy(block, 0, out, i * 32, minOf(32, out.size - i * 32))
            i++
        }
        byteArrayOf(0x50, 0x4b, 0x03, 0x04).copyInto(out)
        out
    }

    private fun buildCode(v: String) = v.filter { it.isDigit() }.take(9).toIntOrNull() ?: 1

    private fun updates(r: Req): Reply {
        if (r.key == "GET /vix/api/version.json") {
            val v = st.latest
            val payload = linkedMapOf(
                "latest_version" to v, "build_code" to buildCode(v), "apk_url" to "https://test.update-mirror.example/vix/vix-$v.apk",
                "apk_sha256" to hex(MessageDigest.getInstance("SHA-256").digest(apk(v))),
                "min_supported_version" to st.minSupported, "release_notes_ru" to st.releaseNotes, "release_date" to st.releaseDate,
            )
            return Reply(200, signed(payload, st.badVersionSig), JSON_TYPE)
        }
        val v = Regex("/vix/vix-(.+)\\.apk").matchEntire(r.path)?.groupValues?.get(1)
        if (r.method != "GET" || v == null || v !in st.publishedApks) return NOT_FOUND
        val bytes = apk(v).let { if (st.corruptApk && v == st.latest) it.copyOf().also { c -> c[c.size - 1] = (c[c.size - 1] + 1).toByte() } else it }
        return Reply(200, bytes, "application/vnd.android.package-archive")
    }

    private fun exclusionsList(): Reply = st.exclusions?.let { Reply(200, it, JSON_TYPE) } ?: NOT_FOUND

    // ─── news-service.example ────────────────────────────────────────────────────────────

    private fun news(r: Req): Reply = when (r.key) {
        "GET /api/good-news/list" -> json("items" to st.goodNews)
        "GET /api/announcement" -> st.announcement?.let { Reply(200, it, JSON_TYPE) } ?: Reply(204)
        "GET /api/faq/list" -> json("items" to st.faq)
        "GET /api/footer-banner/list" -> json("items" to st.footer)
        else -> NOT_FOUND
    }

    // ─── standin.example ─────────────────────────────────────────────────────────────────

    private fun standin(r: Req): Reply {
        val b = r.body
        return when (r.key) {
            "POST /standin/reset" -> { st = State(); OK }
            "GET /standin/mailbox" -> st.mailbox[normEmail(r.query["email"].orEmpty())]?.let { json("code" to it) } ?: NOT_FOUND
            "POST /standin/account" -> {
                val email = normEmail(b.s("email"))
                if (!email.contains('@')) fail(400, "email_required")
                val status = b.s("status")
                if (status.isNotEmpty() && status !in setOf("trial", "active", "grace", "expired")) fail(400, "bad_status")
                val acc = st.accounts[email] ?: createAccount(email)
                if (status.isNotEmpty()) {
                    acc.status = status
                    if (status == "active" && !b.has("trial_tier")) acc.trialTier = "paid"
                    if (status == "expired" && !b.has("days_remaining")) acc.expiresAt = now()
                }
                b.i("days_remaining")?.let { acc.expiresAt = now() + it * DAY }
                b.s("trial_tier").takeIf { it.isNotEmpty() }?.let { acc.trialTier = it }
                b.i("device_limit")?.let { acc.deviceLimit = it }
                json("ok" to true, "code" to acc.code, "sub_url" to acc.subUrl)
            }
            "POST /standin/down" -> {
                val host = b.s("host").trim().lowercase()
                if (host.isEmpty()) fail(400, "host_required")
                if (b.b("down")) st.down += host else st.down -= host
                json("ok" to true, "down" to st.down.sorted())
            }
            "POST /standin/version" -> {
                val latest = b.s("latest_version").ifEmpty { st.latest }
                val min = b.s("min_supported_version").ifEmpty { st.minSupported }
                val ver = Regex("\\d+(\\.\\d+)*")
                if (!latest.matches(ver) || !min.matches(ver)) fail(400, "bad_version")
                st.latest = latest
                st.minSupported = min
                b.s("release_notes_ru").takeIf { it.isNotEmpty() }?.let { st.releaseNotes = it }
                st.releaseDate = Instant.ofEpochMilli(now()).toString().take(10)
                st.badVersionSig = b.b("bad_signature")
                st.corruptApk = b.b("corrupt_apk")
                st.publishedApks += latest
                OK
            }
            "POST /standin/exclusions" -> {
                val version = b.i("version") ?: fail(400, "version_required")
                val payload = linkedMapOf("version" to version, "packages" to b.strings("packages"), "removals" to b.strings("removals"))
                st.exclusions = signed(payload, b.b("bad_signature"))
                OK
            }
            "POST /standin/news" -> {
                fun item(vararg keys: String) = keys.associateWithTo(linkedMapOf<String, Any?>()) { if (b.get(it)?.isJsonNull == true) null else b.s(it) }
                fun stamp(m: MutableMap<String, Any?>, prefix: String) = m.apply {
                    st.newsSeq++
                    if (m["id"] == "") m["id"] = "$prefix-${st.newsSeq}"
                    if (m["created_at"] == "") m["created_at"] = iso(now())
                }
                when (b.s("kind")) {
                    "good_news" -> st.goodNews += stamp(item("id", "title", "body", "created_at", "url"), "news")
                    "footer" -> st.footer += stamp(item("id", "title", "body", "url", "created_at"), "footer")
                    "faq" -> st.faq += item("question", "answer")
                    "announcement" -> st.announcement = item("title", "body").takeIf { it.values.any { v -> v != "" } }
                    else -> fail(400, "bad_kind")
                }
                OK
            }
            "GET /standin/beacons" -> json("items" to st.beacons)
            "GET /standin/suggestions" -> json("items" to st.suggestions)
            "POST /standin/clock" -> {
                st.clockOffset += (b.i("advance_seconds") ?: 0) * 1000L
                json("ok" to true, "now" to iso(now()))
            }
            else -> NOT_FOUND
        }
    }
}
