/*
 * Shows a full-screen dialog where the user picks AI roles and friends for a team. The roles and
 * the friends sit on two tabs that share one RecyclerView. On creation it binds the views and
 * seeds both adapters with the preselected ids and limits. It then loads roles and friends in two
 * separate coroutines and refreshes the list only if the loaded tab is still on screen. Confirming
 * checks the selection counts against the required/limit settings and passes both selections to
 * TipListener.onConfirm; on an empty friend tab it opens InviteActivity instead.
 */
package com.quamenix.tools.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quamenix.tools.R
import com.quamenix.tools.common.utils.IntimacyConfigUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.data.model.remote.activity.InviteUserData
import com.quamenix.tools.data.model.remote.chat.AIDetailsData
import com.quamenix.tools.data.repository.MessageRepository
import com.quamenix.tools.data.repository.SignRepository
import com.quamenix.tools.ui.activity.InviteActivity
import com.quamenix.tools.ui.adapter.role.AdventureSelectAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The id lists preselect items in each adapter, matched as strings through the adapters' id
 * extractors. Each required flag and limit pair is applied together in checkSelectCount when
 * confirming.
 */
class AdventrueAddRoleDialog(
    context: Context,
    private val selectedRoleIds: List<String> = emptyList(),
    private val selectedFriendIds: List<String> = emptyList(),
    private val aiRequired: Boolean = false,
    private val aiLimit: Int = 0,
    private val friendRequired: Boolean = false,
    private val friendLimit: Int = 0
) : Dialog(context, R.style.FullScreenDialog) {
    /**
     * onConfirm gets the validated selections; close fires on any dismiss that did not come from a
     * successful confirm.
     */
    interface TipListener {
        fun onConfirm(roles: List<AIDetailsData>, friends: List<InviteUserData>)

        fun close()
    }

    /**
     * 0 means the roles tab and 1 the friends tab; this picks the attached adapter, the empty
     * views and the confirm button text.
     */
    private var currentTab = 0
    private lateinit var recyclerView: RecyclerView
    private lateinit var roleIv: ImageView
    private lateinit var friendIv: ImageView
    private lateinit var emptyLl: View
    private lateinit var emptyTip: TextView
    private lateinit var roleEmptyTip: TextView
    private lateinit var btnConfirm: TextView

    /**
     * Lazily built the first time init touches it. Ids go through toString so they can match the
     * String ids in selectedRoleIds, and each row also shows an intimacy label.
     */
    private val roleAdapter by lazy {
        AdventureSelectAdapter<AIDetailsData>(
            context,
            R.layout.item_friend_add_role,
            { it.id.toString() },
            { it.avatar },
            { it.aiName },
            { buildIntimacyText(it.intimacyValue) })
    }

    private val friendAdapter by lazy {
        AdventureSelectAdapter<InviteUserData>(
            context,
            R.layout.item_add_role,
            { it.userId.toString() },
            { it.avatar },
            { it.nickname })
    }

    /**
     * The scope runs on Main so the adapter and view updates after withContext(IO) happen on the
     * UI thread; dismiss cancels it.
     */
    private val dialogScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Set just before dismiss in onConfirmClick so that dismiss skips tipListener.close.
     */
    private var hasConfirmed = false
    var tipListener: TipListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_adventrue_add_role)
        init()
    }

    private fun init() {
        recyclerView = findViewById(R.id.recyclerView)
        roleIv = findViewById(R.id.role_iv)
        friendIv = findViewById(R.id.friend_iv)
        emptyLl = findViewById(R.id.empty_ll)
        emptyTip = findViewById(R.id.emptyTip)
        roleEmptyTip = findViewById(R.id.roleEmptyTip)
        btnConfirm = findViewById(R.id.btnConfirm)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Selection state and limits are set before loadData fills the adapters.
        roleAdapter.setSelectedIds(selectedRoleIds)
        friendAdapter.setSelectedIds(selectedFriendIds)
        roleAdapter.setMaxSelect(aiLimit)
        friendAdapter.setMaxSelect(friendLimit)
        roleAdapter.setOnSelectLimitListener { limit -> ToastUtil.showMessage(limitTip(limit, aiRequired, "角色")) }
        friendAdapter.setOnSelectLimitListener { limit -> ToastUtil.showMessage(limitTip(limit, friendRequired, "好友")) }

        roleIv.setOnClickListener { switchTab(0) }
        friendIv.setOnClickListener { switchTab(1) }
        findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        emptyTip.setOnClickListener {
            dismiss()
            context.startActivity(Intent(context, InviteActivity::class.java))
        }
        btnConfirm.setOnClickListener { onConfirmClick() }

        // Both adapters are still empty here, so this first shows the roles empty tip until the
        // loads finish.
        updateList()
        loadData()
    }

    /**
     * The checks run in order and the first failing one ends the click, so an empty friend tab
     * leads to the invite screen before any validation.
     */
    private fun onConfirmClick() {
        if (isFriendEmpty()) {
            dismiss()
            context.startActivity(Intent(context, InviteActivity::class.java))
            return
        }

        val selectedRoles = roleAdapter.getSelectedItems()
        val selectedFriends = friendAdapter.getSelectedItems()

        // This catches a required but empty friend list even when the roles tab is showing, which
        // isFriendEmpty does not cover.
        if (friendRequired && friendAdapter.itemCount == 0) {
            dismiss()
            context.startActivity(Intent(context, InviteActivity::class.java))
            return
        }

        if (selectedRoles.isEmpty() && selectedFriends.isEmpty()) {
            ToastUtil.showMessage("请先选择伙伴")
            return
        }
        // Example: aiRequired true, aiLimit 2 and one role selected gives count != limit, so a
        // toast appears and nothing is confirmed.
        if (!checkSelectCount(selectedRoles.size, aiRequired, aiLimit, "AI角色") ||
            !checkSelectCount(selectedFriends.size, friendRequired, friendLimit, "好友")
        ) {
            return
        }

        hasConfirmed = true
        tipListener?.onConfirm(selectedRoles, selectedFriends)
        dismiss()
    }

    private fun limitTip(limit: Int, required: Boolean, name: String): String {
        return "请选择" + limit + " 位" + name + "组成冒险小队~"
    }

    private fun checkSelectCount(count: Int, required: Boolean, limit: Int, name: String): Boolean {
        // Three rules: required with a positive limit needs an exact count; required with no
        // positive limit needs at least one; optional with a positive limit allows up to limit.
        // Every other case passes, including optional with limit 0.
        if (required && limit > 0 && count != limit) {
            ToastUtil.showMessage("请选择" + limit + " 位" + name + " 组成冒险小队~")
            return false
        }
        if (required && limit <= 0 && count == 0) {
            ToastUtil.showMessage("请选择" + limit + " 位" + name + " 组成冒险小队~")
            return false
        }
        if (!required && limit > 0 && count > limit) {
            ToastUtil.showMessage("请选择" + limit + " 位" + name + " 组成冒险小队~")
            return false
        }
        return true
    }

    private fun isFriendEmpty(): Boolean {
        // Only counts as empty while the friends tab is showing, so the role tab's confirm flow is
        // never redirected.
        return currentTab == 1 && friendAdapter.itemCount == 0
    }

    private fun switchTab(tab: Int) {
        // Returning early on the current tab avoids re-attaching the same adapter.
        if (currentTab == tab) return
        currentTab = tab
        roleIv.setImageResource(if (tab == 0) R.drawable.ic_adventrue_select_role_true else R.drawable.ic_adventrue_select_role)
        friendIv.setImageResource(if (tab == 1) R.drawable.ic_adventrue_select_friend_true else R.drawable.ic_adventrue_select_friend)
        updateList()
    }

    /**
     * Each tab has its own empty view: roleEmptyTip for roles and emptyLl (with the invite link)
     * for friends, and the other one is always hidden.
     */
    private fun updateList() {
        if (currentTab == 0) {
            recyclerView.adapter = roleAdapter
            val isEmpty = roleAdapter.itemCount == 0
            recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
            roleEmptyTip.visibility = if (isEmpty) View.VISIBLE else View.GONE
            emptyLl.visibility = View.GONE
        } else {
            recyclerView.adapter = friendAdapter
            val isEmpty = friendAdapter.itemCount == 0
            recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
            roleEmptyTip.visibility = View.GONE
            emptyLl.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
        updateConfirmButton()
    }

    private fun updateConfirmButton() {
        // Recomputed on every list update, so the text follows both tab switches and a finished
        // friend load.
        btnConfirm.text = if (isFriendEmpty()) "立即邀请" else "确定选择"
    }

    private fun loadData() {
        // The two loads run independently; if one fails, its exception is caught and the other
        // load still fills its adapter.
        dialogScope.launch {
            try {
                val roles = withContext(Dispatchers.IO) {
                    MessageRepository().singleUnlockedRoles()
                }
                roleAdapter.setData(roles)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A refresh is only needed if this tab is visible; otherwise switchTab will call
            // updateList when the user opens it. A failed load still refreshes, so the empty state
            // shows.
            if (currentTab == 0) {
                updateList()
            }
        }
        dialogScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    SignRepository().inviteFriends()
                }
                friendAdapter.setData(data.friends)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Same rule for the friends tab, which also updates the confirm button text.
            if (currentTab == 1) {
                updateList()
            }
        }
    }

    /**
     * Uses the configured level name when there is one; otherwise it falls back to the raw value,
     * so 35 with no config becomes a label showing 35.
     */
    private fun buildIntimacyText(intimacyValue: Int): String {
        val config = IntimacyConfigUtil.getIntimacyConfig(intimacyValue)
        val levelText = config?.name
        return if (levelText.isNullOrEmpty()) "亲密度：$intimacyValue" else "亲密度：LV.$levelText"
    }

    override fun dismiss() {
        // Cancelling first stops in-flight loads from updating the views after the dialog is gone.
        dialogScope.cancel()
        super.dismiss()
        if (!hasConfirmed) {
            tipListener?.close()
        }
    }
}
