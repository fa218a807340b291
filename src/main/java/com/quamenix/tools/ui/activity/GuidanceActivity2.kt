/*
 * Finishes guidance with the gender and tag ids passed from GuidanceActivity1, and can add
 * free-text character traits and hobby descriptions. Both buttons store the GENDER and GUIDANCE
 * preferences and send guideSubmitV5 with a submit type: 2 when skipping, or 3 with the typed
 * texts. They then open MainActivity and finish. The submit result observer also opens
 * MainActivity.
 */
package com.quamenix.tools.ui.activity

import android.content.Intent
import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.SpUtil
import com.quamenix.tools.databinding.ActivityGuidance2Binding
import com.quamenix.tools.viewmodel.GuidanceViewModel

class GuidanceActivity2 : BaseActivity<ActivityGuidance2Binding, GuidanceViewModel>() {

    private var gender = 0 //0:女 1:男
    private var tagIds: List<Long> = emptyList()

    override fun getViewBinding(): ActivityGuidance2Binding =
        ActivityGuidance2Binding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<GuidanceViewModel> =
        GuidanceViewModel::class.java

    /**
     * Server gender code is 1 for male and 2 otherwise, so a missing gender extra (0) is sent as
     * 2.
     */
    private fun getSubmitGender(): Int {
        return if (gender == 1) 1 else 2
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.guideSubmitV5Result.observe(this) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun initData() {
        super.initData()
        gender = intent.getIntExtra("gender", 0)
        // A missing extra yields an empty list, and elements that are not Long are dropped.
        tagIds = (intent.getSerializableExtra("tagIds") as? ArrayList<*>)
            ?.mapNotNull { it as? Long }
            ?: emptyList()
    }

    override fun initClick() {
        super.initClick()
        binding.jumpBtn.setOnClickListener {
            // Stores the local 0/1 gender, unlike the 1/2 value sent to the server.
            SpUtil.putInt(this, "GENDER", gender)
            SpUtil.putInt(this, "GUIDANCE", 1)
            viewModel.guideSubmitV5(
                gender = getSubmitGender(),
                tags = tagIds,
                characterTraits = "",
                hobbyPerformances = "",
                submitType = 2,
                )
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        binding.nextBtn.setOnClickListener {
            SpUtil.putInt(this, "GENDER", gender)
            SpUtil.putInt(this, "GUIDANCE", 1)
            // Sends the typed texts as they are, including empty strings when the fields were left
            // blank.
            viewModel.guideSubmitV5(
                gender = getSubmitGender(),
                tags = tagIds,
                characterTraits = binding.characterText.text.toString(),
                hobbyPerformances = binding.hobbyText.text.toString(),
                submitType = 3,
            )
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
