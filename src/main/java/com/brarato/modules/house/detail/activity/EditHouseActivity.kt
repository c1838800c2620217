/*
 * Shows one of six editing forms on a shared simple-form layout, chosen by the "title" intent
 * extra, which also becomes the toolbar title. viewDidCreated tests the title in a fixed order.
 * Most branches match on a substring of the title, but the fee branch needs an exact entry of
 * priceTitle. Each edit method builds its form over the layout's recyclerView and points the save
 * button at that form's onSave, so saving and closing are left to the form. If no branch matches,
 * no form is built and the save button gets no listener.
 */
package com.brarato.modules.house.detail.activity

import android.widget.TextView
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.modules.house.detail.form.AddressForm
import com.brarato.modules.house.detail.form.FeeForm
import com.brarato.modules.house.detail.form.HouseForm
import com.brarato.modules.house.detail.form.ImageForm
import com.brarato.modules.house.detail.form.ResourcesForm
import com.brarato.modules.house.detail.form.RoomForm
import com.brarato.modules.house.detail.model.HouseModel

class EditHouseActivity : BaseActivity() {
    /**
     * Payment-period titles that open the fee form; they are matched with list contains, so the
     * title must equal one entry exactly.
     */
    private val priceTitle = arrayListOf("月付", "双月付", "季付", "半年付", "年付")
    override fun viewDidCreated() {
        val title = intent.getStringExtra("title")
        setToolbar(title)
        // Branches are tested top to bottom and only the first match runs, so a title holding two
        // keys goes to the earlier branch.
        when {
            title.contains("修改地址") -> editAddress()
            priceTitle.contains(title) -> editFee()
            title.contains("房间信息") -> editRoom()
            title.contains("房屋信息") -> editHouse()
            title.contains("租客资源") -> editTenant()
            title.contains("编辑图片") -> editImage()
        }
    }

    private fun editAddress() {
        val addressForm = AddressForm(this, findViewById(R.id.recyclerView))
        findViewById<TextView>(R.id.saveBtn).setOnClickListener { addressForm.onSave() }
    }

    private fun editFee() {
        val feeForm = FeeForm(this, findViewById(R.id.recyclerView))
        findViewById<TextView>(R.id.saveBtn).setOnClickListener { feeForm.onSave() }
    }


    private fun editRoom() {
        val roomForm = RoomForm(this, findViewById(R.id.recyclerView))
        findViewById<TextView>(R.id.saveBtn).setOnClickListener { roomForm.onSave() }
    }

    private fun editHouse() {

        // For building rentals the toolbar text set from the extra is replaced, but the same
        // HouseForm is still shown.
        if (HouseModel.isBuildingRent()) {
            setToolbar("房间信息")
        }

        val houseForm = HouseForm(this, findViewById(R.id.recyclerView))
        findViewById<TextView>(R.id.saveBtn).setOnClickListener {
            houseForm.onSave()
        }
    }


    private fun editTenant() {
        val resourcesForm = ResourcesForm(this, findViewById(R.id.recyclerView))
        findViewById<TextView>(R.id.saveBtn).setOnClickListener { resourcesForm.onSave() }
    }

    private fun editImage() {
        val imageForm = ImageForm(this, findViewById(R.id.recyclerView))
        findViewById<TextView>(R.id.saveBtn).setOnClickListener { imageForm.onSave() }
    }

    /**
     * Every branch shares this layout, so it must contain both recyclerView and saveBtn.
     */
    override fun buildView(): Int = R.layout.activity_simple_form

}
