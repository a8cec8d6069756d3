// Stand-in for the platform's sign-in data (com.zalnerex.provider.core.db): the signed-in user is
// read from the SharedPreferences file cpvd_user; results are cached per key until clearCache.
package com.zalnerex.provider.core.db

import android.content.Context

object CPVDUserData {
    data class User(
        val userId: String,
        val schoolId: Int,
        val username: String?,
        val accessToken: String?,
        val environment: Int,
        val schoolName: String?
    )

    private val cache = mutableMapOf<String, User>()

    fun clearCache(key: String) {
        cache.remove(key)
    }

    fun getUser(context: Context): User? = cache["user"] ?: context
        .getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).run {
            val userId = getString("userId", null) ?: return null
            User(
                userId, getInt("schoolId", 0), getString("username", null),
                getString("accessToken", null), getInt("environment", 1), getString("schoolName", null)
            )
        }.also { cache["user"] = it }
}
