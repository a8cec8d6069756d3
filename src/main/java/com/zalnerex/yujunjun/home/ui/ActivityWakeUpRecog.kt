/*
 * Runs speech recognition in a loop for the home screen while it is in the foreground. onResume
 * starts listening, onPause cancels the running session, and onDestroy releases the recognizer.
 * The listener passes the first recognized string to the onHandleAudioMsg hook and then listens
 * again. It also listens again after any error, so recognition keeps going until the activity
 * pauses. Recognition is requested in free-form mode for zh-CN.
 */
package com.zalnerex.yujunjun.home.ui

import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import com.zalnerex.yujunjun.R
import com.zalnerex.yujunjun.base.FrameActivity

/**
 * The home layout, listening for speech while resumed: each best result goes to onHandleAudioMsg,
 * and listening starts again after every result or error.
 */
abstract class ActivityWakeUpRecog : FrameActivity() {

    private var recognizer: SpeechRecognizer? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_home
    }

    override fun onResume() {
        super.onResume()
        startListening()
    }

    override fun onPause() {
        recognizer?.cancel()
        super.onPause()
    }

    override fun onDestroy() {
        recognizer?.destroy()
        recognizer = null
        super.onDestroy()
    }

    open fun onHandleAudioMsg(msg: String?) {
    }

    private fun startListening() {
        // Created on first use and kept in the field, so later resumes and listener restarts reuse
        // one recognizer that already has the listener attached.
        val speech = recognizer ?: SpeechRecognizer.createSpeechRecognizer(this).also {
            it.setRecognitionListener(listener)
            recognizer = it
        }
        speech.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN")
        )
    }

    private val listener = object : RecognitionListener {
        override fun onResults(results: Bundle?) {
            // A null bundle or an empty result list yields null, and that null is still handed to
            // the hook.
            onHandleAudioMsg(results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull())
            startListening()
        }

        override fun onError(error: Int) {
            startListening()
        }

        override fun onReadyForSpeech(params: Bundle?) {}
        override fun onBeginningOfSpeech() {}
        override fun onRmsChanged(rmsdB: Float) {}
        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEndOfSpeech() {}
        override fun onPartialResults(partialResults: Bundle?) {}
        override fun onEvent(eventType: Int, params: Bundle?) {}
    }
}
