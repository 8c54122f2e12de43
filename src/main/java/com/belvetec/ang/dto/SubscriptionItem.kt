package com.belvetec.ang.dto

/** A stored subscription: where its servers are fetched from. */
data class SubscriptionItem(
    var remarks: String = "",
    var url: String = "",
)

/** A subscription with the id its servers carry as [ProfileItem.subscriptionId]. */
data class SubscriptionCache(val guid: String, val subscription: SubscriptionItem)
