/*
 * Lists the authorizations of one door lock and lets the user manage them. The lock id, meter
 * number and address come from the intent. The whole list arrives in a single request, so paging
 * is switched off. Each row has edit, delete and freeze or unfreeze actions, and the bottom button
 * creates a new authorization. Each action first checks its own "LOCK_*" permission and shows a
 * toast when the user lacks it. After a delete, freeze or unfreeze succeeds, getFirstContent
 * reloads the list so that it shows the server's current state.
 */
package com.brarato.modules.device.ui.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.R
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseRefreshLoadMoreActivity
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse
import com.brarato.modules.device.ui.adapter.DeviceRoomLocksAdapter
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.DensityUtils
import com.brarato.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotterknife.bindView

class DeviceLockAuthActivity : BaseRefreshLoadMoreActivity<DeviceLockAuthResponse, DeviceLockAuthResponse.DataBean>() {

    /**
     * This holds 0 when the intent has no "lockId" extra.
     */
    private var lockId: Int = 0
    private val rlBottom by bindView<RelativeLayout>(com.printer.R.id.rl_bottom)
    private val rlTop by bindView<RelativeLayout>(R.id.rl_top)
    private var address: String? = ""
    private var sequenceId = ""

    /**
     * initBundle must run before the header is built, because the header text uses sequenceId. The
     * base setup is called last, after both bars have been added.
     */
    override fun viewDidCreated() {
        // Load-more is off because getContentObservable ignores the paging map and returns every
        // authorization at once.
        isAllowLoadMore = false
        ToastUtils.showShort(context, "左滑可对设备进行操作")
        initBundle()
        rlTop.addView(addViewToTopParent())
        rlBottom.addView(addViewToBottomParent())
        super.viewDidCreated()
    }

    private fun initBundle() {
        this.lockId = intent.getIntExtra("lockId", 0)
        // The caller must pass "sequenceId", because this field is non-null. The address, by
        // contrast, may be missing and stays nullable.
        this.sequenceId = intent.getStringExtra("sequenceId")
        this.address = intent.getStringExtra("address")
    }

    private fun addViewToTopParent(): View {
        val view = TextView(context)
        // The header row is 30dp tall, with 15dp of left padding set below.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 30f))
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        view.layoutParams = layoutParams
        view.setPadding(DensityUtils.dip2px(context, 15f), 0, 0, 0)
        // The lock's sequenceId is placed into the meter-number format string.
        view.text = String.format(getString(R.string.format_meter_number), sequenceId)
        view.setTextColor(ContextCompat.getColor(context, R.color.black))
        view.textSize = 14f
        view.gravity = Gravity.CENTER_VERTICAL
        return view
    }

