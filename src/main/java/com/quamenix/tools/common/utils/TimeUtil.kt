package com.quamenix.tools.common.utils

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    private const val FULL_DATE_TIME = "yyyy-MM-dd HH:mm:ss"

    /** Server time forms tried in order; a value must be parsed to its end to match. */
    private val INPUT_PATTERNS = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss.SSS",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd HH:mm",
        "yyyy/MM/dd HH:mm:ss",
        "yyyy-MM-dd",
    )

    /**
     * Formats a server time as "yyyy-MM-dd HH:mm:ss" in the device's time zone. Accepts epoch
     * seconds (10 digits), epoch milliseconds and the date forms in [INPUT_PATTERNS]. Null or blank
     * gives "". Throws [IllegalArgumentException] for a value in no known form (callers then show
     * the raw value).
     */
    fun formatToFullDateTime(time: String?): String {
        if (time.isNullOrBlank()) return ""
        val value = time.trim()
        val out = SimpleDateFormat(FULL_DATE_TIME, Locale.getDefault())
        if (value.all { it.isDigit() }) {
            val number = value.toLong()
            val millis = if (value.length <= 10) number * 1000 else number
            return out.format(Date(millis))
        }
        for (pattern in INPUT_PATTERNS) {
            val format = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
            val position = ParsePosition(0)
            val date = format.parse(value, position)
            if (date != null && position.index == value.length) {
                return out.format(date)
            }
        }
        throw IllegalArgumentException("unknown time format: $value")
    }
}
