/*
 * Maps an announcement's jump type string to a screen. Most types start one fixed activity. The
 * popularity and harem types switch tabs in place when the caller is already MainActivity;
 * otherwise they start MainActivity with a boolean extra. Any other value, including null, shows a
 * not-yet-available toast instead of navigating. Every navigation starts from the activity passed
 * in, so that activity must still be able to start others when jump is called.
 */
package com.quamenix.tools.manage

import android.app.Activity
import android.content.Intent
import com.quamenix.tools.common.utils.LogUtil
import com.quamenix.tools.common.utils.ToastUtil
import com.quamenix.tools.ui.activity.AdventureActivity
import com.quamenix.tools.ui.activity.ChatRecordActivity
import com.quamenix.tools.ui.activity.CurrencyActivity
import com.quamenix.tools.ui.activity.InviteActivity
import com.quamenix.tools.ui.activity.LuckyWheelActivity
import com.quamenix.tools.ui.activity.MainActivity
import com.quamenix.tools.ui.activity.PostActivity
import com.quamenix.tools.ui.activity.SearchActivity
import com.quamenix.tools.ui.activity.TaskActivity
import com.quamenix.tools.ui.activity.VideoActivity
import com.quamenix.tools.ui.activity.VipNewActivity

/**
 * 公告点击统一跳转。
 */
object AnnouncementJumpManage {

    /**
     * These strings must equal the incoming jumpType exactly, case included, because when compares
     * them with equals.
     */
    private const val TYPE_POPULARITY = "POPULARITY"
    private const val TYPE_MESSAGE = "MESSAGE"
    private const val TYPE_SEARCH = "SEARCH"
    private const val TYPE_MEMBER_RECHARGE = "MEMBER_RECHARGE"
    private const val TYPE_COIN_RECHARGE = "COIN_RECHARGE"
    private const val TYPE_INVITE = "INVITE"
    private const val TYPE_CLASSROOM = "CLASSROOM"
    private const val TYPE_ADVENTURE = "ADVENTURE"
    private const val TYPE_WHEEL = "WHEEL"
    private const val TYPE_SEED_PLAN = "SEED_PLAN"
    private const val TYPE_HEART_TASK = "HEART_TASK"
    private const val TYPE_HAREM = "HAREM"
    private const val TYPE_PERSONA_SELECT = "PERSONA_SELECT"

    /**
     * PERSONA_SELECT has no case of its own in jump, so it falls through to the else branch.
     */
    private val pendingTypes = setOf(TYPE_PERSONA_SELECT)

    /**
     * Shown for every unmatched type, whether pending or not.
     */
    private const val JUMP_PENDING_TIP = "该功能暂未开放"

    const val BANNER_POSITION_POPULARITY = "popularity"
    const val BANNER_POSITION_SEARCH = "search"
    const val BANNER_POSITION_MEMBER_RECHARGE = "member_recharge"
    const val BANNER_POSITION_INVITE = "invite"
    const val BANNER_POSITION_CLASSROOM = "classroom"
    const val BANNER_POSITION_SEED_PLAN = "seed_plan"

    fun jump(activity: Activity, jumpType: String?) {
        LogUtil.d("AnnouncementJumpManage", "jumpType: $jumpType")
        when (jumpType) {
            TYPE_POPULARITY -> {
                // When already on MainActivity, the tab is switched on the existing instance
                // instead of starting a new one.
                if (activity is MainActivity) {
                    activity.switchToHomePopularityTab()
                } else {
                    activity.startActivity(
                        Intent(activity, MainActivity::class.java).apply {
                            // This key is the only link to the popularity-tab request, so it must
                            // match the key MainActivity reads.
                            putExtra("extra_go_to_home_popularity", true)
                        },
                    )
                }
            }

            TYPE_MESSAGE -> {
                activity.startActivity(Intent(activity, ChatRecordActivity::class.java))
            }

            TYPE_SEARCH -> {
                activity.startActivity(
                    Intent(activity, SearchActivity::class.java).apply {
                        // Passes "announcement" as the search screen's source extra.
                        putExtra("source", "announcement")
                    },
                )
            }

            TYPE_MEMBER_RECHARGE -> {
                activity.startActivity(Intent(activity, VipNewActivity::class.java))
            }

            TYPE_INVITE -> {
                activity.startActivity(Intent(activity, InviteActivity::class.java))
            }

            TYPE_CLASSROOM -> {
                activity.startActivity(Intent(activity, VideoActivity::class.java))
            }

            TYPE_HEART_TASK -> {
                activity.startActivity(Intent(activity, TaskActivity::class.java))
            }

            TYPE_COIN_RECHARGE -> {
                activity.startActivity(Intent(activity, CurrencyActivity::class.java))
            }

            TYPE_WHEEL -> {
                activity.startActivity(Intent(activity, LuckyWheelActivity::class.java))
            }

            TYPE_ADVENTURE -> {
                activity.startActivity(Intent(activity, AdventureActivity::class.java))
            }

            TYPE_SEED_PLAN -> {
                activity.startActivity(Intent(activity, PostActivity::class.java))
            }

            TYPE_HAREM -> {
                if (activity is MainActivity) {
                    activity.switchToHaremFragment()
                } else {
                    activity.startActivity(
                        Intent(activity, MainActivity::class.java).apply {
                            // Same pattern as the popularity case, using the harem extra key.
                            putExtra("extra_go_to_harem", true)
                        },
                    )
                }
            }

            else -> {
                // Null and unknown types land here. Both branches show the same toast, so an
                // unmatched type never navigates.
                if (jumpType in pendingTypes) {
                    ToastUtil.showMessage(JUMP_PENDING_TIP)
                } else {
                    ToastUtil.showMessage(JUMP_PENDING_TIP)
                }
            }
        }
    }
}
