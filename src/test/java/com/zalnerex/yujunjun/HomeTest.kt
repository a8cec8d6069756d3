/*
 * Robolectric tests of the home activity's four entries, its voice commands and its double-back
 * exit. The first three entries open ShareActivity, each with its own webViewUrl extra. The fourth
 * launches an external app's activity, but only when package com.xh.arespunc is installed;
 * otherwise it shows a toast. Voice results are injected through Robolectric's shadow recognizer,
 * and the tests check that listening restarts after both results and errors.
 */
package com.zalnerex.yujunjun

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.zalnerex.yujunjun.Device.app
import com.zalnerex.yujunjun.home.ui.HomeActivity
import com.zalnerex.yujunjun.home.ui.ShareActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The four entry layouts in screen order; the first three open web pages and the last opens
     * the external app.
     */
    private val ids = listOf(R.id.search_view_layout, R.id.search_view_layout2, R.id.search_view_layout3, R.id.search_view_layout4)

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Registers the external answer app with the shadow package manager so the fourth entry can
     * find and start it.
     */
    private fun installAnswerApp() = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.xh.arespunc"
        applicationInfo = ApplicationInfo().apply { packageName = "com.xh.arespunc" }
    })

    @Test
    fun entriesShowTitlesAndOpenTheirPages() {
        val home = home()
        val titles = ids.map { home.findViewById<SearchViewLayout>(it).findViewById<TextView>(R.id.tv_title).text.toString() }
        assertEquals(listOf("作文批改", "题目推手", "AI答疑", "答疑解惑"), titles)
        assertTrue(ids.all { home.findViewById<SearchViewLayout>(it).findViewById<AppCompatImageView>(R.id.iv_icon).drawable != null })
        val urls = ids.take(3).map {
            home.findViewById<SearchViewLayout>(it).performClick()
            val intent = Device.started(home)
            assertEquals(ShareActivity::class.java.name, intent.component!!.className)
            intent.getStringExtra("webViewUrl")
        }
        // Three distinct URLs show that each entry opens its own page.
        assertEquals(3, urls.toSet().size)
        home.findViewById<SearchViewLayout>(R.id.search_view_layout4).performClick()
        assertEquals("应用未安装！", ShadowToast.getTextOfLatestToast())
        assertNull(Device.started(home))
        installAnswerApp()
        home.findViewById<SearchViewLayout>(R.id.search_view_layout4).performClick()
        val answer = Device.started(home)
        assertEquals("com.xh.arespunc.launcher.view.ShareLauncherActivity", answer.component!!.className)
        // A tap launches the app without the name extra, unlike the voice command below, which
        // passes one.
        assertFalse(answer.hasExtra("name"))
    }

    @Test
    fun voiceCommandsOpenPagesAndListeningGoesOn() {
        installAnswerApp()
        val home = home()
        val urls = ids.take(3).map {
            home.findViewById<SearchViewLayout>(it).performClick()
            Device.started(home).getStringExtra("webViewUrl")
        }
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // Feeds one result string as if recognized, then idles the main looper once; waitFor with
        // a condition that is already true returns after the first idle.
        fun say(text: String) = recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text))
        }).also { Device.waitFor { true } }
        // A phrase that contains an entry's title opens that entry's page, whether the title
        // starts the phrase or comes after other words.
        say("打开作文批改")
        assertEquals(urls[0], Device.started(home).getStringExtra("webViewUrl"))
        say("我要AI答疑")
        assertEquals(urls[2], Device.started(home).getStringExtra("webViewUrl"))
        val listening = recognizer.lastRecognizerIntent
        say("答疑解惑人文地理")
        assertEquals("22", Device.started(home).getStringExtra("name"))
        // A new recognizer intent shows that listening restarted after the result.
        assertNotSame(listening, recognizer.lastRecognizerIntent)
        say("今天天气")
        // A phrase that matches no entry title starts nothing.
        assertNull(Device.started(home))
        val afterResult = recognizer.lastRecognizerIntent
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        // An error also restarts listening, seen as a fresh recognizer intent.
        Device.waitFor { afterResult !== recognizer.lastRecognizerIntent }
    }

    @Test
    fun backTwiceWithinTwoSecondsFinishes() {
        val home = home()
        // The first back press only toasts; a second press right after finishes the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(home.isFinishing)
    }
}
