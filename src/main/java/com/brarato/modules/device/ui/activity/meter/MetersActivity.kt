/*
 * Hosts a meter-recording screen: it hands the "meterType" list from its intent to a
 * MetersFragment and posts a save event on the default EventBus when the save button is clicked.
 * It also listens on that bus, on the main thread, for events that hide or show the save button
 * and that toggle the camera flash as a torch. Flash toggles pass through the CAMERA permission
 * check in the dispatcher file, whose result comes back through onRequestPermissionsResult here.
 * The camera and the bus registration are both released in onDestroy.
 */
package com.brarato.modules.device.ui.activity.meter

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.view.View
import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.enumpackage.EventBusEnum.EVENTBUS_HIDE_SAVE_METER_RECORDER_BUTTON
import com.brarato.app.enumpackage.EventBusEnum.EVENTBUS_SWITCH_FLASH_LIGHT
import com.brarato.base.ui.BaseActivity
import com.brarato.modules.device.ui.fragment.meter.MetersFragment
import com.brarato.service.entity.ActivityEvent
import com.brarato.utils.KeyboardDeviceUtil
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_meters_recorder.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bundleOf
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class MetersActivity : BaseActivity() {

    /**
     * Non-null only while the torch is on; switchFlashLight checks for null to decide between
     * turning the torch on and turning it off.
     */
    private var camera: Camera? = null
    override fun buildView(): Int = R.layout.activity_meters_recorder

    override fun viewDidCreated() {
        // Registered before any event can arrive; onDestroy unregisters, so these two calls must
        // stay paired.
        EventBus.getDefault().register(this)
         // The extra must be present and be a List; a missing or differently typed extra makes the
         // cast throw.
         val type =  intent.getSerializableExtra("meterType")  as List<*>
          initFragment(bundleOf("meterType" to type as Serializable))
          btn_save.setOnClickListener {
              EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_BTN_SAVE_METER_RECORDER))
          }
      }
    private fun initFragment(bundle:Bundle) {
        val eyeControlDialogFragment = MetersFragment().apply {
            arguments =bundle
        }
        // The fragment is added with no tag, and only when the container holds none yet, so a
        // fragment restored after recreation is kept instead of being added again.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) != null) return
        supportFragmentManager.beginTransaction().add(R.id.frameLayout, eyeControlDialogFragment).commit()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventOnMain(event: ActivityEvent) {
        event.message?.let {
            when (it){
                EVENTBUS_HIDE_SAVE_METER_RECORDER_BUTTON ->{
                    // The event's object must be a Boolean; INVISIBLE keeps the button's space in
                    // the layout, unlike GONE.
                    val isHidden =    event.`object` as Boolean
                    btn_save.visibility = (if (isHidden) View.INVISIBLE else View.VISIBLE)
                }
                 EVENTBUS_SWITCH_FLASH_LIGHT ->
                     switchFlashlightWithPermissionCheck()
                else -> {}
            }
        }
     }
     /**
      *   切换闪光灯
     *    @attribute-runtimePermissions注解的类，才能开启动态权限申请
     *    @attribute-作用在方法上的@NeedsPermission注解中的权限，将会自动在代码中动态请求
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun switchFlashlight() {
            // Reached only through the dispatcher, once CAMERA is already granted or has just been
            // granted.
            switchFlashLight()
    }

    private fun switchFlashLight() {
           // With no camera open, the torch turns on only if the device lists the flash feature;
           // otherwise nothing happens and camera stays null.
           if (camera ==null){
               val packageManager: PackageManager = packageManager
               val systemFeatures = packageManager.systemAvailableFeatures
               for (feat in systemFeatures) {
                   if (PackageManager.FEATURE_CAMERA_FLASH ==feat.name) {
                       camera = Camera.open()
                       val parameters = camera?.parameters
                       parameters?.apply {
                           flashMode = Camera.Parameters.FLASH_MODE_TORCH
                       }
                       camera?.parameters =parameters
                       camera?.startPreview()
                        }
               }
           }else{
               // A second call turns the torch off: the preview stops, the camera is released, and
               // the field is reset so the next call opens it again.
               camera?.let {
                   it.stopPreview()
                   it.release()
                   camera = null
               }
           }
    }

    /**
     * 处理权限申请结果
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the dispatcher's two-argument extension, which calls
        // switchFlashlight if the flash request was granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        camera?.let {
            it.release()
            camera = null
        }
        KeyboardDeviceUtil.getInstance()?.release()
    }


}
