package com.quamenix.tools.data.model.remote.harem

/**
 * 一起拍上传结果；调用方不读取其内容，故不声明字段。
 */
class PhotoTogetherUploadData
