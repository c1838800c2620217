package com.brarato.msg

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.core.LogisticsCenter
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.service.manager.UserManager
import com.brarato.ui.activity.login.ForgetPsdActivity
import com.brarato.ui.activity.login.LoginActivity
import com.brarato.ui.activity.login.LoginCheckActivity
import com.brarato.ui.activity.login.LoginPsdActivity
import com.brarato.ui.activity.login.PrimaryLoginActivity
import com.brarato.ui.activity.login.ResetPasswordActivity
import com.brarato.ui.activity.login.RegisterActivity
import com.brarato.ui.activity.login.RegisterWaitingActivity
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.activity.login.model.LoginModel
import com.brarato.modules.usercenter.service.entity.response.User
import com.brarato.modules.usercenter.ui.activity.MineAboutActivity
import com.brarato.modules.usercenter.ui.activity.MineAccountActivity
import com.brarato.modules.usercenter.ui.activity.MineAccountManagerActivity
import com.brarato.modules.usercenter.ui.activity.MineAptActivity
import com.brarato.modules.usercenter.ui.activity.MineFeedBackActivity
import com.brarato.modules.usercenter.ui.activity.MinePrivacyActivity
import com.brarato.modules.usercenter.ui.activity.PurchaseServiceActivity
import org.robolectric.shadows.ShadowToast
import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.utils.NoticeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The sign-in extras and the account tab against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @get:Rule
    val standIn = StandInRule()

    /** The re-login route opens the one-click screen; the refused one-click sign-in falls back to the SMS login. */
    @Test
    fun oneClickRefusedFallsBackToSmsLogin() {
        val app = RuntimeEnvironment.getApplication()
        // ARouter finds the generated route classes by scanning the APK's dex files, which a JVM has
        // not got; they are registered as ARouter's build plugin registers them, then ARouter starts
        // as InitService starts it.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java).apply { isAccessible = true }
        listOf("Root\$\$app", "Root\$\$arouterapi", "Providers\$\$arouterapi")
            .forEach { register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$it") }
        ARouter.init(app)
        ARouter.getInstance().build("/userCenter/login").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
        // The route's interceptors run on ARouter's own threads before the screen starts.
        standIn.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val route = shadowOf(app).nextStartedActivity
        assertEquals(PrimaryLoginActivity::class.java.name, route.component!!.className)

        val screen = Robolectric.buildActivity(PrimaryLoginActivity::class.java, route).setup().get()
        screen.findViewById<View>(R.id.login_no_psd)!!.performClick()

        assertEquals(LoginActivity::class.java.name, standIn.started(screen, LoginActivity::class.java).component!!.className)
    }

    /** Forgot password: picture code, SMS code, new password; the new one logs in, the old one is refused. */
    @Test
    fun resetForgottenPassword() {
        standIn.backend.addAccount("13800000001", "secret")
        val forget = Robolectric.buildActivity(ForgetPsdActivity::class.java).setup().get()
        forget.findViewById<EditText>(R.id.phoneTxt)!!.setText("13800000001")
        val check = smsCheck(forget, R.id.nextBtn, "13800000001")
        assertEquals(1, check.intent.getIntExtra("action", 0))
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java, standIn.started(check, ResetPasswordActivity::class.java)).setup().get()
        reset.findViewById<EditText>(R.id.psdTxt)!!.setText("newsecret")
        reset.findViewById<EditText>(R.id.repeatTxt)!!.setText("newsecret")
        reset.findViewById<View>(R.id.saveBtn)!!.performClick()
        standIn.started(reset, LoginPsdActivity::class.java)

        assertTrue(signsIn("13800000001", "newsecret"))
        assertFalse(signsIn("13800000001", "secret"))
    }

    /** The code's own check: passwords that differ give its message and nothing is sent. */
    @Test
    fun resetWithDifferentPasswordsIsRefusedLocally() {
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java,
            Intent().putExtra("mobile_phone", "13800000001")).setup().get()
        reset.findViewById<EditText>(R.id.psdTxt)!!.setText("newsecret")
        reset.findViewById<EditText>(R.id.repeatTxt)!!.setText("newsecreX")
        reset.findViewById<View>(R.id.saveBtn)!!.performClick()

        assertEquals("两次密码不一致,请重新填写", notice(reset))
        assertFalse(standIn.backend.requests().any { it.contains("reset_password") })
    }

    /** A new number's company application waits for approval; the demo account shows the main screen and logs out. */
    @Test
    @Config(qualifiers = "h1000dp")
    fun companyApplicationThenDemo() {
        standIn.backend.addAccount("18888888888", "YOUR_DEMO_PASSWORD")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.loginInput)!!.setText("13900000009")
        smsCheck(login, R.id.loginCheckCodeBtn, "13900000009")
        val register = Robolectric.buildActivity(RegisterActivity::class.java, standIn.started(login, RegisterActivity::class.java)).setup().get()
        standIn.waitUntil { listOf("公寓所在城市", "公寓品牌名称", "房源数量", "联系人姓名").all { t -> register.window.decorView.findText { it == t } != null } }
        fill(register, "公寓品牌名称", "栖云")
        fill(register, "房源数量", "12")
        fill(register, "联系人姓名", "王五")
        register.findViewById<View>(R.id.btn_next)!!.performClick()

        val waiting = Robolectric.buildActivity(RegisterWaitingActivity::class.java, standIn.started(register, RegisterWaitingActivity::class.java)).setup().get()
        val application = standIn.backend.store().getAsJsonObject("applications").getAsJsonObject("13900000009")
        assertEquals("栖云", application.get("flatName").asString)
        assertEquals("310100", application.get("cityId").asString)
        assertEquals("13900000009", application.get("linkManTel").asString)
        waiting.findViewById<View>(R.id.previewBtn)!!.performClick()

        val main = Robolectric.buildActivity(MainActivity::class.java, standIn.started(waiting, MainActivity::class.java)).setup().get()
        val token = UserManager.getInstance().currentUser.access_token
        assertEquals("18888888888", standIn.backend.accountOf(token).get("mobilePhone").asString)
        val logout = main.findViewById<View>(R.id.mDemoLogoutTv)!!
        assertEquals(View.VISIBLE, logout.visibility)
        logout.performClick()
        standIn.started(main, LoginActivity::class.java)
        assertEquals(null, standIn.backend.accountOf(token))
    }

    /** The rule the company application rests on: an applicant (type 1) without an application fills one in, with one waits; staff go to the main screen. */
    @Test
    fun signedInUsersGoWhereTheirTypeAndStatusLead() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val model = LoginModel(login, login)
        val cases = mapOf(Pair(1, 1) to RegisterActivity::class.java, Pair(1, 4) to RegisterWaitingActivity::class.java,
            Pair(2, 1) to MainActivity::class.java, Pair(3, 1) to MainActivity::class.java)
        cases.forEach { (typeAndStatus, screen) ->
            model.checkIn(User().apply { userType = typeAndStatus.first; status = typeAndStatus.second }, "13900000009")
            assertEquals(screen.name, shadowOf(login).nextStartedActivity.component!!.className)
        }
        model.checkIn(User().apply { userType = 1; status = 2 }, "13900000009")
        assertFalse(generateSequence { shadowOf(login).nextStartedActivity }.any { it.component != null })
    }

    /** About from the account tab shows the version; the login screen's privacy link opens the privacy page. */
    @Test
    fun aboutAndPrivacy() {
        standIn.signIn()
        val about = Robolectric.buildActivity(MineAboutActivity::class.java, fromMineTab(R.id.item_about_us)).setup().get()
        assertTrue(about.window.decorView.findText { it.startsWith("版本 v ") } != null)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val privacy = login.findViewById<TextView>(R.id.privacyText)!!
        (privacy.text as android.text.Spanned).getSpans(0, privacy.text.length, android.text.style.ClickableSpan::class.java)[0].onClick(privacy)
        val page = Robolectric.buildActivity(MinePrivacyActivity::class.java, standIn.started(login, MinePrivacyActivity::class.java)).setup().get()
        assertEquals("https://www.rental-app.example/wap/about/about-privacy", loadedUrl(page))
    }

    /** Buy services from the account tab loads the purchase page. */
    @Test
    fun buyServicesPage() {
        standIn.signIn()
        val page = Robolectric.buildActivity(PurchaseServiceActivity::class.java, fromMineTab(R.id.ll_purchase_service)).setup().get()
        assertEquals("http://tapp.rental-app.example/aster/purchase_service", loadedUrl(page))
    }

    /** Feedback from the account tab reaches the stand-in as the signed-in user's. */
    @Test
    fun sendFeedback() {
        standIn.signIn()
        val screen = Robolectric.buildActivity(MineFeedBackActivity::class.java, fromMineTab(R.id.item_advice)).setup().get()
        screen.findViewById<EditText>(R.id.mContentEt)!!.setText("账单页希望能导出")
        screen.window.decorView.findText { it == "提交" }!!.performClick()

        standIn.waitUntil { standIn.backend.store().has("feedbacks") }
        val feedback = standIn.backend.store().getAsJsonArray("feedbacks")[0].asJsonObject
        assertEquals("账单页希望能导出", feedback.get("remark").asString)
        assertEquals(UserManager.getInstance().currentUser.id.toString(), feedback.get("userId").asString)
    }

    /** The code's own check: empty feedback gives its message and nothing is sent. */
    @Test
    fun emptyFeedbackIsRefusedLocally() {
        standIn.signIn()
        val screen = Robolectric.buildActivity(MineFeedBackActivity::class.java).setup().get()
        screen.window.decorView.findText { it == "提交" }!!.performClick()

        assertEquals("请填写相关建议,内容不能为空!", ShadowToast.getTextOfLatestToast())
        assertFalse(standIn.backend.requests().any { it.contains("add_feed_back") })
    }

    /** The own profile from account settings: the edit reaches the stand-in and shows when the screen reopens. */
    @Test
    fun editOwnProfile() {
        standIn.signIn()
        val screen = fromAccountSettings("个人资料", MineAccountActivity::class.java)
        fill(screen, "真实姓名", "张伟伟")
        save(screen)

        assertEquals("张伟伟", standIn.backend.accountOf(UserManager.getInstance().currentUser.access_token).get("firstName").asString)
        assertEquals("张伟伟", reopened(MineAccountActivity::class.java, "真实姓名"))
    }

    /** The company profile, the same way. */
    @Test
    fun editCompanyProfile() {
        standIn.signIn()
        val screen = fromAccountSettings("公寓资料", MineAptActivity::class.java)
        assertEquals("栖云公寓", rowText(screen, "公寓品牌名称"))
        fill(screen, "房源数量", "55")
        save(screen)

        assertEquals(55, standIn.backend.store().getAsJsonArray("companies")[0].asJsonObject.get("houseNum").asInt)
        assertEquals("55", reopened(MineAptActivity::class.java, "房源数量"))
    }

    /** An avatar picked from the media store is uploaded; the profile sends the key it was stored under. */
    @Test
    fun avatarUploadSendsTheStoredKey() {
        standIn.signIn()
        save(pickAvatar())

        val photo = standIn.backend.accountOf(UserManager.getInstance().currentUser.access_token).get("photo").asString
        assertTrue(photo.startsWith("user_photo/"))
        assertTrue(standIn.backend.uploads().files().getValue(photo).isNotEmpty())
    }

    /** A failed upload (the storage can't be reached) shows the code's message and sends no profile. */
    @Test
    fun failedAvatarUploadSendsNothing() {
        standIn.signIn()
        val screen = pickAvatar()
        standIn.backend.uploads().stop()
        screen.window.decorView.findText { it == "保存" }!!.performClick()

        standIn.waitUntil(30_000) { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.titleView?.text == "错误" }
        val message = (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString()
        assertTrue(message, message.startsWith("Failed to connect to /127.0.0.1"))
        assertFalse(standIn.backend.requests().contains("PUT users/curr-user"))
        assertFalse(screen.isFinishing)
    }

    /** Own profile, avatar row, "from the album": the picker answers with an image the media store holds. */
    private fun pickAvatar(): Activity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val image = android.net.Uri.parse("content://media/external/images/media/41")
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        shadowOf(app.contentResolver).registerInputStreamSupplier(image) { java.io.ByteArrayInputStream(png) }

        val screen = fromAccountSettings("个人资料", MineAccountActivity::class.java)
        tapRow(screen, "头像")
        val choose = ShadowDialog.getLatestDialog() as MaterialDialog
        choose.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        return screen
    }

    /** The main screen's account tab; clicking the given entry there gives the intent it starts. */
    private fun fromMineTab(entry: Int): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.mMineVg)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        main.findViewById<View>(entry)!!.performClick()
        return shadowOf(main).nextStartedActivity
    }

    /** Account settings (the account tab's header), then the row with this title. */
    private fun <T : Activity> fromAccountSettings(row: String, screen: Class<T>): T {
        val settings = Robolectric.buildActivity(MineAccountManagerActivity::class.java, fromMineTab(R.id.cons_mine)).setup().get()
        tapRow(settings, row)
        val opened = Robolectric.buildActivity(screen, standIn.started(settings, screen)).setup().get()
        standIn.waitUntil { opened.window.decorView.findText { it == "保存" } != null && formShown(opened) }
        return opened
    }

    private fun formShown(screen: Activity) = screen.findViewById<android.support.v7.widget.RecyclerView>(R.id.recyclerView)!!.childCount > 0

    private fun save(screen: Activity) {
        screen.window.decorView.findText { it == "保存" }!!.performClick()
        standIn.waitUntil { screen.isFinishing }
    }

    private fun reopened(screen: Class<out Activity>, row: String): String {
        val again = Robolectric.buildActivity(screen).setup().get()
        standIn.waitUntil { formShown(again) }
        return rowText(again, row)
    }

    private fun rowText(screen: Activity, title: String) = row(screen, title).findEdit()!!.text.toString()

    private fun row(screen: Activity, title: String): View {
        var row: View = screen.window.decorView.findText { it == title }!!
        while (row.parent !is android.support.v7.widget.RecyclerView) row = row.parent as View
        return row
    }

    /** Taps a form row as a finger does: the form takes taps from the list's touch events. */
    private fun tapRow(screen: Activity, title: String) {
        standIn.waitUntil { screen.window.decorView.findText { it == title } != null }
        val row = row(screen, title)
        val list = row.parent as View
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun loadedUrl(page: Activity): String? {
        // The layout's own web view stays hidden; AgentWeb adds the one that loads the page.
        val web = page.window.decorView.findView { it is android.webkit.WebView && it.visibility == View.VISIBLE } as android.webkit.WebView
        return shadowOf(web).lastLoadedUrl
    }

    /** Opens the picture-code dialog with the given button, types the code shown and enters the SMS code sent. */
    private fun smsCheck(screen: Activity, button: Int, mobile: String): Activity {
        screen.findViewById<View>(button)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        standIn.waitUntil { dialog.findViewById<android.widget.ImageView>(R.id.pic_code_img)!!.drawable != null }
        dialog.findViewById<EditText>(R.id.pic_code_input)!!.setText(standIn.backend.lastCaptcha())
        dialog.findViewById<View>(R.id.pic_code_confirm)!!.performClick()
        val check = Robolectric.buildActivity(LoginCheckActivity::class.java, standIn.started(screen, LoginCheckActivity::class.java)).setup().get()
        val boxes = intArrayOf(R.id.codeTxt1, R.id.codeTxt2, R.id.codeTxt3, R.id.codeTxt4, R.id.codeTxt5, R.id.codeTxt6)
        standIn.backend.smsCodes()[mobile]!!.forEachIndexed { i, c -> check.findViewById<EditText>(boxes[i])!!.setText(c.toString()) }
        return check
    }

    /** Types into the form row with this title; the form takes the text when the field loses focus. */
    private fun fill(screen: Activity, title: String, text: String) {
        val edit = row(screen, title).findEdit()!!
        edit.requestFocus()
        edit.setText(text)
        edit.clearFocus()
    }

    private fun signsIn(mobile: String, password: String): Boolean {
        var result: Boolean? = null
        UserManager.getInstance().login(mutableMapOf<String, Any>("mobile" to mobile, "password" to password, "type" to "1"))
            .subscribe({ result = true }, { result = false })
        standIn.waitUntil { result != null }
        return result!!
    }

    private fun notice(screen: Activity): String {
        val decor = screen.window.decorView as ViewGroup
        standIn.waitUntil { decor.findViewWithTag<TextView>(NoticeUtil::class.java) != null }
        return decor.findViewWithTag<TextView>(NoticeUtil::class.java).text.toString()
    }

}
