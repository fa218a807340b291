/*
 * Each constant carries the string that callers give the delegates as triggerValue, and
 * AdRecordReporter sends it as triggerPoint. The server therefore sees value, not the constant's
 * name, so renaming a constant leaves the reports unchanged while editing a value changes them.
 * Every value here is the constant's name in lower case.
 */
package com.quamenix.tools.ad

/**
 * 广告触发点：每个展示广告的位置一个值，随广告记录（triggerPoint）上报。
 */
enum class AdTrigger(val value: String) {
    AI_AGAIN_LOOK("ai_again_look"),
    AI_AGAIN_UNLOCK("ai_again_unlock"),
    AI_DIALOG_CLOSE_SHOW_INTERS("ai_dialog_close_show_inters"),
    AI_FIRST_REWARDED("ai_first_rewarded"),
    AI_HAREM_GAME_UNLOCK("ai_harem_game_unlock"),
    AI_INTIMACY_EXPLAIN("ai_intimacy_explain"),
    AI_LOAD_SPLASH("ai_load_splash"),
    AI_LOOK_ADS_UNLOCK_BG_PERSONA("ai_look_ads_unlock_bg_persona"),
    AI_LOOK_ADS_UNLOCK_ROLE_RELATION("ai_look_ads_unlock_role_relation"),
    AI_MAIN_CHAT_LOVE_RECORD_UNLOCK("ai_main_chat_love_record_unlock"),
    AI_RANKING_FIRST_UNLOCK("ai_ranking_first_unlock"),
    AI_RANK_INTIMACY_UP("ai_rank_intimacy_up"),
    AI_ROLE_CENTER_UP_INTIMACY("ai_role_center_up_intimacy"),
    AI_SCENE_PEOPLE_UNLOCK("ai_scene_people_unlock"),
    AI_SLEEP_UNLOCK("ai_sleep_unlock"),
    AI_SQUARE_CREATE_ROLE_UNLOCK("ai_square_create_role_unlock"),
    AI_TIMER_DIALOG_NATIVE("ai_timer_dialog_native"),
    AI_TIME_INTERS("ai_time_inters"),
    AI_TIP_DIALOG_BOTTOM("ai_tip_dialog_bottom"),
}
