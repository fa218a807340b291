package com.quamenix.tools.data.model.remote.role

/**
 * 私密相册条目；调用方不读取其内容，故不声明字段。
 */
class AlbumListData
