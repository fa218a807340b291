package com.quamenix.tools.data.model.remote.role

/**
 * 旧版引导兴趣标签；调用方不读取其内容，故不声明字段。
 */
class GuideHobbyTagsData
