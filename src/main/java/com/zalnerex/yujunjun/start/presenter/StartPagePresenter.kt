/*
 * Runs the startup checks for the start screen. checkLoginStatus loads stored user info. On
 * success it calls the view's afterLoginCheck, and otherwise it shows a one-button dialog that
 * exits the app. requestMicroService fetches the service IP list. Success reports
 * enterMainPage(true), and failure shows a dialog that either exits or retries. Calls on mView are
 * null-safe, so results arriving after the view is gone are dropped.
 */
package com.zalnerex.yujunjun.start.presenter

import com.xh.common.base.BusinessApp
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ExitApp
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.http.XHRequestCallBack
import com.zalnerex.yujunjun.base.UserInfoBean
import com.zalnerex.yujunjun.start.ui.IStartPageView

class StartPagePresenter : XhBasePresenter<IStartPageView>(), IStartPagePresenter {

    override fun checkLoginStatus() {
        // Whether stored user info could be loaded from the app context decides between continuing
        // and the not-logged-in dialog.
        if (UserInfoBean.initUserInfo(BusinessApp.mContext)) {
            initLogPath()
            mView?.afterLoginCheck()
        } else {
            showUnLogin()
        }
    }

    private fun showUnLogin() {
        // This dialog has only a confirm button, and pressing it exits the whole app. There is no
        // path back into the login flow from here.
        CommonDialogHelper.getInstance()
            .setMsgContent("请从平台登陆")
            .setFirstButtonText("确定")
            .setCallBackListener(object :
                CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    ExitApp.exitApp()
                }

                override fun secButtonClick() {
                }
            })
            .showSingleDialog(false)
    }

    override fun requestMicroService() {
        XHMicroServer.getInstance().getMicroServiceIPList(object : XHRequestCallBack.HttpCallBack<String> {
            override fun success(parse: String?) {
                // Always reports true. A failure never reaches the view and goes to the error
                // dialog instead.
                mView?.enterMainPage(true)
                HLog.d("xhhyj", "requestMicroService success")
            }

            override fun failed(code: Int, msg: String) {
                showErrorDialog(msg)
                HLog.d("xhhyj", "requestMicroService failed")
            }
        })
    }

    private fun showErrorDialog(msg: String?) {
        CommonNewInstanceDialogHelper.getInstance()
            .setFirstButtonText("退出应用")
            .setSecButtonText("重试")
            .setTitle(msg ?: "初始化失败")
            .setCallBackListener(object :
                CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    ExitApp.exitApp()
                }

                override fun secButtonClick() {
                    // Retry calls requestMicroService again. Each further failure opens a new
                    // dialog, so the user can retry any number of times until it succeeds or they
                    // exit.
                    requestMicroService()
                }
            }).show(false)
    }

    private fun initLogPath() {
    }

}
