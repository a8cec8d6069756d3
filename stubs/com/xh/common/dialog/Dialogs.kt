// Stand-in for the maker's platform dialogs (com.xh.common.dialog): real AlertDialogs shown on
// AppManager's current activity. Called members only.
package com.xh.common.dialog

import android.app.AlertDialog
import android.app.ProgressDialog
import android.text.Html
import android.widget.TextView
import com.xh.common.base.AppManager

private fun text(s: String?): CharSequence? = s?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) }

/** One shared helper: its texts and listener stay set until the next caller sets them. */
class CommonDialogHelper private constructor() {
    interface IDialogButtonOnClickListener {
        fun firstButtonClick()
        fun secButtonClick()
    }

    private var msg: String? = null
    private var first: String? = null
    private var sec: String? = null
    private var singleLine = true
    private var listener: IDialogButtonOnClickListener? = null
    private var progress: ProgressDialog? = null

    fun setMsgContent(msg: String?) = apply { this.msg = msg }
    fun setFirstButtonText(text: String?) = apply { first = text }
    fun setSecButtonText(text: String?) = apply { sec = text }
    fun setSingleLine(singleLine: Boolean) = apply { this.singleLine = singleLine }
    fun setCallBackListener(listener: IDialogButtonOnClickListener?) = apply { this.listener = listener }

    fun showSingleDialog(cancelable: Boolean) = show(cancelable, false)

    fun show(cancelable: Boolean) = show(cancelable, true)

    private fun show(cancelable: Boolean, both: Boolean): AlertDialog {
        val l = listener
        val builder = AlertDialog.Builder(AppManager.getAppManager().currentActivity())
            .setMessage(text(msg))
            .setCancelable(cancelable)
            .setPositiveButton(text(first)) { _, _ -> l?.firstButtonClick() }
        if (both) builder.setNegativeButton(text(sec)) { _, _ -> l?.secButtonClick() }
        val dialog = builder.show()
        dialog.findViewById<TextView>(android.R.id.message)?.isSingleLine = singleLine
        return dialog
    }

    fun showProgress() {
        dismissProgress()
        progress = ProgressDialog.show(AppManager.getAppManager().currentActivity(), null, null)
    }

    fun dismissProgress() {
        progress?.dismiss()
        progress = null
    }

    companion object {
        private val instance = CommonDialogHelper()

        fun getInstance() = instance
    }
}

/** A new helper for each dialog: a title and two buttons. */
class CommonNewInstanceDialogHelper private constructor() {
    interface IDialogButtonOnClickListener {
        fun firstButtonClick()
        fun secButtonClick()
    }

    private var title: String? = null
    private var first: String? = null
    private var sec: String? = null
    private var listener: IDialogButtonOnClickListener? = null

    fun setTitle(title: String?) = apply { this.title = title }
    fun setFirstButtonText(text: String?) = apply { first = text }
    fun setSecButtonText(text: String?) = apply { sec = text }
    fun setCallBackListener(listener: IDialogButtonOnClickListener?) = apply { this.listener = listener }

    fun show(cancelable: Boolean): AlertDialog = AlertDialog.Builder(AppManager.getAppManager().currentActivity())
        .setTitle(text(title))
        .setCancelable(cancelable)
        .setPositiveButton(text(first)) { _, _ -> listener?.firstButtonClick() }
        .setNegativeButton(text(sec)) { _, _ -> listener?.secButtonClick() }
        .show()

    companion object {
        fun getInstance() = CommonNewInstanceDialogHelper()
    }
}
