package com.quamenix.tools.data.api

data class SearchSuggestRequest(
    val keyword: String
)
