// Stand-in for the maker's platform log (com.xh.common.log): writes to android.util.Log.
package com.xh.common.log

import android.util.Log

object HLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
