/*
 * Runs a text chat with one user or one group through the Easemob chat SDK. onCreate reads the
 * chat type and peer id from the intent, prepares a blank outgoing message addressed to that peer,
 * and fetches the stored conversation. It then lists that conversation through MessageAdapter,
 * which reads it live on every call. Sending fills and sends the pending message, then makes a new
 * one. Incoming messages for this peer arrive through onEvent and refresh the list on the main
 * thread, while a broadcast receiver marks sent messages delivered; onDestroy undoes both
 * registrations.
 */
package com.privadex.demonstration.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.privadex.demonstration.R;

/**
 * 聊天页面
 * 
 */
public class ChatActivity2 extends com.easemob.chatuidemo.activity.BaseActivity implements EMEventListener {

	/**
	 * Chat types carried by the "chatType" extra; onCreate treats any value other than
	 * CHATTYPE_SINGLE as a group chat.
	 */
	public static final int CHATTYPE_GROUP = 2;
	public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;
	public static final int REQUEST_CODE_CAMERA = 19;
	public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 21;
	public static final int REQUEST_CODE_CONTEXT_MENU = 4;
	public static final int REQUEST_CODE_COPY_AND_PASTE = 12;
	public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 14;
	public static final int REQUEST_CODE_DOWNLOAD_VOICE = 16;
	private static final int REQUEST_CODE_EMPTY_HISTORY = 3;
	public static final int REQUEST_CODE_FILE = 11;
	public static final int REQUEST_CODE_GROUP_DETAIL = 22;
	public static final int REQUEST_CODE_LOCAL = 20;
	public static final int REQUEST_CODE_PICK_VIDEO = 13;
	public static final int REQUEST_CODE_PICTURE = 8;
	public static final int REQUEST_CODE_SELECT_FILE = 24;
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;
	public static final int REQUEST_CODE_TEXT = 6;
	public static final int REQUEST_CODE_VIDEO = 15;
	public static final int REQUEST_CODE_VOICE = 7;
	public static final int CHATTYPE_SINGLE = 1;
	// 结果获取
	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;
	public static final int RESULT_CODE_OPEN = 4;
	public static final int RESULT_CODE_DWONLOAD = 5;
	public static final int RESULT_CODE_TO_CLOUD = 6;
	public static final int RESULT_CODE_EXIT_GROUP = 7;
	/**
	 * Stored history for the current peer, fetched once in onCreate and read by MessageAdapter on
	 * every call.
	 */
	private EMConversation conversation;
	/**
	 * The next outgoing message: addressed in onCreate and replaced by a fresh one after each
	 * send.
	 */
	private EMMessage message;
	private TextMessageBody txtBody;
	private String receiver = null;
	private String content = null;
	private int chatType;
	/**
	 * Id used to match incoming messages: the group id in group chats, the user id in single
	 * chats.
	 */
	private String toChatUsername = null;
	private ListView lv_message;
	private EditText et_message;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat_2);
		super.onCreate(savedInstanceState);
		initHeader();
		initView();
		// Set from groupId first; in a single chat it is overwritten with the userId just below.
		toChatUsername = this.getIntent().getStringExtra("groupId");
		System.out.println("==========username:" + receiver);
		// Created before the chat type is known; group chats switch it to GroupChat below.
		message = EMMessage.createSendMessage(EMMessage.Type.TXT);

		// A missing extra means a single chat.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) {
			receiver = getIntent().getStringExtra("userId");
			toChatUsername = receiver;
		} else {
			// to用来标识要发送给哪个群
			receiver = getIntent().getStringExtra("groupId");
			message.setChatType(EMMessage.ChatType.GroupChat);
			initGroupHeader();
		}
		// The same receiver id also keys the conversation, so the list shows the history with this
		// peer or group.
		message.setReceipt(receiver);
		conversation = EMChatManager.getInstance().getConversation(receiver);
		adapter = new MessageAdapter();
		lv_message.setAdapter(adapter);

		// 注册一个ack回执消息的BroadcastReceiver
		registerDeliveryReceiver();

		// 注册消息事件监听
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck });
	}

	private void initHeader() {
		// The title falls back to the group id when no nickname is given. The avatar falls back to
		// the "salesman_headUrl" extra when "headUrl" is absent, with the placeholder showing
		// while the image loads.
		String nickname = getIntent().getStringExtra("userNickname");
		((TextView) findViewById(R.id.tv_header_title)).setText(nickname != null ? nickname : getIntent().getStringExtra("groupId"));
		String headUrl = getIntent().getStringExtra("headUrl");
		Glide.with(this).load(headUrl != null ? headUrl : getIntent().getStringExtra("salesman_headUrl"))
				.placeholder(R.drawable.touxiang).into((ImageView) findViewById(R.id.iv_header_avatar));
	}

	/**
	 * 群聊标题栏：点群名看群成员，点群头像进群组设置，邀请好友入群
	 */
	private void initGroupHeader() {
		((TextView) findViewById(R.id.tv_header_title)).setText(EMGroupManager.getInstance().getGroup(receiver).getGroupName());
		// Each header tap passes the group id on as the "groupId" extra.
		findViewById(R.id.tv_header_title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatActivity2.this, GroupMemberActivity.class).putExtra("groupId", receiver));
			}
		});
		findViewById(R.id.iv_header_avatar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatActivity2.this, GroupSettingActivity.class).putExtra("groupId", receiver));
			}
		});
		Button bt_invite = (Button) findViewById(R.id.bt_header_action);
		// The action button is made visible here for group chats.
		bt_invite.setVisibility(View.VISIBLE);
		bt_invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatActivity2.this, GroupPickContactsActivity.class)
						.putExtra("flag", GroupPickContactsActivity.INVITEFRIEND).putExtra("groupId", receiver));
			}
		});
	}

	private void initView() {
		lv_message = (ListView) findViewById(R.id.lv_message);
		et_message = (EditText) findViewById(R.id.et_message);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendText();
			}
		});
	}

	/**
	 * 发送文本消息，再备好下一条
	 */
	private void sendText() {
		// Empty text is ignored; text made only of spaces is still sent.
		content = et_message.getText().toString();
		if (content.length() == 0) {
			return;
		}
		txtBody = new TextMessageBody(content);
		// The text becomes the message body. The message is the fresh one made after the last
		// send, so it holds only this body.
		message.addBody(txtBody);
		EMChatManager.getInstance().sendMessage(message);
		et_message.setText("");
		// The adapter reads the conversation directly, so notifying it makes the list reread its
		// messages.
		adapter.notifyDataSetChanged();
		EMMessage.ChatType type = message.getChatType();
		// The sent message already holds a body, so a new one is made. createSendMessage returns
		// it without the chat type and receiver, so both are copied over and group chats stay
		// group chats.
		message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(type);
		message.setReceipt(receiver);
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Count and items come straight from the conversation, so nothing is copied and
			// positions follow its message order.
			return conversation.getAllMsgCount();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is offered.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_chat_message, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_chat_from)).setText(getItem(position).getFrom());
			((TextView) convertView.findViewById(R.id.tv_chat_content)).setText(getItem(position).getBody().toString());
			return convertView;
		}
	}

	private void registerDeliveryReceiver() {

		// Asks the SDK for delivery acks before listening for them.
		EMChatManager.getInstance().getChatOptions().setRequireDeliveryAck(true);
		IntentFilter deliveryAckMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getDeliveryAckMessageBroadcastAction());
		// Priority 5 puts this receiver ahead of lower-priority receivers of the same ordered
		// broadcast, which is what lets abortBroadcast keep them from seeing it.
		deliveryAckMessageIntentFilter.setPriority(5);
		registerReceiver(deliveryAckMessageReceiver, deliveryAckMessageIntentFilter);
	}

	// 注册message 回执消息的beceiver
	private BroadcastReceiver deliveryAckMessageReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			System.out.println(" ||||||   received a broadcast   |||||");
			// 中断事件传递，不然会被主界面的baceceiver拦截到
			abortBroadcast();
			// The ack names the message id and the peer it came from; that peer's conversation is
			// looked up to find the message.
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance().getConversation(
					from);
			if (conversation != null) {
				// 把message设为已送达
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					// Only the in-memory flag is set; the list is not refreshed here.
					msg.isDelivered = true;
				}
			}
			if (conversation != null && conversation.getLastMessage() != null) {
				System.out.println(conversation.getAllMsgCount()
						+ "   ----- last message:"
						+ conversation.getLastMessage().getBody().toString());
			}
		}
	};

	@Override
	public void onEvent(EMNotifierEvent event) {
		System.out.println("NEW EVENT !!!!!!!!!!!!!!");
		switch (event.getEvent()) {
		case EventNewMessage:
			// 获取到message
			EMMessage message = (EMMessage) event.getData();

			// Group messages are keyed by the group they were sent to and single messages by their
			// sender, so both can be compared with toChatUsername.
			String username = null;
			// 群组消息
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				username = message.getTo();
			} else {
				// 单聊消息
				username = message.getFrom();
			}

			// 如果是当前会话的消息，提示新消息
			if (username.equals(getToChatUsername())) {
				// Only messages of the open chat alert the user and refresh the list; others are
				// ignored here.
				System.out.println("EventNewMessage " + message.getUserName()
						+ "  :  " + message.getBody().toString());
				HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
				// The listener may be called off the main thread, and the adapter must be notified
				// on it, so the refresh is posted with runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
			break;
		// Delivery and read acks are only logged.
		case EventDeliveryAck:
			EMMessage message1 = (EMMessage) event.getData();
			System.out.println("EventDeliveryAck " + message1.getUserName()
					+ "  :  " + message1.getBody().toString());
			
			break;
		case EventReadAck:
			EMMessage message2 = (EMMessage) event.getData();
			System.out.println("EventReadAck " + message2.getUserName() + "  :  "
					+ message2.getBody().toString());

			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes both registrations made in onCreate, so the activity stops receiving the
		// broadcast and the SDK events.
		unregisterReceiver(deliveryAckMessageReceiver);
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onDestroy();
	}

	/**
	 * 获取联系人
	 */
	public String getToChatUsername() {
		return toChatUsername;
	}
}