    private fun addViewToBottomParent(): View {
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 44f))
        // The view is inflated without a parent, so its 44dp layout params are set by hand on the
        // line below.
        val view = LayoutInflater.from(context).inflate(R.layout.view_btn_bottom_layout, null)
        view.layoutParams = layoutParams
        val tvNext = view.findViewById<TextView>(R.id.tv_click)
        tvNext.text = "门锁授权"
        tvNext.setOnClickListener {
            if (UserManager.getInstance().hasPermission("LOCK_A")) {
                // A new authorization is opened with isEdit false and no existing data.
                toAuthorizeLock(false, null)
            } else {
                ToastUtils.showShort(this, getString(R.string.tip_no_authorize_door_permission))
            }
        }

        return view
    }

    /**
     * The title falls back to an empty string when no address was passed.
     */
    override fun initTitleBar() {
        super.initTitleBar()
        titleBar.setTitle(address ?: "").setLeftImageResource(R.drawable.back_icon).setLeftClickListener { onBackPressed() }
    }

    /**
     * Every load requests all authorizations of lockId, converted to Long, and the map argument is
     * not used.
     */
    override fun getContentObservable(map: MutableMap<String, Any>): Observable<DeviceLockAuthResponse>? {
        return BaseHttpMethod.getInstance().create(DeviceService::class.java).getLockAuthorize(lockId.toLong())
    }

    /**
     * A null data field from the server is passed on to the base class unchanged.
     */
    override fun getObservableResponseList(t: DeviceLockAuthResponse): List<DeviceLockAuthResponse.DataBean>? {
        return t.data
    }

    override fun getAdapter(): BaseQuickAdapter<*, *>? {
        val adapter = DeviceRoomLocksAdapter(dataList)
        // The position is used to index dataList, the same list the adapter was built from, so the
        // item matches the tapped row.
        adapter.setOnItemChildClickListener { _, view, position ->
            val item: DeviceLockAuthResponse.DataBean = dataList.get(position)
            val authId = item.authId
            when (view.id) {
                // Tapping the row content opens the item for editing, which requires "LOCK_U".
                R.id.content -> {
                    if (UserManager.getInstance().hasPermission("LOCK_U")) {
                        toAuthorizeLock(true, item)
                    }else{
                        ToastUtils.showShort(this, getString(R.string.tip_no_edit_door_permission))
                    }
                }
                R.id.right_delete -> {
                    if (UserManager.getInstance().hasPermission("LOCK_C")) {
                        deleteLockAuth(lockId, authId)
                    }else{
                        ToastUtils.showShort(this, getString(R.string.tip_no_delete_authorize_permission))
                    }
                }
                R.id.right_toggle -> {
                    // A status of 0 leads to a freeze request that requires "LOCK_D". Any other
                    // status leads to an unfreeze request that requires "LOCK_E".
                    if (item.status == 0) {
                        if (UserManager.getInstance().hasPermission("LOCK_D")) {
                            frozenLock(lockId, authId)
                        }else{
                            ToastUtils.showShort(this, getString(R.string.tip_no_stop_authorize_permission))
                        }
                    } else {
                        if (UserManager.getInstance().hasPermission("LOCK_E")) {
                            unFrozenLock(lockId, authId)
                        }else{
                            ToastUtils.showShort(this, getString(R.string.tip_no_resume_authorize_permission))
                        }
                    }
                }
            }
        }
        return adapter
    }

    /**
     * 列表Item被点击
     */
    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    /**
     * 删除门锁授权
     */
    private fun deleteLockAuth(lockId: Int, authId: Int) {
        // Both ids are sent as Long. On success the list is reloaded from the start, so the
        // deleted row disappears.
        BaseHttpMethod.getInstance().create(DeviceService::class.java).deleteLockAuth(lockId.toLong(), authId.toLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle<Any>())
                .subscribe(CommonSubscribe.newInstance(context, Consumer {
                    getFirstContent()
                }))
    }

    /**
     * 门锁解冻
     */
    private fun unFrozenLock(lockId: Int, authId: Int) {
        // This is the mirror of frozenLock. The same ids are sent to the unfreeze endpoint, and
        // the list is reloaded on success.
        BaseHttpMethod.getInstance().create(DeviceService::class.java).unFrozenLock(lockId.toLong(), authId.toLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle<Any>())
                .subscribe(CommonSubscribe.newInstance(context, Consumer {
                    getFirstContent()
                }))
    }

    /**
     * On success, the refreshed list shows the item's new status, which the toggle branch reads on
     * the next tap.
     */
    private fun frozenLock(lockId: Int, authId: Int) {
        BaseHttpMethod.getInstance().create(DeviceService::class.java).frozenLock(lockId.toLong(), authId.toLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle<Any>())
                .subscribe(CommonSubscribe.newInstance(context, Consumer {
                    getFirstContent()
                }))

    }

    /**
     * AuthorizeLockActivity receives "lockData" (null when adding), "lockId" as a Long, and
     * "isEdit", which tells it whether it is editing or creating.
     */
    private fun toAuthorizeLock(isEdit: Boolean, dataBean: DeviceLockAuthResponse.DataBean?) {
        val bundle = Bundle()
        bundle.putSerializable("lockData", dataBean)
        bundle.putLong("lockId", lockId.toLong())
        bundle.putBoolean("isEdit", isEdit)
        skipActivity(AuthorizeLockActivity::class.java, bundle)
    }
}
