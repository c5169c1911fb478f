/*
 * Shows the user's SOS contacts state, sends an SOS message, and adds a new SOS contact from a
 * typed or picked phone number. On start, getSOSContactList asks the server for the contacts and
 * switches between a send-SOS layout and an add-contact prompt. Both add buttons open a bottom
 * dialog. Its contact-list button goes through a permission check, or a permission request and
 * onRequestPermissionsResult, to the system contact picker. The pick then returns through
 * onActivityResult into getPhoneContacts and formatPhoneNumber, and the number is written into the
 * dialog's shared etPhoneNumber field. Committing posts the number, then opens ContactListActivity
 * and finishes this screen.
 */
package com.jaltadex.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jaltadex.bean.response.BaseRes;
import com.jaltadex.bean.response.SOSContactListRes;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.blankj.RegexUtils;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SOSActivity extends BaseActivity {

    private TextView tvAddContactView;
    private TextView tvSendSOS;
    private ImageView ivBack;
    private LinearLayout llSendSOSBox;
    private TextView tvAddContactBottom;
    /**
     * Replaced each time showAddContactWindow runs; addContact dismisses the latest instance on
     * success.
     */
    private Dialog bottomDialog;
    /**
     * Set only by showAddContactWindow, so onActivityResult relies on the dialog having been
     * opened before the contact picker returns.
     */
    private EditText etPhoneNumber;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare it,
     * so every permission result is handled the same way.
     */
    private int PERMISS_CONTACT = 1;
    private ImageView ivSosList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        initView();
        initEvent();
    }

    private void initView() {
        tvSendSOS = findViewById(R.id.tv_send_sos_btn);
        tvAddContactView = findViewById(R.id.tv_add_contact_view);
        ivBack = findViewById(R.id.iv_back);
        llSendSOSBox = findViewById(R.id.ll_send_sos_box);
        tvAddContactBottom = findViewById(R.id.tv_add_contact_bottom);
        ivSosList = findViewById(R.id.iv_sos_list);
    }

    private void initEvent() {
        ivBack.setOnClickListener((view) -> finish());
        tvAddContactView.setOnClickListener(view -> showAddContactWindow());
        tvAddContactBottom.setOnClickListener(view -> showAddContactWindow());
        tvSendSOS.setOnClickListener(view -> sendSOSMessage());
        ivSosList.setOnClickListener((view) -> startActivity(new Intent(SOSActivity.this, ContactListActivity.class)));
        // The contact list is loaded once, after all listeners are in place.
        getSOSContactList();
    }

    /**
     * A non-null, non-empty list shows the send box, the send button and the small bottom add
     * link. A null or empty list hides those and shows only the large add-contact view. A failure
     * hides the loading indicator and shows the server message.
     */
    private void getSOSContactList() {
        showLoading();
        HttpHelper.getApiService().loadSOSContact().enqueue(new ApiCallBack<SOSContactListRes>() {
            @Override
            public void onSuccess(SOSContactListRes res) {
                hideLoading();
                if (res.getData() != null && res.getData().size() > 0) {
                    llSendSOSBox.setVisibility(View.VISIBLE);
                    tvSendSOS.setVisibility(View.VISIBLE);
                    tvAddContactView.setVisibility(View.GONE);
                    tvAddContactBottom.setVisibility(View.VISIBLE);
                } else {
                    llSendSOSBox.setVisibility(View.GONE);
                    tvSendSOS.setVisibility(View.GONE);
                    tvAddContactView.setVisibility(View.VISIBLE);
                    tvAddContactBottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errCode, String message) {
                hideLoading();
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * Fires the request with no loading indicator; this callback only overrides success, which
     * shows a long confirmation toast.
     */
    private void sendSOSMessage() {
        HttpHelper.getApiService().sendSOSMessage().enqueue(new ApiCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ToastUtils.showLong("发送成功");
            }
        });
    }

    private void showAddContactWindow() {
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_add_contact, null);
        bottomDialog.setContentView(contentView);
        // Inflated with a null parent, the view has layout params only after setContentView
        // attaches it, so the width is read and overridden after that call.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        ImageView ivBack = contentView.findViewById(R.id.iv_back);
        Button btnMailList = contentView.findViewById(R.id.btn_mail_list);
        etPhoneNumber = contentView.findViewById(R.id.et_phone_number);
        Button btnCommit = contentView.findViewById(R.id.btn_commit);
        // Asks for both contacts and phone-state permissions before the picker can open.
        btnMailList.setOnClickListener(v -> addPermissByPermissionList(SOSActivity.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE}, PERMISS_CONTACT));
        btnCommit.setOnClickListener(v -> addContact(etPhoneNumber.getText().toString().trim()));
        ivBack.setOnClickListener(v -> bottomDialog.dismiss());
        bottomDialog.show();
    }

    /**
     * A blank number shows a toast and sends nothing. Otherwise the number goes to the server
     * under the key "sosMobile". On success the dialog is dismissed, the contact list screen is
     * opened, and this activity finishes, so returning does not land back here. On failure the
     * loading indicator is hidden and the server message is shown.
     */
    private void addContact(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("手机号码不能为空");
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("sosMobile", phone);
        HttpHelper.getApiService().addContactInfo(params).enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes baseRes) {
                hideLoading();
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                startActivity(new Intent(getApplicationContext(), ContactListActivity.class));
                finish();
            }

            @Override
            public void onFail(int errCode, String message) {
                hideLoading();
                ToastUtils.showShort(message);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permitted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                permitted = false;
                break;
            }
        }

        if (permitted) {
            jumpContactActivity();
        } else {
            dealwithPermiss(this, permissions[0]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Code 0 is the one used by jumpContactActivity. resultCode is not checked, so a cancelled
        // pick is skipped only because data is null.
        if (requestCode == 0) {
            if (data != null) {
                String phoneContacts = getPhoneContacts(data.getData());
                if (TextUtils.isEmpty(phoneContacts)) {
                    ToastUtils.showShort("手机号不能为空");
                    return;
                } else {
                    // For example, "+86 139 1234 5678" becomes "13912345678" before validation.
                    phoneContacts = formatPhoneNumber(phoneContacts);
                    // A number accepted by RegexUtils.isMobileSimple fills the field with the
                    // cursor placed at its end. A rejected one shows a format toast and clears the
                    // field.
                    if (RegexUtils.isMobileSimple(phoneContacts)) {
                        etPhoneNumber.setText(phoneContacts);
                        etPhoneNumber.setSelection(phoneContacts.length());
                    } else {
                        ToastUtils.showShort("手机号格式错误");
                        etPhoneNumber.setText(null);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Strips spaces and the Chinese country prefix
    private String formatPhoneNumber(String phoneNumber) {
        // Spaces are removed first, so a spaced "0086 139..." still reaches the anchored "0086"
        // check. Every "+86" is removed wherever it appears, but "0086" is removed only at the
        // start, so "0086 13912345678" becomes "008613912345678" and then "13912345678".
        return phoneNumber.replace(" ", "").replace("+86", "").replaceFirst("^0086", "");
    }


    /**
     * On Android 6.0 and later, only permissions not yet granted are requested. If none are
     * missing, or on older versions where permissions are granted at install, the picker opens
     * directly.
     */
    private void addPermissByPermissionList(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permList.add(permissions[i]);
                }
            }
            if (permList.isEmpty()) {
                jumpContactActivity();
            } else {
                ActivityCompat.requestPermissions(activity, permList.toArray(new String[permList.size()]), requestCode);
            }
        } else {
            jumpContactActivity();
        }
    }

    /**
     * Reads the picked contact's _ID from the returned URI, then queries phone rows whose
     * CONTACT_ID matches it. The NUMBER of the first row is returned. An empty string is returned
     * when the contact has no phone row or the number is null, and onActivityResult treats that as
     * missing.
     */
    private String getPhoneContacts(Uri uri) {
        String[] contact = new String[]{"", ""};
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
            if (phones != null) {
                phones.moveToFirst();
                if (phones.getCount() > 0) {
                    int i = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    if (!phones.isNull(i)) {
                        contact[1] = phones.getString(i);
                    }
                }
            }
            phones.close();
            cursor.close();
        }
        return contact[1];
    }

    /**
     * The dialog appears only when the system reports that no rationale should be shown for the
     * permission; otherwise a denial does nothing further. The positive button opens this app's
     * system details settings page so the permission can be enabled by hand. The negative button
     * only shows a toast.
     */
    private void dealwithPermiss(final Activity activity, final String permission) {
        boolean shouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (!shouldShowRequest) {
            new AlertDialog.Builder(this)
                    .setTitle("操作提示")
                    .setMessage("注意：当前缺少通讯录权限！\n请点击“设置”-“权限”-打开所需权限\n最后点击两次后退按钮，即可返回")
                    .setPositiveButton("去授权", (dialog, which) -> {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    })
                    .setNegativeButton("取消", (dialog, which) -> Toast.makeText(getApplicationContext(), "取消操作", Toast.LENGTH_SHORT).show())
                    .show();
        }
    }

    private void jumpContactActivity() {
        // Request code 0 ties the picked contact to the check in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
    }
}
