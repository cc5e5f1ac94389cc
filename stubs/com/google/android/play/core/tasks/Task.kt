// Stand-in for com.google.android.play.core.tasks.Task (Play Core), which no registry serves: the
// result of a Play Core call. The app-update stand-in answers at once, so a task is created
// complete and addOnSuccessListener runs its listener with the result straight away.
package com.google.android.play.core.tasks

class Task<T> internal constructor(private val result: T) {

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        listener.onSuccess(result)
        return this
    }
}
