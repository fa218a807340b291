package com.quamenix.tools.common.utils

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object QrCodeUtil {

    /**
     * @param content 二维码承载内容
     * @param sizePx 生成图片尺寸（像素）
     * @return Bitmap
     */
    fun createQrCode(content: String, sizePx: Int): Bitmap? {
        return createQrCode(content, sizePx, sizePx)
    }
    /**
     * 支持自定义图片宽高
     */
    fun createQrCode(content: String, widthPx: Int, heightPx: Int): Bitmap? {
        // Returns null here instead of letting the encoder throw on empty content or a bad size.
        if (content.isEmpty() || widthPx <= 0 || heightPx <= 0) return null

        val hints = HashMap<EncodeHintType, Any>().apply {
            put(EncodeHintType.CHARACTER_SET, "UTF-8") // 中文支持
            // A one-module quiet zone, smaller than the usual four.
            put(EncodeHintType.MARGIN, 1)              // 边距
        }

        return try {
            // The matrix is at least widthPx by heightPx, and larger when the code needs more
            // modules; the bitmap takes the matrix's size so no part of the code is cut off.
            val bitMatrix = QRCodeWriter().encode(
                content,
                BarcodeFormat.QR_CODE,
                widthPx,
                heightPx,
                hints
            )

            val widthPx = bitMatrix.width
            val heightPx = bitMatrix.height
            // Row-major order: with width 200, pixel (3, 2) is at index 403.
            val pixels = IntArray(widthPx * heightPx)
            for (y in 0 until heightPx) {
                for (x in 0 until widthPx) {
                    pixels[y * widthPx + x] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
                }
            }

            // RGB_565 has no alpha and uses half the memory of ARGB_8888, which is enough for
            // black and white.
            val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.RGB_565)
            bitmap.setPixels(pixels, 0, widthPx, 0, 0, widthPx, heightPx)
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            // Encoding failures, such as content too long for a QR code, return null.
            null
        }
    }
}
