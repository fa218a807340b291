/*
 * Lets the user create or edit a persona description and preference for a chat role, then saves
 * them through the view model. initData reads the role id, operation id and resource id from the
 * launching intent into fields and prefills both inputs. save validates the input and starts the
 * request. Each of the three observers clears the saving flag and the loading dialog. Only a
 * successful save returns RESULT_OK and closes the screen.
 */
package com.quamenix.tools.ui.activity.chat

import com.quamenix.tools.common.base.BaseActivity
import com.quamenix.tools.common.utils.FontManager
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.databinding.ActivityPersonaSettingBinding
import com.quamenix.tools.viewmodel.chat.PersonaSettingViewModel

class PersonaSettingActivity : BaseActivity<ActivityPersonaSettingBinding, PersonaSettingViewModel>() {

    companion object {
        const val EXTRA_AI_ROLE_ID = "aiAdConfigId"
        const val EXTRA_OPERATION_ID = "v5OperationId"
        const val EXTRA_RESOURCE_ID = "v5ResourceId"
        const val EXTRA_DESCRIPTION = "personaDescription"
        const val EXTRA_PREFERENCE = "personaPreference"
    }

    /**
     * Stays 0 when the extra is absent or not numeric (for example "abc" gives 0), and save() then
     * refuses to submit.
     */
    private var roleId: Long = 0
    private var operationId: String = ""
    private var resourceId: String = ""
    /**
     * Guards against double submission: it is set just before the request, and any of the three
     * observers clears it.
     */
    private var saving = false

    override fun getViewBinding() = ActivityPersonaSettingBinding.inflate(layoutInflater)

    override fun getViewModelClass() = PersonaSettingViewModel::class.java

    override fun initData() {
        super.initData()
        FontManager.applyFont(binding.title, FontManager.BOLD)

        // The id is read as a string extra and parsed, so a null or unparsable value falls back to
        // 0L.
        roleId = intent.getStringExtra(EXTRA_AI_ROLE_ID)?.toLongOrNull() ?: 0L
        operationId = intent.getStringExtra(EXTRA_OPERATION_ID).orEmpty()
        resourceId = intent.getStringExtra(EXTRA_RESOURCE_ID).orEmpty()
        val description = intent.getStringExtra(EXTRA_DESCRIPTION).orEmpty()
        val preference = intent.getStringExtra(EXTRA_PREFERENCE).orEmpty()
        // Either field being non-blank counts as an existing persona and picks the edit title; if
        // both are blank, the create title is shown.
        val hasExistingPersona = description.isNotBlank() || preference.isNotBlank()
        binding.title.text = if (hasExistingPersona) "编辑人设" else "新建人设"
        binding.etDescription.setText(description)
        binding.etPreference.setText(preference)
    }

    override fun initClick() {
        super.initClick()
        binding.back.setOnClickListener { finish() }
        binding.btnSave.setOnClickListener { save() }
    }

    override fun initObserver() {
        viewModel.personaMaskSaveResult.observe(this) {
            saving = false
            dismissLoadingDialog()
            ToastUtil.showMessage("保存成功")
            setResult(RESULT_OK)
            finish()
        }
        // Error paths leave the screen open with the inputs intact so the user can tap save again.
        viewModel.errorState.observe(this) {
            saving = false
            dismissLoadingDialog()
            ToastUtil.showMessage(it)
        }
        viewModel.apiException.observe(this) {
            saving = false
            dismissLoadingDialog()
            // A null or blank server message falls back to the fixed failure text.
            ToastUtil.showMessage(it.msg?.ifBlank { "保存失败" } ?: "保存失败")
        }
    }

    private fun save() {
        // Taps while a request is outstanding are ignored.
        if (saving) return
        val description = binding.etDescription.text.toString().trim()
        val preference = binding.etPreference.text.toString().trim()
        // The description is required after trimming, but the preference may be empty.
        if (description.isEmpty()) {
            ToastUtil.showMessage("请填写人设描述")
            return
        }
        if (roleId <= 0L) {
            ToastUtil.showMessage("角色信息缺失，请返回重试")
            return
        }
        // The flag and the dialog are set before the call so that whichever observer fires can
        // reset them.
        saving = true
        showLoadingDialog()
        viewModel.personaMaskSave(
            roleId,
            description,
            preference,
            operationId,
            resourceId
        )
    }
}
