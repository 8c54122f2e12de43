package com.belvetec.ang.vix

/**
 * Пробуем backfill через VixSiteUrl, затем обновляем аккаунт по сохранённому коду.
 * Ошибки на обоих шагах проглатываются.
 */
suspend fun com.belvetec.ang.vix.VixMainActivity.backfillAndRefreshAccount() {
    // A backfill failure must not block the refresh below, hence separate runCatching blocks.
    runCatching { com.belvetec.ang.vix.VixSiteUrl.attemptBackfill() }
    // Обычный (не принудительный) рефреш; пустой код, если он не сохранён.
    runCatching {
        // A missing stored code becomes an empty string here, so refresh must tolerate an empty
        // code.
        com.belvetec.ang.vix.VixAccountFetcher.refresh(
            com.belvetec.ang.vix.VixSiteUrl.storedCode().orEmpty(),
            false,
        )
    }
}
