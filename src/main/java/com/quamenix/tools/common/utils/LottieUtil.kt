/*
 * Plays Lottie animations from asset paths on an AppLottieView and shows or hides the view around
 * playback. playOnce shows the view, plays a single pass and hides it on end or on load failure.
 * playLoop repeats until stop cancels and hides it. Both replace the view's failure listener and
 * reset progress to zero, so a reused view restarts from its first frame.
 */
package com.quamenix.tools.common.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import android.view.View

import com.quamenix.tools.ui.view.AppLottieView

object LottieUtil {

    private const val TAG = "LottieUtil"

    /**
     * 播放一次 Lottie（assets 路径），播放完成后隐藏并回调 onEnd。
     *
     * @param view 承载的 AppLottieView
     * @param assetPath assets 中的路径
     * @param onEnd 播放结束回调，加载失败时也会回调
     */
    fun playOnce(
        view: AppLottieView,
        assetPath: String,
        onEnd: (() -> Unit)? = null
    ) {
        // onEnd runs once per call: a failed load can also end the animation of the previous one.
        var ended = false
        val onEnd = onEnd?.let { end -> { if (!ended) { ended = true; end() } } }
        view.setCacheComposition(true)
        view.repeatCount = 0 // 只播放一次
        // Clearing listeners left by earlier playOnce calls keeps an old end callback from also
        // firing when this animation ends.
        view.removeAllAnimatorListeners()
        view.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
                onEnd?.invoke()
            }
        })
        // 以 assets 加载
        view.setFailureListener { error ->
            Log.w(TAG, "Lottie 加载失败: $assetPath", error)
            view.visibility = View.GONE
            onEnd?.invoke()
        }
        view.setAnimation(assetPath)
        // Resetting after setAnimation restarts a view that a previous play left at a later frame.
        resetToStart(view)
        view.visibility = View.VISIBLE
        view.playAnimation()
    }

    /**
     * 循环播放 Lottie（直到手动 stop）。
     */
    fun playLoop(
        view: AppLottieView,
        assetPath: String
    ) {
        view.setCacheComposition(true)
        // INFINITE repeats until stop() calls cancelAnimation, and no end callback is attached in
        // this mode.
        view.repeatCount = com.airbnb.lottie.LottieDrawable.INFINITE
        view.setFailureListener { error ->
            Log.w(TAG, "Lottie 加载失败: $assetPath", error)
            view.visibility = View.GONE
        }
        view.setAnimation(assetPath)
        resetToStart(view)
        view.visibility = View.VISIBLE
        view.playAnimation()
    }

    /**
     * 立即停止并隐藏。
     */
    fun stop(view: AppLottieView) {
        view.cancelAnimation()
        view.visibility = View.GONE
    }

    private fun resetToStart(lottieView: AppLottieView) {
        // Progress is set only when a composition is present; with none loaded, the reset is
        // skipped.
        if (lottieView.composition != null) {
            lottieView.progress = 0f
        }
    }
}
