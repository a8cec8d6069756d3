/*
 * Response bean wrapping nullable user Data with a timestamp.
 */
package com.zalnerex.yujunjun.base

import com.xh.common.base.BaseResBean

data class UserInfo(
    val data: Data?,
    val timestamp: Long
) : BaseResBean()
