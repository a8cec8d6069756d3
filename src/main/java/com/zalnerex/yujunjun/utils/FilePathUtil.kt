/*
 * Builds file-system paths on external storage for the current user, scoped by school id, app
 * package and user id read from UserInfoBean and XHAppUtil. Most paths extend
 * getZalneRexFileBasePath, while getDbPath builds a parallel databases tree that ends with a
 * separator. Only getOperationLogPath creates directories; the other methods just return strings.
 * Every result reflects the user state at call time, so paths built before the user is known fall
 * under user id 0.
 */
package com.zalnerex.yujunjun.utils

import android.os.Environment
import com.xh.xhcore.common.util.XHAppUtil
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.yujunjun.base.UserInfoBean
import java.io.File

object FilePathUtil {

    private const val CACHE_FILE = "yujunjun_cache" // 缓存目录
    private const val FILE_BASE = "filebases" //文件存放路径
    private const val CLOUD_SAMPLE_VIDEO = "sample_video"  //演示视频下载地址
    private const val PATH_ZALNEREX = "zalnerex"                   //zalnerex
    private const val PATH_DATABASE = "databases"              //db
    const val DOWNLOADRES = "xhmoralapp_resource"             //下载资源
    private const val OPERATION_LOG = "oper_log"               //记录操作日志

    /**
     * A null user id falls back to 0.
     */
    fun getUserIdByPackage(): Int {
        return UserInfoBean.mUserId?.toInt() ?: 0
    }

    fun getZalneRexFileBasePath(): String {
        // Layout is external storage/zalnerex/school id/filebases/package/user id, with no trailing
        // separator. A null school id is concatenated as the text "null".
        return Environment.getExternalStorageDirectory().absoluteFile.path + File.separator + PATH_ZALNEREX + File.separator + UserInfoBean.mSchoolId?.toInt() + File.separator + FILE_BASE + File.separator + XHAppUtil.getPackageName() + File.separator + getUserIdByPackage();
    }

    fun getDbPath(): String {
        // The trailing separator lets callers append a database file name directly.
        return Environment.getExternalStorageDirectory().absoluteFile.path + File.separator + PATH_ZALNEREX + File.separator + UserInfoBean.mSchoolId?.toInt() + File.separator + PATH_DATABASE + File.separator + XHAppUtil.getPackageName() + File.separator + getUserIdByPackage() + File.separator
    }

    fun getOperationLogPath(): String {
        val url = getZalneRexFileBasePath() + File.separator + OPERATION_LOG
        val file = File(url)
        // mkdirs also creates missing parents; its result is ignored, so the path is returned even
        // if creation fails.
        if (!file.exists()) {
            file.mkdirs()
        }
        XHLog.d("xhhyj", "getOperationLogPath:" + url)
        return url;
    }

    /**
     * 缓存目录
     */
    fun getCachePath(): String {
        return getZalneRexFileBasePath() + File.separator + CACHE_FILE;
    }

    /**
     * 根据服务器音频地址返回本地音频的存放路径
     */
    fun getWordAudioLocalPath(audioUrl: String): String {
        val diffPath = "word_audio"
        val start = audioUrl.lastIndexOf("/") + 1
        // A last segment without a dot is taken whole.
        val end = audioUrl.lastIndexOf(".").let { if (it < start) audioUrl.length else it }
        val audioName = audioUrl.substring(start, end)
        // The stored file has no extension, only the name between the last slash and the last dot.
        return getZalneRexFileBasePath() + File.separator + diffPath + File.separator + audioName
    }

    /**
     * 下载资源目录
     */
    fun getDownLoadPath(): String {
        // Unlike the cache path, this one ends with a separator.
        return getZalneRexFileBasePath() + File.separator + DOWNLOADRES + File.separator
    }

    /**
     * 演示视频本地路径
     */
    fun getCloudBeanDownloadPath(fileName: String): String {
        return getZalneRexFileBasePath() + File.separator + CLOUD_SAMPLE_VIDEO + fileName
    }

    /**
     * This is the download path with "temp" appended, so the two paths for one file name are easy
     * to pair.
     */
    fun getCloudBeanDownloadTempPath(fileName: String): String {
        //          基础路径                文件夹名
        return getZalneRexFileBasePath() + File.separator + CLOUD_SAMPLE_VIDEO + fileName + "temp"
    }
}
