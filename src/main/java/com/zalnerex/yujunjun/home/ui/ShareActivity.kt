/*
 * Hosts a web page and adds two native services to it. onShare takes a base64 image string from
 * the page, decodes it, saves it as a JPEG in the cache folder and sends it through
 * XHAPIShareHelper, whose replies come back through onRequest and onResponse. When the page opens
 * a file chooser, the camera is opened through PhotoPlus, and the photo is compressed with Luban
 * into a LubanCache folder before it is handed to mFilePathCallback on the main thread.
 * isTakePhotoComplete and mFilePathCallback are shared by the camera listener, the compression
 * listener and onResume, which answers with an empty result when no photo was finished.
 */
package com.zalnerex.yujunjun.home.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import com.xh.common.log.HLog
import com.xh.common.luban.Luban
import com.xh.common.luban.OnCompressListener
import com.xh.common.util.BitmapUtils
import com.xh.common.util.FileUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.ViewHandler
import com.xh.photoplus.PPAction
import com.xh.photoplus.PPConfig
import com.xh.photoplus.PPListener
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.bean.PPActionData
import com.zalnerex.open.api.IXHAPIEventHandler
import com.zalnerex.open.base.BaseRequest
import com.zalnerex.open.base.BaseResponse
import com.zalnerex.yujunjun.utils.FilePathUtil
import com.zalnerex.yujunjun.utils.XHAPIShareHelper
import java.io.File

class ShareActivity : WebViewActivity(), IXHAPIEventHandler {

    /**
     * This runs while the activity is constructed, before onCreate, with this activity passed as
     * both arguments.
     */
    private val xhapiShareHelper = XHAPIShareHelper().apply {
        initXHAPI(this@ShareActivity, this@ShareActivity)
    }

    companion object {
        private const val TAG = "ShareActivity"
    }

    override fun onShare(content: String?) {
        HLog.d(TAG, "onShare: content= $content")
        // A null or undecodable string gives null and falls through to the toast below.
        convertBase64ToImage(content)?.let { bitmap ->
            val fileName = "${System.currentTimeMillis()}.jpg"
            // The file is named by the current time in milliseconds and written at quality 100. A
            // failed save is only logged.
            val isBitmap = BitmapUtils.saveBitmapFile(bitmap, FilePathUtil.getCachePath(), fileName, 100)
            Log.d(TAG, "onShare: saveBitmapFile= $isBitmap")
            if (isBitmap) {
                // The path is rebuilt from the same cache folder and file name used by the save
                // call.
                onXhShare(bitmap.width, bitmap.height, FilePathUtil.getCachePath() + File.separator + fileName)
            }
        } ?: run {
            Log.d(TAG, "onShare: 截图异常")
            ToastUtils.showShort("截图异常！")
        }
    }

    /**
     * 小遥ApI分享
     */
    private fun onXhShare(cropImageWidth: Int, cropImageHeight: Int, imagePath: String) {
        val imageFileExist = FileUtil.isFileExist(imagePath)
        HLog.d(
            TAG,
            "裁剪后的宽： $cropImageWidth 高: $cropImageHeight 图片路径： $imagePath 是否存在： $imageFileExist"
        )
        // sendRequest builds the request from the path and size, and request sends it. A missing
        // file only produces a toast.
        if (imageFileExist) {
            xhapiShareHelper.request(
                xhapiShareHelper.sendRequest(
                    imagePath,
                    cropImageWidth,
                    cropImageHeight
                )
            )
        } else {
            Log.d(TAG, "onXhShare: 截图保存异常")
            ToastUtils.showShort("截图保存异常！")
        }
    }

    override fun onRequest(request: BaseRequest) {
        xhapiShareHelper.onRequest(request)
    }

    override fun onResponse(response: BaseResponse) {
        xhapiShareHelper.onResponse(response)
        // Every response is shown as a toast with its errorStr after the helper has handled it.
        ToastUtils.showShort(response.errorStr)
    }

    /**
     * 获取图片真实宽高
     */
    private fun getRealWidthAndHeight(imagePath: String): IntArray {
        val array = IntArray(2)
        try {
            val options = BitmapFactory.Options()
            // Only the bounds are read, so no pixels are decoded. If an exception is thrown, the
            // array stays {0, 0}.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, options)
            array[0] = options.outWidth
            array[1] = options.outHeight
        } catch (e: Exception) {
        }
        return array
    }

    override fun onRealShowFileChooser() {
        Log.d(TAG, "onRealShowFileChooser: takePhoto 去拍照")
        // Every chooser request from the page is served by takePhoto.
        takePhoto()
    }

    /**
     * Set to false before each camera launch and to true only in onComplete. onResume answers the
     * chooser with an empty result while it is false.
     */
    private var isTakePhotoComplete = false

