// Stand-in for com.github.dhaval2404.imagepicker.ImagePicker, which no registry serves: the builder
// chain and the result members the app calls. There is no cropper or compressor here, so crop,
// compress and maxResultSize change nothing; start() asks the system for an image
// (ACTION_GET_CONTENT, image/*) with startActivityForResult, and the picked image's Uri comes back
// in the result's data to the activity's onActivityResult.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent

class ImagePicker {

    companion object {
        const val RESULT_ERROR = Activity.RESULT_FIRST_USER
        private const val REQUEST_CODE = 2404
        private const val EXTRA_ERROR = "extra.error"

        fun with(activity: Activity): Builder = Builder(activity)

        fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown Error!"
    }

    class Builder(private val activity: Activity) {

        fun crop(): Builder = this

        fun compress(maxSize: Int): Builder = this

        fun maxResultSize(width: Int, height: Int): Builder = this

        fun start() {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
