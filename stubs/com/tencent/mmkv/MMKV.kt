// Stand-in for com.tencent.mmkv.MMKV: the real package needs Android's native library, which the
// JVM can't load. initialize makes the store's folder and returns its path.
package com.tencent.mmkv

import android.content.Context
import java.io.File

object MMKV {
    fun initialize(context: Context): String = File(context.filesDir, "mmkv").apply { mkdirs() }.absolutePath
}
