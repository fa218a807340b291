/*
 * Builds a pipe-joined description from the trigger, event id, page target and extra, then passes
 * it to BehaviorTracker as the name.
 */
package com.quamenix.tools.manage

import com.quamenix.tools.data.model.BehaviorTrigger

/**
 * 页面事件埋点门面，统一处理“事件ID -> behavior_add”映射。
 */
object PageEventTrack {
    private const val DEFAULT_REFERER = "启动页"

    fun track(
        page: TrackPage,
        trigger: BehaviorTrigger,
        behaviorType: String,
        referer: String = DEFAULT_REFERER,
        extra: String = ""
    ) {
        val desc = buildString {
            append(trigger.desc)
            append("|event=${trigger.value}")
            append("|target=${page.target}")
            // Semicolons in extra become pipes, so "a=1;b=2" appends "|a=1|b=2"; a blank extra
            // adds nothing.
            if (extra.isNotBlank()) append("|${extra.replace(";", "|")}")
        }
        BehaviorTracker.track(
            trigger = trigger,
            behaviorType = behaviorType,
            pageName = page.pageName,
            name = desc,
            referer = referer
        )
    }
}
