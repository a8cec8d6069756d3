/*
 * Hosts a WebView that loads the URL in the intent extra webViewUrl and lets page script call back
 * into the activity. The chrome client stores the page's file-chooser callback and hands off to
 * onRealShowFileChooser. The page client dismisses the shared progress dialog when a page
 * finishes. Script calls to share reach onShare on the UI thread. onShare and
 * onRealShowFileChooser are empty hooks that subclasses fill in.
 */
package com.zalnerex.yujunjun.base.ui.impl;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.zalnerex.yujunjun.R;
import com.zalnerex.yujunjun.base.FrameActivity;

/**
 * Loads the intent's webViewUrl with JavaScript on; page script reaches this activity as "android".
 */
public class BaseWebViewActivity extends FrameActivity {
    protected WebView webView;
    /** The page's pending file chooser, answered by subclasses. */
    protected ValueCallback<Uri[]> mFilePathCallback;
    protected boolean isClickDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void initView() {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams params) {
                // Kept so a subclass can answer it later; returning true tells WebView the chooser
                // is handled, so this callback has to receive a value eventually.
                mFilePathCallback = filePathCallback;
                isClickDialog = true;
                onRealShowFileChooser();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                CommonDialogHelper.Companion.getInstance().dismissProgress();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("webViewUrl"));
    }

    @JavascriptInterface
    public void showToast(String msg) {
        ToastUtils.INSTANCE.showShort(msg);
    }

    /** Page script hands a Base64 image here to be shared. */
    @JavascriptInterface
    public void share(String content) {
        // JavascriptInterface methods run on a WebView background thread, so the hook is posted to
        // the UI thread before touching views.
        runOnUiThread(() -> onShare(content));
    }

    public void onShare(String content) {
    }

    public void onRealShowFileChooser() {
    }
}
