/*
 * Robolectric tests of the web page screen opened from the first home entry. They cover loading
 * and the script bridge, progress dismissal, the keyboard margin, back handling, screenshot
 * sharing, the camera-backed file chooser and reply delivery in the share helper. The page is
 * built lazily on first use: tapping the home entry gives the intent that starts ShareActivity.
 * Each test instance therefore gets a fresh page. Native graphics mode lets Bitmap compression
 * produce real image bytes.
 */
package com.zalnerex.yujunjun

import android.app.Activity
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import com.google.gson.JsonParser
import com.zalnerex.open.base.BaseRequest
import com.zalnerex.open.base.BaseResponse
import com.zalnerex.open.api.IXHAPIEventHandler
import com.zalnerex.yujunjun.Device.app
import com.zalnerex.yujunjun.home.ui.HomeActivity
import com.zalnerex.yujunjun.home.ui.ShareActivity
import com.zalnerex.yujunjun.utils.FilePathUtil
import com.zalnerex.yujunjun.utils.XHAPIShareHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebPageTest {
    private val controller by lazy {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<SearchViewLayout>(R.id.search_view_layout).performClick()
        Robolectric.buildActivity(ShareActivity::class.java, Device.started(home)).setup()
    }
    private val page by lazy { controller.get() }
    private val webView by lazy { page.findViewById<WebView>(R.id.web_view)!! }
    private val web by lazy { shadowOf(webView) }

    /**
     * Encodes a blank 3 by 2 PNG as Base64 without line breaks, the form page script passes to
     * share.
     */
    private fun png(): String {
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Opens the chooser through the WebView's chrome client and returns a one-slot holder for the
     * answer; the callback fails if it is answered twice.
     */
    private fun chooser(): Array<Array<Uri>?> {
        val answer = arrayOfNulls<Array<Uri>>(1)
        web.webChromeClient.onShowFileChooser(webView, ValueCallback { check(answer[0] == null); answer[0] = it }, null)
        return answer
    }

    @Test
    fun pageLoadsAndAnswersScriptAndBack() {
        assertEquals(page.intent.getStringExtra("webViewUrl"), web.lastLoadedUrl)
        assertSame(page, web.getJavascriptInterface("android"))
        page.showToast("你好")
        assertEquals("你好", ShadowToast.getTextOfLatestToast())
        // Refresh reloads the WebView and shows the shared progress dialog, which the
        // page-finished callback then dismisses.
        page.refresh()
        assertEquals(1, web.reloadInvocations)
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        web.webViewClient.onPageFinished(webView, web.lastLoadedUrl)
        assertFalse(progress.isShowing)
        // Reporting a visible height 600 px beyond the decor view makes the keyboard listener give
        // the WebView a bottom margin of 600.
        page.mKeyBoardListenerUtil!!.setRootViewVisibleHeight(page.window.decorView.height + 600)
        page.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(600, (webView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
        page.setOpenState(true)
        // While the open state is set, back sends closeSelection to the page script instead of
        // leaving the page.
        page.back()
        assertEquals("javascript:closeSelection()", web.lastLoadedUrl)
        assertFalse(page.isFinishing)
        page.setOpenState(true)
        web.setCanGoBack(true)
        page.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        page.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // A back key press with the open state set clears that state and does not go back in
        // history, even though the WebView could.
        assertEquals(0, web.goBackInvocations)
        assertFalse(page.isOpen)
        val answer = chooser()
        web.setCanGoBack(true)
        page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // With a chooser pending, back answers it with an empty array before going back in
        // history, so the page is not left waiting.
        assertEquals(0, answer[0]!!.size)
        assertEquals(1, web.goBackInvocations)
        page.back()
        assertTrue(page.isFinishing)
    }

    @Test
    fun screenshotIsSavedAndSharedAsImageMessage() {
        // Input that is not valid Base64 gives the error toast.
        page.share("%%%")
        assertEquals("截图异常！", ShadowToast.getTextOfLatestToast())
        page.share(png())
        assertEquals("未安装分享应用", ShadowToast.getTextOfLatestToast())
        val shareApp = ComponentName("com.zalnerex.share", "com.zalnerex.share.SendActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(shareApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(shareApp,
            IntentFilter("com.zalnerex.open.action.SEND").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // A data-URL prefix is accepted as well as bare Base64.
        page.share("data:image/png;base64," + png())
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        val sent = Device.started(page)
        assertEquals("com.zalnerex.open.action.SEND", sent.action)
        val items = JsonParser.parseString(sent.getStringExtra("imagePath")).asJsonArray
        assertEquals(1, items.size())
        val item = items[0].asJsonObject
        assertEquals(listOf(3, 2), listOf(item["width"].asInt, item["height"].asInt))
        val file = File(item["path"].asString)
        assertEquals(FilePathUtil.getCachePath(), file.parent)
        // The saved file starts with the JPEG marker bytes even though a PNG was sent, and its
        // width and height keep the source's 3 by 2.
        assertEquals(listOf(0xFF, 0xD8), file.readBytes().take(2).map { it.toInt() and 0xFF })
    }

    @Test
    fun cameraPhotoIsCompressedIntoLubanCacheForTheChooser() {
        val answer = chooser()
        val camera = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", photo))
        // The compressed result comes back from other work, so waitFor keeps running the looper
        // until the callback fills the slot.
        controller.pause().resume()
        Device.waitFor { answer[0] != null }
        val compressed = File(answer[0]!!.single().path!!)
        assertEquals(File(FilePathUtil.getDownLoadPath(), "LubanCache").canonicalPath, compressed.parentFile!!.canonicalPath)
        assertTrue(compressed.isFile)
        assertTrue(page.cacheDir.walk().none { it.extension == "jpg" })
        web.setCanGoBack(true)
        page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

        val cancelled = chooser()
        // A cancelled camera result answers the chooser with an empty array; the extra pause and
        // resume cycles would fail the callback's check if it were answered a second time.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        controller.pause().resume().pause().resume()
        assertEquals(0, cancelled[0]!!.size)
    }

    @Test
    fun shareHelperHandsRepliesOnUntilDestroyed() {
        val responses = mutableListOf<BaseResponse>()
        val helper = XHAPIShareHelper()
        helper.initXHAPI(page, object : IXHAPIEventHandler {
            override fun onRequest(request: BaseRequest) {}
            override fun onResponse(response: BaseResponse) { responses += response }
        })
        // An intent's errorCode and errorStr extras reach the handler as a response until
        // onDestroy; after that, neither intents nor requests reach it.
        helper.handleIntent(Intent().putExtra("errorCode", 2).putExtra("errorStr", "已取消"))
        assertEquals(listOf(2 to "已取消"), responses.map { it.errorCode to it.errorStr })
        helper.onDestroy()
        helper.handleIntent(Intent().putExtra("errorCode", 0))
        helper.request(helper.sendRequest("/x.jpg", 1, 1))
        assertEquals(1, responses.size)
    }
}
