/*
 * Hands avatar saving for profile pid and uri to VixAvatarStorage, passing this activity along.
 */
package com.belvetec.ang.vix

import android.net.Uri
import java.io.File

internal fun VixMainActivity.saveVixAvatar(pid: Int, uri: Uri): File? =
    VixAvatarStorage.saveFromUri(this, pid, uri)
