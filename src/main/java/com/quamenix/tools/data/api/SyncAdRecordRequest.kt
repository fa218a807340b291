/*
 * Request body for syncAdRecord. Every field is a String, so ecpm, preAdCount and the isPreAd flag
 * all travel as text.
 */
package com.quamenix.tools.data.api

data class SyncAdRecordRequest(
    val adType: String,
    val groupId: String,
    val adNetworkId: String,
    val adUniqueId: String,
    val adRequestId: String,
    val adBehavior: String,
    val ecpm: String,
    val packageName: String,
    val placementId: String,
    val triggerPoint: String,
    val isPreAd: String,
    val preAdCount: String,
    val preAdStatus: String
)
