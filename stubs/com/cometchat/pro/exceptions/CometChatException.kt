// Stand-in for com.cometchat.pro.exceptions.CometChatException (CometChat chat SDK): the error handed
// to CallbackListener.onError; the app reads its message.
package com.cometchat.pro.exceptions

class CometChatException(message: String) : Exception(message)
