/*
 * Shows a waiting screen after a contract is created, polls the server for that contract's QR code
 * for up to 60 seconds, then shows the code with an embedded logo and a guide image.
 * viewDidCreated starts countDown, whose ticks call getData; a response with non-empty
 * qrCodeContent stops the timer and calls setQrCode. Each image callback in setQrCode then calls
 * addGlobalLayoutListener, which fills shareBitmap, the image that shareWx and saveCode use.
 * setInfo stores isOnline and onlineContractId from each response, and the Done menu uses them to
 * pick the detail screen to open.
 */
package com.brarato.modules.contract.ui.activity

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Toast

import android.support.v4.content.ContextCompat

import com.uuzuche.lib_zxing.activity.CodeUtils
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.net.Net
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.ViewUtils
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.TipDialog
import com.brarato.ext.execute
import com.brarato.ext.loadUrlCallBack
import com.brarato.ext.nullOrEmpty
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.modules.contract.service.entity.QrResponse
import com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity
import com.brarato.modules.contract.ui.activity.detail.UnRentInfoActivity
import com.brarato.utils.image.ImageFile
import com.brarato.utils.WXShareUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_qr_code.*

import okhttp3.ResponseBody

import org.jetbrains.anko.startActivity

class QrCodeActivity : BaseActivity() {
    private var bitmap: Bitmap? = null
    private var shareBitmap: Bitmap? = null
    /**
     * Read from the "contractId" intent extra, defaulting to 0; it is sent to the QR, SMS and
     * offline detail calls.
     */
    private var contractId: Int = 0
    /**
     * Holds the polling subscription so getData can stop it early and onDestroy can release it.
     */
    private var dispose: Disposable? = null
    /**
     * Polling runs only while this is true and loadDataSucceed is false; both change on success or
     * timeout.
     */
    private var isRefreshing = true
    private var loadDataSucceed = false
    /**
     * Set from onlineFlag == 1 in the most recent response, so it stays false until the first
     * response arrives.
     */
    private var isOnline = false
    private var onlineContractId = 0

    override fun viewDidCreated() {

        setToolbar("创建成功")
        toolbars.navigationIcon = null
        // With no navigation icon, the Done menu item is the way to leave this screen.
        contractId = intent.getIntExtra("contractId", 0)
        shareBtn .setOnClickListener { shareWx() }
        saveBtn .setOnClickListener { saveCode() }

        val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 1300
        rotateAnimation.repeatCount = ValueAnimator.INFINITE
        rotateAnimation.interpolator = LinearInterpolator()
        // Assigning the animation without starting it relies on the view running it when it is
        // drawn; the timeout handler clears it to stop the spin.
        img_loading .animation = rotateAnimation
        countDown()
    }

