package com.quamenix.tools.common.utils

import android.content.Context
import android.content.SharedPreferences

/** The app's settings, all in one SharedPreferences file. */
object SpUtil {
    private const val FILE_NAME = "quamenix_sp"

    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getString(context: Context, key: String, default: String = ""): String =
        sp(context).getString(key, default) ?: default

    fun getStringOrEmpty(context: Context, key: String): String = getString(context, key, "")

    fun putString(context: Context, key: String, value: String?) {
        sp(context).edit().putString(key, value).apply()
    }

    fun getInt(context: Context, key: String, default: Int): Int = sp(context).getInt(key, default)

    fun putInt(context: Context, key: String, value: Int) {
        sp(context).edit().putInt(key, value).apply()
    }

    fun getBoolean(context: Context, key: String, default: Boolean): Boolean = sp(context).getBoolean(key, default)

    fun putBoolean(context: Context, key: String, value: Boolean) {
        sp(context).edit().putBoolean(key, value).apply()
    }

    fun getLong(context: Context, key: String, default: Long): Long = sp(context).getLong(key, default)

    fun putLong(context: Context, key: String, value: Long) {
        sp(context).edit().putLong(key, value).apply()
    }

    fun remove(context: Context, key: String) {
        sp(context).edit().remove(key).apply()
    }
}
