/*
 * Registers Glide options that switch off manifest module parsing and size both the memory cache
 * and the bitmap pool from the screen's pixel count.
 */
package com.quamenix.tools.common.glide

import android.content.Context

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class FjGlideModule : AppGlideModule() {

    /**
     * 关闭 manifest 解析。
     */
    override fun isManifestParsingEnabled(): Boolean = false

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val displayMetrics = context.resources.displayMetrics
        // Each cache is given the byte size of one full-screen 4-bytes-per-pixel bitmap, e.g. 1080
        // × 2400 × 4 = 10,368,000 bytes; widening to Long first keeps large screens from
        // overflowing Int.
        val maxMemory = displayMetrics.widthPixels.toLong() *
                displayMetrics.heightPixels *
                4
        builder.setMemoryCache(LruResourceCache(maxMemory))
        builder.setBitmapPool(LruBitmapPool(maxMemory))
    }
}
