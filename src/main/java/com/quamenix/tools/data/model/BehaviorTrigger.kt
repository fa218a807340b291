package com.quamenix.tools.data.model

/**
 * 行为埋点的触发点：[value] 作为 trigger 上报，[desc] 是事件的中文说明。
 */
enum class BehaviorTrigger(val value: String, val desc: String) {
    AI_ADS_DIALOG_SHOW("ai_ads_dialog_show", "弹出前置广告"),
    AI_ADS_FAIL("ai_ads_fail", "前置广告解锁失败"),
    AI_ADS_PROGRESS_UPDATE("ai_ads_progress_update", "前置进度更新"),
    AI_APP_START("ai_app_start", "启动APP"),
    AI_CHANGE_NAME_EVENT("ai_change_name_event", "专属身份页事件"),
    AI_CHAT_INTIMACY_LOOK_ADS_CLICK("ai_chat_intimacy_look_ads_click", "聊天页亲密度说明弹框的看视频涨亲密按钮点击"),
    AI_CHAT_INTIMACY_VIP_CLICK("ai_chat_intimacy_vip_click", "聊天页亲密度说明弹框的开通会员加速按钮点击"),
    AI_CLICK_FLOAT_BTN("ai_click_float_btn", "点击前置广告悬浮按钮"),
    AI_FRIEND_EVENT("ai_friend_event", "朋友圈事件"),
    AI_GIFT_BUY_CLICK("ai_gift_buy_click", "新人礼包购买点击"),
    AI_GIFT_PAY_RESULT("ai_gift_pay_result", "新人礼包支付结果"),
    AI_GIFT_PAY_SUCCESS_JUMP("ai_gift_pay_success_jump", "新人礼包支付成功跳转"),
    AI_GIFT_POPUP_CLOSE("ai_gift_popup_close", "新人礼包弹窗关闭"),
    AI_GIFT_POPUP_SHOW("ai_gift_popup_show", "新人礼包弹窗展示"),
    AI_GROUP_PHOTO_EVENT("ai_group_photo_event", "合照事件"),
    AI_HOME_REFRESH("ai_home_refresh", "下拉刷新"),
    AI_LOVE_RECORD_EVENT("ai_love_record_event", "恋爱记录事件"),
    AI_RANKING_ITEM_CLICK("ai_ranking_item_click", "排行榜点击"),
    AI_RANKING_SHOW("ai_ranking_show", "排行榜展示"),
    AI_RANK_CHANGE_NAME_CLICK("ai_rank_change_name_click", "排行榜修改昵称点击"),
    AI_RANK_CHANGE_NAME_DIALOG_CLOSE("ai_rank_change_name_dialog_close", "排行榜修改昵称弹窗关闭"),
    AI_RANK_CHANGE_NAME_DIALOG_SHOW("ai_rank_change_name_dialog_show", "排行榜修改昵称弹窗展示"),
    AI_RANK_CHANGE_NAME_SUBMIT("ai_rank_change_name_submit", "排行榜修改昵称提交"),
    AI_RANK_INTIMAY_CLAIM_DIALOG_AGAIN_CLICK("ai_rank_intimay_claim_dialog_again_click", "排行榜亲密度领取弹窗再看一次点击"),
    AI_RANK_INTIMAY_CLAIM_DIALOG_CLOSE("ai_rank_intimay_claim_dialog_close", "排行榜亲密度领取弹窗关闭"),
    AI_RANK_INTIMAY_CLAIM_DIALOG_SHOW("ai_rank_intimay_claim_dialog_show", "排行榜亲密度领取弹窗展示"),
    AI_RANK_RANKCLIMBING_BTN_CLICK("ai_rank_rankclimbing_btn_click", "排行榜冲榜按钮点击"),
    AI_RANK_SELECT_PEOPLE_CLICK("ai_rank_select_people_click", "排行榜选择角色点击"),
    AI_RANK_SELECT_PEOPLE_PULL_CLICK("ai_rank_select_people_pull_click", "排行榜选择角色下拉点击"),
    AI_RENEW_ADS_DIALOG_COMPLETE("ai_renew_ads_dialog_complete", "续费解锁弹窗视频完成"),
    AI_RENEW_ADS_DIALOG_FAIL("ai_renew_ads_dialog_fail", "续费解锁弹窗解锁失败"),
    AI_SLEEP_EVENT("ai_sleep_event", "哄睡事件"),
    AI_SQUARE_EVENT("ai_square_event", "广场事件"),
    AI_UP_INTIMACY_EVENT("ai_up_intimacy_event", "提升亲密度事件"),
    PAGE_EVENT_FEEDBACK_SUBMIT("page_event_feedback_submit", "提交反馈"),
    PAGE_EVENT_MORE_TAG_SELECT("page_event_more_tag_select", "更多页标签选择")
}
