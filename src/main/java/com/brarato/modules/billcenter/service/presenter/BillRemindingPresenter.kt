package com.brarato.modules.billcenter.service.presenter

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.base.mvp.BasePresent
import com.brarato.modules.billcenter.service.presenter.view.BillRemindingView

/**
 * 提醒Presenter
 */
class BillRemindingPresenter(private val mContext: Context,
                             private val mView: BillRemindingView,
                             provider: LifecycleProvider<*>) : BasePresent<BillRemindingView>(provider){



}
