/*
 * Shows the settings for one chat group, named by the "groupId" intent extra. The screen can turn
 * message blocking on or off, clear the local conversation, and either leave or dissolve the
 * group, depending on whether the current user owns it. initView reads the group's blocked state
 * and owner from EMGroupManager, which sets the first icon, the button label and userFlag. Clicks
 * start worker threads that call the group manager, and each thread reports its outcome as a
 * result code to the handler. The handler then updates the icons, shows a toast or closes
 * activities.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.privadex.demonstration.R;
import com.privadex.demonstration.application.MyApplication;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.List;

public class GroupSettingActivity extends Activity implements View.OnClickListener {

    /**
     * Built with no looper argument while the activity is constructed, so it runs on the main
     * thread. Worker threads send it the result codes declared below, and all view changes and
     * navigation happen here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // After leaving, this screen closes and the application's finishAllActivities
                // runs. Then GroupsActivity is started, so the user lands on a freshly loaded
                // group list.
                case QUIT_SUCCESS:
                    ToastUtil.showToast(GroupSettingActivity.this, "您已退群");
                    finish();
                    MyApplication.getInstance().finishAllActivities();
                    startActivity(new Intent(GroupSettingActivity.this, GroupsActivity.class));
                    break;
                // After dissolving, activities are closed but, unlike the quit case, no new screen
                // is started.
                case DELETE_SUCCESS:
                    ToastUtil.showToast(GroupSettingActivity.this, "群组已被删除");
                    finish();
                    MyApplication.getInstance().finishAllActivities();
                    break;
                // The two indicator images are swapped. iv_close showing means messages from this
                // group are blocked.
                case BLOCK_SUCCESS:
                    iv_close.setVisibility(View.VISIBLE);
                    iv_open.setVisibility(View.GONE);
                    System.out.println("已屏蔽该群组");
                    ToastUtil.showToast(GroupSettingActivity.this, "已屏蔽该群组");
                    break;
                case UNBLOCK_SUCCESS:
                    iv_close.setVisibility(View.GONE);
                    iv_open.setVisibility(View.VISIBLE);
                    System.out.println("已解除屏蔽该群组");
                    ToastUtil.showToast(GroupSettingActivity.this, "已解除屏蔽该群组");
                    break;
                // Every failed block arrives here with the library's error code boxed as an
                // Integer in msg.obj. A toast appears only when that code is -1, and any other
                // code ends silently.
                case BLOCK_FAILED_PERMISSION:
                    int code = (Integer) msg.obj;
                    if (code == -1) {
                        System.out.println("屏蔽该群组失败，群主不能屏蔽群消息 " + code);
                        ToastUtil.showToast(GroupSettingActivity.this, "屏蔽该群组失败，群主不能屏蔽群消息");
                    }
                    break;
                case UNBLOCK_FAILED:
                    System.out.println("解除屏蔽该群组失败，请稍后再试");
                    ToastUtil.showToast(GroupSettingActivity.this, "解除屏蔽该群组失败，请稍后再试");
                    break;
                case QUIT_FAILED:
                    ToastUtil.showToast(GroupSettingActivity.this, "退群出现问题，请稍后再试");
                    break;
                case DELETE_FAILED:
                    ToastUtil.showToast(GroupSettingActivity.this, "删除群出现问题，请稍后再试");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Result codes carried in Message.what. Successes are positive (1 to 4) and failures negative
     * (-1 to -5), so no two outcomes share a value.
     */
    private static final int BLOCK_FAILED_PERMISSION = -2; // 屏蔽群组失败,群主不能屏蔽群消息
    private static final int BLOCK_FAILED = -1;
    private static final int BLOCK_SUCCESS = 1;
    private static final int UNBLOCK_SUCCESS = 2;
    private static final int UNBLOCK_FAILED = -3;
    private static final int QUIT_SUCCESS = 3;
    private static final int QUIT_FAILED = -4;
    private static final int DELETE_SUCCESS = 4;
    private static final int DELETE_FAILED = -5;

    private RelativeLayout rl_message;
    private RelativeLayout rl_clear;
    private Button bt_quit;
    /**
     * Exactly one of these two is visible at any time, because every place that changes them sets
     * both together.
     */
    private ImageView iv_open;
    private ImageView iv_close;

    private String groupId;
    private EMGroup group;
    /**
     * Stays true when the member list is null or the affiliation count is zero, so the button then
     * offers leaving rather than dissolving.
     */
    private boolean userFlag = true; // true 说明走群成员分支 false 说明走群主分支
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting);
        initHeader();
        initView();
    }

    private void initHeader() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
        tv_title.setText("群组设置");
    }

    private void initView() {
        // Precondition: the extra must name a group the local group manager knows, because the
        // getGroup result is dereferenced below with no null check.
        groupId = getIntent().getStringExtra("groupId");
        rl_message = (RelativeLayout) findViewById(R.id.rl_group_message);
        iv_open = (ImageView) findViewById(R.id.iv_message_open);
        iv_close = (ImageView) findViewById(R.id.iv_message_close);

        rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);

        bt_quit = (Button) findViewById(R.id.bt_quit);

        group = EMGroupManager.getInstance().getGroup(groupId);
        List<String> list = group.getMembers();
        String userName = MyApplication.getInstance().getUserName();

        // The first icon reflects the group's blocked flag as the group manager holds it when the
        // screen opens.
        if (group.isMsgBlocked()) {
            iv_close.setVisibility(View.VISIBLE);
            iv_open.setVisibility(View.GONE);
        } else {
            iv_close.setVisibility(View.GONE);
            iv_open.setVisibility(View.VISIBLE);
        }

        // 判断是群主和群成员
        if (list != null && group.getAffiliationsCount() > 0) {
            // The owner is compared with the logged-in user name. The owner gets the dissolve
            // label and userFlag false, and anyone else gets the quit label.
            if (group.getOwner().equals(userName)) {
                userFlag = false;
                bt_quit.setText("解散群组");
            } else {
                userFlag = true;
                bt_quit.setText("退出群组");
            }
        }
        // Listeners are attached only after userFlag and the icons are set, so the first click
        // sees the decided branch.
        rl_message.setOnClickListener(this);
        rl_clear.setOnClickListener(this);
        bt_quit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_group_message:
                // The group is fetched again at click time instead of using the group field, so
                // the toggle follows the current blocked flag. A blocked group is unblocked, and
                // any other group is blocked.
                if (EMGroupManager.getInstance().getGroup(groupId).isMsgBlocked()) {
                    // The unblock call runs off the main thread. Success or EaseMobException each
                    // maps to one result code for the handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMGroupManager.getInstance().unblockGroupMessage(groupId);
                                Message msg = new Message();
                                handler.sendEmptyMessage(UNBLOCK_SUCCESS);
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                handler.sendEmptyMessage(UNBLOCK_FAILED);
                            }
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                // A successful block sends only the code. On failure a full
                                // Message is built, because the handler needs the error code as
                                // well.
                                EMGroupManager.getInstance().blockGroupMessage(groupId);
                                Message msg = new Message();
                                msg.what = BLOCK_SUCCESS;
                                handler.sendEmptyMessage(BLOCK_SUCCESS);
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = BLOCK_FAILED_PERMISSION;
                                // getErrorCode's int is autoboxed here and cast back to Integer in
                                // the handler.
                                msg.obj = e.getErrorCode();
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
                
                break;
            case R.id.rl_clear:
                // 清除该群的全部聊天记录
                EMChatManager.getInstance().clearConversation(groupId);
                ToastUtil.showToast(this, "聊天记录已清空");
                break;
            case R.id.bt_quit:
                // userFlag picks which confirmation dialog appears. Both have the same shape: the
                // positive button starts the operation and the negative one only dismisses.
                if (userFlag) {
                    Log.i("TAG", "userFlag " + userFlag);
                    Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("注意");
                    builder.setMessage("确定要退出该群？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // quitGroup returns as soon as its thread starts, so the dialog closes
                            // before the server answers.
                            quitGroup();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    Log.i("TAG", "userFlag " + userFlag);
                    Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("注意");
                    builder.setMessage("确定要解散该群？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // dismissGroup also returns at once. The outcome arrives later through
                            // the handler as DELETE_SUCCESS or DELETE_FAILED.
                            dismissGroup();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 退出群组
     */
    private void quitGroup() {

        // exitFromGroup runs on a worker thread. QUIT_SUCCESS makes the handler close activities
        // and reopen the group list, and any EaseMobException gives QUIT_FAILED.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    EMGroupManager.getInstance().exitFromGroup(groupId);
                    handler.sendEmptyMessage(QUIT_SUCCESS);
                } catch (EaseMobException e) {

                    e.printStackTrace();
                    handler.sendEmptyMessage(QUIT_FAILED);
                }
            }
        }).start();

    }

    /**
     * 解散群组
     */
    private void dismissGroup() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // exitAndDeleteGroup removes the group as well as leaving it.
                    EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
                    handler.sendEmptyMessage(DELETE_SUCCESS);
                } catch (EaseMobException e) {

                    e.printStackTrace();
                    handler.sendEmptyMessage(DELETE_FAILED);
                }
            }
        }).start();

    }
}
