// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database): an unchanging
// value of one node of the in-memory FirebaseDatabase stand-in. getValue(Class) maps the node
// through Gson (node -> JSON -> class), so maps fill the app's model classes by field name.
package com.google.firebase.database

class DataSnapshot internal constructor(val key: String?, val value: Any?) {

    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.map { (key, child) -> DataSnapshot(key as String, child) }
            ?: emptyList()

    fun exists(): Boolean = value != null

    fun child(path: String): DataSnapshot {
        val keys = FirebaseDatabase.splitPath(path)
        return DataSnapshot(keys.lastOrNull() ?: key, FirebaseDatabase.valueAt(value, keys))
    }

    fun <T> getValue(valueType: Class<T>): T? {
        if (value == null) return null
        return FirebaseDatabase.gson.fromJson(FirebaseDatabase.gson.toJsonTree(value), valueType)
    }
}
