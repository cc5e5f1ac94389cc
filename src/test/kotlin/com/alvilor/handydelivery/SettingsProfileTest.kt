/*
 * Exercises Settings and Profile. Settings switches store the notification preference and the
 * driver's online status; the status is read back from its path and shown in Home's label, and an
 * inactive driver is refused. Choosing Arabic stores the language and restarts Home in a cleared
 * task, after which later screens show Arabic text and server terms. Profile loads the user's
 * data, toggles edit mode, takes an image through a GET_CONTENT result, validates name, email and
 * phone, and stores the saved values in preferences. fromDrawer opens a drawer entry by position
 * and launches the activity it started.
 */
package com.alvilor.handydelivery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.alvilor.handydelivery.ui.screens.authentication.new_password.NewPasswordActivity
import com.alvilor.handydelivery.ui.screens.authentication.terms.TermsActivity
import com.alvilor.handydelivery.ui.screens.home.HomeActivity
import com.alvilor.handydelivery.ui.screens.profile.ProfileActivity
import com.alvilor.handydelivery.ui.screens.settings.SettingsActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

class SettingsProfileTest : AppTest() {
    /**
     * Status path for the default login; the inactive-driver test reads the same shape with 8, the
     * id stored for that other account.
     */
    private val status = "2/Drivers/3/7/status"
    /**
     * A getter, so each use fetches the preferences file afresh after the activities write to it.
     */
    private val prefs get() = app.getSharedPreferences("handy_delivery_preferences", Context.MODE_PRIVATE)

    @Test
    fun settingsTogglesNotificationsAndDriverStatusAndOpensChangePassword() {
        val home = loginToHome()
        val settings = fromDrawer(home, 1, SettingsActivity::class.java)
        val push = settings.findViewById<SwitchCompat>(R.id.notifications_switch)
        // Notifications start on, and each click flips the stored notification_status; the writes
        // are polled for.
        assertTrue(push.isChecked)
        push.performClick()
        // The default of true means only a stored false ends this wait, and the next wait uses
        // false for the opposite reason.
        until { !prefs.getBoolean("notification_status", true) }
        push.performClick()
        until { prefs.getBoolean("notification_status", false) }

        val online = settings.findViewById<SwitchCompat>(R.id.status_switch)
        // The driver starts offline.
        assertFalse(online.isChecked)
        online.performClick()
        until { read(status) == "online" }
        // Home, still alive beneath Settings, updates its status label from the change.
        until { home.findViewById<TextView>(R.id.tv_status).text == home.getString(R.string.active) }
        online.performClick()
        until { read(status) == "offline" }
        // Going offline also stores the status in preferences.
        assertEquals("offline", prefs.getString("driver_status_key", ""))

        settings.click(R.id.change_password_tv)
        started(settings, NewPasswordActivity::class.java)
    }

    @Test
    fun inactiveDriverCannotGoOnlineFromSettings() {
        // Logs in with the account whose status keeps it from going online.
        loginToHome("551112233", "secret456")
        val settings = launch(SettingsActivity::class.java)
        val online = settings.findViewById<SwitchCompat>(R.id.status_switch)
        online.performClick()
        assertEquals(settings.getString(R.string.cant_go_online), waitToast())
        // The switch falls back to unchecked, and the stored path stays offline.
        assertFalse(online.isChecked)
        until { read("2/Drivers/3/8/status") == "offline" }
    }

    @Test
    fun languageSwitchToArabicRestartsHomeAndScreensFollow() {
        val home = loginToHome()
        val settings = fromDrawer(home, 1, SettingsActivity::class.java)
        // Compared with the resource so that it holds in the default locale.
        assertEquals(app.getString(R.string.settings), settings.findViewById<TextView>(R.id.toolbarTittle).text)
        assertTrue(settings.findViewById<RadioButton>(R.id.english_radio).isChecked)
        settings.click(R.id.arabic_radio)
        val intent = started(settings, HomeActivity::class.java)
        assertTrue(settings.isFinishing)
        // CLEAR_TASK drops the existing activities so that screens are recreated under the new
        // language.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("ar", prefs.getString("language_key", ""))

        val arabicHome = launch(HomeActivity::class.java, intent)
        val arabicSettings = fromDrawer(arabicHome, 1, SettingsActivity::class.java)
        // The literal Arabic title shows that the resources switched locale, not just the stored
        // preference.
        assertEquals("الإعدادات", arabicSettings.findViewById<TextView>(R.id.toolbarTittle).text)
        assertTrue(arabicSettings.findViewById<RadioButton>(R.id.arabic_radio).isChecked)
        val terms = fromDrawer(arabicHome, 2, TermsActivity::class.java)
        // Terms text comes from the server in the current language, hence the polling.
        until { terms.findViewById<TextView>(R.id.tv_terms).text.startsWith("الشروط والأحكام للسائقين") }
    }

