/*
 * Covers password recovery and password change. Forgot-password sends the phone and opens phone
 * verification with the country code, phone and a four-digit code. That screen resets the
 * password, and the new password then logs in. Local phone checks and a missing network stop the
 * request before any screen opens. From Settings the server checks the current password, and an
 * answer without a session sends the user to login in a fresh task.
 */
package com.alvilor.handydelivery

import android.content.Intent
import android.net.ConnectivityManager
import com.alvilor.handydelivery.ui.screens.authentication.PhoneVerificationActivity.PhoneVerificationActivity
import com.alvilor.handydelivery.ui.screens.authentication.forgot_password.ForgotPasswordActivity
import com.alvilor.handydelivery.ui.screens.authentication.login.LoginActivity
import com.alvilor.handydelivery.ui.screens.authentication.new_password.NewPasswordActivity
import com.alvilor.handydelivery.ui.screens.home.HomeActivity
import com.alvilor.handydelivery.ui.screens.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PasswordTest : AppTest() {
    @Test
    fun forgotPasswordResetsWithCodeAndNewPasswordLogsIn() {
        val login = launch(LoginActivity::class.java)
        login.tap(R.id.forgot_password_tv)
        val forgot = launch(ForgotPasswordActivity::class.java, started(login, ForgotPasswordActivity::class.java))
        forgot.type(R.id.phone_editText, "509999999")
        // An unregistered number passes the local checks, and the server's message is toasted.
        assertEquals("No driver is registered with this phone number.", toastAfter { forgot.tap(R.id.send_button) })
        forgot.type(R.id.phone_editText, "501234567")
        forgot.tap(R.id.send_button)
        val intent = started(forgot, PhoneVerificationActivity::class.java)
        // Exactly one verification screen was started.
        assertEquals(null, shadowOf(forgot).nextStartedActivity)
        assertEquals("966", intent.getStringExtra("phone_country_code"))
        assertEquals("501234567", intent.getStringExtra("phone_number"))
        // The issued code is read from the intent extra, so the test does not depend on its value.
        val code = intent.getStringExtra("verification_code")!!
        assertTrue(code.matches(Regex("\\d{4}")))

        val verify = launch(PhoneVerificationActivity::class.java, intent)
        // A code other than the issued one is refused by the server, and the screen stays open.
        verify.type(R.id.verification_code_editText, "0000")
        verify.type(R.id.password_editText, "newpass1")
        verify.type(R.id.confirm_password_editText, "newpass1")
        assertEquals("The reset code is invalid.", toastAfter { verify.click(R.id.reset_button) })
        verify.type(R.id.verification_code_editText, code)
        verify.click(R.id.reset_button)
        // A successful reset returns to Login and closes the verification screen.
        started(verify, LoginActivity::class.java)
        assertTrue(verify.isFinishing)

        // A fresh Login logging in with the new password shows that the reset changed it on the
        // server.
        val again = launch(LoginActivity::class.java)
        again.type(R.id.phone_editText, "501234567")
        again.type(R.id.password_edit_text, "newpass1")
        again.click(R.id.login_button)
        started(again, HomeActivity::class.java)
    }

    @Test
    fun forgotPasswordRefusesBadPhoneAndNoNetwork() {
        val forgot = launch(ForgotPasswordActivity::class.java)
        forgot.type(R.id.phone_editText, "12")
        assertEquals(app.getString(R.string.enter_valid_phone), toastAfter { forgot.tap(R.id.send_button) })
        forgot.type(R.id.phone_editText, "501234567")
        // Clearing the active network makes the connectivity check fail, so the toast comes before
        // any request.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(app.getString(R.string.No_Internet_Connection), toastAfter { forgot.tap(R.id.send_button) })
        // Neither refusal started a screen.
        assertEquals(null, shadowOf(forgot).nextStartedActivity)
    }

    @Test
    fun changePasswordFromSettingsChecksCurrentPassword() {
        // Logging in first stores the session that the change request needs; the last test shows
        // what happens without it.
        loginToHome()
        val settings = launch(SettingsActivity::class.java)
        settings.click(R.id.change_password_tv)
        val change = launch(NewPasswordActivity::class.java, started(settings, NewPasswordActivity::class.java))
        change.type(R.id.current_password_editText, "wrong99")
        change.type(R.id.new_password_editText, "newpass1")
        change.type(R.id.confirm_password_editText, "newpass1")
        assertEquals("The current password is incorrect.", toastAfter { change.click(R.id.save_button) })
        change.type(R.id.current_password_editText, "secret123")
        change.click(R.id.save_button)
        // Success closes the screen once the asynchronous answer arrives, so this polls.
        until { change.isFinishing }
    }

    @Test
    fun unauthorizedAnswerRestartsLogin() {
        // No login happens here, so the request is sent without a stored session and is answered
        // as unauthorized.
        val change = launch(NewPasswordActivity::class.java)
        change.type(R.id.current_password_editText, "secret123")
        change.type(R.id.new_password_editText, "newpass1")
        change.type(R.id.confirm_password_editText, "newpass1")
        change.click(R.id.save_button)
        val flags = started(change, LoginActivity::class.java).flags
        // Masking ignores other flags, but both NEW_TASK and CLEAR_TASK must be set so that the
        // old back stack is dropped.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
