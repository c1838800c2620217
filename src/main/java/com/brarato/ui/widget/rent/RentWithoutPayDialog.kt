/*
 * Wraps an IOSDialog rather than extending a dialog class. Constructing it builds and shows the
 * dialog, wires its two buttons and fills a form with three elements seeded from the checkout
 * detail. Confirm closes the dialog, reads the form values, adds the contract id and posts them to
 * the checkout endpoint. On success it shows a message and sends a ContractInfoNotifyEvent on the
 * bus, while cancel only closes the dialog.
 */
package com.brarato.ui.widget.rent

import android.content.Context
import android.view.View
import android.support.v7.widget.RecyclerView
import com.freeler.iosdialog.IOSDialog
import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.eightbitlab.rxbus.Bus
import com.brarato.base.utils.RxJavaUtils
import com.brarato.base.utils.ext.showMsg
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.contract.service.entity.event.ContractInfoNotifyEvent
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.RentResponse
import com.brarato.ui.form.customElement.CustomerDatePickerElement
import com.brarato.ui.form.customElement.CustomerPickerElement
import io.reactivex.functions.Consumer

class RentWithoutPayDialog(
    val mContext: Context,
    private val mProvider: LifecycleProvider<*>,
    private val mContractId: Int,
    mCheckoutDetail: RentResponse
) : View.OnClickListener {

    /**
     * Builder.show() builds and displays the dialog the first time this is read, which happens in
     * init.
     */
    private val mDialog: IOSDialog by lazy {
        IOSDialog.Builder(mContext)
            .setDialogWidth(320)
            .setContentView(R.layout.dialog_rent_without_pay)
            .show()
    }
    /**
     * Reading this reads mDialog, so it also creates the dialog if needed.
     */
    private val mRecyclerView: RecyclerView? by lazy {
        mDialog.getView<RecyclerView>(R.id.recyclerView_dialog_rent)
    }

    private var mForm: Form? = null

    /**
     * The first setChildViewClick call creates the lazy mDialog, so the dialog appears during
     * construction.
     */
    init {
        mDialog.setChildViewClick(com.printer.R.id.negativeBtn, this)
        mDialog.setChildViewClick(com.printer.R.id.positiveBtn, this)
        // The form is built here, so mForm is set for the whole life of the object.
        setFormElement(mCheckoutDetail)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.printer.R.id.negativeBtn -> {
                mDialog.dismiss()
            }
            com.printer.R.id.positiveBtn -> {
                mDialog.dismiss()
                // Values are read after the dialog is dismissed, and the map is posted only if the
                // stream emits; only an onNext consumer is given.
                mForm?.getValue(false)?.subscribe(Consumer { map ->
                    checkout(map)
                })
            }
        }
    }


    private fun checkout(it: MutableMap<String, Any>) {
        val service = BaseHttpMethod.getInstance().create(BillService::class.java)
        // Writes into the form's map, replacing any contractId value it already held.
        it["contractId"] = mContractId
        service
            .checkout(it)
            .compose(RxJavaUtils.observableToMain())
            .compose(mProvider.bindToLifecycle())
            .subscribe(CommonSubscribe.newInstance<EmptyResponse>(Consumer {
                showMsg("退租成功")
                Bus.send(ContractInfoNotifyEvent())
            }))

    }

    /**
     * Seeds the two pickers with the fixed values 1 and 2 and gives the end-date picker the
     * contract's rentStart and rentEnd.
     */
    private fun setFormElement(data: RentResponse) {
        val elements = mutableListOf<Element<*>>()
        elements.add(
            CustomerPickerElement
                .createRentConType().setValue(1)
        )
        elements.add(
            CustomerDatePickerElement.createRentEnd(
                data.rentStart,
                data.rentEnd
            )
        )
        elements.add(
            CustomerPickerElement
                .createDecorateFlag().setValue(2)
        )

        val form = Form(mContext, mRecyclerView)
        form.replaceElements(elements)
        mForm = form
    }

    /**
     * Shows the already built dialog again and returns this, which BottomRentDialog stores.
     */
    fun show(): RentWithoutPayDialog {
        mDialog.show()
        return this
    }

    fun dismiss() {
        mDialog.dismiss()
    }
}
