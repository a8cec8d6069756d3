/*
 * Abstract web-page activity that lets page script track an open selection, show toasts, go back
 * and reload through bridge methods, and moves the web view above the soft keyboard. The isOpen
 * flag, set from script, decides whether a back press first closes that selection through
 * closeSelection() or leaves the page. The key handler walks back through the web view's history
 * and answers any pending file-chooser callback first. The keyboard listener is made in initView
 * and released in onDestroy.
 */
package com.zalnerex.yujunjun.home.ui

import android.graphics.Rect
import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface

import com.xh.common.base.AppManager
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.KeyBoardListenerUtil
import com.xh.common.util.ToastUtils
import com.zalnerex.yujunjun.base.ui.impl.BaseWebViewActivity

abstract class WebViewActivity : BaseWebViewActivity() {

    companion object {
        private const val TAG = "WebViewActivity"
    }

    /**
     * True while the page reports an open selection. Script sets it through setOpenState, and it
     * is cleared when a back press closes the selection.
     */
    var isOpen: Boolean = false

    var mKeyBoardListenerUtil: KeyBoardListenerUtil? = null

    /**
     * Bridge methods run on a WebView background thread. This one only stores the flag, while the
     * others post their UI work to the main thread.
     */
    @JavascriptInterface
    fun setOpenState(isOpen: Boolean) {
        this.isOpen = isOpen
    }

    @JavascriptInterface
    override fun showToast(msg: String) {
        runOnUiThread {
            ToastUtils.showShort(msg)
        }
    }

    override fun onBackPressed() {
        // With no web view there is no selection to close, so the press goes straight to the
        // default handling.
        val myWebView = webView ?: let {
            super.onBackPressed()
            return
        }
        // The first back press with a selection open only asks the page to close it and stays on
        // this screen. The next press then takes the normal path.
        if (isOpen) {
            isOpen = false
            myWebView.loadUrl("javascript:closeSelection()")
            return
        }
        super.onBackPressed()
    }

    @JavascriptInterface
    fun back() {
        // Skips the post when the activity is already finishing, so a late call from script does
        // not go back a second time.
        if (isFinishing) {
            return
        }
        runOnUiThread {
            onBackPressed()
        }
    }

    @JavascriptInterface
    fun refresh() {
        runOnUiThread {
            // The progress dialog is shown before the reload starts. Nothing in this class hides
            // it.
            CommonDialogHelper.getInstance().showProgress()
            webView.reload()
        }
    }

    /**
     * webView返回的时候重置参数
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While a selection is open, back is left to the default handling, which calls
        // onBackPressed to close it.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isOpen) {
            if (webView.canGoBack()) {
                // Answers a pending file-chooser callback with an empty array, which means no file
                // was picked, so the request is not left open when the page changes.
                if (mFilePathCallback != null) {
                    mFilePathCallback!!.onReceiveValue(arrayOf<Uri>())
                }
                mFilePathCallback = null
                isClickDialog = false
                webView.goBack()
                return true //已处理
            } else {
                finish()
            }
            // Back is always consumed here, whether the page went back in history or the activity
            // finished.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    override fun initView() {
        super.initView()
        initKeyboard()
    }

    /**
     * 监听软键盘
     */
    private fun initKeyboard() {
        // The listener is bound to whatever AppManager reports as the current activity. That is
        // expected to be this one, since it is called from initView.
        mKeyBoardListenerUtil = KeyBoardListenerUtil(
            AppManager.getAppManager().currentActivity()
        )
        val listener: KeyBoardListenerUtil.OnSoftKeyBoardChangeListener =
            object : KeyBoardListenerUtil.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(keyBoardHeight: Int) {
                    Log.d(TAG, "keyBoardShow: keyBoardHeight=$keyBoardHeight")
                    // The bottom margin is set to the reported keyboard height, for example 800
                    // px, so the page's lower part stays above the keyboard.
                    setWebViewMarginBottom(keyBoardHeight)
                }

                override fun keyBoardHide(keyBoardHeight: Int) {
                    Log.d(TAG, "keyBoardHide: ")
                    setWebViewMarginBottom(0)
                }

                private fun setWebViewMarginBottom(marginBottom: Int) {
                    // The cast assumes the web view's parent gives it margin layout params. Any
                    // other params type throws here.
                    val params: ViewGroup.MarginLayoutParams =
                        webView.getLayoutParams() as ViewGroup.MarginLayoutParams
                    params.bottomMargin = marginBottom
                    // The params are set back on the view so the changed margin is applied in a
                    // new layout pass.
                    webView.setLayoutParams(params)
                }
            }
        mKeyBoardListenerUtil?.setOnSoftKeyBoardChangeListener(listener)
        val rect = Rect()
        // The current visible frame height is recorded as the baseline that later height changes
        // are measured against.
        AppManager.getAppManager().currentActivity().window.decorView.getWindowVisibleDisplayFrame(rect)
        mKeyBoardListenerUtil?.setRootViewVisibleHeight(rect.height())
    }

    override fun baseOnClick(view: View) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is cleared and the helper dropped so no keyboard event reaches this
        // destroyed activity's web view.
        mKeyBoardListenerUtil?.setOnSoftKeyBoardChangeListener(null)
        mKeyBoardListenerUtil = null
        closeKeyboard()
    }
}
