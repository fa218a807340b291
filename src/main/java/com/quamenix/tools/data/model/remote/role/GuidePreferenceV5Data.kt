package com.quamenix.tools.data.model.remote.role

/**
 * 引导偏好提交结果；调用方不读取其内容，故不声明字段。
 */
class GuidePreferenceV5Data
