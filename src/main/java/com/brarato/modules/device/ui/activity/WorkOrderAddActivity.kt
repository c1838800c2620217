/*
 * Screen that creates either a repair or a cleaning work order, picked by the enum passed in the
 * launch intent. On creation it fetches the matching mapping list from the repair or clean service
 * and builds the form rows from it. The bottom button validates the form, reads its value and
 * hands it to BaseSubmiter, together with the matching service's add call. On success it posts an
 * add event on the bus, shows a message and closes. Every branch treats any type other than REPAIR
 * as cleaning.
 */
package com.brarato.modules.device.ui.activity

import android.content.Context

import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.eightbitlab.rxbus.Bus
import com.brarato.base.utils.ext.showMsg
import com.brarato.enumpackage.WorkOrderEnum
import com.brarato.ext.execute
import com.brarato.app.ext.onClick
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.modules.device.service.api.CleanService
import com.brarato.modules.device.service.api.RepairService
import com.brarato.service.entity.event.AddCleanEvent
import com.brarato.service.entity.event.AddRepairEvent
import com.brarato.service.entity.response.CleanMappingResponse
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.entity.response.RepairMappingResponse
import com.brarato.ui.form.create.device.CreateAddCleanForm
import com.brarato.ui.form.create.device.CreateAddRepairForm
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.image.Uploader

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.toolbar_recycle_button.*

import org.jetbrains.anko.startActivity

//报修||保洁新增
class WorkOrderAddActivity : BaseActivity() {

    private val form by lazy { Form(this, recyclerView) }

    /**
     * Read lazily on first use, so the extra must be present by then; the cast has no fallback,
     * which means the screen should be launched through actionStart.
     */
    private val type: WorkOrderEnum by lazy {
        intent.getSerializableExtra(EXTRA_TYPE) as WorkOrderEnum
    }

    companion object {
        private const val EXTRA_TYPE = "managerType"

        /**
         * Puts the type under EXTRA_TYPE, the same key the lazy type property reads back.
         */
        fun actionStart(context: Context, type: WorkOrderEnum) {
            context.startActivity<WorkOrderAddActivity>(EXTRA_TYPE to type)
        }
    }

    override fun buildView() = R.layout.toolbar_recycle_button

    override fun viewDidCreated() {
        setToolbar(
            when (type) {
                WorkOrderEnum.REPAIR -> "新增报修"
                else -> "新增保洁"
            }
        )
        // The form is filled asynchronously, only once the mapping response arrives, while the
        // button is wired immediately below.
        getDetail()

        btn_next.text = when (type) {
            WorkOrderEnum.REPAIR -> resources.getText(R.string.btn_add_repair)
            else -> resources.getText(R.string.btn_add_clean)
        }

        btn_next.onClick {
            confirm()
        }
    }

    private fun getDetail() {
        when (type) {
            WorkOrderEnum.REPAIR -> {
                // Both branches do the same thing with different services and form builders,
                // passing the whole response list to the builder.
                BaseHttpMethod.getInstance().create(RepairService::class.java)
                    .repairMapping()
                    .execute(
                        this,
                        CommonSubscribe.newInstanceWithOutProgress(Consumer<List<RepairMappingResponse>> {
                            CreateAddRepairForm.create(form, it)
                        })
                    )
            }
            else -> {
                BaseHttpMethod.getInstance().create(CleanService::class.java)
                    .cleanMapping
                    .execute(
                        this,
                        CommonSubscribe.newInstanceWithOutProgress(Consumer<List<CleanMappingResponse>> {
                            CreateAddCleanForm.create(form, it)
                        })
                    )
            }
        }
    }

    private fun confirm() {
        if (form.extIsNotValid()) return
        // A null from getValue means nothing is submitted. bindToLifecycle ties the value stream
        // to this activity's lifecycle.
        form.getValue(false)?.compose(bindToLifecycle())?.subscribe(Consumer { value ->
            BaseSubmiter.submit(context, value, SubmitValueWithImagesToServer.Service<ManagerInfoResponse> {
                // The submitter calls this with the prepared value as it and expects the add
                // request back; both services return ManagerInfoResponse.
                when (type) {
                    WorkOrderEnum.REPAIR -> {
                        BaseHttpMethod.getInstance().create(RepairService::class.java)
                            .add(it)
                    }
                    else -> {
                        BaseHttpMethod.getInstance().create(CleanService::class.java)
                            .add(it)
                    }
                }
            }, BaseSubmiter.ISubmitSucceed<ManagerInfoResponse> {
                submitSucceed()
            }, null, 4, BaseSubmiter.imageKey("photoUrls", Uploader.Prefix.avatar))
        })
    }

    private fun submitSucceed() {
        // The event is sent before finish so subscribers hear of the new order while this screen
        // is still open.
        Bus.send(
            when (type) {
                WorkOrderEnum.REPAIR -> AddRepairEvent()
                else -> AddCleanEvent()
            }
        )
        when (type) {
            WorkOrderEnum.REPAIR -> showMsg("新增报修成功")
            else -> showMsg("新增保洁成功")
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The form is released after the base class has run its own teardown.
        form.onDestroy()
    }

}
