package com.alvilor.handydelivery

import com.alvilor.handydelivery.ui.screens.authentication.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTest() {
    @Test
    fun launcherShowsLoginForm() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        val login = launch(LoginActivity::class.java, launch)
        assertTrue(login.findViewById<android.view.View>(R.id.login_button).isShown)
    }

    @Test
    fun seededDriverLogsInToHome() {
        val home = loginToHome()
        assertTrue(home.findViewById<android.view.View>(R.id.cl_status) != null)
    }
}
