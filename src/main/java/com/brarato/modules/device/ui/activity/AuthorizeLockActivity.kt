/*
 * Shows a form for adding a lock authorization or editing an existing one, and sends it to
 * DeviceService. On creation it reads the lock id, edit flag and existing data from the intent,
 * sets the title, and loads the lock's authorization types, which CreateAuthorizeForm turns into
 * the form. Confirming validates the form, adds the lock id to its values and calls addLockAuth or
 * updateAuthLock. On success it shows a toast and closes the screen.
 */
package com.brarato.modules.device.ui.activity

import android.widget.Toast

import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse
import com.brarato.service.entity.response.LockAuthTypeResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.base.BaseFormActivity
import com.brarato.ui.form.create.CreateAuthorizeForm

import io.reactivex.functions.Consumer

class AuthorizeLockActivity : BaseFormActivity() {
    private var lockId: Long = 0
    private var isEdit = false
    /**
     * Set only from the intent extras; it is passed to the form builder and supplies the
     * authorization id when editing.
     */
    private var lockData: DeviceLockAuthResponse.DataBean? = null

    override fun viewDidCreated() {
        super.viewDidCreated()
        nextButton.text = "确定"

        if (null != this.intent.extras) {
            lockId = this.intent.extras.getLong("lockId", 0L)
            isEdit = this.intent.extras.getBoolean("isEdit", false)
            lockData = intent.extras.getSerializable("lockData") as DeviceLockAuthResponse.DataBean?
        }
        initTitleBar()
        // This must run after the extras are read, because the form is built from lockId, isEdit
        // and lockData.
        getLockAuthType()
    }

    private fun initTitleBar() {

        titleBar.setLeftImageResource(R.drawable.back_icon).setLeftClickListener { view -> finish() }.defaultGrayStyle(this, "", if (isEdit) "编辑授权" else "新增授权", "", null)

    }

    override fun clickOnSure() {
        if (form.extIsNotValid()) {
            return
        }

        form.getValue(true).bindToLifecycle(this).subscribe {
            // The lock id is put into the form values before they become the request body.
            it["lockId"] = lockId

            var excute = BaseHttpMethod.getInstance().create(DeviceService::class.java).run {
                if (!isEdit) {
                    this.addLockAuth(lockId, it)
                } else {
                    // A missing lockData or authId falls back to 0 here.
                    this.updateAuthLock(lockId, lockData?.authId?.toLong() ?: 0, it)
                }
            }

            excute.excute(this, CommonSubscribe.newInstance(this) { response ->
                addAuthSucceed()
            })

        }
    }


    //获取授权方式
    private fun getLockAuthType() {

        val service = BaseHttpMethod.getInstance().create(DeviceService::class.java)
        val observable = service.lockAuthType(lockId)
        val subscribe = CommonSubscribe.newInstanceWithOutProgress(this, Consumer<LockAuthTypeResponse> {
            CreateAuthorizeForm.create(form, it.data, isEdit, lockData)
        })
        observable.excute(this, subscribe)
    }

    fun addAuthSucceed() {
        Toast.makeText(this, if (isEdit) "编辑成功" else "授权成功", Toast.LENGTH_SHORT).show()
        finish()
    }
}
