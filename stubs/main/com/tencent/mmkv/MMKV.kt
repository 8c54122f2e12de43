/*
 * Stand-in for Tencent's MMKV key-value store (com.tencent:mmkv). The served AAR holds only Android
 * native code that cannot load on the JVM that runs this app under Robolectric, so this keeps the
 * members the app calls, storing each MMKV id's values in the SharedPreferences file named after it:
 * values survive restarts the same way.
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {

    fun encode(key: String, value: String?): Boolean = put { putString(key, value) }
    fun encode(key: String, value: Int): Boolean = put { putInt(key, value) }
    fun encode(key: String, value: Boolean): Boolean = put { putBoolean(key, value) }
    fun encode(key: String, value: Long): Boolean = put { putLong(key, value) }
    fun encode(key: String, value: Set<String>?): Boolean = put { putStringSet(key, value) }

    fun decodeString(key: String): String? = prefs.getString(key, null)
    fun decodeInt(key: String, defaultValue: Int = 0): Int = prefs.getInt(key, defaultValue)
    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean = prefs.getBoolean(key, defaultValue)
    fun decodeStringSet(key: String): Set<String>? = prefs.getStringSet(key, null)?.toSet()

    fun removeValueForKey(key: String) {
        put { remove(key) }
    }

    private inline fun put(block: SharedPreferences.Editor.() -> Unit): Boolean {
        prefs.edit().apply(block).apply()
        // Always true, though apply() writes later; MMKV's encode returns whether its write
        // succeeded.
        return true
    }

    companion object {
        private var appContext: Context? = null

        /** Called once by the Application; returns the root directory, as MMKV does. */
        @JvmStatic
        fun initialize(context: Context): String {
            appContext = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun mmkvWithID(mmapID: String): MMKV {
            val context = checkNotNull(appContext) { "MMKV.initialize() was not called" }
            return MMKV(context.getSharedPreferences(mmapID, Context.MODE_PRIVATE))
        }
    }
}
