/*
 * Process-wide singleton holding the signed-in user's ids, token, school and environment, filled
 * by initUserInfo from CPVDUserData. Callers should check its Boolean result, because on failure
 * the fields keep their earlier values.
 */
package com.zalnerex.yujunjun.base

import android.content.Context

import com.xh.common.log.HLog
import com.zalnerex.provider.core.db.CPVDUserData

object UserInfoBean {
    //用户id
    var mUserId: String? = null

    //学校id
    var mSchoolId: String? = null

    //token
    var mToken: String? = null

    //学校名称
    var mSchoolName: String? = null

    //环境
    var mEnvironment: Int = 1

    //昵称
    var userName: String? = null
    var avator : String? = ""
    /**
     * initUserInfo never sets grade or avator, so they keep these defaults unless assigned
     * elsewhere.
     */
    var grade = 11

    fun initUserInfo(context: Context?): Boolean {
        CPVDUserData.clearCache("user")
        val userData = CPVDUserData.getUser(context!!)
        if (userData == null) {
            HLog.d("initUserInfo", "user 为空!")
            return false
        }
        HLog.d("initUserInfo", userData.toString())
        val userId = userData.userId.toInt()
        val schoolId = userData.schoolId
        // A zero user id or school id is rejected: nothing is stored and false is returned.
        if (userId == 0 || schoolId == 0) {
            HLog.d(
                "initUserInfo",
                "userId: $userId schoolId:$schoolId"
            )
            return false
        }
        mUserId = userId.toString()
        mSchoolId = schoolId.toString()
        mSchoolName = userData.schoolName
        mToken = userData.accessToken
        mEnvironment = userData.environment
        userName = userData.username
        return true
    }
}
