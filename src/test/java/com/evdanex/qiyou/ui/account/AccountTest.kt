/*
 * Walks the account screens as a user would, with taps and typed text on real activities. Codes
 * are read back from BackendStub's SMS page, and results are checked through toasts, UserMgr and
 * finishing activities. Each test begins from TestApp.reset, and most start the app with mine and
 * open each next screen with TestApp.launched. Toasts that follow a server reply are waited for
 * because those calls finish off the main thread. The click, type and text helpers look views up
 * by id on any activity.
 */
package com.evdanex.qiyou.ui.account

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManagerImpl
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.ui.integral.InvitationCodeActivity
import com.evdanex.qiyou.ui.main.MainActivity
import com.evdanex.qiyou.util.UserMgr
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.net.URL

/** 账号：登录、注册、找回和修改密码、换手机号、等级、邀请、登录失效、用户卡片 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val backend get() = TestApp.backend

    @Before
    fun setUp() = TestApp.reset()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Polls ShadowToast until the latest toast has this text, failing after waitUntil's timeout.
     */
    private fun toast(text: String) = TestApp.waitUntil(text) { ShadowToast.getTextOfLatestToast() == text }

    /** the code in the SMS the phone received */
    private fun sms(phone: String): String {
        var code: String? = null
        TestApp.waitUntil("an SMS to $phone") {
            // Reads BackendStub's SMS page for this phone over a plain URL connection and takes
            // the first run of six digits; it polls because the code exists only after the app's
            // request has reached the backend.
            code = Regex("\\d{6}").find(URL(backend.base + "stub/sms?phone=$phone").readText())?.value
            code != null
        }
        return code!!
    }

    /**
     * Any code other than the real one will do; switching between two fixed values keeps the
     * result different even when the real code is 111111.
     */
    private fun wrong(code: String) = if (code == "111111") "222222" else "111111"

    /** the app's start with the 我的 page shown */
    private fun mine(): MainActivity = TestApp.start().also { it.click(R.id.tv_tab_mine) }

    /** back on the main screen after the one on top closed */
    private fun back(main: MainActivity) = InstrumentationRegistry.getInstrumentation().callActivityOnResume(main)

    private fun openLogin(main: MainActivity): LoginActivity {
        assertEquals("登录 / 注册", main.text(R.id.tv_mine_login))
        main.click(R.id.tv_mine_login)
        return TestApp.launched(LoginActivity::class.java)
    }

    private fun passwordLogin(login: LoginActivity, phone: String, pwd: String) {
        // The forgot-password link is visible only in password mode, so its visibility reveals the
        // mode; tv_login_type toggles the mode, and the screen opens in code mode.
        if (login.findViewById<View>(R.id.tv_find_password).visibility != View.VISIBLE) login.click(R.id.tv_login_type)
        login.type(R.id.et_account, phone)
        login.type(R.id.et_pwd, pwd)
        login.click(R.id.tv_action_1)
    }

    @Test
    fun passwordLoginRefusesWrongPasswordThenLogsIn() {
        val main = mine()
        val login = openLogin(main)
        // An empty password is refused on the spot, so this toast is read without waiting.
        passwordLogin(login, "13800000001", "")
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast())
        passwordLogin(login, "13800000001", "654321")
        toast("手机号或密码错误")
        passwordLogin(login, "13800000001", "123456")
        toast("登录成功")
        assertTrue(login.isFinishing)
        back(main)
        assertEquals("小奇", main.text(R.id.tv_mine_login))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_mine_logout).visibility)
        // Logging out clears UserMgr and the label at once, with no wait.
        main.click(R.id.tv_mine_logout)
        assertFalse(UserMgr.isLogin())
        assertEquals("登录 / 注册", main.text(R.id.tv_mine_login))
    }

    @Test
    fun codeLoginSendsCodeCountsDownAndRefusesWrongCode() {
        val login = openLogin(mine())
        assertEquals("验证码", login.text(R.id.tv_pwd))
        login.type(R.id.et_account, "13800000002")
        login.click(R.id.tv_get_code)
        // After the code request, the send-code label turns into a seconds countdown, and the
        // account field is locked while it runs.
        TestApp.waitUntil("the countdown") { login.text(R.id.tv_get_code).endsWith("秒") }
        assertFalse(login.findViewById<View>(R.id.et_account).isEnabled)
        val code = sms("13800000002")
        login.type(R.id.et_pwd, wrong(code))
        login.click(R.id.tv_action_1)
        toast("验证码错误")
        login.type(R.id.et_pwd, code)
        login.click(R.id.tv_action_1)
        // On success the screen closes, and UserMgr then holds the user stored for this phone.
        TestApp.waitUntil("login") { login.isFinishing }
        assertEquals("游侠", UserMgr.getUser().name)
        assertTrue(UserMgr.isLogin())
    }

    @Test
    fun unregisteredNumberGoesToRegisterAndTheNewUserLogsIn() {
        val login = openLogin(mine())
        login.type(R.id.et_account, "13900000009")
        login.click(R.id.tv_get_code)
        // In code mode, asking for a code for an unregistered phone opens RegisterActivity with
        // the number carried over and closes login.
        val register = TestApp.launched(RegisterActivity::class.java)
        assertTrue(login.isFinishing)
        assertEquals("13900000009", register.text(R.id.et_account))
        register.type(R.id.et_pwd, "abc123")
        // Submitting before entering a code is refused at once with a toast.
        register.click(R.id.tv_edit)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        register.click(R.id.tv_get_code)
        register.type(R.id.et_code, sms("13900000009"))
        register.click(R.id.tv_edit)
        toast("注册成功，请登录")
        assertTrue(register.isFinishing)
        // After registering, the app opens login again, and the new password works there; the
        // expected name ends in the same four digits as the phone.
        val again = TestApp.launched(LoginActivity::class.java)
        passwordLogin(again, "13900000009", "abc123")
        TestApp.waitUntil("login") { again.isFinishing }
        assertEquals("奇友0009", UserMgr.getUser().name)
    }

    @Test
    fun passwordModeRegistersOncePerPhone() {
        // With the register_mode switch at "0", tv_action_2 opens RegisterActivity directly, and
        // after registering, a second tap is refused with a toast and no new screen.
        backend.data.switches["register_mode"] = "0"
        val login = openLogin(mine())
        login.click(R.id.tv_action_2)
        val register = TestApp.launched(RegisterActivity::class.java)
        register.type(R.id.et_account, "13900000008")
        register.click(R.id.tv_get_code)
        register.type(R.id.et_code, sms("13900000008"))
        register.type(R.id.et_pwd, "abc123")
        register.click(R.id.tv_edit)
        toast("注册成功，请登录")
        val again = TestApp.launched(LoginActivity::class.java)
        again.click(R.id.tv_action_2)
        assertEquals("当前手机已经注册过账号，如果忘记密码请点击找回密码重新设置密码", ShadowToast.getTextOfLatestToast())
        assertNull(TestApp.nextStarted())
        assertFalse(again.isFinishing)
    }

    @Test
    fun forgottenPasswordIsResetWithCode() {
        val login = openLogin(mine())
        // Switches to password mode first, since only that mode shows the forgot-password link.
        login.click(R.id.tv_login_type)
        login.click(R.id.tv_find_password)
        val retrieve = TestApp.launched(RetrievePasswordActivity::class.java)
        assertEquals("找回密码", retrieve.text(R.id.tv_page_title))
        retrieve.type(R.id.et_account, "13800000003")
        retrieve.click(R.id.tv_get_code)
        val code = sms("13800000003")
        retrieve.type(R.id.et_code, wrong(code))
        retrieve.type(R.id.et_pwd, "newpass1")
        retrieve.click(R.id.tv_edit)
        toast("验证码错误")
        retrieve.type(R.id.et_code, code)
        retrieve.click(R.id.tv_edit)
        toast("密码已重置，请登录")
        assertTrue(retrieve.isFinishing)
        // The same LoginActivity is used again after RetrievePasswordActivity closes, and it is
        // already in password mode, so passwordLogin leaves the mode alone.
        passwordLogin(login, "13800000003", "newpass1")
        TestApp.waitUntil("login") { login.isFinishing }
        assertEquals("咖友三号", UserMgr.getUser().name)
    }

    /**
     * Logs in through the API before starting, so the mine page shows the change-password row; the
     * chooser closes itself once a path is picked, and the chosen editor is returned.
     */
    private fun changePassword(byCode: Boolean): Activity {
        TestApp.login()
        val main = mine()
        main.click(R.id.tv_mine_change_pwd)
        val choose = TestApp.launched(ChooseChangePwdTypeActivity::class.java)
        choose.click(if (byCode) R.id.tv_phone_code else R.id.tv_old_pass)
        assertTrue(choose.isFinishing)
        return TestApp.launched(if (byCode) EditPasswordByCodeActivity::class.java else EditPasswordActivity::class.java)
    }

    @Test
    fun passwordChangedWithTheOldOne() {
        val edit = changePassword(byCode = false)
        edit.click(R.id.tv_edit)
        // The empty old password is refused at once, so this toast is read without waiting.
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast())
        edit.type(R.id.et_pwd, "999999")
        edit.type(R.id.et_new_pwd, "abcdef")
        edit.click(R.id.tv_edit)
        toast("旧密码错误")
        edit.type(R.id.et_pwd, "123456")
        edit.click(R.id.tv_edit)
        toast("修改成功")
        // The editor sets result code 7 on success; the test only pins that value.
        assertEquals(7, shadowOf(edit).resultCode)
        // Logging in through the API with the new password shows the backend stored it.
        assertEquals("小奇", TestApp.login("13800000001", "abcdef").name)
    }

    @Test
    fun passwordChangedWithCode() {
        val edit = changePassword(byCode = true)
        // The editor fills the phone in from the logged-in user.
        assertEquals("13800000001", edit.text(R.id.et_account))
        edit.click(R.id.tv_get_code)
        TestApp.waitUntil("the countdown") { edit.text(R.id.tv_get_code).endsWith("秒") }
        val code = sms("13800000001")
        edit.type(R.id.et_code, wrong(code))
        edit.type(R.id.et_pwd, "qwe789")
        edit.click(R.id.tv_edit)
        toast("验证码错误")
        edit.type(R.id.et_code, code)
        edit.click(R.id.tv_edit)
        toast("修改成功")
        assertTrue(edit.isFinishing)
        assertEquals("小奇", TestApp.login("13800000001", "qwe789").name)
    }

    @Test
    fun phoneChangedWithCode() {
        TestApp.login()
        mine().click(R.id.tv_mine_set_phone)
        val set = TestApp.launched(SetPhoneActivity::class.java)
        set.click(R.id.tv_confirm)
        assertEquals("请输入新手机号", ShadowToast.getTextOfLatestToast())
        set.type(R.id.et_account, "13700000007")
        set.click(R.id.tv_get_code)
        val code = sms("13700000007")
        set.type(R.id.et_code, wrong(code))
        set.click(R.id.tv_confirm)
        toast("验证码错误")
        set.type(R.id.et_code, code)
        set.click(R.id.tv_confirm)
        toast("绑定成功")
        assertTrue(set.isFinishing)
        // UserMgr holds the new phone right after binding, and the old password still works with
        // it.
        assertEquals("13700000007", UserMgr.getUser().phone)
        assertEquals("小奇", TestApp.login("13700000007", "123456").name)
    }

    @Test
    fun levelPageShowsTheRules() {
        mine().click(R.id.tv_mine_level)
        val level = TestApp.launched(LevelActivity::class.java)
        val web = level.findViewById<WebView>(R.id.web_view)
        TestApp.waitUntil("the page") { shadowOf(web).lastLoadDataWithBaseURL != null }
        // lastLoadDataWithBaseURL records the HTML passed to loadDataWithBaseURL, which here holds
        // the rules text.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Lv2 玩家：累计获得100积分"))
    }

    @Test
    fun invitationShowsCodeAndQrCodeAndCopies() {
        TestApp.login()
        mine().click(R.id.tv_mine_invitation)
        val invite = TestApp.launched(InvitationCodeActivity::class.java)
        assertEquals("QY1001", invite.text(R.id.tv_link))
        val desc = invite.findViewById<TextView>(R.id.tv_desc).text as Spanned
        // Exactly one colored span is expected in the description, and it covers the text 10.
        assertEquals("10", desc.getSpans(0, desc.length, ForegroundColorSpan::class.java)
            .map { desc.substring(desc.getSpanStart(it), desc.getSpanEnd(it)) }.single())
        val qr = invite.findViewById<ImageView>(R.id.iv_qrcode)
        TestApp.waitUntil("the QR code") { qr.drawable != null }
        // The QR image is read back into ARGB pixels and decoded with ZXing, so the test checks
        // the encoded link rather than the bitmap itself.
        val bitmap: Bitmap = (qr.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals(backend.base + "invite?code=QY1001", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
        invite.click(R.id.tv_copy)
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast())
        val clipboard = invite.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is the invitation code, not the link inside the QR image.
        assertEquals("QY1001", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun loginTakenByAnotherPhoneLogsOut() {
        TestApp.login()
        val main = mine()
        assertEquals("小奇", main.text(R.id.tv_mine_login))
        // the same account logs in on another phone: this phone's token is no longer known
        backend.data.account.login(backend.data.account.byPhone("13800000001")!!)
        main.click(R.id.tv_mine_level)
        val level = TestApp.launched(LevelActivity::class.java)
        // The next call from LevelActivity gets the lost-login reply: that screen finishes, the
        // user is cleared, MainActivity moves to the home tab, and LoginActivity opens.
        TestApp.launched(LoginActivity::class.java)
        assertTrue(level.isFinishing)
        assertEquals("您的账号已在其他设备登录，当前设备已下线", ShadowToast.getTextOfLatestToast())
        assertFalse(UserMgr.isLogin())
        assertTrue(main.findViewById<View>(R.id.tv_tab_home).isSelected)
        assertEquals("登录 / 注册", main.text(R.id.tv_mine_login))
    }
}
