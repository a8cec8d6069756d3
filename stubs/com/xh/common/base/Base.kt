// Stand-in for the maker's platform base classes (com.xh.common.base): the application, the MVP
// activity base, the response bean base and the activity stack. Called members only.
package com.xh.common.base

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.xh.xhcore.common.base.XhBasePresenter

open class BusinessApp : Application() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var mContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
    }
}

open class BaseResBean

/** The live activities, oldest first. */
class AppManager private constructor() {
    val activities = mutableListOf<Activity>()

    fun currentActivity(): Activity = activities.last()

    companion object {
        private val instance = AppManager()

        fun getAppManager() = instance
    }
}

abstract class BaseActivity<V, P : XhBasePresenter<V>> : AppCompatActivity() {
    lateinit var presenter: P

    abstract fun getLayoutResId(): Int

    abstract fun initPresenter(): P?

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getAppManager().activities.add(this)
        if (getLayoutResId() != 0) setContentView(getLayoutResId())
        initPresenter()?.let {
            presenter = it
            @Suppress("UNCHECKED_CAST")
            it.attachView(this as V)
        }
        initView()
    }

    override fun onDestroy() {
        if (::presenter.isInitialized) presenter.detachView()
        AppManager.getAppManager().activities.remove(this)
        super.onDestroy()
    }

    fun <T : View> generateFindViewById(id: Int): T = findViewById(id)

    open fun baseOnClick(view: View) {}

    fun closeKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }
}
