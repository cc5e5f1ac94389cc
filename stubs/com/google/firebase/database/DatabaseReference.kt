// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database): a path
// in the in-memory FirebaseDatabase stand-in, with the members the app calls.
package com.google.firebase.database

class DatabaseReference internal constructor(
    private val database: FirebaseDatabase,
    private val path: List<String>
) {

    fun child(pathString: String): DatabaseReference =
        DatabaseReference(database, path + FirebaseDatabase.splitPath(pathString))

    /** Strings, numbers, booleans, maps and data objects are stored; null removes the node. */
    fun setValue(value: Any?) {
        database.write(path, value)
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.addListener(path, listener, false)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        database.addListener(path, listener, true)
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.removeListener(path, listener)
    }
}
