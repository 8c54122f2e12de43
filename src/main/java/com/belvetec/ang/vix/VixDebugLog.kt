package com.belvetec.ang.vix

import android.content.Context
import android.util.Log
import java.io.File

/**
 * Checkpoint trail for support: each event goes to logcat and is appended, with its time, to
 * `filesDir/vix_debug.log`. Never throws.
 */
object VixDebugLog {

    private const val TAG = "VixDebug"
    private const val FILE_NAME = "vix_debug.log"

    fun checkpoint(context: Context, event: String, detail: String = "") {
        // trimEnd drops the trailing space when detail is empty.
        val line = "${System.currentTimeMillis()} $event $detail".trimEnd()
        Log.i(TAG, line)
        runCatching {
            // The lock keeps concurrent checkpoints in this process from interleaving lines.
            // runCatching swallows file errors.
            synchronized(this) { File(context.filesDir, FILE_NAME).appendText(line + "\n") }
        }
    }
}