    private fun takePhoto() {
        val ppConfig = PPConfig(
            arrayListOf(
                PPActionData(PPAction.getPPAction(1)),
                PPActionData(PPAction.getPPAction(2)),
                PPActionData(PPAction.getPPAction(4)),
                PPActionData(PPAction.getPPAction(8)),
            ),
            handleResultList = true,
            ppListener = object : PPListener {

                override fun onComplete(localPath: String?, extra: Any?) {
                    isTakePhotoComplete = true
                    HLog.d(TAG, "onComplete:  localPath=" + localPath + " isExit=" + FileUtil.isFileExist(localPath))
                    if (FileUtil.isFileExist(localPath)) {
                        handleImage(localPath!!)
                    } else {
                        HLog.d(TAG, "拍照后返回图片文件不存在!")
                    }
                }

                // Neither this callback nor onAlbumComplete answers the chooser. When they fire,
                // onResume sees isTakePhotoComplete still false and answers with an empty result.
                override fun onRecognizeCutComplete(cutList: MutableList<String>, extra: Any?) {
                    HLog.d(TAG, "onRecognizeCutComplete cutList=$cutList")

                }

                override fun onAlbumComplete(paths: MutableList<String>?, extra: Any?) {
                }
            },
            shouldFillHorizontally = false,
            clickStopWhenActionAlbum = false, watermarkUrl = ""
        )

        // 每次拍照时，将拍照完成标志设为 false
        isTakePhotoComplete = false
        // isTakePhotoComplete must be reset before this call, so that the resume after the camera
        // returns sees false unless onComplete ran.
        PhotoPlus.openCamera(this, ppConfig)
    }

    override fun onResume() {
        super.onResume()
        // 未完成拍照时回传空结果
        if (!isTakePhotoComplete) {
            // WebView expects every file-chooser callback to be answered; an empty array releases
            // it when the camera returns without a finished photo. onResume also runs on first
            // start before any chooser exists, hence the safe call. The answered callback is
            // dropped so a later resume doesn't answer it again.
            mFilePathCallback?.onReceiveValue(arrayOf())
            mFilePathCallback = null
        }
    }

    /**
     * 拍照后处理图片，先压缩一下，再传递给web
     */
    private fun handleImage(localPath: String) {
        Log.d(TAG, "handleImage: 处理拍照返回的图片 localPath=$localPath , 图片大小: ${FileUtil.getFileSize(localPath)}")
        // The compressed copy goes into getLubanFolder(), and the listener below is what finally
        // settles mFilePathCallback.
        Luban.with(this)
            .load(localPath)
            .setQuality(80)
            .ignoreBy(100)
            .setTargetDir(getLubanFolder())
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    HLog.d(TAG, "压缩前目录：" + getLubanFolder())
                }

                override fun onSuccess(file: File) {
                    HLog.d(
                        TAG,
                        "压缩成功 图片地址：${file.absolutePath}, 是否存在： ${FileUtil.isFileExist(file.absolutePath)}, 图片大小: ${file.length()}"
                    )
                    // 删除压缩前的原图片
                    File(localPath).delete()

                    // onSuccess may arrive off the main thread; the WebView callback is posted to
                    // the main thread. Back may have answered and dropped it meanwhile, hence the
                    // safe call.
                    ViewHandler.runOnMain {
                        if (FileUtil.isFileExist(file.absolutePath)) {
                            mFilePathCallback?.onReceiveValue(arrayOf(Uri.fromFile(file)))
                            mFilePathCallback = null
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    HLog.d(TAG, "压缩异常：$e")
                    ViewHandler.runOnMain {
                        // An empty array still answers the chooser, so the page is not left
                        // waiting after a compression error.
                        mFilePathCallback?.onReceiveValue(arrayOf())
                        mFilePathCallback = null
                    }
                }
            }).launch()
    }

    /**
     * Creates the folder when it is missing and returns its path. It is called by setTargetDir and
     * again in onStart, and a failed mkdirs is not reported.
     */
    fun getLubanFolder(): String {
        val targetDir: String = FilePathUtil.getDownLoadPath() + File.separator + "LubanCache"
        //缓存压缩图片文件夹
        val file = File(targetDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        return targetDir
    }

    private fun convertBase64ToImage(base64Image: String?): Bitmap? {
        base64Image ?: return null

        var bitmap: Bitmap? = null
        try {
            // A data URL keeps only what follows the first comma, so data:image/png;base64,ABCD
            // becomes ABCD. Other strings are decoded whole.
            val base64Data = if (base64Image.startsWith("data:image")) {
                base64Image.substring(base64Image.indexOf(",") + 1)
            } else {
                base64Image
            }
            // Invalid base64 throws and is caught, leaving bitmap null. decodeByteArray itself
            // returns null for bytes that are not an image.
            val decodedBytes = Base64.decode(base64Data, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: Exception) {
            Log.d(TAG, "convertBase64ToImage: e= $e")
        }
        return bitmap
    }
}
