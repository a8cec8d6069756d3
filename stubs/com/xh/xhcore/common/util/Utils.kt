// Stand-in for the maker's core utilities (com.xh.xhcore.common.util): log, the app's package and
// version, killing its processes, starting an activity. Called members only.
package com.xh.xhcore.common.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.util.Log
import com.xh.common.base.BusinessApp

object XHLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

object XHAppUtil {
    fun getPackageName(): String = BusinessApp.mContext.packageName

    fun getVersionName(): String? =
        BusinessApp.mContext.packageManager.getPackageInfo(getPackageName(), 0).versionName

    /** Kills every process of this app, this one last. */
    fun killAllProcess() {
        val am = BusinessApp.mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        am.runningAppProcesses.orEmpty()
            .filter { it.uid == Process.myUid() && it.pid != Process.myPid() }
            .forEach { Process.killProcess(it.pid) }
        Process.killProcess(Process.myPid())
    }
}

object XHActivityUtil {
    fun startActivity(activity: Activity, cls: Class<*>, intent: Intent) {
        activity.startActivity(intent.setClass(activity, cls))
    }
}
