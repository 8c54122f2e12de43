package com.belvetec.ang.vix

import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VixMainActivity.removeFamilyProfile(profile: FamilyProfile, jwt: String) {
    try {
        // Any throwable from the delete lands in the catch, so the list is not reloaded after a
        // failure; a cancellation is passed on.
        withContext(Dispatchers.IO) { deleteVixProfile(jwt, profile) }
        Toast.makeText(
            this,
            "Профиль «${profile.displayName}» удалён",
            Toast.LENGTH_SHORT
        ).show()
        // Reload runs only after a successful delete so the list reflects the server.
        loadFamilyProfiles()
    } catch (e: Throwable) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        Log.w("VixMain", "deleteProfile failed", e)
        Toast.makeText(
            this,
            "Не удалось удалить профиль — попробуйте позже",
            Toast.LENGTH_SHORT
        ).show()
    }
}
