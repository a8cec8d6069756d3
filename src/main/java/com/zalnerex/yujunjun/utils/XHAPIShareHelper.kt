/*
 * Wraps one IXHAPI instance to send image shares and log the callbacks they produce. initXHAPI
 * must run first: it creates the api and registers the handler, and handleIntent passes that same
 * handler again. Before initXHAPI or after onDestroy, the api is null, so request and handleIntent
 * do nothing. sendRequest only builds the request; the caller passes it to request to send it.
 * onRequest and onResponse only log.
 */
package com.zalnerex.yujunjun.utils

import android.app.Activity
import android.content.Intent
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.zalnerex.open.api.IXHAPI
import com.zalnerex.open.api.IXHAPIEventHandler
import com.zalnerex.open.api.XHAPIFactory
import com.zalnerex.open.base.BaseRequest
import com.zalnerex.open.base.BaseResponse
import com.zalnerex.open.msg.SendMessageToXH
import com.zalnerex.open.msg.XHImageObject
import com.zalnerex.open.msg.XHMediaMessage

/**
 * 分享工具类
 */
class XHAPIShareHelper {

    /**
     * Null until initXHAPI and again after onDestroy; every call on it is null-safe.
     */
    private var api: IXHAPI? = null

    private var eventHandler: IXHAPIEventHandler? = null

    /**
     * 初始化api
     */
    fun initXHAPI(context: Activity,handler: IXHAPIEventHandler){

        HLog.d("CropImageActivity","XHAPIShareHelper 截图发送响应或者答疑圈初始化")

        api = XHAPIFactory.createXHAPI(context)
        this.eventHandler = handler

        api?.setEventHandler(handler)

    }

    /**
     * 处理传入的intent
     */
    fun handleIntent(intent: Intent) {
        try {
            // Exceptions thrown while handling the intent are printed and not rethrown, so the
            // caller carries on.
            api?.handleIntent(intent,eventHandler)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 释放api
     */
    fun onDestroy() {
        // Detach first, then drop both references so a later request is ignored rather than sent
        // through a released api.
        api?.detach()
        api= null
        eventHandler = null

        HLog.d("CropImageActivity","XHAPIShareHelper 截图发送响应或者答疑圈初始化 detach")
    }

    /**
     * 发起分享
     */
    fun request(req: SendMessageToXH.Req){
        HLog.d("CropImageActivity","XHAPIShareHelper 截图发送响应或者答疑圈初始化 request： ${req}")

        api?.request(req)
    }

    /**
     * 响应分享
     */
    fun onRequest(request: BaseRequest) {
        HLog.d("CropImageActivity","XHAPIShareHelper 截图发送响应或者答疑圈的onRequest： ${GsonUtil.toJsonStr(request)}")
    }

    /**
     * 发送分享后的回调
     */
    fun onResponse(response: BaseResponse){
        HLog.d("CropImageActivity","XHAPIShareHelper 11截图发送响应或者答疑圈后response：" +
                " msg： ${response.errorStr}, code： ${response.errorCode}")
    }

    /**
     * 发送一个分享请求
     * @param savePath      保存路径
     */
    fun sendRequest(savePath: String, width: Int, height: Int): SendMessageToXH.Req {
        val req = SendMessageToXH.Req()
        //拿到图片分享
        val message = XHMediaMessage()
        message.mediaObject = getImageObject(width, height,savePath)
        message.title = "小兔图片"
        message.description = "这是一个小兔客户端的图片分享"
        req.message = message
        req.transaction = ""
        return req

    }

    /**
     * 获取截图对象
     */
    private fun getImageObject(width: Int, height: Int, savePath: String): XHImageObject {

        val list = arrayListOf<ImageItem>()
        list.add(ImageItem(savePath, width, height))

        val imageObject = XHImageObject()
        // imagePath holds the JSON text of a one-element ImageItem list carrying the path and
        // size, not a bare file path.
        imageObject.imagePath = GsonUtil.toJsonStr(list)
        return imageObject
    }
}
