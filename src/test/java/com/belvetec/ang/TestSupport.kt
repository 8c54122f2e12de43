package com.belvetec.ang

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.vix.HwidProvider
import com.belvetec.ang.vix.VixApiV5
import com.belvetec.ang.vix.VixAuthState
import com.belvetec.ang.vix.VixSiteUrl
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** Texts a person would see: shown TextViews plus the Text nodes of every composition in the tree. */
fun visibleTexts(root: View): List<String> {
    val out = mutableListOf<String>()
    fun semantics(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.children.forEach(::semantics)
    }
    fun walk(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
        if (v is ViewRootForTest) semantics(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(root)
    return out
}

fun writePng(view: View, file: File): File {
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** Runs the main looper until [cond] holds (background calls post their results to it). */
fun waitFor(timeoutMs: Long = 15_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** The stand-in server's own paths (stubs/server/standin/StandInServer.kt). */
object StandIn {
    fun call(method: String, path: String, body: String? = null): JSONObject {
        val conn = URL("https://standin.example$path").openConnection() as HttpURLConnection
        conn.requestMethod = method
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body.toByteArray()) }
        }
        val text = (if (conn.responseCode < 400) conn.inputStream else conn.errorStream)
            ?.bufferedReader()?.use { it.readText() }.orEmpty()
        return if (text.isBlank()) JSONObject() else JSONObject(text)
    }

    fun reset() = call("POST", "/standin/reset", "{}")
    fun post(path: String, json: JSONObject) = call("POST", path, json.toString())
    fun mailbox(email: String): String = call("GET", "/standin/mailbox?email=$email").getString("code")
}

/**
 * Signs [email] up the way onboarding does: code mailed, verified, account stored, user code saved,
 * subscription imported, onboarding marked done.
 */
fun signUp(email: String): VixApiV5.VerifyResult.Signup {
    val start = URL("https://vpn-service.example/api/auth/email/start").openConnection() as HttpURLConnection
    start.requestMethod = "POST"; start.doOutput = true
    start.outputStream.use { it.write(JSONObject().put("email", email).toString().toByteArray()) }
    check(start.responseCode == 200)
    val r = VixApiV5.verifyMobileV5(email, StandIn.mailbox(email), HwidProvider.get()) as VixApiV5.VerifyResult.Signup
    VixAuthState.storeAfterAuth(r.jwt, r.profile, email, r.subUrl, r.vixCode)
    VixSiteUrl.saveUserCode(r.vixCode)
    AngConfigManager.importBatchConfig(r.subUrl, "", false)
    MmkvManager.encodeSettings("vix_onboarded_v1", true)
    return r
}
