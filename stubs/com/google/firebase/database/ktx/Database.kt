// Stand-in for com.google.firebase.database.ktx (Firebase Realtime Database Kotlin extensions): the
// `database` property on com.google.firebase.ktx.Firebase, answering the process's one in-memory
// FirebaseDatabase stand-in.
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.instance
