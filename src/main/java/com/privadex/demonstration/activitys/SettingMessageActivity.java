/*
 * Shows and edits the message alert settings: a master notification switch, sound and vibration
 * switches, and two stored checkboxes for chat and group alerts. The three switches are read from
 * the chat SDK's options object, and each click writes the new value both to that object and to
 * the helper's model. The two checkboxes are kept in SharedPreferences through SettingHelper under
 * the keys "setting_chat" and "setting_group". initView draws the saved state once, and onClick
 * flips one setting per tap, routed by the id of the clicked row.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.privadex.demonstration.R;
import com.privadex.demonstration.utils.SettingHelper;

/**
 * 新消息通知界面
 */
public class SettingMessageActivity extends Activity implements View.OnClickListener {

    /**
     * Clickable rows that carry the taps; this activity is the listener for every one of them, and
     * onClick dispatches on their ids.
     */
    private RelativeLayout rl_audioHint, rl_vibrationHint,
            rl_messageNotification, rl_chatNotification, rl_groupNotification;
    /**
     * Each setting has an open and a close image, and the code keeps exactly one of each pair
     * visible to show the state.
     */
    private ImageView iv_audioHint_open, iv_audioHint_close,
            iv_vibrationHint_open, iv_vibrationHint_close,
            iv_messageNotification_open, iv_messageNotification_close;
    /**
     * Holds the sound and vibration rows; it is hidden whenever the master notification switch is
     * off.
     */
    private LinearLayout ll_notifyOptions;
    /**
     * Read again on every tap to decide which way a switch flips, so the SDK options, not the
     * images, hold the current state of the three switches.
     */
    private EMChatOptions chatOptions;
    private TextView tv_header_title;

