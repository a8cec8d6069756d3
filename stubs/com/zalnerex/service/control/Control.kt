// Stand-in for the platform's usage-control service (com.zalnerex.service.control). A plain
// stand-in: no control is in force here, so checkControl shows nothing and the kept exit callback
// is never fired by it.
package com.zalnerex.service.control

import android.app.Activity
import android.app.Application

class TimeControl

class ControlReq(val activity: Activity, val packageName: String)

class ControlDialog {
    interface ControlCallBack {
        fun onSure()
        fun onExit()
    }
}

class ControlRealTimeManager private constructor() {
    /** Activities that the real-time control does not check on their own. */
    interface SkipCheckControl

    interface ControlRealTimeCallBack {
        fun onExit(activity: Activity, timeControl: TimeControl)
    }

    class Config

    private var callBack: ControlRealTimeCallBack? = null

    fun init(app: Application, config: Config) = this

    fun setControlCallBack(callBack: ControlRealTimeCallBack) = apply { this.callBack = callBack }

    fun checkControl(req: ControlReq, type: Int, callBack: ControlDialog.ControlCallBack) {
    }

    companion object {
        private val instance = ControlRealTimeManager()

        fun get() = instance
    }
}
