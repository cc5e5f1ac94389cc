// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database). The app only
// names the type in ValueEventListener.onCancelled, which the in-memory stand-in never calls.
package com.google.firebase.database

class DatabaseError private constructor()
