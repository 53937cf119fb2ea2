/*
 * Persists one user record in Hawk under a single fixed key: save stores the whole object, load
 * copies stored fields back into this instance, and clear deletes the entry.
 */
package com.melvomex.eid.model

import com.orhanobut.hawk.Hawk

data class User(var phoneNumber: String? = null, var nationalId: String? = null, var state: UserState? = null, var traceId: String? = null, var levelEnroll: Int? = null) {

    fun clear() {
        Hawk.delete(key)
    }

    fun load() {
        // Passing this as the default means a missing entry returns this same object, so the copy
        // below leaves the fields unchanged.
        val user: User? = Hawk.get<User>(key, this)
        if (user != null) {
            phoneNumber = user.phoneNumber
            nationalId = user.nationalId
            state = user.state
            traceId = user.traceId
            levelEnroll = user.levelEnroll
        }
    }

    fun save() {
        Hawk.put(key, this)
    }

    companion object {
        private val key = "gee_eid_user"
    }
}
