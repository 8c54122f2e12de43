package com.belvetec.ang.vix

/**
 * Дёргаем привязанный аккаунт на каждом onResume (без принудительного рефреша).
 * Ошибки проглатываются.
 */
suspend fun com.belvetec.ang.vix.VixMainActivity.refreshAccountOnResume() {
    runCatching {
        // Runs on every resume, so it is non-forced; failures are swallowed.
        com.belvetec.ang.vix.VixAccountFetcher.refresh(
            com.belvetec.ang.vix.VixSiteUrl.storedCode().orEmpty(),
            false,
        )
    }
}
