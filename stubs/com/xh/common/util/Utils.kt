// Stand-in for the maker's platform utilities (com.xh.common.util): permissions, toasts, the soft
// keyboard, files, bitmaps, the main thread and JSON (Gson). Called members only.
package com.xh.common.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.xh.common.base.AppManager
import com.xh.common.base.BusinessApp
import java.io.File
import kotlin.math.abs

object ExitApp {
    fun exitApp() {
        AppManager.getAppManager().activities.toList().forEach { it.finish() }
    }
}

/** A fragment without a view that receives permission answers and activity results for a caller. */
class ResultFragment : Fragment() {
    var onPermissions: ((IntArray) -> Unit)? = null
    var onResult: ((Int, Intent?) -> Unit)? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        onPermissions?.invoke(grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onResult?.invoke(resultCode, data)
    }

    companion object {
        fun of(activity: FragmentActivity): ResultFragment {
            val fm = activity.supportFragmentManager
            return fm.findFragmentByTag("result") as ResultFragment?
                ?: ResultFragment().also { fm.beginTransaction().add(it, "result").commitNow() }
        }
    }
}

object PermissionReqManager {
    /** Calls back once every permission that the manifest requests is granted (normal ones are at install). */
    fun checkAllPermission(activity: FragmentActivity, callback: () -> Unit) {
        val missing = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions.orEmpty()
            .filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return callback()
        ResultFragment.of(activity).run {
            onPermissions = { results ->
                if (results.isNotEmpty() && results.all { it == PackageManager.PERMISSION_GRANTED }) callback()
            }
            requestPermissions(missing.toTypedArray(), 1)
        }
    }
}

object ToastUtils {
    fun showShort(msg: String?) {
        Toast.makeText(BusinessApp.mContext, msg, Toast.LENGTH_SHORT).show()
    }

    fun showBottomShort(msg: String?) {
        Toast.makeText(BusinessApp.mContext, msg, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 100)
        }.show()
    }
}

/** Tells the soft keyboard's showing and hiding from changes of the decor view's visible height. */
class KeyBoardListenerUtil(activity: Activity) {
    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(keyBoardHeight: Int)
        fun keyBoardHide(keyBoardHeight: Int)
    }

    private var listener: OnSoftKeyBoardChangeListener? = null
    private var rootViewVisibleHeight = 0

    init {
        val root = activity.window.decorView
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            root.getWindowVisibleDisplayFrame(rect)
            val height = rect.height()
            if (rootViewVisibleHeight == 0) rootViewVisibleHeight = height
            val diff = rootViewVisibleHeight - height
            if (abs(diff) > 200) {
                if (diff > 0) listener?.keyBoardShow(diff) else listener?.keyBoardHide(-diff)
                rootViewVisibleHeight = height
            }
        }
    }

    fun setOnSoftKeyBoardChangeListener(listener: OnSoftKeyBoardChangeListener?) {
        this.listener = listener
    }

    fun setRootViewVisibleHeight(height: Int) {
        rootViewVisibleHeight = height
    }
}

object BitmapUtils {
    /** Writes the bitmap as a JPEG into dir/name; true when it was written. */
    fun saveBitmapFile(bitmap: Bitmap, dir: String, name: String, quality: Int): Boolean = try {
        File(dir).mkdirs()
        File(dir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
    } catch (e: Exception) {
        false
    }
}

object FileUtil {
    fun isFileExist(path: String?): Boolean = path != null && File(path).exists()

    fun getFileSize(path: String): Long = File(path).length()
}

object ViewHandler {
    private val main = Handler(Looper.getMainLooper())

    fun runOnMain(block: () -> Unit) {
        main.post(block)
    }
}

object GsonUtil {
    fun toJsonStr(obj: Any?): String = Gson().toJson(obj)
}
