package com.belvetec.ang.vix

/**
 * Дёргаем привязанный аккаунт на каждом onResume (без принудительного рефреша).
 * Ошибки проглатываются.
 */
suspend fun VixMainActivity.refreshAccountOnResume() {
    runCatching {
        // Runs on every resume, so it is non-forced; failures are swallowed.
        VixAccountFetcher.refresh(
            VixSiteUrl.storedCode().orEmpty(),
            false,
        )
    }
}
