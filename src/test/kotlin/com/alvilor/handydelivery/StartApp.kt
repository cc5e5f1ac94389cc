package com.alvilor.handydelivery

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alvilor.handydelivery.stubs.api.ApiStubServer
import org.junit.Test
import org.junit.runner.RunWith
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The host's part of "start the app" (README: mvn test -Dtest=StartApp): the API stand-in listens on
 * loopback, Robolectric creates MyApp from the manifest and launches the manifest's launcher activity,
 * whose screen is drawn to target/start-screen.png and whose visible texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Android runs the manifest's providers before the first activity; Robolectric leaves it to the host.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        val api = ApiStubServer(app.getString(R.string.base_url)).apply { start() }
        try {
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(launch.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, launch).setup().visible().get()
            val root = activity.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Started ${app.javaClass.simpleName} -> ${type.simpleName}; screen in target/start-screen.png")
            printTexts(root)
        } finally {
            api.stop()
        }
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            val text = view.text?.toString().orEmpty().ifEmpty { if (view is EditText) view.hint?.toString().orEmpty() else "" }
            if (text.isNotBlank()) println("  " + text)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
