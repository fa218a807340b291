/*
 * Request body naming the member package to subscribe to and the payment channel to use.
 */
package com.quamenix.tools.data.model.remote.member

data class MemberSubscribeRequest(
    val memberPackageId: Long,
    val payChannel: String
)
