/*
 * Start-page steps. Both default to doing nothing, so implementers override only the steps they
 * need.
 */
package com.zalnerex.yujunjun.start.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface IStartPagePresenter : IBasePresenter {

    fun checkLoginStatus() {}

    /**
     * 身份校验通过后请求服务IP地址
     * @see[checkLoginStatus]
     */
    fun requestMicroService() {}

}
