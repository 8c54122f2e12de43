/*
 * Saves a picked avatar for profile pid on the IO dispatcher, then toasts success if a file came
 * back and failure on null.
 */
package com.belvetec.ang.vix

import android.net.Uri
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VixMainActivity.onAvatarPicked(pid: Int, uri: Uri) {
    val file = withContext(Dispatchers.IO) { saveVixAvatar(pid, uri) }
    Toast.makeText(
        this,
        if (file != null) "Аватар обновлён" else "Не удалось сохранить",
        Toast.LENGTH_SHORT
    ).show()
}
