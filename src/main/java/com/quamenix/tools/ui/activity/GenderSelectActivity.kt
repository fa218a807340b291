/*
 * Lets the user pick one of two gender options, saves the choice and then opens either the splash
 * ad screen or the main screen. The click listeners set in initData update the gender field and
 * swap the highlight between the two options. The confirm button calls toMain, which saves gender
 * under "GENDER" and then branches on the ad data. The title gets a horizontal colour gradient
 * once the view has been posted.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import com.quamenix.tools.App
import com.quamenix.tools.R
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.base.LoadingState
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.remote.ad.AdData
import com.quamenix.tools.databinding.ActivityGenderSelectBinding
import com.quamenix.tools.viewmodel.GenderSelectViewModel

/**
 * 性别选择界面
 */
class GenderSelectActivity : BaseActivity<ActivityGenderSelectBinding, GenderSelectViewModel>() {

    private val TAG = "GenderSelectActivity"

    /**
     * Set to 0 by the girl option and 1 by the boy option; if neither is tapped, the default 0 is
     * saved.
     */
    private var gender = 0

    /**
     * Read from the launching intent and passed on only when routing to SplashAdsActivity.
     */
    private var initAllConfigSuccess: Boolean = false

    override fun getViewModelClass(): Class<GenderSelectViewModel> {
        return GenderSelectViewModel::class.java
    }

    override fun getViewBinding(): ActivityGenderSelectBinding {
        return ActivityGenderSelectBinding.inflate(layoutInflater)
    }

    override fun initObserver() {
        super.initObserver()
        // Only Error reacts, by dismissing the loading dialog; Loading and Success do nothing
        // here.
        viewModel.loadingState.observe(this) { loadingState ->

            when (loadingState) {
                LoadingState.Loading -> {

                }

                LoadingState.Success -> {

                }

                LoadingState.Error -> dismissLoadingDialog()
            }
        }
    }

    override fun initData() {
        super.initData()

        setupGradientTitle()

        initAllConfigSuccess = intent.getBooleanExtra("initAllConfigSuccess", false)

        // Each option sets its own highlighted background and label and resets the other's, so
        // only the last tapped option appears selected.
        binding.girl.setOnClickListener {
            gender = 0
            binding.girl.background = getDrawable(R.drawable.radius_100_262_k7a6)
            binding.boy.background = getDrawable(R.drawable.radius_100_262)

            binding.girlLabel.visibility = View.VISIBLE
            binding.boyLabel.visibility = View.GONE

        }

        binding.boy.setOnClickListener {
            gender = 1
            binding.girl.background = getDrawable(R.drawable.radius_100_262)
            binding.boy.background = getDrawable(R.drawable.radius_100_262_k7a6)
            binding.girlLabel.visibility = View.GONE
            binding.boyLabel.visibility = View.VISIBLE

        }

        binding.button.setOnClickListener {

            toMain()

        }
    }

    /**
     * 跳转到主界面
     */
    private fun toMain() {

        // Saved before any branch, so the stored value is the last tap whichever screen opens
        // next.
        SpUtil.putInt(this, "GENDER", gender)

        // Without ad data (not loaded yet), the empty default takes the main-screen branch below.
        (AppDataManager.getAdData() ?: AdData()).let {
            // The ad branch needs both conditions: statusType "3" with numberOfAds 0 still falls
            // through to the plain main-screen branch.
            if (it.statusType == "3" && it.numberOfAds > 0) {
                val isNoRisk = App.isNoRisk()
                // Only logged; it does not affect which screen opens.
                val isFirst = SpUtil.getBoolean(this, "FIRST_LOOK_ADS", false)
                val isShowAd: Boolean = AppDataManager.isShowFrontAd(false)

                LogUtil.d(TAG, "isNoRisk: $isNoRisk ,isFirst: $isFirst,isShowAd: $isShowAd")
                //上架安全跳转主界面并显示广告
                if (isNoRisk && isShowAd) {
                    // 跳转到广告页
                    val mIntent = Intent(this, SplashAdsActivity::class.java)
                    mIntent.putExtra("initAllConfigSuccess", initAllConfigSuccess)
                    startActivity(mIntent)
                } else {
                    // 安全模式跳转到主页面
                    val mIntent = Intent(this, MainActivity::class.java)
                    startActivity(mIntent)
                }

                // Finishing after either start keeps Back from returning to this selection screen.
                finish()
            } else {
                val mIntent = Intent(this, MainActivity::class.java)
                startActivity(mIntent)
                // Only this branch dismisses the loading dialog.
                dismissLoadingDialog()
                finish()
            }
        }
    }

    private fun setupGradientTitle() {
        // The block runs after the view is attached, so its paint and text are in place.
        binding.tvTitle.post {
            val paint = binding.tvTitle.paint
            // The gradient spans x = 0 to the text's pixel width; with CLAMP, any drawing past
            // that width keeps the end colour.
            val width = paint.measureText(binding.tvTitle.text.toString())
            val startColor = resources.getColor(R.color.color_c1b, null)
            val endColor = resources.getColor(R.color.color_ffd, null)

            // 创建线性渐变Shader
            val shader = LinearGradient(
                0f, 0f, width, 0f,
                startColor, endColor,
                Shader.TileMode.CLAMP
            )

            paint.shader = shader
            // Forces a redraw so the new shader is used.
            binding.tvTitle.invalidate()
        }
    }
}
