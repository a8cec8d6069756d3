/*
 * Application entry point: after the base setup, it initializes Fresco and MMKV, then starts the
 * real-time control manager with a default config and registers a callback that kills every app
 * process once the manager reports an exit.
 */
package com.zalnerex.yujunjun

import android.app.Activity
import android.app.Application

import com.facebook.drawee.backends.pipeline.Fresco
import com.tencent.mmkv.MMKV
import com.xh.common.base.BusinessApp
import com.xh.xhcore.common.util.XHAppUtil
import com.zalnerex.service.control.ControlRealTimeManager
import com.zalnerex.service.control.TimeControl

class App:BusinessApp() {
    override fun onCreate() {
        super.onCreate()
        Fresco.initialize(this);
        MMKV.initialize(this)
        ControlRealTimeManager.get()
            .init(
                this, ControlRealTimeManager.Config()
            )
            .setControlCallBack(object : ControlRealTimeManager.ControlRealTimeCallBack {
                override fun onExit(activity: Activity, timeControl: TimeControl) {
                    // The activity and time-control state passed in are ignored; the whole app is
                    // killed.
                    exitApp()
                }
            })
    }

    fun exitApp() {
        XHAppUtil.killAllProcess()
    }
}
