package com.privadex.demonstration.activitys;

import android.app.Activity;

/**
 * 聊天页面，MarketAdapter等由此进入聊天(userId、userNickname等)
 */
public class ChatActivity extends Activity {
}
