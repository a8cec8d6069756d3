// Stand-in for the platform's share SDK (com.zalnerex.open.msg): a share request and its image
// message.
package com.zalnerex.open.msg

import com.zalnerex.open.base.BaseRequest

class SendMessageToXH {
    class Req : BaseRequest() {
        var message: XHMediaMessage? = null
        var transaction: String? = null
    }
}

class XHMediaMessage {
    var mediaObject: XHImageObject? = null
    var title: String? = null
    var description: String? = null
}

class XHImageObject {
    var imagePath: String? = null
}
