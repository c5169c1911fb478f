/*
 * Screen for adding a friend by mobile number. The user types an 11-character number or picks one
 * from the device contacts, and the number is looked up on the server. Picking a contact first
 * asks for permissions, then starts the system picker; its result returns in onActivityResult, is
 * normalised and written into the input field. Writing the field fires the text watcher, which
 * calls searchFriend, and the reply drives showAddFriendWindow to render the result row. From that
 * row, addFriend sends a request and redraws the row, while users not on the platform get a share
 * action instead; headerId carries the avatar from the search to that redraw.
 */
package com.jaltadex.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jaltadex.R;
import com.jaltadex.bean.EventBusBean;
import com.jaltadex.bean.response.SearchFriendRes;
import com.jaltadex.bean.response.ShareAddFriendRes;
import com.jaltadex.bean.response.UserConfigInfo;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.UserManager;
import com.jaltadex.util.ViewUtil;
import com.jaltadex.util.WXUtils;
import com.jaltadex.util.blankj.KeyboardUtils;
import com.jaltadex.util.blankj.RegexUtils;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCancel;
    private EditText etPhoneNumber;
    private LinearLayout llViewBox;
    private Button btnContactList;
    private LinearLayout llWeChatItem;
    private LinearLayout llFriendInfoBox;
    private TextView tvFriendPhoneNum;
    private TextView tvAddFriendType;
    private ImageView ivHeaderImg;
    /**
     * Request code handed to requestPermissions for the contacts request.
     * onRequestPermissionsResult never compares it, so any permission result is handled as this
     * one.
     */
    private int PERMISS_CONTACT = 1;

    /**
     * Share link, title and body, loaded once in initEvent from the cached user config and reused
     * by the share actions.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareContent;

    /**
     * Avatar id from the latest search that found a platform user. addFriend reuses it to redraw
     * the row after a request is sent.
     */
    private int headerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        initView();
        initEvent();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts as granted and turns false at the first denied entry, so an empty result array
        // also counts as granted and opens the picker.
        boolean hasPermission = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                hasPermission = false;
                break;
            }
        }
        if (hasPermission) {
            jumpContactActivity();
        } else {
            // Only the first requested permission is passed on to the rationale check in
            // dealwithPermiss.
            dealwithPermiss(this, permissions[0]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 0 is the one jumpContactActivity uses. The result code is not checked, so
        // only a missing intent is skipped.
        if (requestCode == 0 && data != null) {
            Uri uri = data.getData();

            String result = getPhoneContacts(uri);
            String phoneNum = "";
            // An empty string means the contact had no usable phone row. The method returns here,
            // before the super call at the end.
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showShort("手机号不能为空");
                return;
            }
            phoneNum = formatPhoneNumber(result);
            // Only a number that passes the simple mobile check goes into the field. setText fires
            // the text watcher, so an 11-character number starts a search straight away.
            if (RegexUtils.isMobileSimple(phoneNum)) {
                etPhoneNumber.setText(phoneNum);
                etPhoneNumber.setSelection(phoneNum.length());
            } else {
                ToastUtils.showShort("手机号格式错误");
                etPhoneNumber.setText(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes every space, then every "+86", then a leading "0086", in that order so the anchored
     * prefix match sees the number without spaces. Example: "+86 138 0013 8000" becomes
     * "+8613800138000", then "13800138000"; "0086 13800138000" becomes "008613800138000", then
     * "13800138000".
     */
    private String formatPhoneNumber(String result) {
        String phoneNumber = result;
        phoneNumber = phoneNumber.replace(" ", "");
        phoneNumber = phoneNumber.replace("+86", "");
        phoneNumber = phoneNumber.replaceFirst("^0086", "");

        return phoneNumber;
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard on every click, including clicks on views that have no case below.
        KeyboardUtils.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.btn_contact_list:
                // READ_PHONE_STATE is requested together with READ_CONTACTS, so a denial of either
                // one keeps the picker closed.
                String[] permissList = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
                addPermissByPermissionList(this, permissList, PERMISS_CONTACT);
                break;
            case R.id.ll_wechat_item:
                WXUtils.shareToWX(getApplicationContext(), shareUrl, shareContent, shareTitle, 0);
                break;
        }
    }

    private void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        KeyboardUtils.showSoftInput(etPhoneNumber);

        llViewBox = findViewById(R.id.ll_view_box);
        btnContactList = findViewById(R.id.btn_contact_list);
        llWeChatItem = findViewById(R.id.ll_wechat_item);
        llFriendInfoBox = findViewById(R.id.ll_friend_info_box);
        tvFriendPhoneNum = findViewById(R.id.tv_friend_phone_num);
        tvAddFriendType = findViewById(R.id.tv_add_friend_type);
        ivHeaderImg = findViewById(R.id.iv_header_img);
    }

    private void initEvent() {
        // Share fields are taken from the user config held by UserManager at creation time, so the
        // list item share uses these values for the screen's lifetime.
        UserConfigInfo info = UserManager.getInstance().getUserConfigInfo();
        shareUrl = info.getData().getHomeUrl();
        shareTitle = info.getData().getShareTitle();
        shareContent = info.getData().getShareContent();

        btnContactList.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        llViewBox.setOnClickListener(this);
        llWeChatItem.setOnClickListener(this);
        tvAddFriendType.setOnClickListener(this);

        etPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches only when the trimmed text is exactly 11 characters; any other length
                // hides the result row. Example: typing the last digit of 13800138000 calls
                // searchFriend, and deleting one digit hides the row again.
                if (s.toString().trim().length() == 11) {
                    String phone = s.toString().trim();
                    if (RegexUtils.isMobileSimple(phone)) {
                        searchFriend(phone);
                    } else {
                        ToastUtils.showLong("请输入正确格式的手机号");
                    }
                } else {
                    llFriendInfoBox.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 查询是否有添加好友
     */
    private void searchFriend(String phone) {
        // The reply's isPlatformUser value picks the branch. A value of 1 stores the friend's
        // avatar in headerId and passes it on. Otherwise 99 is passed as the avatar, which
        // showAddFriendWindow does not read in its non-platform branch.
        HttpHelper.getApiService().searchFriend(phone).enqueue(new ApiCallBack<SearchFriendRes>() {
            @Override
            public void onSuccess(SearchFriendRes res) {
                if (res.getData().getIsPlatformUser() == 1) {
                    headerId = res.getData().getFriendUserInfo().getAvatar();
                    showAddFriendWindow(phone, res.getData().getFriendUserInfo().getAvatar(), res.getData().getFriendStatus(), res.getData().getIsPlatformUser());
                } else {
                    showAddFriendWindow(phone, 99, res.getData().getFriendStatus(), res.getData().getIsPlatformUser());
                }
            }
        });
    }

    /**
     * Redraws the result row for one number. For platform users, status 1 shows an add action
     * wired to addFriend in the theme colour, and statuses 2 and 3 show a grey label with no click
     * handler. Any other status leaves the label, colour and handler from the last render.
     * Non-platform users get the default avatar and an invite label that shares the configured
     * link.
     */
    private void showAddFriendWindow(String phone, int avatar, int status, int isPlatformUser) {
        llFriendInfoBox.setVisibility(View.VISIBLE);
        tvFriendPhoneNum.setText(phone);
        if (isPlatformUser == 1) {
            switch (status) {
                case 1:
                    tvAddFriendType.setText("添加");
                    tvAddFriendType.setTextColor(getResources().getColor(R.color.miji_theme_color));
                    // The lambda captures this phone, so a later search replaces the listener with
                    // one for the new number.
                    tvAddFriendType.setOnClickListener((v) -> {
                        addFriend(phone);
                    });
                    break;
                case 2:
                    tvAddFriendType.setText("已添加");
                    tvAddFriendType.setOnClickListener(null);
                    tvAddFriendType.setTextColor(getResources().getColor(R.color.gray_99));
                    break;
                case 3:
                    tvAddFriendType.setText("已发送");
                    tvAddFriendType.setOnClickListener(null);
                    tvAddFriendType.setTextColor(getResources().getColor(R.color.gray_99));
                    break;
            }
            Bitmap bitmapById = ViewUtil.getHeaderImg(getApplication(),avatar);
            ivHeaderImg.setImageBitmap(bitmapById);
        } else {
            ivHeaderImg.setImageResource(R.mipmap.miji_user_header_icon);
            tvAddFriendType.setTextColor(getResources().getColor(R.color.miji_theme_color));
            tvAddFriendType.setText("微信邀请");
            tvAddFriendType.setOnClickListener((v) -> {
                // Title and content are read fresh from the config here, but the link is the
                // shareUrl cached in initEvent. Nothing is shared when the config is null.
                if (UserManager.getInstance().getUserConfigInfo() != null) {
                    String shareContent = UserManager.getInstance().getUserConfigInfo().getData().getShareContent();
                    String shareTitle = UserManager.getInstance().getUserConfigInfo().getData().getShareTitle();
                    WXUtils.shareToWX(getApplicationContext(), shareUrl, shareContent, shareTitle, 0);
                }
            });
        }
    }

    private void addFriend(String phone) {
        HttpHelper.getApiService().addFriend(phone).enqueue(new ApiCallBack<Void>() {
            @Override
            public void onSuccess(Void info) {
                ToastUtils.showShort("好友请求发送成功");
                // Redraws with status 3, so the label turns grey and loses its click handler,
                // which blocks a second request from this row.
                showAddFriendWindow(phone, headerId, 3, 1);
                // A sticky post keeps the event for subscribers that register later, so a screen
                // opened after this one still receives the refresh tag.
                EventBus.getDefault().postSticky(new EventBusBean("concernedList"));
            }

            @Override
            public void onFail(int code, String msg) {
                // Shows the message that came with the failure code, leaving the row as it was.
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Asks the server for share text for the given platform name and shares the returned link,
     * body and title. Failures are ignored.
     */
    private void userShare(String platform) {
        Map<String, Object> map = new HashMap<>();
        map.put("platform", platform);
        HttpHelper.getApiService().shareAddFriend(map).enqueue(new Callback<ShareAddFriendRes>() {
            @Override
            public void onResponse(Call<ShareAddFriendRes> call, Response<ShareAddFriendRes> response) {
                ShareAddFriendRes res = response.body();

                WXUtils.shareToWX(getApplicationContext(), res.getUrl(), res.getBody(), res.getTitle(), 0);
            }

            @Override
            public void onFailure(Call<ShareAddFriendRes> call, Throwable t) {

            }
        });

    }

    /**
     * Resolves a picked contact URI to one phone number. The first query reads the contact's _ID,
     * and the second selects phone rows whose CONTACT_ID equals it. The first row's data1 column,
     * which is the column Phone.NUMBER names, is returned. The result stays empty when there are
     * no phone rows or the number is null.
     */
    private String getPhoneContacts(Uri uri) {
        String[] contact = new String[]{"", ""};
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
            if (phone != null) {
                phone.moveToFirst();
                int phoneCount = phone.getCount();
                if (phoneCount > 0) {
                    int index = phone.getColumnIndex("data1");
                    if (!phone.isNull(index)) {
                        contact[1] = phone.getString(index);
                    }
                }
            }
            phone.close();
            cursor.close();
        }
        return contact[1];
    }

    /**
     * 批量权限
     */
    private void addPermissByPermissionList(Activity activity, String[] permissions, int requestCode) {
        // Runtime permissions exist only from API 23 (M). Older versions grant at install time, so
        // the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            // Collects only the permissions not yet granted. When none remain, the picker opens
            // without any dialog.
            for (int i = 0; i < permissions.length; i++)
                if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);
                }
            if (permissionList.isEmpty()) {
                jumpContactActivity();
            } else {
                String[] needPermissions = permissionList.toArray(new String[permissionList.size()]);
                // The answer arrives in onRequestPermissionsResult, which opens the picker or
                // calls dealwithPermiss.
                ActivityCompat.requestPermissions(activity, needPermissions, requestCode);
            }
        } else {
            jumpContactActivity();
        }
    }

    private void dealwithPermiss(Activity activity, String permission) {
        // shouldShowRequestPermissionRationale returns false after a denial with "don't ask again"
        // or when policy blocks the permission. Only then does the dialog offer the settings page;
        // otherwise the denial leaves the screen unchanged.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(this).setTitle("操作提示").setMessage("注意：当前缺少通讯录权限！\n请点击“设置”-“权限”-打开所需权限\n最后点击两次后退按钮，即可返回").setPositiveButton("去授权", (dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI with this app's package name opens the app's own details page in
                // system settings.
                Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }).setNegativeButton("取消", (dialog, which) -> {
                Toast.makeText(getApplicationContext(), "取消操作", Toast.LENGTH_SHORT).show();
            }).show();

        }
    }

    private void jumpContactActivity() {
        // Request code 0 ties the picked contact to the check in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
    }

}
