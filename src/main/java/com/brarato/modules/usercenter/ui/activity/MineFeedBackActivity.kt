/*
 * Collects free-text feedback and posts it through UserService, closing the screen on success. The
 * submit action also works as a developer switch. When the screen is launched with the boolean
 * extra api_test, the text is treated as a host and changes the shared HTTP base URL. Outside test
 * mode, the keyword loadurl shows the current base URL. Tapping the outer layout hides the
 * keyboard.
 */
package com.brarato.modules.usercenter.ui.activity

import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setNormalColor
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.usercenter.service.api.UserService
import com.brarato.modules.usercenter.service.entity.response.User
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.EmptyUtils
import com.brarato.utils.KeyBoardUtils
import com.brarato.utils.ToastUtils

import io.reactivex.functions.Consumer

class MineFeedBackActivity : BaseActivity() {

    /**
     * Stays false unless the launching intent sets the api_test extra.
     */
    private var isTest = false

    override fun viewDidCreated() {
        initTitleBar()
        initView()
        isTest = intent.getBooleanExtra("api_test", false)
    }

    private fun initTitleBar() {
        (findViewById(R.id.title_bar) as TitleBar).setNormalColor(this)
        (findViewById(R.id.title_bar) as TitleBar)
                .setTitle(getString(R.string.title_feed_back))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { onBackPressed() })
                .addAction(object : TitleBar.TextAction("提交") {
                    override fun performAction(view: View) {
                        submit()
                    }
                })
    }

    private fun initView() {
        (findViewById(R.id.mWhole) as LinearLayout).onClick {
            // Any tap on the root layout closes the soft keyboard tied to the content field.
            KeyBoardUtils.closeKeyboard(this@MineFeedBackActivity, findViewById(R.id.mContentEt) as EditText)
        }
    }

    private fun submit() {

        val content = (findViewById(R.id.mContentEt) as EditText).text.toString()
        // Empty input stops here with a toast, before any mode check, so neither keyword handling
        // nor the request runs.
        if (EmptyUtils.isEmpty(content)) {
            ToastUtils.showShort(this, "请填写相关建议,内容不能为空!")
            return
        }

        // In test mode the input switches the API base URL instead of sending feedback
        if (isTest) {
            // The keyword reseturl puts back the fixed built-in base URL on the shared
            // BaseHttpMethod instance, which affects every later request.
            if ("reseturl" == content) {
                BaseHttpMethod.getInstance().setBaseUrl("https://www.rental-app.example/api/v1/")
                ToastUtils.showShort(this, "您已转入线上环境")
            } else {
                val url = "http://" + content + "/api/v1/"
                if (URL_PATTERN.matcher(url).matches()) {
                    BaseHttpMethod.getInstance().setBaseUrl(url)
                    ToastUtils.showShort(this, "您已进入开发者模式")
                } else {
                    Toast.makeText(this, "请输入有效的地址", Toast.LENGTH_SHORT).show()
                }
            }
            // Test mode never sends feedback, whatever the input.
            return
        }

        // Outside test mode, loadurl only displays the current base URL and is not sent as
        // feedback.
        if ("loadurl" == content) {
            ToastUtils.showShort(this, "当前url:" + BaseHttpMethod.getInstance().baseUrl)
            return
        }

        // Sends the text with the first argument fixed to "0"; on success the subscriber shows a
        // toast and closes the screen.
        BaseHttpMethod
                .getInstance()
                .create(UserService::class.java)
                .feedBack("0", content)
                .excute(this, CommonSubscribe.newInstance<User>(this, Consumer {
                    ToastUtils.showShort(this@MineFeedBackActivity, "感谢您百忙之中提出您的建议!")
                    onBackPressed()
                }))

    }

    override fun buildView(): Int {
        return R.layout.activity_feed_back_layout
    }

    companion object {
        /**
         * Android's built-in web URL matcher, used only by the test-mode branch.
         */
        private val URL_PATTERN = Patterns.WEB_URL
    }
}
