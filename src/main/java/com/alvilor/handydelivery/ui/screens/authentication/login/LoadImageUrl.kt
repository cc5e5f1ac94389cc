package com.alvilor.handydelivery.ui.screens.authentication.login

import android.widget.ImageView

import com.bumptech.glide.Glide

/**
 * Loads the image at url into imageView (LoginActivity's country logo).
 */
fun loadImageUrl(url: String, imageView: ImageView) {
    Glide.with(imageView).load(url).into(imageView)
}
