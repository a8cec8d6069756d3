/*
 * Acts as the home screen: four SearchViewLayout views and recognized voice text each lead to a
 * web page shown in ShareActivity or to an activity in another installed package. Buttons are
 * wired in onCreate and keywords are matched in onHandleAudioMsg. Both paths end in
 * startWebActivity or startXiangyingActivity, and the voice path first turns a subject name into
 * an id with getSubjectId. onKeyDown keeps a timestamp so that Back closes the screen only on a
 * second press within two seconds.
 */
package com.zalnerex.yujunjun.home.ui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import com.xh.common.util.ToastUtils
import com.xh.xhcore.common.util.XHActivityUtil
import com.zalnerex.yujunjun.R
import com.zalnerex.yujunjun.SearchViewLayout

class HomeActivity : ActivityWakeUpRecog() {

    companion object {

        private const val XIAO_YIN_PACKAGE_NAME = "com.xh.arespunc"

        // 作文批改
        private const val ZUO_WEN_PI_GAI = "https://chat-service.example/chat/YOUR_ESSAY_APP_ID"
        /**
         * Each URL is passed unchanged to startWebActivity; this one is reached only from the
         * second button, while the other two can also be reached by voice.
         */
        private const val TI_MU_TUI_SHOU = "https://udify.app/chat/YOUR_QUESTION_APP_ID"

        private const val AI_DA_YI = "http://203.0.113.10:3000/chat/YOUR_QA_APP_ID"

        private const val TAG = "HomeActivity"

        // 定义额外的科目和对应的值
        val subjectMap = mapOf(
            "语文" to 1,
            "数学" to 2,
            "英语" to 3,
            "科学" to 4,
            "历史与社会" to 5,
            "道德与法治" to 6,
            "物理" to 7,
            "化学" to 8,
            "生物" to 9,
            "地理" to 10,
            "通用技术" to 13,
            "政治" to 14,
            "信息技术" to 15,
            "历史" to 16,
            "美术" to 17,
            "音乐" to 18,
            "技术" to 19,
            "日语" to 20,
            "心理健康" to 21,
            "人文地理" to 22,
            "体育" to 23,
            "综合" to 24,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<SearchViewLayout>(R.id.search_view_layout).setOnClickListener {
            startWebActivity(ZUO_WEN_PI_GAI)
        }
        findViewById<SearchViewLayout>(R.id.search_view_layout2).setOnClickListener {
            startWebActivity(TI_MU_TUI_SHOU)
        }
        findViewById<SearchViewLayout>(R.id.search_view_layout3).setOnClickListener {
            startWebActivity(AI_DA_YI)
        }
        findViewById<SearchViewLayout>(R.id.search_view_layout4).setOnClickListener {
            startXiangyingActivity(null)
        }
    }

    override fun onHandleAudioMsg(msg: String?) {
        Log.d(TAG, "onHandleAudioMsg: msg= $msg")

        msg?.let {
            // Only the first matching branch runs: text holding both 作文批改 and AI答疑 opens the essay
            // page, and null or text without any keyword does nothing.
            when {
                it.contains("作文批改") -> {
                    // 作文批改
                    startWebActivity(ZUO_WEN_PI_GAI)
                }
                it.contains("AI答疑") -> {
                    startWebActivity(AI_DA_YI)
                }
                it.contains("答疑解惑") -> {
                    startXiangyingActivity(getSubjectId(it))
                }
            }
        }
    }

    /**
     * 跳转相应官
     */
    private fun startXiangyingActivity(subjectId: String?) {
        // 检查应用是否安装
        val applicationInfo: ApplicationInfo? = try {
            // Any exception, including the one thrown for a package that is not installed, is
            // treated as not installed and ends the method after a toast.
            packageManager.getApplicationInfo(XIAO_YIN_PACKAGE_NAME, 0)
        } catch (e: Exception) {//抛出找不到的异常，说明该程序已经被卸载
            e.printStackTrace()
            null
        }

        if (applicationInfo == null) {
            ToastUtils.showShort("应用未安装！")
            return
        }

        // 构造Intent并设置目标Activity
        val intent = Intent()
        intent.action = "com.xh.arespunc.chatdetail"
        intent.setClassName(XIAO_YIN_PACKAGE_NAME, "com.xh.arespunc.launcher.view.ShareLauncherActivity");

        // The fourth button and text with no known subject both pass null, so no name extra is
        // sent.
        if (subjectId != null) {
            intent.putExtra("name", subjectId)
        }

        // A failure to start is only printed, so the user sees no message.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 跳转网页
    private fun startWebActivity(webUrl: String) {
        XHActivityUtil.startActivity(
            this,
            ShareActivity::class.java,
            Intent().apply {
                putExtra("webViewUrl", webUrl)
            }
        )
    }

    private fun getSubjectId(subjectName: String): String? {
        // 已匹配的科目名被后面更长的科目名包含时（如“地理”与“人文地理”），取更长的
        var matchedName: String? = null
        var matchedId: Int? = null
        subjectMap.forEach { (name, id) ->
            if (subjectName.contains(name) && matchedName?.let { name.contains(it) } != false) {
                matchedName = name
                matchedId = id
            }
        }
        return matchedId?.toString()
    }

    private var clickTime: Long = 0

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // clickTime starts at 0, so the first press always lands here. A second press within
            // 2000 ms finishes the activity, and a later press restarts the window.
            if (System.currentTimeMillis() - clickTime > 2000) {
                clickTime = System.currentTimeMillis();
                ToastUtils.showBottomShort("再按一次退出程序");
            } else {
                finish();
            }
            // Returning true consumes Back in both branches, so the default handling never runs.
            return true;
        }

        return super.onKeyDown(keyCode, event)
    }
}
