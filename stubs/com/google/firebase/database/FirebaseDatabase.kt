// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database), which no
// registry serves. As the app uses it: one database per process, held in memory as a tree of maps
// with String/Long/Double/Boolean leaves; getReference opens a path in it. Writes replace the maps
// along their path, so a tree once published never changes and snapshots can share it. Value
// listeners get the current value when added and again on every change at, above or below their
// path, delivered on the main looper the way the real client calls back on the main thread.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.TreeMap

class FirebaseDatabase private constructor() {

    private class Registration(val path: List<String>, val listener: ValueEventListener)

    private val lock = Any()
    private var root: Any? = null
    private val registrations = mutableListOf<Registration>()

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, splitPath(path))

    internal fun write(path: List<String>, value: Any?) {
        val plain = toPlain(gson.toJsonTree(value))
        synchronized(lock) {
            val oldRoot = root
            root = replaced(oldRoot, path, 0, plain)
            for (registration in registrations) {
                val after = valueAt(root, registration.path)
                if (valueAt(oldRoot, registration.path) != after) post(registration, after, false)
            }
        }
    }

    internal fun addListener(path: List<String>, listener: ValueEventListener, single: Boolean) {
        val registration = Registration(path, listener)
        synchronized(lock) {
            if (!single) registrations.add(registration)
            post(registration, valueAt(root, path), single)
        }
    }

    internal fun removeListener(path: List<String>, listener: ValueEventListener) {
        synchronized(lock) {
            registrations.removeAll { it.path == path && it.listener === listener }
        }
    }

    /** A removed listener gets none of the values still queued for it. */
    private fun post(registration: Registration, value: Any?, single: Boolean) {
        val snapshot = DataSnapshot(registration.path.lastOrNull(), value)
        Handler(Looper.getMainLooper()).post {
            val active = single || synchronized(lock) { registrations.any { it === registration } }
            if (active) registration.listener.onDataChange(snapshot)
        }
    }

    companion object {
        internal val instance = FirebaseDatabase()
        internal val gson = Gson()

        /** Integer keys first in numeric order, then the other keys in text order. */
        internal val keyOrder = Comparator<String> { a, b ->
            val x = a.toIntOrNull()
            val y = b.toIntOrNull()
            when {
                x != null && y != null && x != y -> x.compareTo(y)
                x != null && y == null -> -1
                x == null && y != null -> 1
                else -> a.compareTo(b)
            }
        }

        /** Test hook: empties the tree and drops every listener, as in a freshly started process. */
        @JvmStatic
        fun resetForTests() {
            synchronized(instance.lock) {
                instance.root = null
                instance.registrations.clear()
            }
        }

        internal fun splitPath(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

        internal fun valueAt(node: Any?, path: List<String>): Any? {
            var current = node
            for (key in path) current = (current as? Map<*, *>)?.get(key)
            return current
        }

        /** Empty maps and nulls are not stored: they remove the node, as in the real database. */
        private fun replaced(node: Any?, path: List<String>, index: Int, value: Any?): Any? {
            if (index == path.size) return value
            val children = TreeMap<String, Any?>(keyOrder)
            if (node is Map<*, *>) node.forEach { (key, child) -> children[key as String] = child }
            val child = replaced(children[path[index]], path, index + 1, value)
            if (child == null) children.remove(path[index]) else children[path[index]] = child
            return if (children.isEmpty()) null else children
        }

        /** Objects and lists become maps (list indexes as keys); whole numbers become Long. */
        private fun toPlain(element: JsonElement): Any? {
            if (element.isJsonObject || element.isJsonArray) {
                val children = TreeMap<String, Any?>(keyOrder)
                if (element.isJsonObject) {
                    for ((key, child) in element.asJsonObject.entrySet()) {
                        toPlain(child)?.let { children[key] = it }
                    }
                } else {
                    element.asJsonArray.forEachIndexed { index, child ->
                        toPlain(child)?.let { children[index.toString()] = it }
                    }
                }
                return if (children.isEmpty()) null else children
            }
            if (element.isJsonNull) return null
            val primitive = element.asJsonPrimitive
            return when {
                primitive.isBoolean -> primitive.asBoolean
                primitive.isNumber -> try {
                    primitive.asBigDecimal.longValueExact()
                } catch (e: ArithmeticException) {
                    primitive.asDouble
                }
                else -> primitive.asString
            }
        }
    }
}
