// Stand-in for com.cometchat.pro.models.User (CometChat chat SDK): the chat user fields the app sets
// and reads.
package com.cometchat.pro.models

class User {
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var status: String? = null
}
