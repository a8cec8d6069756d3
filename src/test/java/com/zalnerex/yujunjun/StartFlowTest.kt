/*
 * Robolectric tests of the start activity's launch flow: the app's initialisation, loading the
 * stored user into UserInfoBean, the micro-service check, waiting on permissions and moving on to
 * home. Each test builds its own loopback server through Device. The After hook stops that server
 * and clears the system property that pointed the app at it, so later tests never reach a stopped
 * server.
 */
package com.zalnerex.yujunjun

import android.app.AlertDialog
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.zalnerex.yujunjun.Device.app
import com.zalnerex.yujunjun.Device.click
import com.zalnerex.yujunjun.Device.dialog
import com.zalnerex.yujunjun.base.UserInfoBean
import com.zalnerex.yujunjun.home.ui.HomeActivity
import com.zalnerex.yujunjun.start.ui.impl.StartActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private var server: com.sun.net.httpserver.HttpServer? = null

    @After
    fun stop() {
        server?.stop(0)
        System.clearProperty("xh.microserver.url")
    }

    /**
     * Builds the start activity from the app's launcher intent and adds the optional tag extra,
     * which the home intent is expected to carry on.
     */
    private fun launch(tag: Int? = null) = Robolectric.buildActivity(
        StartActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)!!.apply { tag?.let { putExtra("tag", it) } }
    ).setup()

    @Test
    fun appStartInitialisesFrescoAndMmkv() {
        // Only checks state set up at application start, so no activity needs to be launched.
        assertTrue(Fresco.hasBeenInitialized())
        assertTrue(File(app.filesDir, "mmkv").isDirectory)
    }

    @Test
    fun signedInUserGoesToHomeOnceWithTag() {
        Device.grantPermissions()
        Device.signIn()
        server = Device.microServer(200).first
        val start = launch(tag = 3).get()
        assertEquals("版本：1.0.0", start.findViewById<TextView>(R.id.stu_version_name_tv).text)
        Device.waitFor { start.isFinishing }
        // The values Device.signIn wrote to the preferences file come back in UserInfoBean.
        assertEquals(listOf("42", "7", "t0k", "一中", "小明"), with(UserInfoBean) { listOf(mUserId, mSchoolId, mToken, mSchoolName, userName) })
        assertEquals(2, UserInfoBean.mEnvironment)
        val home = Device.started(start)
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals(3, home.getIntExtra("tag", 0))
        // A second request to enter the main page, after home has already started, launches
        // nothing within 300 ms.
        start.enterMainPage(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertNull(Device.started(start))
    }

    @Test
    fun missingOrZeroUserAsksForPlatformLoginAndExits() {
        Device.grantPermissions()
        // Both a missing user id and "0" count as not signed in; the preferences are cleared each
        // round so the next sign-in starts empty.
        for (userId in listOf(null, "0")) {
            Device.signIn(userId)
            val start = launch().get()
            assertEquals("请从平台登陆", shadowOf(dialog()).message.toString())
            click(AlertDialog.BUTTON_POSITIVE)
            assertTrue(start.isFinishing)
            app.getSharedPreferences("cpvd_user", 0).edit().clear().commit()
        }
    }

    @Test
    fun failedMicroServiceShowsDialogThatRetriesOrExits() {
        Device.grantPermissions()
        Device.signIn()
        val (srv, hits) = Device.microServer(500)
        server = srv
        val start = launch().get()
        Device.waitFor { dialog() != null }
        assertTrue(shadowOf(dialog()).title.toString(), shadowOf(dialog()).title.contains("500"))
        click(AlertDialog.BUTTON_NEGATIVE)
        // The negative button retries: the server sees a second request and the dialog shows
        // again. The positive button then exits without opening home.
        Device.waitFor { hits[0] == 2 && dialog()!!.isShowing }
        click(AlertDialog.BUTTON_POSITIVE)
        assertTrue(start.isFinishing)
        assertNull(Device.started(start))
    }

    @Test
    fun waitsForPermissionsAndAsksAgainOnRestart() {
        Device.signIn()
        server = Device.microServer(200).first
        val controller = launch()
        val start = controller.get()
        val asked = shadowOf(start).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(android.Manifest.permission.CAMERA))
        // Going through restart asks for permissions again, seen as a new request object.
        controller.pause().stop().restart().start().resume()
        assertNotSame(asked, shadowOf(start).lastRequestedPermission)
        Device.grantPermissions()
        // A result array of zeros means every permission is granted, which lets the flow continue
        // to home.
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        Device.waitFor { start.isFinishing }
        assertEquals(HomeActivity::class.java.name, Device.started(start).component!!.className)
    }
}
