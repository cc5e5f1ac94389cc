package com.alvilor.handydelivery

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.alvilor.handydelivery.stubs.api.ApiStubServer
import com.alvilor.handydelivery.ui.screens.authentication.login.LoginActivity
import com.alvilor.handydelivery.ui.screens.home.HomeActivity
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs each test against a fresh API stand-in on loopback and an empty realtime database. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val app get() = RuntimeEnvironment.getApplication()
    private lateinit var api: ApiStubServer

    @Before
    fun startApi() {
        FirebaseDatabase.resetForTests()
        // Android runs the manifest's providers before the first activity; Robolectric leaves it to the host.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        api = ApiStubServer(app.getString(R.string.base_url)).apply { start() }
    }

    @After
    fun stopApi() = api.stop()

    /** Idles the main looper until [done] holds: API answers arrive there from OkHttp's threads. */
    protected fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    protected fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Waits for the activity that [from] starts next, and checks its class. */
    protected fun started(from: Activity, type: Class<*>): Intent {
        var next: Intent? = null
        until { next = shadowOf(from).nextStartedActivity; next != null }
        check(next!!.component?.className == type.name) { "started ${next!!.component}" }
        return next!!
    }

    protected fun waitToast(): String {
        until { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    protected fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    protected fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Clicks after the screens' 500 ms double-tap guard has passed. */
    protected fun Activity.tap(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        click(id)
    }

    protected fun toastAfter(action: () -> Unit): String {
        ShadowToast.reset()
        action()
        return waitToast()
    }

    protected fun db(path: String) = Firebase.database.getReference("Mapex").child(path)

    protected fun read(path: String): Any? {
        var value: Any? = null
        var done = false
        db(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value; done = true }
            override fun onCancelled(error: DatabaseError) {}
        })
        until { done }
        return value
    }

    /** Logs a seeded driver in from the launcher and opens Home as Login starts it. */
    protected fun loginToHome(phone: String = "501234567", password: String = "secret123"): HomeActivity {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.phone_editText, phone)
        login.type(R.id.password_edit_text, password)
        login.click(R.id.login_button)
        return launch(HomeActivity::class.java, started(login, HomeActivity::class.java))
    }
}
