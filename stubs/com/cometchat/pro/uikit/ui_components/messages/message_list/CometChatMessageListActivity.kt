// Stand-in for com.cometchat.pro.uikit.ui_components.messages.message_list.CometChatMessageListActivity
// (CometChat UI kit): the chat screen the app starts with uid/avatar/status/name/type extras. There
// is no chat service here, so it is a plain empty activity.
package com.cometchat.pro.uikit.ui_components.messages.message_list

import androidx.appcompat.app.AppCompatActivity

class CometChatMessageListActivity : AppCompatActivity()
