/*
 * Shows extra certificate and personal details as a form, editable or read-only, and hands the
 * edited values back to the caller as a map in the activity result. Setup reads the intent flags,
 * builds the elements and then fills them from the incoming map. Stored ids and date strings are
 * turned into picker objects and dates on load, and each element's setValueToServer turns them
 * back into ids and strings on save. On save the form is validated, any chosen images are uploaded
 * first, and the result is returned.
 */
package com.brarato.modules.contract.ui.activity.detail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.brarato.R
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.DateConvertUtils
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.contract.new_contract.ext.getElement
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.litepal.JobData
import com.brarato.utils.image.Image
import com.brarato.utils.image.ServerImage
import com.brarato.utils.image.URLImage
import com.brarato.utils.image.Uploader
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.ImageSelectorElement
import io.reactivex.functions.Consumer
import org.litepal.LitePal

class MoreCertifsActivity : BaseActivity() {
    private lateinit var form: Form
    /**
     * Prior values from the "value" extra; when the extra is absent this stays null and the form
     * starts empty.
     */
    private var value: HashMap<String, Any>? = null
    /**
     * Defaults to true when the extra is missing; it controls both element disabling and whether
     * the save button is shown.
     */
    private var isAbleEdit: Boolean = true

    override fun viewDidCreated() {
        setToolbar("更多证件信息")
        form = Form(context, findViewById<RecyclerView>(R.id.recyclerView))

        isAbleEdit = intent.getBooleanExtra("isAbleEdit", true)
        @Suppress("UNCHECKED_CAST")
        value = intent.getSerializableExtra("value") as HashMap<String, Any>?

        if (!isAbleEdit) {
            // In read-only mode the keyboard is kept hidden, since no field can take input.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
        val btnSave = findViewById<TextView>(R.id.saveBtn)
        btnSave.visibility = if (isAbleEdit) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.saveBtn).setOnClickListener {
            onSave()
        }
        // createForm must run before setFormValue, because form.setValue can only fill elements
        // that already exist.
        createForm()
        setFormValue()
    }


    @Suppress("UNCHECKED_CAST")
    private fun onSave() {
        //校验
        if (form.extIsNotValid()) {
            return
        }
        //组装数据
        val data = this.form.getValues(false)
        //上传图片 然后 保存
        val certifsImage = this.form.getElement<ImageSelectorElement>("certifsImages")
        // The value is null when the element is absent or nothing was picked; both cases fall
        // through to saving directly.
        val images = certifsImage?.value as List<Image>?
        if (!images.isNullOrEmpty()) {
            // save is called only from the success consumer, after upload. Each returned
            // ServerImage becomes a URLImage, and that list replaces the local images under
            // certifsImages.
            Uploader.defaultLoader()
                .upload(context, Uploader.Prefix.certifs, images)
                .execute(this as LifecycleProvider<ActivityEvent>, CommonSubscribe.newInstance(Consumer<List<ServerImage>> { images ->
                    data["certifsImages"] = images.map { URLImage(it.name, it.fileName, it.extName) }
                    save(data)
                }))
        } else {
            save(data)
        }
    }

    private fun save(value: HashMap<String, Any>) {
        val data = Intent()
        // The map goes back as a Serializable extra, in the same shape setFormValue reads when the
        // screen is reopened.
        data.putExtra("value", value)
        setResult(Activity.RESULT_OK, data)
        showMsg("保存成功")
        finish()
    }

    private fun setFormValue() {
        // With no incoming map there is nothing to fill.
        val value = this@MoreCertifsActivity.value ?: return
        (value["birthday"] as String?)?.let {
            // The stored string becomes a Date for the date picker; this reverses setValueToServer
            // on the birthday element.
            value["birthday"] = DateConvertUtils.stringToDate(it)
        }
        // The stored country id is replaced by the matching CountryData, or by null if none
        // matches. The cast allows the null, since the map is typed with non-null values.
        value["country"]?.let { countryId ->
            val country = LitePal.findAll(CountryData::class.java)
            (value as MutableMap<String, Any?>)["country"] = country.firstOrNull { it.countryId == countryId }
        }
        // A match needs the stored id to equal jobId.toInt(). With no match the entry becomes null
        // and the picker shows nothing.
        value["occupation"]?.let { occupationId ->
            val occupations = LitePal.findAll(JobData::class.java)
            (value as MutableMap<String, Any?>)["occupation"] = occupations.firstOrNull { it.jobId.toInt() == occupationId }
        }
        form.setValue(value)
    }

    private fun createForm() {
        val list = mutableListOf<Element<*>>()
        list.add(DividerElement.gap())
        list.add(
            ImageSelectorElement.createElement("certifsImages", 100 + 2)
                .setTitle("承租人证件")
                .setDecoration(false)
                .disable(!isAbleEdit)
        )

        list.add(DividerElement.gap())
        list.add(
            DatePickerElement.createInstance("birthday")
                .setValueToServer { hashMapOf<String, Any?>(it.tag to it.value?.let { date -> DateConvertUtils.dateToString(date) }) }
                .setTitle("出生年月")
                .disable(!isAbleEdit)
        )

        list.add(
            PickerElement.createInstance<Int>("gender")
                .setOptions(listOf(1, 2))
                .setOptionToString { if (it == 1) "男" else "女" }
                .setTitle("性别")
                .disable(!isAbleEdit)
        )
        val countryList = LitePal.findAll(CountryData::class.java)
        if (countryList.size > 1) {
            // Options are listed in ascending countryId order.
            countryList.sortBy {
                it.countryId
            }
        }
        list.add(
            PickerElement.createInstance<CountryData>("country")
                .setOptions(countryList)
                .setOptionToString { it.countryName }
                .setTitle("国籍")
                .setValueToServer { hashMapOf<String, Any?>(it.tag to it.value?.countryId) }
                .setDecoration(false)
                .disable(!isAbleEdit)
        )
        list.add(DividerElement.gap())
        val occupationList = LitePal.findAll(JobData::class.java)
        if (occupationList.size > 1) {
            // Sorting on the Int value gives numeric order, so id 2 comes before id 10.
            occupationList.sortBy { it.jobId.toInt() }
        }
        list.add(
            PickerElement.createInstance<JobData>("occupation")
                .setOptions(occupationList)
                .setOptionToString { it.name }
                .setValueToServer { hashMapOf<String, Any?>(it.tag to it.value?.jobId?.toInt()) }
                .setTitle("职业")
                .disable(!isAbleEdit)
        )



        list.add(
            EditElement.eText("email")
                .setHint("选填")
                .setTitle("QQ/微信")
                .disable(!isAbleEdit)
        )

        list.add(
            EditElement.eText("company")
                .setHint("选填")
                .setTitle("工作单位")
                .setDecoration(false)
                .disable(!isAbleEdit)
        )

        // The whole element list replaces whatever the form held, in the order built above.
        this.form.replaceElements(list)
    }


    override fun buildView(): Int {
        return R.layout.activity_simple_form
    }
}