    override fun buildView(): Int = R.layout.activity_qr_code

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return true
    }

    // Counts down from TIME_MAX and polls for the QR code every 5 seconds until it is loaded
    @SuppressLint("CheckResult")
    private fun countDown() {
        // take(61) emits ticks 0 to 60, so the label counts 60 down to 0; with TIME_MAX 60 the
        // poll runs at ticks 0, 5, …, 55, twelve requests in total.
        dispose = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    txt_loading .text = ViewUtils.fromHtml("合同上传中(<font color='#D72D3C'>${TIME_MAX - it}</font>)")
                    if (it < TIME_MAX && it % 5 == 0L) {
                        if (isRefreshing && !loadDataSucceed) {
                            getData(contractId)
                        }
                    }
                }, {

                }, {
                    isRefreshing = false
                    loadDataSucceed = false
                    showError("二维码生成失败")
                    img_loading .animation = null
                    img_loading .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_img_failed))
                    txt_loading .text = "二维码加载失败"
                })

    }

    /**
     * For an offline contract, the SMS dialog is skipped when the intent's "sendMsg" extra is
     * true.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (isOnline) {
            toContractDetail()
        } else {
            val sendMsg = intent.getBooleanExtra("sendMsg", false)
            if (!sendMsg) {
                showNoticeDialog()
            } else
                toContractDetail()
        }
        return true
    }

    // Renders the share container into shareBitmap once it has been laid out
    private fun addGlobalLayoutListener() {
        ll_share_container.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing the listener first makes each registration render only once;
                        // each image callback registers again, so shareBitmap is rebuilt after
                        // each image loads and ends up with the later layout.
                        ll_share_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val screenWidth: Int = ll_share_container.measuredWidth
                        val screenHeight: Int = ll_share_container.measuredHeight
                        // Size comes from the container's measured size, so the snapshot matches
                        // what is on screen.
                        shareBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
                        shareBitmap?.let {
                            val c = Canvas(it)
                            ll_share_container.layout(ll_share_container.left, ll_share_container.top,
                                    ll_share_container.right, ll_share_container.bottom)
                            ll_share_container.draw(c)
                        }
                    }
                })
    }

    @SuppressLint("CheckResult")
    private fun showNoticeDialog() {
        // Both buttons leave the screen: positive sends the SMS and then opens the detail screen,
        // and negative opens it directly.
        TipDialog(this)
                .title("提示")
                .message("短信通知租客在线绑定合同。绑定后即可在线交租、保修等。")
                .negativeTxt("取消")
                .positiveTxt("发送短信通知")
                .onPositive { sendSMS() }
                .onNegative { toContractDetail() }
                .show()
    }

    private fun sendSMS() {
        // Only a successful call shows the toast and navigates; the callback gives no other action
        // for failure.
        Net.retrofit.create(ContractApi::class.java).sendNotice(contractId).enqueue(
                NetCallback<ResponseBody>(onSuccess = { _ ->
                    Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show()
                    toContractDetail()
                })
        )
    }

    /**
     * isOnline picks the target: UnRentInfoActivity gets onlineContractId, ContractDetailActivity
     * gets contractId. This activity then finishes, so back does not return here.
     */
    private fun toContractDetail() {
        if (isOnline) {
            startActivity<UnRentInfoActivity>("contractId" to onlineContractId)
        } else {
            startActivity<ContractDetailActivity>("contractId" to contractId)
        }
        finish()
    }

    @SuppressLint("CheckResult")
    private fun getData(contractId: Int) {
        // Runs with no progress dialog because it repeats in the background every 5 seconds.
        BaseHttpMethod.getInstance().create(ContractApi::class.java)
                .getQrCode1(contractId)
                .execute(this, CommonSubscribe.newInstanceWithOutProgress(Consumer {
                    // setInfo runs on every response, even one without QR content, so the title,
                    // message and online state update during polling.
                    setInfo(it)
                    if (!it?.qrCodeContent.nullOrEmpty()) {
                        loadDataSucceed = true
                        isRefreshing = false
                        loadDataSucceed = true
                        dispose?.dispose()
                        // Requests can overlap, so a reply to an earlier poll can still arrive
                        // here after this success and call setQrCode again.
                        setQrCode(it?.qrCodeContent, it?.logoUrl, it?.processImageUrl)
                    }
                }))
    }

    private fun setInfo(response: QrResponse?) {
        isOnline = response?.onlineFlag == 1
        onlineContractId = response?.onlineContractId ?: 0
        infoTxt.text = response?.title
        channelTxt.text = response?.message1
    }

    private fun setQrCode(textContent: String?, logoUrl: String?, processImageUrl: String?) {
        // The logo is loaded at 160 by 160 and passed to CodeUtils.createImage, which builds a 320
        // by 320 QR bitmap with it; the loading view is only hidden once this logo callback fires.
        codeImg.loadUrlCallBack(logoUrl ?: "", 160f, 160f, Consumer {
            bitmap = CodeUtils.createImage(textContent, 320, 320, it)
            codeImg .visibility =View.VISIBLE
            ll_loading .visibility =View.GONE
            codeImg .setImageBitmap(bitmap)
            addGlobalLayoutListener()
        })

        // The guide image loads on its own, so the two callbacks may finish in either order.
        img_guide .loadUrlCallBack(processImageUrl ?: "", 280f, 40f, Consumer {
            img_guide .setImageBitmap(it)
            img_guide .setBackgroundColor(Color.WHITE)
            addGlobalLayoutListener()
        })
    }

    private fun shareWx() {
        // shareBitmap stays null until the first global layout after an image callback, so sharing
        // is refused until then.
        if (shareBitmap == null) {
            showError("二维码加载中，请稍后")
            return
        }

        shareBitmap?.let {
            WXShareUtils.shareBmp(context, it)
        }
    }

    private fun saveCode() {
        if (shareBitmap == null) {
            showError("二维码生成中，请稍后")
            return
        }
        val drawable = BitmapDrawable(resources, shareBitmap)
        // saveDrawable returns whether the write worked; the failure message points the user to
        // storage permission.
        val b = ImageFile.saveDrawable(this, drawable)
        if (b) {
            showMsg("保存成功")
        } else {
            showError("保存失败，请检查存储读写权限后重试")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the poll, so no tick updates views after this screen is destroyed.
        dispose?.takeIf { !it.isDisposed }?.dispose()
        // Recycled because the snapshot is a full-size ARGB_8888 bitmap held only by this
        // activity.
        shareBitmap?.recycle()
    }

    companion object {
        /**
         * Must equal the take count minus one so the label reaches 0 on the last tick.
         */
        private const val TIME_MAX = 60L
    }
}
