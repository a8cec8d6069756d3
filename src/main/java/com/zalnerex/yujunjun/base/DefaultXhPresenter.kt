/*
 * Presenter with no behavior of its own, returned by FrameActivity.initPresenter.
 */
package com.zalnerex.yujunjun.base

import com.xh.xhcore.common.base.XhBasePresenter

class DefaultXhPresenter : XhBasePresenter<Any>()