    /**
     * Values loaded from preferences when the view is built; they are not updated afterwards, so
     * clicks work on flag_chat and flag_group instead.
     */
    private Boolean setting_chat;
    private Boolean setting_group;
    private ImageView iv_chatNotification;
    private ImageView iv_groupNotification;
    /**
     * In-memory copies of the two checkbox states, flipped and persisted on each tap of their
     * rows.
     */
    private boolean flag_chat, flag_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_message);

        /**
         * 获取环信sdk的聊天属性设置类
         */
        chatOptions = EMChatManager.getInstance().getChatOptions();

        // Must run after chatOptions is assigned, because initView reads it to draw the switches.
        initView();
    }

    private void initView() {
        View view_header = findViewById(R.id.view_header);
        initHeader(view_header);
        rl_audioHint = (RelativeLayout) findViewById(R.id.rl_audioHint);
        rl_vibrationHint = (RelativeLayout) findViewById(R.id.rl_vibrationHint);
        rl_messageNotification = (RelativeLayout) findViewById(R.id.rl_messageNotification);
        rl_chatNotification = (RelativeLayout) findViewById(R.id.rl_chatNotification);
        rl_groupNotification = (RelativeLayout) findViewById(R.id.rl_groupNotification);
        ll_notifyOptions = (LinearLayout) findViewById(R.id.ll_notifyOptions);
        rl_audioHint.setOnClickListener(this);
        rl_vibrationHint.setOnClickListener(this);
        rl_messageNotification.setOnClickListener(this);
        rl_chatNotification.setOnClickListener(this);
        rl_groupNotification.setOnClickListener(this);

        iv_audioHint_open = (ImageView) findViewById(R.id.iv_audioHint_open);
        iv_audioHint_close = (ImageView) findViewById(R.id.iv_audioHint_close);
        iv_vibrationHint_open = (ImageView) findViewById(R.id.iv_vibrationHint_open);
        iv_vibrationHint_close = (ImageView) findViewById(R.id.iv_vibrationHint_close);
        iv_messageNotification_open = (ImageView) findViewById(R.id.iv_messageNotification_open);
        iv_messageNotification_close = (ImageView) findViewById(R.id.iv_messageNotification_close);
        iv_chatNotification = (ImageView) findViewById(R.id.iv_chatNotification);
        iv_groupNotification = (ImageView) findViewById(R.id.iv_groupNotification);

        // Both keys default to true, so on a fresh install both checkboxes start checked.
        setting_chat = SettingHelper.getSharedPreferences(
                SettingMessageActivity.this, "setting_chat", true);
        setting_group = SettingHelper.getSharedPreferences(
                SettingMessageActivity.this, "setting_group", true);
        flag_chat = setting_chat;
        flag_group = setting_group;

        // 初始化控件的状态值
        if (chatOptions.getNoticedBySound()) {
            iv_audioHint_open.setVisibility(View.VISIBLE);
            iv_audioHint_close.setVisibility(View.GONE);
        } else {
            iv_audioHint_open.setVisibility(View.GONE);
            iv_audioHint_close.setVisibility(View.VISIBLE);
        }

        if (chatOptions.getNoticedByVibrate()) {
            iv_vibrationHint_open.setVisibility(View.VISIBLE);
            iv_vibrationHint_close.setVisibility(View.GONE);
        } else {
            iv_vibrationHint_open.setVisibility(View.GONE);
            iv_vibrationHint_close.setVisibility(View.VISIBLE);
        }

        // When notifications are off, the sound and vibration images are forced to the closed
        // state whatever their stored values are, and their container is hidden.
        if (chatOptions.getNotificationEnable()) {
            iv_messageNotification_open.setVisibility(View.VISIBLE);
            iv_messageNotification_close.setVisibility(View.GONE);
            ll_notifyOptions.setVisibility(View.VISIBLE);
        } else {
            iv_messageNotification_open.setVisibility(View.GONE);
            iv_messageNotification_close.setVisibility(View.VISIBLE);
            iv_audioHint_open.setVisibility(View.GONE);
            iv_audioHint_close.setVisibility(View.VISIBLE);
            iv_vibrationHint_open.setVisibility(View.GONE);
            iv_vibrationHint_close.setVisibility(View.VISIBLE);
            ll_notifyOptions.setVisibility(View.GONE);
        }

        // fuxuan01 is the checked image and fuxuan02 the unchecked one, matching the click
        // handling below.
        if (setting_chat) {
            // 已经选中
            iv_chatNotification.setImageResource(R.drawable.fuxuan01);
        } else {
            // 没有选中
            iv_chatNotification.setImageResource(R.drawable.fuxuan02);
        }

        if (setting_group) {
            // 已经选中
            iv_groupNotification.setImageResource(R.drawable.fuxuan01);
        } else {
            // 没有选中
            iv_groupNotification.setImageResource(R.drawable.fuxuan02);
        }

    }

    /**
     * Sets the header title, hides the header action button and makes the back control close the
     * screen.
     */
    private void initHeader(View view) {
        tv_header_title = (TextView) view.findViewById(R.id.tv_header_title);
        tv_header_title.setText("消息提醒");
        view.findViewById(R.id.bt_header_action).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Each branch reads the current value, writes the opposite to both the SDK options and the
     * helper model, then swaps the visible image.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_audioHint:
                if (chatOptions.getNoticedBySound()) {
                    // 点击后变为关闭状态
                    chatOptions.setNoticeBySound(false);
                    HXSDKHelper.getInstance().getModel().setSettingMsgSound(false);
                    iv_audioHint_open.setVisibility(View.GONE);
                    iv_audioHint_close.setVisibility(View.VISIBLE);
                } else {
                    chatOptions.setNoticeBySound(true);
                    HXSDKHelper.getInstance().getModel().setSettingMsgSound(true);
                    iv_audioHint_open.setVisibility(View.VISIBLE);
                    iv_audioHint_close.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_vibrationHint:
                if (chatOptions.getNoticedByVibrate()) {
                    chatOptions.setNoticedByVibrate(false);
                    HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(false);
                    iv_vibrationHint_open.setVisibility(View.GONE);
                    iv_vibrationHint_close.setVisibility(View.VISIBLE);
                } else {
                    chatOptions.setNoticedByVibrate(true);
                    HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(true);
                    iv_vibrationHint_open.setVisibility(View.VISIBLE);
                    iv_vibrationHint_close.setVisibility(View.GONE);
                }
                break;
            // Turning notifications off only shows sound and vibration as closed and disables
            // their rows; their stored values stay unchanged. Turning notifications back on resets
            // both to true. For example, with sound off, switching notifications off and then on
            // again leaves sound on.
            case R.id.rl_messageNotification:
                if (chatOptions.getNotificationEnable()) {
                    chatOptions.setNotificationEnable(false);
                    HXSDKHelper.getInstance().getModel().setSettingMsgNotification(false);
                    iv_messageNotification_open.setVisibility(View.GONE);
                    iv_messageNotification_close.setVisibility(View.VISIBLE);
                    iv_audioHint_open.setVisibility(View.GONE);
                    iv_audioHint_close.setVisibility(View.VISIBLE);
                    rl_audioHint.setClickable(false);
                    iv_vibrationHint_open.setVisibility(View.GONE);
                    iv_vibrationHint_close.setVisibility(View.VISIBLE);
                    rl_vibrationHint.setClickable(false);

                    ll_notifyOptions.setVisibility(View.GONE);
                } else {
                    chatOptions.setNotificationEnable(true);
                    HXSDKHelper.getInstance().getModel().setSettingMsgNotification(true);
                    iv_messageNotification_open.setVisibility(View.VISIBLE);
                    iv_messageNotification_close.setVisibility(View.GONE);
                    iv_audioHint_open.setVisibility(View.VISIBLE);
                    iv_audioHint_close.setVisibility(View.GONE);
                    rl_audioHint.setClickable(true);
                    chatOptions.setNoticeBySound(true);
                    HXSDKHelper.getInstance().getModel().setSettingMsgSound(true);
                    iv_vibrationHint_open.setVisibility(View.VISIBLE);
                    iv_vibrationHint_close.setVisibility(View.GONE);
                    rl_vibrationHint.setClickable(true);
                    chatOptions.setNoticedByVibrate(true);
                    HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(true);

                    ll_notifyOptions.setVisibility(View.VISIBLE);
                }
                break;
            // The checkbox rows use the local flags rather than preferences to pick a direction,
            // and each tap writes the new value through SettingHelper.setEditor.
            case R.id.rl_chatNotification:
                if (!flag_chat) {
                    // 没有选中
                    iv_chatNotification.setImageResource(R.drawable.fuxuan01);
                    SettingHelper.setEditor(SettingMessageActivity.this, "setting_chat",
                            true);
                    flag_chat = true;
                } else {
                    // 已经选中
                    iv_chatNotification.setImageResource(R.drawable.fuxuan02);
                    SettingHelper.setEditor(SettingMessageActivity.this, "setting_chat",
                            false);
                    flag_chat = false;
                }
                break;
            case R.id.rl_groupNotification:
                if (!flag_group) {
                    // 没有选中
                    iv_groupNotification.setImageResource(R.drawable.fuxuan01);
                    SettingHelper.setEditor(SettingMessageActivity.this, "setting_group",
                            true);
                    flag_group = true;
                } else {
                    // 已经选中
                    iv_groupNotification.setImageResource(R.drawable.fuxuan02);
                    SettingHelper.setEditor(SettingMessageActivity.this, "setting_group",
                            false);
                    flag_group = false;
                }
                break;
            default:
                break;

        }

    }

}
