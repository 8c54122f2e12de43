package com.belvetec.ang.vix

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Refresh:
 *  1. если код задан — принудительный рефреш статуса аккаунта в IO
 *  2. loadFamilyProfiles()
 *  3. тост "Обновлено"
 * Ошибки шагов 1 и 2 проглатываются.
 */
suspend fun VixMainActivity.reloadAccountAndProfiles(code: String?) {
    // Null, empty or whitespace-only codes skip the forced refresh entirely.
    if (!code.isNullOrBlank()) {
        runCatching {
            withContext(Dispatchers.IO) {
                VixAccountFetcher.refresh(code, true)
            }
        }
    }
    // Profiles load even if the account refresh failed, and the toast below always shows
    // regardless of either outcome.
    runCatching { loadFamilyProfiles() }
    android.widget.Toast.makeText(this, "Обновлено", android.widget.Toast.LENGTH_SHORT).show()
}
