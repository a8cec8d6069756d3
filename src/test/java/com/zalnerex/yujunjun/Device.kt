package com.zalnerex.yujunjun

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress
import java.time.Duration

/** The device's part under Robolectric: a signed-in user, granted permissions, the micro-service. */
object Device {
    val app: App get() = ApplicationProvider.getApplicationContext()

    fun signIn(userId: String? = "42", schoolId: Int = 7) {
        app.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit().apply {
            if (userId != null) putString("userId", userId)
            putInt("schoolId", schoolId).putString("username", "小明").putString("accessToken", "t0k")
            putInt("environment", 2).putString("schoolName", "一中")
        }.commit()
    }

    /** Grants every permission the manifest requests, as a user tapping Allow. */
    fun grantPermissions() {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions!!)
    }

    /** A loopback micro-service answering [code]; returns it with a count of its requests. */
    fun microServer(code: Int): Pair<HttpServer, IntArray> {
        val hits = IntArray(1)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            hits[0]++
            val body = "[\"127.0.0.1\"]".toByteArray()
            ex.sendResponseHeaders(code, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("xh.microserver.url", "http://127.0.0.1:${server.address.port}/microservice")
        return server to hits
    }

    /** Runs the main looper until [done] holds, for work that comes back from other threads. */
    fun waitFor(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    fun started(activity: Activity) = shadowOf(activity).nextStartedActivity

    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    /** Taps a button of the latest dialog and lets its click run. */
    fun click(which: Int) {
        dialog()!!.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
