package com.belvetec.ang.vix

/**
 * VixMainActivityRefreshFromServer.kt — extension-метод MainActivity:
 * `applyServerRefresh` применяет полученные с сервера данные на UI
 * (баннер, FAQ, новости, подвал, цвет кнопки обновления, меню).
 */

internal fun VixMainActivity.applyServerRefresh(
    ann: VixAnnouncementFetcher.Announcement?,
    faqItems: List<VixFaqFetcher.Item>,
    goodNewsPosts: List<VixGoodNewsFetcher.Post>,
    footerPosts: List<VixFooterBannerFetcher.Post>,
    hasUpdate: Boolean
) {
    // The result may arrive after the activity is closing; touching views or the options menu then
    // is skipped.
    if (isFinishing || isDestroyed) return
    if (ann != null) {
        // With a blank title only the body is shown; otherwise title and body are separated by a
        // blank line and outer whitespace is trimmed.
        val text = if (ann.title.isBlank()) ann.body else "${ann.title}\n\n${ann.body}".trim()
        bannerView.showBanner(text)
    } else {
        bannerView.hideBanner()
    }
    // FAQ показывается только в режиме MASTER.
    if (VixAuthState.mode() == VixAuthState.Mode.MASTER) {
        faqAccordionView.renderItems(faqItems)
    } else {
        // Other modes get an empty list so items from an earlier MASTER session are cleared.
        faqAccordionView.renderItems(emptyList())
    }
    goodNewsView.renderPosts(goodNewsPosts)
    footerBannerView.renderPosts(footerPosts)
    updateAvailable = hasUpdate
    // Forces the options menu to be rebuilt so it reads the new updateAvailable value.
    invalidateOptionsMenu()
    headerRefreshBtn.setColorFilter(
        if (hasUpdate) androidx.core.content.ContextCompat.getColor(this, com.belvetec.ang.R.color.green_500)
        else 0xFF8888AA.toInt()
    )
}
