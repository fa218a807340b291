// Stand-in for the unavailable ad SDK (com.cssky.adadapter): the revenue info the SDK attaches to
// an ad event. Only the fields the app reads or reports.
package com.cssky.adadapter.model

/** What the SDK knows about one shown ad: network, ids, placement and its eCPM (as text). */
class AdEcpmInfo(
    val adNetworkId: String = "",
    val adUniqueId: String? = null,
    val adRequestId: String = "",
    val ecpm: String = "0",
    val placementId: String = "",
)
