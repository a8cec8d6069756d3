// Stand-in for the maker's micro-service client (com.xh.xhcore.common.http): an HTTP GET, off the
// main thread, of the URL in the system property xh.microserver.url; answers on the main thread.
package com.xh.xhcore.common.http

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL

interface XHRequestCallBack {
    interface HttpCallBack<T> {
        fun success(parse: T?)
        fun failed(code: Int, msg: String)
    }
}

class XHMicroServer private constructor() {
    fun getMicroServiceIPList(callBack: XHRequestCallBack.HttpCallBack<String>) {
        val main = Handler(Looper.getMainLooper())
        val url = System.getProperty("xh.microserver.url")
            ?: return callBack.failed(-1, "xh.microserver.url is not set")
        Thread {
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                val code = conn.responseCode
                if (code in 200..299) {
                    val body = conn.inputStream.bufferedReader().use { it.readText() }
                    main.post { callBack.success(body) }
                } else {
                    main.post { callBack.failed(code, "HTTP $code ${conn.responseMessage.orEmpty()}") }
                }
                conn.disconnect()
            } catch (e: Exception) {
                main.post { callBack.failed(-1, e.toString()) }
            }
        }.start()
    }

    companion object {
        private val instance = XHMicroServer()

        fun getInstance() = instance
    }
}
