package com.privadex.demonstration.activitys;

/**
 * 聊天页面：单聊和群聊都从这里进入，页面本身见ChatActivity2
 */
public class ChatActivity extends ChatActivity2 {
}
