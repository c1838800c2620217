/*
 * Shows a two-field form, a payment-method picker and a proof-image selector, and hands the
 * entered result back to whoever opened it. The arguments bundle chooses the owner or non-owner
 * option list and may carry values entered earlier, which are written back into the form once it
 * is built. The form must exist before that restore step, because restoring looks elements up by
 * tag. Pressing the button validates the form, reads its values, posts them on EventBus as an
 * add-bill-proof-finished event and pops back.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.brarato.R
import com.brarato.app.Constant
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.extIsNotValid
import com.brarato.app.ext.extValueToServer
import com.brarato.base.mvp.BasePresent
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.manager.UserManager
import com.brarato.ui.base.BaseMyFragment
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.utils.image.Image
import org.greenrobot.eventbus.EventBus

class AddBillProofFragment : BaseMyFragment<Any, BasePresent<Any>>() {

  lateinit var form: Form
  private var values: HashMap<String, Any>? = null

  override fun createPresent(): BasePresent<Any>? {
    return null
  }

  override fun buildView(
    inflater: LayoutInflater,
    container: ViewGroup,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
  }

  override fun viewDidCreated() {
    val btn = view!!.findViewById<Button>(R.id.btn_next)
    btn.text = "完成"
    initTitleBar()
    // With no arguments the form is built in non-owner mode and nothing is restored; a bundle that
    // is present must hold a Boolean under "isOwner" for the cast to succeed.
    val isOwner = arguments?.let {
      val owner = it["isOwner"] as Boolean
      values = it["values"] as HashMap<String, Any>?
      owner
    } ?: false
    createForm(isOwner)
    values?.let {
      // The saved receType is matched by ID against the same owner-specific list; if no option
      // matches, the default picked in createForm stays selected.
      it["receType"]?.let { receType ->
        val t = UserManager.receTypeList(isOwner).asSequence().filter { t -> t.getID() == receType as Int }.elementAtOrNull(0)
        t?.let { it1 ->
          (form.getElementByTag("receType") as PickerElement<IdentifiableModel>).setValue(it1)
        }
      }
      it["proofImages"]?.let { proofImages ->
        (form.getElementByTag("proofImages") as ImageSelectorElement).setValue(
          proofImages as List<Image>)
      }
    }
    view!!.findViewById<Button>(R.id.btn_next).setOnClickListener {
      if (form.extIsNotValid()) return@setOnClickListener
      // The map passed to the subscriber is what gets posted, so its receType entry is the option
      // ID, matching what the restore path above expects.
      form.getValue(false)
          .subscribe {
            EventBus.getDefault()
                .post(ActivityEvent(EventBusEnum.EVENTBUS_ADD_BILL_PROOF_FINISHED, it))
            pop()
          }
    }
  }

  private fun initTitleBar() {
    view!!.findViewById<TitleBar>(R.id.titleBar)
        .setLeftImageResource(R.drawable.icon_back_red)
    view!!.findViewById<TitleBar>(R.id.titleBar)
        .defaultWhiteStyle(context, "", "凭证", "", View.OnClickListener {
          pop()
        }, null)
  }

  private fun createForm(isOwner: Boolean) {
    form = Form(context, view!!.findViewById<RecyclerView>(R.id.recyclerView))
    val nodes = arrayListOf<Element<*>>()

    //支付方式
    val receTypeMenu = UserManager.receTypeList(isOwner)

    // The preselected option is the user's stored default, else the option described as "其他", else
    // the first option, else null when the list is empty.
    var defaultReceTypeId: IdentifiableModel? = UserManager.getDefaultRaceType(isOwner)
    if (defaultReceTypeId == null) {
      defaultReceTypeId =
          receTypeMenu.asSequence().filter { it.description == "其他" }.elementAtOrNull(0)
    }
    val receDefault = PickerElement.createInstance<IdentifiableModel>("receType")
        .setOptions(receTypeMenu)
        .setOptionToString(object : Convert<IdentifiableModel, String> {
          override fun apply(v: IdentifiableModel): String {
            return v.description
          }
        })
        .setTitle("支付方式")
        .extValueToServer(object : Convert<Element<IdentifiableModel>, String> {
          override fun apply(v: Element<IdentifiableModel>): String {
            return v.tag
          }
        }, object : Convert<Element<IdentifiableModel>, Any> {
          override fun apply(v: Element<IdentifiableModel>): Any? {
            return v.value?.getID()
          }
        })
        .setValue(defaultReceTypeId ?: receTypeMenu.getOrNull(0))
    nodes.add(receDefault)

    //　凭证
    nodes.add(
        ImageSelectorElement.createElement("proofImages", Constant.EVENTBUS_BILL_PROOF_IMAGES)
            .setTitle("凭证")
    )

    form.replaceElements(nodes)
  }

  companion object {
    /**
     * A null bundle is allowed and behaves like a fresh, non-owner form.
     */
    fun newInstance(bundle: Bundle?): AddBillProofFragment {
      val fragment = AddBillProofFragment()
      fragment.arguments = bundle
      return fragment
    }
  }
}
