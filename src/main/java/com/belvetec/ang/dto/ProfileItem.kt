package com.belvetec.ang.dto

import com.belvetec.ang.enums.EConfigType

/** One stored server, kept as JSON. CUSTOM servers keep their whole config in MmkvManager's raw store. */
data class ProfileItem(
    val configType: EConfigType,
    var subscriptionId: String = "",
    var remarks: String = "",
    var server: String = "",
    var serverPort: Int = 0,
    var password: String = "",
    var flow: String = "",
    var network: String = "tcp",
    var security: String = "",
    var sni: String = "",
    var fingerprint: String = "",
    var publicKey: String = "",
    var shortId: String = "",
) {
    /** Outbound tags the core config built from this item holds (CUSTOM ones are read from the raw config). */
    val allOutboundTags: List<String>
        get() = if (configType == EConfigType.CUSTOM) emptyList() else listOf(TAG_PROXY, TAG_DIRECT)

    /**
     * Tags of the core config built for non-CUSTOM items; buildConfig uses these same constants,
     * so renaming one changes both the config and allOutboundTags.
     */
    companion object {
        const val TAG_PROXY = "proxy"
        const val TAG_DIRECT = "direct"
    }
}
