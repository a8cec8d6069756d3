/*
 * Base activity giving subclasses a default presenter, a zero layout id, an empty initView and an
 * activity-scoped ViewModelProvider helper. Its two error dialogs go through the shared
 * CommonDialogHelper singleton and swap a null or empty message for a default text; one has a
 * single confirm button, the other retry plus exit or cancel.
 */
package com.zalnerex.yujunjun.base

import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.xh.common.base.BaseActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.xhcore.common.base.XhBasePresenter

open class FrameActivity : BaseActivity<Any, XhBasePresenter<Any>>() {
    override fun getLayoutResId(): Int {
        return 0
    }

    override fun initView() {
    }

    override fun initPresenter(): XhBasePresenter<Any>? {
        return DefaultXhPresenter()
    }
    protected fun getActivityViewModelProvider(activity: AppCompatActivity): ViewModelProvider {
        // Built on the activity's own store and default factory, so ViewModels obtained through it
        // are shared for that activity's lifetime.
        return ViewModelProvider(activity, activity.defaultViewModelProviderFactory)
    }
    /**
     * 提示获取数据错误
     *
     * @param msg 错误说明
     */
    fun getGWTDataError(first: Boolean?, msg: String?, retry: () -> Unit) {
        // Shadowing the parameter lets the empty-message fallback reassign it.
        var msg = msg
        if (TextUtils.isEmpty(msg)) {
            msg = "获取数据失败"
        }
        CommonDialogHelper.getInstance()
            .setMsgContent(msg)
            .setFirstButtonText("<font color='#EC742E'>确定</font> ")
            .setSingleLine(false)
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    // Only a true first closes the activity on confirm.
                    if (first!!) {
                        finish()
                    }
                }

                override fun secButtonClick() {}
            })
            .showSingleDialog(false)
    }
    /**
     * 提示获取数据错误
     *
     * @param msg 错误说明
     */
    @JvmOverloads
    fun getDataError(msg: String, retry: () -> Unit,isFinish:Boolean =true) {
        var msg = msg
        if (TextUtils.isEmpty(msg)) {
            msg = "获取数据失败"
        }
        CommonDialogHelper.getInstance()
            .setMsgContent(msg)
            .setFirstButtonText("重试")
            .setSecButtonText(if (isFinish)"退出" else "取消")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    retry()
                }

                override fun secButtonClick() {
                    // isFinish also picked the label above: 退出 closes the activity, 取消 leaves it
                    // open.
                    if (isFinish)
                    finish()
                }
            })
            .show(false)
    }
}
