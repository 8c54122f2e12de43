package com.belvetec.ang.vix

/**
 * Пробуем backfill через VixSiteUrl, затем обновляем аккаунт по сохранённому коду.
 * Ошибки на обоих шагах проглатываются.
 */
suspend fun VixMainActivity.backfillAndRefreshAccount() {
    // A backfill failure must not block the refresh below, hence separate runCatching blocks.
    runCatching { VixSiteUrl.attemptBackfill() }
    // Обычный (не принудительный) рефреш; пустой код, если он не сохранён.
    runCatching {
        // A missing stored code becomes an empty string here, so refresh must tolerate an empty
        // code.
        VixAccountFetcher.refresh(
            VixSiteUrl.storedCode().orEmpty(),
            false,
        )
    }
}
