/*
 * Shows an about screen with a toolbar whose navigation button closes the activity and a fixed
 * version label. Long-pressing the fingerprint text copies it to the clipboard, and tapping the
 * footer opens a web address in whatever app handles it. Failures in copying or launching are
 * logged and swallowed, so the screen stays open.
 */
package com.belvetec.ang.vix

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.belvetec.ang.R

class VixAboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vix_about)

        findViewById<MaterialToolbar>(R.id.vix_about_toolbar).setNavigationOnClickListener { finish() }

        findViewById<TextView>(R.id.vix_about_version).text = "v4.37 (4000320)"
        val fp = findViewById<TextView>(R.id.vix_about_fingerprint)
        fp.setOnLongClickListener {
            try {
                val cb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // The displayed text may be broken across lines; removing the newlines puts one
                // continuous string on the clipboard.
                val cleaned = fp.text.toString().replace("\n", "")
                cb.setPrimaryClip(ClipData.newPlainText("Vix SHA-256 fingerprint", cleaned))
                Toast.makeText(this, "Отпечаток скопирован", Toast.LENGTH_SHORT).show()
            } catch (t: Throwable) {
                Log.w("VixAbout", "Failed to copy fingerprint", t)
            }
            // Returning true consumes the long press, so it is not handled further as an ordinary
            // click.
            true
        }

        findViewById<TextView>(R.id.vix_about_footer).setOnClickListener { openVixBot() }
    }

    private fun openVixBot() {
        // The address is built by VixSiteUrl.buildSiteUrl from the base given here. The catch
        // below covers the case where no installed app can handle the resulting VIEW intent.
        val uri = Uri.parse(VixSiteUrl.buildSiteUrl("https://app-site.example"))
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        } catch (t: Throwable) {
            Log.w("VixAbout", "Failed to open app-site.example", t)
        }
    }
}
