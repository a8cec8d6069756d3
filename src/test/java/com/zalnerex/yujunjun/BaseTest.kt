/*
 * Robolectric tests of the home activity's data-error dialogs and of the storage paths built from
 * the signed-in school and user ids. The first test drives getDataError and getGWTDataError
 * through the shared dialog helper, checking which button retries, which only dismisses and which
 * finishes the activity; the second pins every path FilePathUtil derives.
 */
package com.zalnerex.yujunjun

import android.app.AlertDialog
import android.os.Environment
import com.zalnerex.yujunjun.Device.click
import com.zalnerex.yujunjun.Device.dialog
import com.zalnerex.yujunjun.base.UserInfoBean
import com.zalnerex.yujunjun.home.ui.HomeActivity
import com.zalnerex.yujunjun.utils.FilePathUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BaseTest {
    @Test
    fun dataErrorDialogsRetryFinishOrStay() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var retries = 0
        // With the last argument false the negative button reads 取消, and the positive button runs
        // the retry lambda once.
        activity.getDataError("", { retries++ }, false)
        assertEquals("获取数据失败", shadowOf(dialog()).message.toString())
        assertEquals("取消", dialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        click(AlertDialog.BUTTON_POSITIVE)
        assertEquals(1, retries)
        activity.getDataError("网络错误", { retries++ }, false)
        click(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)
        activity.getGWTDataError(false, "超时", {})
        assertEquals("确定", dialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).text.toString().trim())
        click(AlertDialog.BUTTON_POSITIVE)
        assertFalse(activity.isFinishing)
        // Without the flag the negative button reads 退出 and finishes the activity; retries staying
        // at 1 shows that no negative click retried.
        activity.getDataError("网络错误", { retries++ })
        assertEquals("退出", dialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
        assertEquals(1, retries)
    }

    @Test
    fun filePathsFollowSchoolPackageAndUser() {
        UserInfoBean.mSchoolId = "7"
        UserInfoBean.mUserId = "42"
        // School 7 and user 42 give external-storage/zalnerex/7/filebases/<package>/42 as the
        // root; the database path swaps filebases for databases.
        val base = Environment.getExternalStorageDirectory().absolutePath + "/zalnerex/7/filebases/com.zalnerex.yujunjun/42"
        assertEquals("$base/yujunjun_cache", FilePathUtil.getCachePath())
        assertEquals("$base/xhmoralapp_resource/", FilePathUtil.getDownLoadPath())
        // The audio file name is the last URL segment without its extension: b.mp3 gives b, and c
        // with no extension stays c.
        assertEquals("$base/word_audio/b", FilePathUtil.getWordAudioLocalPath("http://h/a.x/b.mp3"))
        assertEquals("$base/word_audio/c", FilePathUtil.getWordAudioLocalPath("http://h.cn/c"))
        assertEquals("$base/sample_videox.mp4temp", FilePathUtil.getCloudBeanDownloadTempPath("x.mp4"))
        assertTrue(File(FilePathUtil.getOperationLogPath()).isDirectory)
        assertEquals(base.replace("filebases", "databases") + "/", FilePathUtil.getDbPath())
    }
}
