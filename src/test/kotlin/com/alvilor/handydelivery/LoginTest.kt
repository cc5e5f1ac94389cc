/*
 * Checks the login screen end to end under Robolectric. The launcher intent must land on the login
 * form, valid credentials must store the session in the shared preferences file and open Home with
 * the stored language applied, and bad input must be refused with toasts. A last test checks which
 * message the shared error handler picks. Each test drives the activity through the base class's
 * launch, type and click helpers and asserts on started intents, preferences and toasts, so the
 * expected values depend on the server's answers for these phone and password pairs.
 */
package com.alvilor.handydelivery

import android.content.Context
import com.alvilor.handydelivery.common.utils.handleErrorState
import com.alvilor.handydelivery.common.utils.ui_operations.UiOperations
import com.alvilor.handydelivery.ui.screens.authentication.login.LoginActivity
import com.alvilor.handydelivery.ui.screens.home.HomeActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

class LoginTest : AppTest() {
    @Test
    fun launcherShowsLoginForm() {
        // The launcher intent is resolved from the merged manifest, so this fails if another
        // activity takes the MAIN/LAUNCHER filter.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        val login = launch(LoginActivity::class.java, launch)
        assertTrue(login.findViewById<android.view.View>(R.id.login_button).isShown)
    }

    @Test
    fun loginSavesSessionAppliesLanguageAndOpensHome() {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.phone_editText, "551112233")
        login.type(R.id.password_edit_text, "secret456")
        login.click(R.id.login_button)
        started(login, HomeActivity::class.java)
        // Login finishes itself after starting Home, so Back does not return to the form.
        assertTrue(login.isFinishing)
        val prefs = app.getSharedPreferences("handy_delivery_preferences", Context.MODE_PRIVATE)
        // Only the "Bearer " prefix is checked, because the token itself is issued per login.
        assertTrue(prefs.getString("authorization", "")!!.startsWith("Bearer "))
        assertEquals("Lina Saleh", prefs.getString("name_key", ""))
        assertEquals("8", prefs.getString("id_key", ""))
        // The language comes from this account's login answer; the next line checks that it is
        // applied to the app's resource configuration and not only saved.
        assertEquals("ar", prefs.getString("language_key", ""))
        assertEquals("ar", app.resources.configuration.locales[0].language)
    }

    @Test
    fun loginRefusesBadInputAndShowsServerMessage() {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.phone_editText, "12")
        login.type(R.id.password_edit_text, "secret123")
        // toastAfter runs one click and returns the text of the toast it produced; "12" fails the
        // local phone check before any request is sent.
        assertEquals(app.getString(R.string.enter_valid_phone), toastAfter { login.click(R.id.login_button) })
        login.type(R.id.phone_editText, "501234567")
        login.type(R.id.password_edit_text, "")
        assertEquals(app.getString(R.string.password_validate), toastAfter { login.click(R.id.login_button) })
        // Five characters get the same refusal as an empty password, while the eight-character
        // passwords below pass the local check.
        login.type(R.id.password_edit_text, "12345")
        assertEquals(app.getString(R.string.password_validate), toastAfter { login.click(R.id.login_button) })
        login.type(R.id.password_edit_text, "wrong123")
        // This password passes the local checks and reaches the server, whose message is toasted
        // as is while the screen stays open.
        assertEquals("The phone number or password is incorrect.", toastAfter { login.click(R.id.login_button) })
        assertTrue(!login.isFinishing)
        login.type(R.id.password_edit_text, "secret123")
        login.click(R.id.login_button)
        started(login, HomeActivity::class.java)
        assertEquals(null, shadowOf(login).nextStartedActivity) // one Home, not one per tap
    }

    @Test
    fun errorStateShowsFirstFieldErrorElseMessageElseGenericText() {
        val login = launch(LoginActivity::class.java)
        val ui = UiOperations()
        // Builds a Retrofit HttpException for a 422 answer whose error body is the given JSON, the
        // shape handleErrorState parses.
        fun http(body: String) = HttpException(Response.error<Any>(422, body.toResponseBody("application/json".toMediaType())))
        // The field error is chosen by a fixed priority, not by JSON order: password wins here,
        // and in the next case phone wins over status.
        assertEquals("pw", toastAfter {
            handleErrorState(login, ui, http("""{"message":"m","errors":{"status":["st"],"phone":["ph"],"password":["pw"]}}"""))
        })
        assertEquals("ph", toastAfter { handleErrorState(login, ui, http("""{"message":"m","errors":{"status":["st"],"phone":["ph"]}}""")) })
        // Without an errors object, the top-level message is used.
        assertEquals("m", toastAfter { handleErrorState(login, ui, http("""{"message":"m"}""")) })
        // A failure that is not an HTTP answer, such as a refused connection, falls back to the
        // generic string resource.
        assertEquals(app.getString(R.string.there_is_an_error), toastAfter { handleErrorState(login, ui, IOException("refused")) })
    }
}
