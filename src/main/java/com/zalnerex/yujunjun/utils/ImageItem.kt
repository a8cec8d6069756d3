package com.zalnerex.yujunjun.utils

/**
 * 图片对象
 */
data class ImageItem(

        val path: String,
        val width :Int,
        var height :Int
)
