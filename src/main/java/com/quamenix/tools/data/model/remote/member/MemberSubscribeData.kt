package com.quamenix.tools.data.model.remote.member

/**
 * 会员订阅结果；调用方不读取其内容，故不声明字段。
 */
class MemberSubscribeData
