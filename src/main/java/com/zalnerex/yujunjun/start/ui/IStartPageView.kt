/*
 * View callbacks in order: after the login check, then after the service lookup.
 */
package com.zalnerex.yujunjun.start.ui

import com.xh.xhcore.common.base.IBaseView

interface IStartPageView : IBaseView {

    fun afterLoginCheck()

    fun enterMainPage(isSuccess: Boolean)
}
