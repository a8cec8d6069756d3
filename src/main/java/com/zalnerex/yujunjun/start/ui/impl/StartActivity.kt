/*
 * Splash screen that shows the app version and runs a control check. It asks for permissions, and
 * only after they are granted does it start the presenter's login check. The presenter then calls
 * afterLoginCheck, which requests the service list. enterMainPage waits 200 ms, opens HomeActivity
 * with any "tag" extra passed through, and finishes. hasPermissions lets onRestart ask for
 * permissions again, and isJumpSuccess stops the main page from being opened twice.
 */
package com.zalnerex.yujunjun.start.ui.impl

import android.content.Intent
import android.util.Log
import android.widget.TextView

import com.xh.common.base.BaseActivity
import com.xh.common.util.PermissionReqManager
import com.xh.xhcore.common.util.XHAppUtil
import com.zalnerex.service.control.ControlDialog
import com.zalnerex.service.control.ControlRealTimeManager
import com.zalnerex.service.control.ControlReq
import com.zalnerex.yujunjun.App
import com.zalnerex.yujunjun.R
import com.zalnerex.yujunjun.home.ui.HomeActivity
import com.zalnerex.yujunjun.start.presenter.StartPagePresenter
import com.zalnerex.yujunjun.start.ui.IStartPageView

class StartActivity : BaseActivity<IStartPageView, StartPagePresenter>(),
    IStartPageView, ControlRealTimeManager.SkipCheckControl {
    private val TAG = "StartActivity"
    private lateinit var tvVersionName: TextView
    private var isRequestSuccess: Boolean = false
    /**
     * Set once HomeActivity has been started, so later enterMainPage calls, such as from a retry,
     * do not launch it again.
     */
    private var isJumpSuccess: Boolean = false

    /**
     * Stays false until the permission check calls back. It tells onRestart whether to ask again.
     */
    private var hasPermissions: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_start_layout
    }

    override fun initView() {
        tvVersionName = generateFindViewById(R.id.stu_version_name_tv)
        tvVersionName.text = "版本：${XHAppUtil.getVersionName()}"
        checkAndRequestPermissions()

        //走管控
        ControlRealTimeManager.get().checkControl(
            ControlReq(this, packageName),
            5,
            object : ControlDialog.ControlCallBack {
                override fun onSure() {
                }

                // Exiting from the control dialog closes the whole app through App rather than
                // just this screen.
                override fun onExit() {
                    (application as App).exitApp()
                }
            }
        )
    }

    private fun checkAndRequestPermissions() {
        // The block runs only when the manager reports success. Until then, the login check is
        // never started.
        PermissionReqManager.checkAllPermission(this@StartActivity) {
            doSomething()
        }
    }

    private fun doSomething(){
        hasPermissions = true
        presenter.checkLoginStatus()
    }

    override fun initPresenter(): StartPagePresenter {
        return StartPagePresenter()
    }

    /**身份校验成功后进入*/
    override fun afterLoginCheck() {
        presenter.requestMicroService()
    }

    /**获取ip后进入主页*/
    override fun enterMainPage(isSuccess: Boolean) {
        isRequestSuccess = isSuccess
        // Posting through the view runs the jump on the main thread after a 200 ms delay.
        tvVersionName.postDelayed({
            Log.d(TAG, "enterMainPage: 获取服务成功了?=$isSuccess，之前跳转了吗？ $isJumpSuccess")
            if (!isJumpSuccess) {
                val intent = Intent(this, HomeActivity::class.java)
                val extras = this@StartActivity.intent.extras
                if (extras != null) {
                    // A missing key is forwarded as -1. For example, extras holding only other
                    // keys still produce tag = -1 for HomeActivity.
                    intent.putExtra("tag", extras.getInt("tag", -1))
                }
                startActivity(intent)
                isJumpSuccess = true
                finish()
            }
        }, 200)
    }

    override fun onRestart() {
        super.onRestart()
        // Returning to this screen, for example from system settings, asks for permissions again
        // only if they were not granted before.
        if (!hasPermissions) {
            checkAndRequestPermissions()
        }
    }

}