    @Test
    fun termsShowServerText() {
        val terms = fromDrawer(loginToHome(), 2, TermsActivity::class.java)
        until { terms.findViewById<TextView>(R.id.tv_terms).text.startsWith("Terms and conditions for drivers") }
    }

    @Test
    fun profileEditsAndSavesWithPickedImageThenBackGoesHome() {
        val home = loginToHome()
        // Runs main-looper tasks posted within the first second before the drawer header is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).performClick()
        val profile = launch(ProfileActivity::class.java, started(home, ProfileActivity::class.java))
        val name = profile.findViewById<EditText>(R.id.yourName_editText_profile)
        until { name.text.toString() == "Omar Haddad" }
        assertEquals("omar.haddad@example.com", profile.text(R.id.email_editText_profile))
        // Non-digits are dropped before comparing, so any prefix or spacing in the field does not
        // matter.
        assertEquals("501234567", profile.text(R.id.phone_editText_profile).filter(Char::isDigit))
        // Fields stay disabled until the first editTxt tap switches to edit mode and relabels it
        // as save.
        assertFalse(name.isEnabled)
        profile.tap(R.id.editTxt)
        assertTrue(name.isEnabled)
        assertEquals(profile.getString(R.string.save), profile.text(R.id.editTxt))

        profile.tap(R.id.camera_icon_profile)
        val pick = shadowOf(profile).nextStartedActivityForResult
        // The picker is started for a result with request code 2404, and the result is delivered
        // back against that same request.
        assertEquals(2404, pick.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Writes a real 2x2 PNG into the cache so that the picked image can be decoded.
        val file = File(app.cacheDir, "me.png").also { ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", it) }
        // A bare path: Robolectric's ImageDecoder cannot open file: Uris that setImageURI hands it.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(file.path)))
        profile.type(R.id.yourName_editText_profile, "Omar Haddadi")
        profile.type(R.id.phone_editText_profile, "501234568")
        // The second tap saves, and the name is stored once the answer arrives.
        profile.tap(R.id.editTxt)
        until { prefs.getString("name_key", "") == "Omar Haddadi" }
        assertEquals(profile.getString(R.string.edit), profile.text(R.id.editTxt))
        assertFalse(name.isEnabled)
        // The thumbnail path from the server points into avatars with the user's id as prefix,
        // showing that the image was uploaded with the save.
        assertTrue(prefs.getString("picture_thumb_key", "")!!.contains("storage/avatars/7-"))
        assertEquals("501234568", prefs.getString("phone_number_key", ""))

        profile.click(R.id.btnBack)
        // Back starts a new Home and finishes Profile, and Home's header shows the saved name.
        val back = launch(HomeActivity::class.java, started(profile, HomeActivity::class.java))
        assertTrue(profile.isFinishing)
        assertEquals("Omar Haddadi", back.text(R.id.home_bar_user_name))
    }

    @Test
    fun profileSaveChecksFieldsAndSavesWithoutImage() {
        loginToHome()
        val profile = launch(ProfileActivity::class.java)
        until { profile.text(R.id.yourName_editText_profile) == "Omar Haddad" }
        profile.tap(R.id.editTxt)
        profile.type(R.id.yourName_editText_profile, "Om")
        // Each toast checks one local rule in turn: a two-letter name, an email without a domain,
        // and a two-digit phone; fixing each field lets the next rule be reached.
        assertEquals(app.getString(R.string.name_validate), toastAfter { profile.tap(R.id.editTxt) })
        profile.type(R.id.yourName_editText_profile, "Omar")
        profile.type(R.id.email_editText_profile, "omar@")
        assertEquals(app.getString(R.string.enter_valid_email), toastAfter { profile.tap(R.id.editTxt) })
        profile.type(R.id.email_editText_profile, "lina.saleh@example.com")
        profile.type(R.id.phone_editText_profile, "12")
        assertEquals(app.getString(R.string.phone_validate), toastAfter { profile.tap(R.id.editTxt) })
        profile.type(R.id.phone_editText_profile, "501234567")
        // This email passes the local check but belongs to another account, so the server's
        // message is shown.
        assertEquals("The email has already been taken.", toastAfter { profile.tap(R.id.editTxt) })
        profile.type(R.id.email_editText_profile, "omar@example.com")
        profile.tap(R.id.editTxt)
        until { prefs.getString("name_key", "") == "Omar" }
        // The "?" default tells a stored empty string apart from a missing key, so saving without
        // an image must store an empty thumbnail.
        assertEquals("", prefs.getString("picture_thumb_key", "?"))
    }

    private fun <T : Activity> fromDrawer(home: Activity, position: Int, type: Class<T>): T {
        home.click(R.id.openSideMenu)
        val list = home.findViewById<RecyclerView>(R.id.nav_drawer_body_list)
        // Drawer rows bind only after the drawer is laid out, so the position is polled for first.
        until { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Continues on the activity built from the intent that Home started.
        return launch(type, started(home, type))
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
