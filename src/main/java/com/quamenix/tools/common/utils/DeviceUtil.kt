package com.quamenix.tools.common.utils

/** Checks on device identifiers (OAID, UMID, box id). */
object DeviceUtil {

    /**
     * An identifier is valid when it is not blank, not a placeholder such as "null"/"unknown", and
     * not made only of zeros and separators (the all-zero OAID a device gives when the user has
     * limited ad tracking).
     */
    fun isValidIdentity(id: String?): Boolean {
        if (id.isNullOrBlank()) return false
        val value = id.trim()
        if (value.equals("null", ignoreCase = true) || value.equals("unknown", ignoreCase = true)) {
            return false
        }
        return value.any { it != '0' && it != '-' && it != ':' }
    }
}
