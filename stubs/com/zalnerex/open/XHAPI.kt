// Stand-in for the platform's share SDK (com.zalnerex.open.api): a request is handed to the
// platform's share app as an Intent with action com.zalnerex.open.action.SEND, and the handler is
// answered with the outcome; a reply intent's errorCode/errorStr become onResponse. After detach
// nothing is sent or answered. Creating it touches no context.
package com.zalnerex.open.api

import android.app.Activity
import android.content.Intent
import com.zalnerex.open.base.BaseRequest
import com.zalnerex.open.base.BaseResponse
import com.zalnerex.open.msg.SendMessageToXH

interface IXHAPIEventHandler {
    fun onRequest(request: BaseRequest)
    fun onResponse(response: BaseResponse)
}

interface IXHAPI {
    fun setEventHandler(handler: IXHAPIEventHandler?)
    fun request(req: BaseRequest)
    fun handleIntent(intent: Intent, handler: IXHAPIEventHandler?)
    fun detach()
}

object XHAPIFactory {
    const val ACTION_SEND = "com.zalnerex.open.action.SEND"

    fun createXHAPI(activity: Activity): IXHAPI = object : IXHAPI {
        private var handler: IXHAPIEventHandler? = null
        private var detached = false

        override fun setEventHandler(handler: IXHAPIEventHandler?) {
            this.handler = handler
        }

        override fun request(req: BaseRequest) {
            if (detached) return
            val message = (req as SendMessageToXH.Req).message
            val intent = Intent(ACTION_SEND)
                .putExtra("title", message?.title)
                .putExtra("description", message?.description)
                .putExtra("imagePath", message?.mediaObject?.imagePath)
                .putExtra("transaction", req.transaction)
            val response = BaseResponse()
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
                response.errorStr = "分享成功"
            } else {
                response.errorCode = -1
                response.errorStr = "未安装分享应用"
            }
            handler?.onResponse(response)
        }

        override fun handleIntent(intent: Intent, handler: IXHAPIEventHandler?) {
            if (detached) return
            handler?.onResponse(BaseResponse().apply {
                errorCode = intent.getIntExtra("errorCode", 0)
                errorStr = intent.getStringExtra("errorStr")
            })
        }

        override fun detach() {
            detached = true
            handler = null
        }
    }
}
