// Stand-in for the maker's camera module (com.xh.photoplus): the device's camera through
// MediaStore.ACTION_IMAGE_CAPTURE; the returned picture is saved as a JPEG and handed to the
// listener. A cancelled camera calls nothing. Called members only.
package com.xh.photoplus

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import com.xh.common.util.ResultFragment
import com.xh.photoplus.bean.PPActionData
import java.io.File

class PPAction private constructor(val value: Int) {
    companion object {
        fun getPPAction(value: Int) = PPAction(value)
    }
}

interface PPListener {
    fun onComplete(localPath: String?, extra: Any?)
    fun onRecognizeCutComplete(cutList: MutableList<String>, extra: Any?)
    fun onAlbumComplete(paths: MutableList<String>?, extra: Any?)
}

class PPConfig(
    val actions: ArrayList<PPActionData>,
    val handleResultList: Boolean = false,
    val ppListener: PPListener? = null,
    val shouldFillHorizontally: Boolean = false,
    val clickStopWhenActionAlbum: Boolean = false,
    val watermarkUrl: String = ""
)

object PhotoPlus {
    fun openCamera(activity: FragmentActivity, config: PPConfig) {
        ResultFragment.of(activity).run {
            onResult = { resultCode, data ->
                @Suppress("DEPRECATION")
                val bitmap = data?.extras?.get("data") as Bitmap?
                if (resultCode == Activity.RESULT_OK && bitmap != null) {
                    val file = File(activity.cacheDir, "photo_${System.currentTimeMillis()}.jpg")
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                    config.ppListener?.onComplete(file.absolutePath, null)
                }
            }
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1)
        }
    }
}
