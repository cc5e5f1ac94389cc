// Stand-in for com.google.android.play.core.tasks.OnSuccessListener (Play Core): the callback the app
// passes (as a lambda) to Task.addOnSuccessListener.
package com.google.android.play.core.tasks

fun interface OnSuccessListener<in T> {
    fun onSuccess(result: T)
}
