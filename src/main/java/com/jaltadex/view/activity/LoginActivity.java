package com.jaltadex.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaltadex.R;
import com.jaltadex.bean.EventBusBean;
import com.jaltadex.bean.response.BaseRes;
import com.jaltadex.bean.response.LoginRes;
import com.jaltadex.bean.response.UserConfigInfo;
import com.jaltadex.bean.response.VipConfigInfo;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.UserManager;
import com.jaltadex.util.blankj.RegexUtils;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etPhone;
    private EditText etCode;
    private Button btnGetCode;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initEvent();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnLogin = findViewById(R.id.btn_login);
    }

    private void initEvent() {
        ivBack.setOnClickListener(v -> finish());
        btnGetCode.setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            if (checkPhone(phone)) {
                getSmsCode(phone);
            }
        });
        btnLogin.setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            if (!checkPhone(phone)) {
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShort("验证码不能为空");
                return;
            }
            login(phone, code);
        });
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("手机号不能为空");
            return false;
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号格式错误");
            return false;
        }
        return true;
    }

    private void getSmsCode(String phone) {
        showLoading();
        HttpHelper.getApiService().getSmsCode(phone).enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes data) {
                hideLoading();
                ToastUtils.showShort("验证码已发送");
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                ToastUtils.showShort(errMsg);
            }
        });
    }

    private void login(String phone, String code) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        HttpHelper.getApiService().login(map).enqueue(new ApiCallBack<LoginRes>() {
            @Override
            public void onSuccess(LoginRes data) {
                LoginRes.DataBean user = data.getData();
                UserManager.getInstance().setToken(user.getToken());
                UserManager.getInstance().setUserId(user.getUserId());
                UserManager.getInstance().setPhone(user.getPhone());
                UserManager.getInstance().setNickName(user.getNickname());
                UserManager.getInstance().setAvatar(user.getAvatar());
                UserManager.getInstance().setGender(user.getGender());
                getCurrentConfig();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                ToastUtils.showShort(errMsg);
            }
        });
    }

    private void getCurrentConfig() {
        HttpHelper.getApiService().getMyCurrentConfig().enqueue(new ApiCallBack<UserConfigInfo>() {
            @Override
            public void onSuccess(UserConfigInfo data) {
                if (data != null) {
                    UserManager.getInstance().setUserConfigInfo(data);
                }
                getVipConfig();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                getVipConfig();
            }
        });
    }

    private void getVipConfig() {
        HttpHelper.getApiService().getVipConfig().enqueue(new ApiCallBack<VipConfigInfo>() {
            @Override
            public void onSuccess(VipConfigInfo data) {
                if (data != null) {
                    UserManager.getInstance().setVipConfigInfo(data);
                }
                loginFinish();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                loginFinish();
            }
        });
    }

    private void loginFinish() {
        hideLoading();
        EventBus.getDefault().postSticky(new EventBusBean("concernedList"));
        finish();
    }
}
