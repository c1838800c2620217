/*
 * Edits one RentPrice that a caller hands over in a PushElement and returns the result by writing
 * back into that same element. viewDidCreated sets up the title bar and a Form over the recycler
 * view. It then reads "pushElement" and "priceType" from the arguments and fills the form from the
 * element's current value. save validates, turns the form values into a RentPrice, derives months
 * from priceType, stores the result with setValue and pops.
 */
package com.brarato.modules.house.ui.fragment.detail

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brarato.R
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.mvp.BasePresent
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.form.model.PushElement
import com.brarato.service.entity.response.RentPrice
import com.brarato.ui.base.BaseMyFragment
import com.brarato.ui.form.create.CreateRentPriceForm

class HousePriceFragment : BaseMyFragment<Any, BasePresent<Any>>() {
    /**
     * Assigned only from the arguments, so the Bundle must carry a "pushElement" parcelable before
     * createForm or save use it.
     */
    private lateinit var pushElement: PushElement<RentPrice>
    /**
     * getInt yields 0 when the key is absent, and save treats 0 as one month.
     */
    private var priceType: Int = 0
    private lateinit var form: Form

    override fun createPresent(): BasePresent<Any>? = null

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_layout, container, false)
    }

    override fun viewDidCreated() {
        initTitle()
        form = Form(getContext(), view!!.findViewById<RecyclerView>(R.id.recyclerView))
        arguments?.let {
            // Without arguments neither field is set and no form is built, so the list stays
            // empty.
            pushElement = it.getParcelable("pushElement")
            priceType = it.getInt("priceType")
            createForm(priceType)
        }
    }

    private fun initTitle() {
        view!!.findViewById<TitleBar>(R.id.titleBar).defaultGrayStyle(getContext(), "", "定价", "保存") { save() }
        view!!.findViewById<TitleBar>(R.id.titleBar).setLeftImageResource(R.drawable.back_icon).setOnClickListener { pop() }
    }

    private fun save() {
        if (form.extIsNotValid()) return
        form.getValue(true).subscribe {
            val rentPrice = RentPrice(it)
            // months covered by the selected price type
            val months = when (priceType) {
                2 -> 3
                3 -> 6
                4 -> 12
                else -> 1
            }
            // Months come only from priceType and never from the form. For example, priceType 4
            // stores 12, and 0 or any unlisted type stores 1.
            rentPrice.months = months
            // The caller holding the same PushElement reads the edited price from it; this
            // fragment returns nothing else.
            pushElement.setValue(rentPrice)
            pop()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        form.onDestroy()
    }

    fun createForm(priceType: Int) {
        // Prefills the form for the given type from the element's current value, which lets an
        // earlier edit be shown again.
        CreateRentPriceForm.create(form, priceType, pushElement.getValue())
    }

    companion object {

        /**
         * The bundle should hold the "pushElement" and "priceType" keys read in viewDidCreated.
         */
        fun newInstance(bundle: Bundle): HousePriceFragment {
            val fragment = HousePriceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
