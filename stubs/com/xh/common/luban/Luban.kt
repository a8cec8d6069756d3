// Stand-in for the maker's image compressor (com.xh.common.luban): off the main thread, a new file
// in the target dir, a copy when at most ignoreBy KB, else the image re-encoded as JPEG at quality.
package com.xh.common.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException

interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File)
    fun onError(e: Throwable?)
}

class Luban private constructor() {
    private lateinit var path: String
    private var quality = 60
    private var ignoreBy = 100
    private lateinit var targetDir: String
    private var listener: OnCompressListener? = null

    fun load(path: String) = apply { this.path = path }
    fun setQuality(quality: Int) = apply { this.quality = quality }
    fun ignoreBy(size: Int) = apply { ignoreBy = size }
    fun setTargetDir(dir: String) = apply { targetDir = dir }
    fun setCompressListener(listener: OnCompressListener) = apply { this.listener = listener }

    fun launch() {
        Thread {
            listener?.onStart()
            try {
                val source = File(path)
                val target = File(targetDir, "${System.currentTimeMillis()}_${source.name}")
                if (source.length() <= ignoreBy * 1024L) {
                    source.copyTo(target)
                } else {
                    val bitmap = BitmapFactory.decodeFile(path) ?: throw IOException("not an image: $path")
                    target.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
                }
                listener?.onSuccess(target)
            } catch (e: Exception) {
                listener?.onError(e)
            }
        }.start()
    }

    companion object {
        fun with(context: Context) = Luban()
    }
}
