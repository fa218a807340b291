package com.quamenix.tools.common.utils

import android.util.Log

/** Log lines under a tag; the one-argument forms use [DEFAULT_TAG]. */
object LogUtil {
    private const val DEFAULT_TAG = "Quamenix"

    fun d(msg: String) = d(DEFAULT_TAG, msg)
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun w(msg: String) = w(DEFAULT_TAG, msg)
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(msg: String) = e(DEFAULT_TAG, msg, null)
    fun e(msg: String, value: Any?) = e(DEFAULT_TAG, "$msg$value", null)
    fun e(tag: String, msg: String, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }
}
