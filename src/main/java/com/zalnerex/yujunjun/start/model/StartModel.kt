/*
 * Holds a StartPagePresenter and a log tag, with no behavior.
 */
package com.zalnerex.yujunjun.start.model

import com.zalnerex.yujunjun.start.presenter.StartPagePresenter

class StartModel(var presenter: StartPagePresenter) {

    val TAG = "StartModel"

}
