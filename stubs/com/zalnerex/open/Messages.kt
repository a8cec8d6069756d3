// Stand-in for the platform's share SDK (com.zalnerex.open.base): the request and response beans.
package com.zalnerex.open.base

open class BaseRequest

open class BaseResponse {
    var errorCode: Int = 0
    var errorStr: String? = null
}
