/*
 * Holds the signed-in user's login token, profile and a few app flags in one lazily created shared
 * object, mirroring each value in SPUtils storage so it survives restarts. Each setter writes both
 * the field and its storage key. String getters load from storage only while the field is empty,
 * while the int and boolean getters reread storage on every call. Config objects are stored as
 * Gson JSON strings and parsed again on each read. Login state depends only on whether a token
 * exists, and clearing the token also removes the push alias tied to the current user id.
 */
package com.jaltadex.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltadex.MyApplication;
import com.jaltadex.bean.response.UserConfigInfo;
import com.jaltadex.bean.response.VipConfigInfo;
import com.jaltadex.util.blankj.SPUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public class UserManager {
    private static UserManager ourInstance;
    private String phone;
    private String token;
    private int gender;
    private int avatar;
    private String nickName;
    private String userId;
    private String userInfoStr;
    private String vipInfoStr;
    private String address;
    private boolean agreementFlag;
    private boolean isExtensionFlag;
    private String uploadAppInfoAt;

    /**
     * The instance is created on the first call and shared by every caller afterwards, so the
     * cached fields are seen app-wide.
     */
    public static UserManager getInstance() {
        if (ourInstance == null)
            ourInstance = new UserManager();
        return ourInstance;
    }

    private UserManager() {
    }

    /**
     * Goes through getToken, so a token saved in an earlier session still counts as logged in;
     * null and "" both count as logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getPhone() {
        // TextUtils.isEmpty treats null and "" alike, so a phone set to "" is looked up in storage
        // again on each call.
        if (TextUtils.isEmpty(phone)) {
            phone = SPUtils.getInstance().getString("phone_number", null);
        }
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        SPUtils.getInstance().put("phone_number", phone);
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = SPUtils.getInstance().getString("login_token", null);
        }
        return token;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = SPUtils.getInstance().getString("user_user_id", null);
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        SPUtils.getInstance().put("user_user_id", userId, true);
    }

    public void setToken(String token) {
        this.token = token;
        SPUtils.getInstance().put("login_token", token, true);
        // Only a null token triggers alias removal. getUserId still returns the old id here
        // because the token is cleared before the user id.
        if (token == null) {
            // On logout, unbind the push alias from this user
            PushAgent mPushAgent = PushAgent.getInstance(MyApplication.getInstance());
            mPushAgent.deleteAlias(getUserId(), "um_message_alias_type_miji", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {

                }
            });
        }
    }

    public UserConfigInfo getUserConfigInfo() {
        if (TextUtils.isEmpty(userInfoStr)) {
            userInfoStr = SPUtils.getInstance().getString("my_config_info", null);
        }
        // Returns null both when nothing was ever saved and after setUserConfigInfo(null), which
        // stores "" rather than removing the key.
        if (TextUtils.isEmpty(userInfoStr)) {
            return null;
        }
        // Builds a new object on every call, so changes to the returned object are not kept unless
        // it is passed back to the setter.
        return new Gson().fromJson(userInfoStr, UserConfigInfo.class);
    }

    public void setUserConfigInfo(UserConfigInfo userConfigInfo) {
        if (userConfigInfo == null) {
            userInfoStr = null;
            // Writing "" makes the getter's empty check return null instead of trying to parse.
            SPUtils.getInstance().put("my_config_info", "");
        } else {
            userInfoStr = new Gson().toJson(userConfigInfo);
            SPUtils.getInstance().put("my_config_info", userInfoStr);
        }
    }


    public void setNickName(String nickName) {
        this.nickName = nickName;
        SPUtils.getInstance().put("user_name", nickName, true);
    }

    public String getNickName() {
        if (TextUtils.isEmpty(nickName)) {
            nickName = SPUtils.getInstance().getString("user_name", null);
        }
        return nickName;
    }

    public void setVipConfigInfo(VipConfigInfo vipConfigInfo) {
        if (vipConfigInfo == null) {
            vipInfoStr = null;
            SPUtils.getInstance().put("vip_config_info", "");
        } else {
            vipInfoStr = new Gson().toJson(vipConfigInfo);
            SPUtils.getInstance().put("vip_config_info", vipInfoStr);
        }

    }

    public VipConfigInfo getVipConfigInfo() {
        if (TextUtils.isEmpty(vipInfoStr)) {
            vipInfoStr = SPUtils.getInstance().getString("vip_config_info", null);
        }
        if (TextUtils.isEmpty(vipInfoStr)) {
            return null;
        }
        return new Gson().fromJson(vipInfoStr, VipConfigInfo.class);
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
        SPUtils.getInstance().put("user_avatar", avatar, true);
    }

    public int getAvatar() {
        // Ignores the cached field and reads storage. The default is 0 when nothing was set, which
        // is also the value cleanUserInfo writes.
        avatar = SPUtils.getInstance().getInt("user_avatar", 0);
        return avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
        SPUtils.getInstance().put("user_gender", gender, true);
    }

    public int getGender() {
        gender = SPUtils.getInstance().getInt("user_gender", 0);
        return gender;
    }


    public void setAgreementFlag(boolean agreementFlag) {
        this.agreementFlag = agreementFlag;
        SPUtils.getInstance().put("agreement_flag", agreementFlag, true);
    }

    public boolean getAgreementFlag() {
        // Defaults to false until the setter has run. cleanUserInfo does not reset this flag, so
        // it survives logout.
        agreementFlag = SPUtils.getInstance().getBoolean("agreement_flag", false);
        return agreementFlag;
    }

    /**
     * Resets the login and profile values. The agreement flag, extension flag, address and upload
     * time are left unchanged.
     */
    public void cleanUserInfo() {
        // The token must be cleared before setUserId(null) so that the alias removal in setToken
        // still reads the old user id.
        getInstance().setToken(null);
        getInstance().setPhone(null);
        getInstance().setGender(0);
        getInstance().setAvatar(0);
        getInstance().setNickName(null);
        getInstance().setUserId(null);
        getInstance().setUserConfigInfo(null);
        getInstance().setVipConfigInfo(null);

    }

    /**
     * Clears only the VIP config. The login token and the profile are kept.
     */
    public void cleanVipInfo() {
        getInstance().setVipConfigInfo(null);
    }

    public void setAddress(String address) {
        this.address = address;
        SPUtils.getInstance().put("address_flag", address);
    }

    public String getAddress() {
        if (TextUtils.isEmpty(address)) {
            address = SPUtils.getInstance().getString("address_flag", null);
        }
        return address;
    }

    public void setExtensionFlag(boolean isExtensionFlag) {
        this.isExtensionFlag = isExtensionFlag;
        SPUtils.getInstance().put("extension_flag", isExtensionFlag, true);
    }

    public boolean getExtensionFlag() {
        isExtensionFlag = SPUtils.getInstance().getBoolean("extension_flag", false);
        return isExtensionFlag;
    }

    public void setUploadAppInfoAt(String uploadAppInfoAt) {
        this.uploadAppInfoAt = uploadAppInfoAt;
        SPUtils.getInstance().put("app_info_flag", uploadAppInfoAt);
    }

    public String getUploadAppInfoAt() {
        // Loads from storage only when the cached value is null or "", just like the other string
        // getters.
        if (TextUtils.isEmpty(uploadAppInfoAt)) {
            uploadAppInfoAt = SPUtils.getInstance().getString("app_info_flag", null);
        }
        return uploadAppInfoAt;
    }
}
