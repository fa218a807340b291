/*
 * Body for tagReportClick, which names the clicked tag by its String id.
 */
package com.quamenix.tools.data.api

data class TagReportClickRequest(
    val tagId: String
)
