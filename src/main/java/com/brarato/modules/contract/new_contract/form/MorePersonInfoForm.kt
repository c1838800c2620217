/*
 * Builds an editable form for a flatmate's extra personal details from the FlatMateInfo carried by
 * the launching intent, and returns the updated object as the activity result. The constructor
 * reads the intent extras and then calls create, which hands a list of elements to Form. Each
 * element's valueChange callback writes straight into the shared mate object. onSave validates the
 * form and uploads the selected certificate images. Only after the upload succeeds does
 * onUploadFinish store the server images on mate and finish the activity.
 */
package com.brarato.modules.contract.new_contract.form

import com.brarato.app.Constant
import com.brarato.modules.contract.new_contract.ext.setRequiredTitle
import com.brarato.modules.contract.new_contract.ext.getElement
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.google.gson.Gson
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.new_contract.bean.FlatMateInfo
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.litepal.JobData
import com.brarato.utils.image.Image
import com.brarato.utils.image.ServerImage
import com.brarato.utils.image.URLImage
import com.brarato.utils.image.Uploader
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.utils.GsonType
import io.reactivex.functions.Consumer
import org.litepal.LitePal
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

class MorePersonInfoForm(val activity: BaseActivity, val recyclerView: RecyclerView) {

  private val form = Form(activity, recyclerView)
  /**
   * Single mutable object shared by every valueChange callback and the upload callback; whatever
   * it holds at save time is what gets returned.
   */
  private val mate: FlatMateInfo
  /**
   * Defaults to false when the extra is absent; when true, the certificate selector must hold an
   * image before onSave will upload.
   */
  private val isIdPhotoRequired: Boolean

  init {
    // The launching intent must carry a FlatMateInfo under the "FlatMateInfo" key, otherwise the
    // cast fails here.
    mate = activity.intent.getSerializableExtra("FlatMateInfo") as FlatMateInfo
    isIdPhotoRequired = activity.intent.getBooleanExtra("isIdPhotoRequired", false)
    // Called last because create reads both mate and isIdPhotoRequired.
    create()
  }

  fun create() {
    val items = mutableListOf<Element<*>>()
    items += DividerElement.gap()
    run {
      // Round-trip through JSON to turn the stored images into URLImage instances
      val converter = GsonType(ArrayList::class.java, arrayOf(URLImage::class.java))
      val imagesList: List<URLImage> = Gson().fromJson(Gson().toJson(mate.certifsImages), converter)
      // The "img" key is how onSave finds this element again to read the chosen images.
      val certifs = ImageSelectorElement.createElement("img", Constant.EVENTBUS_HOUSE_CERTIFS_IMAGES)
          .setTitle("承租人证件")
          .setValue(imagesList)
          .setDecoration(false)
      if (isIdPhotoRequired) {
        certifs.setRequiredTitle(true)
        certifs.addRule(Rule.required("请上传证件照"))
      }
      items += certifs
    }
    items += DividerElement.gap()
    run {
      val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
      // A null or empty birthday leaves the picker unset; otherwise the same pattern parses and
      // formats, so "1990-05-01" round-trips unchanged.
      val birthday = if (mate.birthday.isNullOrEmpty()) null else sdf.parse(mate.birthday)
      items += DatePickerElement.createInstance("date")
          .valueChange { mate.birthday = sdf.format(it.value) }
          .setValue(birthday)
          .setTitle("出生年月")
    }
    run {
      // Any option other than 1 shows the second label, and a cleared selection stores 1.
      items += PickerElement.createInstance<Int>("gender")
          .setOptions(listOf(1, 2))
          .setOptionToString {
            when (it) {
              1    -> "男"
              else -> "女"
            }
          }
          .valueChange { mate.gender = it.value ?: 1 }
          .setValue(mate.gender)
          .setTitle("性别")
    }
    run {
      val list = LitePal.findAll(CountryData::class.java)
      // Sorting by countryId makes the fallback below the lowest id.
      if (list.size > 1) {
        list.sortBy { it.countryId }
      }
      // An unmatched mate.country preselects the first sorted country for display only;
      // mate.country changes only when the user picks. A cleared pick stores 1.
      val selected = list.firstOrNull { it.countryId == mate.country }
                     ?: list[0]
      items += PickerElement.createInstance<CountryData>("country")
          .setOptions(list)
          .setOptionToString { it.countryName }
          .valueChange { mate.country = it.value?.countryId ?: 1 }
          .setValue(selected)
          .setTitle("国籍")
          .setDecoration(false)
    }
    items += DividerElement.gap()
    run {
      val list = LitePal.findAll(JobData::class.java)
      if (list.size > 1) {
        // jobId is a string, so it is sorted numerically to place "10" after "2".
        list.sortBy { it.jobId.toInt() }
      }
      // A null or unmatched occupation leaves the picker empty; a cleared pick stores 0.
      val job = list.firstOrNull { it.jobId == mate.occupation?.toString() }
      items += PickerElement.createInstance<JobData>("job")
          .setOptions(list)
          .setOptionToString { it.name }
          .setValue(job)
          .valueChange { mate.occupation = it.value?.jobId?.toInt() ?: 0 }
          .setTitle("职业")
    }

    items += EditElement.eText("email")
        .setHint("选填")
        .setValue(mate.email)
        .valueChange { mate.email = it.value }
        .setTitle("QQ/微信")

    items += EditElement.eText("company")
        .setHint("选填")
        .setTitle("工作单位")
        .setValue(mate.company)
        .valueChange { mate.company = it.value }
        .setDecoration(false)


    // Replaces the whole element list, so calling create again rebuilds every field from mate's
    // current values.
    form.replaceElements(items)
  }

  fun onSave() {
    form.forEach { it.clearFocus() }
    // An invalid form, such as a required certificate with no image, stops here before any upload.
    if (form.extIsNotValid()) return
    // Reads the selector by its "img" key.
    val list = form.getElement<ImageSelectorElement>("img")?.value as List<Image>?
    Uploader.defaultLoader()
        .upload(activity, Uploader.Prefix.certifs, list)
        .execute(activity as LifecycleProvider<ActivityEvent>, CommonSubscribe.newInstance(Consumer<List<ServerImage>> {
          // Server results replace the whole image list, and the result is returned only after
          // this success callback runs.
          mate.certifsImages = it.toMutableList()
          onUploadFinish()
        }))
  }

  private fun onUploadFinish() {
    val intent = Intent()
    // Uses the same key the constructor read, so the caller gets the object back under
    // "FlatMateInfo".
    intent.putExtra("FlatMateInfo", mate as Serializable)
    activity.setResult(RESULT_OK, intent)
    showMsg("保存成功")
    activity.finish()
  }
}
