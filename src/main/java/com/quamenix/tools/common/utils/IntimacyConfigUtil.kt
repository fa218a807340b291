/*
 * Maps an intimacy value to a configured stage. Each public method reads the stage list from
 * AppDataManager through getSortedStages, which drops stages without a threshold and sorts the
 * rest by ascending threshold. It then finds the half-open interval [threshold, next threshold)
 * that holds the value. Values below the lowest threshold resolve to the first stage, and values
 * at or above the highest resolve to the last. No state is kept, so every call re-reads and
 * re-sorts the configuration.
 */
package com.quamenix.tools.common.utils

import com.quamenix.tools.config.AppDataManager
import com.quamenix.tools.data.model.remote.chat.IntimacyConfigData
import com.quamenix.tools.data.model.remote.chat.StagesData

object IntimacyConfigUtil {
    private fun getIntimacyConfig(): IntimacyConfigData? {
        return AppDataManager.getIntimacyConfigData()
    }


    /**
     * 通过亲密度值从已按阈值从小到大排序的 stages 中获取对应的 StageData
     *
     * @param intimacy 用户的亲密度值
     * @return 匹配的 StageData，若 intimacy < 最小阈值则返回第一个；若超过最大则返回最后一个
     */
    fun getIntimacyConfig(intimacy: Int): StagesData? {
        val stages = getSortedStages() ?: return null

        val minThreshold = stages.first().threshold ?: return null

        // 亲密度低于最低阈值，返回最低阶段
        if (intimacy < minThreshold) {
            return stages.first()
        }

        // 遍历找到区间匹配的阶段
        for (i in stages.indices) {
            val currentThreshold = stages[i].threshold?: continue
            val nextThreshold = if (i < stages.lastIndex) stages[i + 1].threshold else null

            nextThreshold?:continue
            // 当前阶段应包含 [currentThreshold, nextThreshold)
            if (intimacy >= currentThreshold && intimacy < nextThreshold) {
                return stages[i]
            }
        }

        // 超过最高阈值，返回最顶级别
        return stages.last()
    }
    /**
     * 获取当前阶段的下一个阶段信息
     *
     * @param intimacy 当前亲密度
     * @return 下一个阶段的 StageData，如果当前已经是最高阶段，则返回最后一个阶段
     */
    fun getNextStage(intimacy: Int): StagesData? {
        LogUtil.d("IntimacyConfigUtil","getNextStage111")
        val stages = getSortedStages() ?: return null
        LogUtil.d("IntimacyConfigUtil","getNextStage222")
        val minThreshold = stages.first().threshold ?: return null
        LogUtil.d("IntimacyConfigUtil","getNextStage333")
        if (intimacy < minThreshold) {
            return stages.first()
        }
        LogUtil.d("IntimacyConfigUtil","getNextStage444")
        // At the top stage currentIndex equals lastIndex, so the else branch returns that same top
        // stage instead of null.
        val currentIndex = getCurrentStageIndex(intimacy, stages)
        LogUtil.d("IntimacyConfigUtil","getNextStage555")
        return if (currentIndex + 1 < stages.size) {
            stages[currentIndex + 1]
        } else {
            stages.last()
        }
    }

    /**
     * 获取距离下一个阶段的亲密度差值
     *
     * @param intimacy 当前亲密度
     * @return 差值，若没有可用的阶段配置则返回 null
     */
    fun getDistanceToNextStage(intimacy: Int): Int? {
        val nextStage = getNextStage(intimacy) ?: return null
        val nextThreshold = nextStage.threshold ?: return null
        // The result can be zero or negative. With thresholds 0, 100 and 300 and intimacy 350, the
        // next stage is the top one and the result is 300 - 350 = -50. Below the minimum it is the
        // first threshold minus intimacy, which is positive.
        return nextThreshold - intimacy
    }

    /**
     * 获取当前阶段的起始等级索引
     *
     * @param intimacy 当前亲密度
     * @return 当前阶段的索引（从0开始）
     */
    fun getCurrentStageLevel(intimacy: Int): Int {
        // Returns 0 both when there is no configuration and when intimacy is below the first
        // threshold, so these cases look the same as stage index 0.
        val stages = getSortedStages() ?: return 0
        val minThreshold = stages.first().threshold ?: return 0
        if (intimacy < minThreshold) {
            return 0
        }
        return getCurrentStageIndex(intimacy, stages)
    }
    /**
     * 根据索引获取 StageData
     *
     * @param index 阶段的索引（从0开始）
     * @return 对应的 StageData，如果索引越界返回 null
     */
    fun getStageByIndex(index: Int): StagesData? {
        val stages = getSortedStages() ?: return null
        // The index counts positions in the filtered, threshold-sorted list, not in the raw
        // configuration order.
        return stages.getOrNull(index) // 如果越界返回 null
    }
    private fun getSortedStages(): List<StagesData>? {
        val config = getIntimacyConfig() ?: return null
        // Because null thresholds are filtered out first, the Int.MAX_VALUE fallback in the sort
        // key is never reached.
        val stages = config.stages?.filter { it.threshold != null }
            ?.sortedBy { it.threshold ?: Int.MAX_VALUE }
        // Turning an empty list into null lets callers use first() and last() without checking for
        // emptiness.
        return if (stages.isNullOrEmpty()) null else stages
    }

    /**
     * Callers must compare intimacy with the first threshold before calling, because a smaller
     * value matches no interval and falls through to lastIndex.
     */
    private fun getCurrentStageIndex(intimacy: Int, stages: List<StagesData>): Int {
        for (i in stages.indices) {
            val threshold = stages[i].threshold ?: continue
            val nextThreshold = if (i < stages.lastIndex) stages[i + 1].threshold else null
            nextThreshold ?: continue
            if (intimacy >= threshold && intimacy < nextThreshold) {
                return i
            }
        }
        return stages.lastIndex
    }
}
