// Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database): the
// callbacks the app implements for value events of the in-memory FirebaseDatabase stand-in.
package com.google.firebase.database

interface ValueEventListener {

    fun onDataChange(dataSnapshot: DataSnapshot)

    /** The in-memory stand-in has no access rules, so it never cancels a listener. */
    fun onCancelled(databaseError: DatabaseError)
}
