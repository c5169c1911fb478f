/*
 * Lets the user pick an avatar from a 3-column grid of 12 numbered choices and save it to the
 * profile. The stored avatar preselects the grid. The adapter callback overwrites the avatar field
 * on each pick. Confirm sends avatar, gender and nickname together through updateNickName, and
 * only a successful response writes them back to UserManager and closes the screen.
 */
package com.jaltadex.view.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.UserManager;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseActivity;
import com.jaltadex.view.adapter.UpdateHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateHeaderImgActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvConfirm;
    private RecyclerView rlvList;
    /**
     * Index of the selected choice, 0 to 11; it starts as the avatar stored in UserManager.
     */
    private int avatar;
    private List<Integer> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_header_img);
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        // The grid items are just the indexes 0 to 11; the adapter turns each index into its
        // image.
        for (int i = 0; i < 12; i++) {
            listData.add(i);
        }
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvConfirm = findViewById(R.id.tv_confirm);
        rlvList = findViewById(R.id.rlv_list);
    }

    private void initEvent() {
        avatar = UserManager.getInstance().getAvatar();
        ivBack.setOnClickListener(v -> finish());
        tvConfirm.setOnClickListener(v -> updatePersonInfo());
        rlvList.setLayoutManager(new GridLayoutManager(this, 3));
        // The lambda parameter shadows the field, so the field is assigned through the qualified
        // this.
        UpdateHeaderAdapter adapter = new UpdateHeaderAdapter(this, listData, avatar, (avatar) -> UpdateHeaderImgActivity.this.avatar = avatar);
        rlvList.setAdapter(adapter);
    }


    private void updatePersonInfo() {
        // Gender and nickname are read from UserManager and resent unchanged, because this request
        // carries all three profile fields.
        int gender = UserManager.getInstance().getGender();
        String nickName = UserManager.getInstance().getNickName();
        Map<String, String> params = new HashMap<>();
        params.put("avatar", String.valueOf(avatar));
        params.put("gender", String.valueOf(gender));
        params.put("nickname", nickName);
        HttpHelper.getApiService().updateNickName(params).enqueue(new ApiCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The local profile cache changes only after the server accepts the update.
                UserManager.getInstance().setNickName(nickName);
                UserManager.getInstance().setAvatar(avatar);
                UserManager.getInstance().setGender(gender);
                ToastUtils.showShort("修改成功");
                finish();
            }

            @Override
            public void onFail(int errCode, String message) {
                // On failure the cache and the current selection stay as they are, and the screen
                // remains open for another try.
                ToastUtils.showShort(message);
            }
        });
    }
}
