/*
 * Lets the user edit either their own nickname or the nickname they give a friend, on one screen
 * set up entirely from intent extras. initData reads the title, the current name and a user id,
 * fills the views and wires the two buttons. The commit button picks which request to send by
 * whether that id is empty. Both requests are asynchronous. On success each posts a sticky
 * "concernedList" event, shows a toast and closes the screen. On failure each only shows the
 * server message and leaves the screen open so the user can retry.
 */
package com.jaltadex.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltadex.R;
import com.jaltadex.bean.EventBusBean;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.UserManager;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UpdateNameActivity extends BaseActivity {

    private TextView tvCancel;
    private TextView tvTitle;
    private EditText etUserName;
    private Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        initView();
        initData();
    }

    private void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvTitle = findViewById(R.id.tv_title);
        etUserName = findViewById(R.id.et_user_name);
        btnCommit = findViewById(R.id.btn_commit);
    }

    /**
     * Must run after initView, because it writes into the views that method looks up.
     */
    private void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String userName = intent.getStringExtra("userName");
        String userId = intent.getStringExtra("userId");
        tvTitle.setText(title);
        etUserName.setText(userName);
        // Places the cursor after the last character, so typing extends the existing name instead
        // of inserting at the start.
        etUserName.setSelection(userName.length());
        tvCancel.setOnClickListener(v -> finish());
        btnCommit.setOnClickListener(v -> {
            // An empty id means the user is renaming themselves; any other value is sent as the
            // friend's id. The trimmed text is what gets sent, so surrounding spaces are dropped.
            if (userId.equals("")) {
                updateNickName(etUserName.getText().toString().trim());
            } else {
                updateFriendNickName(userId,etUserName.getText().toString().trim());
            }
        });
    }


    private void updateNickName(String nickName) {
        // Avatar and gender come from the cached profile and are sent unchanged next to the new
        // nickname; on success the same values are written back with the new name.
        int avatar = UserManager.getInstance().getAvatar();
        int gender = UserManager.getInstance().getGender();
        Map<String, String> params = new HashMap<>();
        params.put("avatar", String.valueOf(avatar));
        params.put("gender", String.valueOf(gender));
        params.put("nickname", nickName);
        HttpHelper.getApiService().updateNickName(params).enqueue(new ApiCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // A sticky post is kept by EventBus, so a subscriber that registers after this
                // screen closes still receives the refresh signal.
                EventBus.getDefault().postSticky(new EventBusBean("concernedList"));
                UserManager.getInstance().setNickName(nickName);
                UserManager.getInstance().setAvatar(avatar);
                UserManager.getInstance().setGender(gender);
                ToastUtils.showShort("修改成功");
                finish();
            }

            @Override
            public void onFail(int errCode, String message) {
                ToastUtils.showShort(message);
            }
        });
    }


    private void updateFriendNickName(String friendId,String nickName) {
        Map<String, String> params = new HashMap<>();
        params.put("friendId", friendId);
        // This request uses the camel-cased key nickName, unlike the key nickname used in the
        // user's own update.
        params.put("nickName", nickName);
        HttpHelper.getApiService().updateFriendNickName(params).enqueue(new ApiCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                EventBus.getDefault().postSticky(new EventBusBean("concernedList"));
                ToastUtils.showShort("修改成功");
                finish();
            }

            @Override
            public void onFail(int errCode, String message) {
                ToastUtils.showShort(message);
            }
        });
    }
}
