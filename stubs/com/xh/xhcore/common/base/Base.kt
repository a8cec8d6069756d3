// Stand-in for the maker's MVP core (com.xh.xhcore.common.base): a presenter holding its view.
package com.xh.xhcore.common.base

interface IBaseView

interface IBasePresenter

open class XhBasePresenter<V> : IBasePresenter {
    var mView: V? = null

    fun attachView(view: V) {
        mView = view
    }

    fun detachView() {
        mView = null
    }
}
