package com.zalnerex.yujunjun

import android.widget.TextView
import com.zalnerex.yujunjun.Device.app
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start command (README): the device's part, then the app from its launcher intent, printing
 * what each screen shows. Not part of the test run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        Device.grantPermissions()
        Device.signIn()
        val server = Device.microServer(200).first
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val start = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch).setup().get()
        println("start screen: " + start.findViewById<TextView>(R.id.stu_version_name_tv)!!.text)
        Device.waitFor { start.isFinishing }
        val next = Device.started(start)
        val home = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        val titles = listOf(R.id.search_view_layout, R.id.search_view_layout2, R.id.search_view_layout3, R.id.search_view_layout4)
            .map { home.findViewById<SearchViewLayout>(it)!!.findViewById<TextView>(R.id.tv_title)!!.text }
        println("home screen (${home.javaClass.simpleName}): " + titles.joinToString(" | "))
        server.stop(0)
    }
}
