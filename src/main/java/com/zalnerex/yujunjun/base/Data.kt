/*
 * User grade plus nullable name and avatar, carried inside UserInfo.
 */
package com.zalnerex.yujunjun.base

data class Data(
    val grade: Int,
    val userName: String?,
    val avator: String?
)
