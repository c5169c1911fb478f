/*
 * Shows the user's emergency (SOS) contacts loaded from the server, lets the user add one by
 * typing a number or picking it from the phone's address book, and lets them delete one through a
 * confirmation popup. Setup runs from onCreate through initView and initEvent, which binds the
 * list and makes the first load. The address-book path goes permission check, then the system
 * contact picker, then onActivityResult, which writes the chosen contact's normalized number into
 * the open add dialog. Every successful add or delete reloads the whole list from the server. The
 * fields bottomDialog, etPhoneNumber and customDialog always hold the most recently built dialogs.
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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.bean.response.BaseRes;
import com.jaltadex.bean.response.SOSContactListRes;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.SpacesItemDecoration;
import com.jaltadex.util.blankj.RegexUtils;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseActivity;
import com.jaltadex.view.adapter.ContactAdpter;
import com.jaltadex.window.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListActivity extends BaseActivity {
    private RecyclerView mContactRecycler;
    private Button btnAddUrgent;
    private ContactAdpter mAdapter;
    /**
     * Replaced by a new instance on each showAddContactWindow call; addContact dismisses whichever
     * one is current.
     */
    private Dialog bottomDialog;
    /**
     * Passed with the permission request, but onRequestPermissionsResult does not check it and
     * treats any result as the contacts result.
     */
    private int PERMISS_CONTACT = 1;
    /**
     * Points into the latest add dialog; onActivityResult writes the picked number here, so it is
     * only set once showAddContactWindow has run.
     */
    private EditText etPhoneNumber;
    private CustomDialog customDialog;
    private ImageView ivBack;
    private RelativeLayout rlNotDataView;
    private ImageView ivAddContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before any content view is set, as the platform
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        initView();
        initEvent();
    }

    private void initView() {
        mContactRecycler = findViewById(R.id.contact_recycleview);
        btnAddUrgent = findViewById(R.id.btn_add_urgent);
        ivBack = findViewById(R.id.iv_back);
        rlNotDataView = findViewById(R.id.rl_not_data_view);
        ivAddContact = findViewById(R.id.iv_add_contact);

    }

    private void initEvent() {
        btnAddUrgent.setOnClickListener(v -> showAddContactWindow());
        ivAddContact.setOnClickListener(v -> showAddContactWindow());
        ivBack.setOnClickListener(v -> finish());

        mContactRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter reports the server id of the row whose delete was tapped, and that id goes
        // to the confirmation popup.
        mAdapter = new ContactAdpter(this, id -> showDeleteDialog(id));

        mContactRecycler.addItemDecoration(new SpacesItemDecoration(8));
        mContactRecycler.setAdapter(mAdapter);
        // The first load runs only after the adapter is attached, because onSuccess hands its rows
        // to mAdapter.
        getSOSContactList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial is enough: with grantResults of [GRANTED, DENIED] the picker is not
        // opened. An empty grantResults leaves the flag false and opens the picker.
        boolean hasPermissionDismiss = false;//有权限没有通过
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                hasPermissionDismiss = true;
                break;
            }
        }
        if (!hasPermissionDismiss) {
            jumpContactActivity();
        } else {
            // Only the first requested permission name is passed on, whichever one was actually
            // denied.
            dealwithPermiss(this, permissions[0]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the picker launched in jumpContactActivity; a result without data
        // is ignored.
        if (requestCode == 0 && data != null) {
            String phone = getPhoneContacts(data.getData());
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort("手机号不能为空");
                return;
            }
            // Normalization runs before validation, so a stored "+86 138 0013 8000" reaches the
            // regex check as "13800138000".
            String number = formatPhoneNumber(phone);
            // Only a number that passes the check fills the field, with the cursor placed at its
            // end; otherwise the field is cleared.
            if (RegexUtils.isMobileSimple(number)) {
                etPhoneNumber.setText(number);
                etPhoneNumber.setSelection(number.length());
            } else {
                ToastUtils.showShort("手机号格式错误");
                etPhoneNumber.setText(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every space and every "+86" is removed, not just a leading one, and then a single "0086"
     * prefix is stripped. For example, "0086 13800138000" becomes "13800138000".
     */
    private String formatPhoneNumber(String phone) {
        return phone.replace(" ", "").replace("+86", "").replaceFirst("^0086", "");
    }

    /**
     * A null or empty list switches to the empty-state view. On failure the current views stay as
     * they are and only the error text is shown.
     */
    private void getSOSContactList() {
        showLoading();
        HttpHelper.getApiService().loadSOSContact().enqueue(new ApiCallBack<SOSContactListRes>() {
            @Override
            public void onSuccess(SOSContactListRes data) {
                hideLoading();
                if (data.getData() != null && data.getData().size() > 0) {
                    mContactRecycler.setVisibility(View.VISIBLE);
                    rlNotDataView.setVisibility(View.GONE);
                    mAdapter.setData(data.getData());
                    mAdapter.notifyDataSetChanged();
                } else {
                    mContactRecycler.setVisibility(View.GONE);
                    rlNotDataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                ToastUtils.showShort(errMsg);
            }
        });
    }


    /**
     * A fresh dialog is built on each call, stretched to the full screen width and anchored to the
     * bottom.
     */
    private void showAddContactWindow() {
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_add_contact, null);
        bottomDialog.setContentView(contentView);
        // The layout params are read after setContentView, which attaches the inflated view to the
        // dialog window.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        ImageView ivBack = contentView.findViewById(R.id.iv_back);
        Button btnMailList = contentView.findViewById(R.id.btn_mail_list);
        etPhoneNumber = contentView.findViewById(R.id.et_phone_number);
        Button btnCommit = contentView.findViewById(R.id.btn_commit);

        // Both permissions are checked together, and only the ones not yet granted are requested.
        btnMailList.setOnClickListener(v -> addPermissByPermissionList(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE}, PERMISS_CONTACT));

        // Typed input is only trimmed here; addContact checks it for emptiness, and the mobile
        // format check applies only to picked contacts.
        btnCommit.setOnClickListener(v -> addContact(etPhoneNumber.getText().toString().trim()));

        ivBack.setOnClickListener(v -> {
            bottomDialog.dismiss();
        });

        bottomDialog.show();
    }

    /**
     * Sends the number under the key "sosMobile". On success it closes the add dialog and reloads
     * the list so the new entry appears; on failure the dialog stays open and the error is shown.
     */
    private void addContact(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("手机号码不能为空");
            return;
        }
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("sosMobile", phone);
        HttpHelper.getApiService().addContactInfo(map).enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes data) {
                hideLoading();
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                getSOSContactList();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                ToastUtils.showShort(errMsg);
            }
        });

    }


    /**
     * The popup is sized to the whole screen and shown at the top of the decor view. The confirm
     * button captures this row's id for deleteContact, and cancel only closes the popup.
     */
    private void showDeleteDialog(long id) {
        customDialog = new CustomDialog.Builder(this)
                .setView(R.layout.dialog_delete_contact)
                .setWidthAndHeight(getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels)
                .setAnimationStyle(R.style.pop_anim)
                .setViewOnclickListener((view, layoutResId) -> {
                    Button btnCancel = view.findViewById(R.id.btn_cancel);
                    Button btnConfirm = view.findViewById(R.id.btn_confirm);
                    TextView tvContent = view.findViewById(R.id.tv_content);

                    btnCancel.setOnClickListener(v -> {
                        closeDialog();
                    });

                    btnConfirm.setOnClickListener(v -> {
                        deleteContact(id);
                    });

                    tvContent.setText(R.string.miji_contact_delete_text);

                })
                .setOutsideTouchable(true)
                .create();
        customDialog.showAtLocation(getWindow()
                .getDecorView(), Gravity.TOP, 0, 0);
    }

    private void closeDialog() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    /**
     * The endpoint takes an array of ids, so the single id is wrapped. Unlike addContact, no
     * loading indicator is shown, and on failure the popup stays open.
     */
    private void deleteContact(long id) {
        long[] idArray = new long[]{id};
        HttpHelper.getApiService().deleteSOSContact(idArray).enqueue(new ApiCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                closeDialog();
                getSOSContactList();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
            }
        });
    }

    /**
     * 检测权限列表
     */
    private void addPermissByPermissionList(Activity activity, String[] permissions, int requestCode) {
        // Below Android 6.0, permissions are granted at install time, so the picker opens
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            jumpContactActivity();
            return;
        }
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }
        if (permissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            jumpContactActivity();
        } else {//请求权限方法
            // Only the missing permissions are requested; the answer arrives in
            // onRequestPermissionsResult.
            String[] requestPermissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(activity, requestPermissions, requestCode);
        }

    }

    /**
     * Reads the picked contact's _ID, queries the phone-number table for rows with that contact
     * id, and takes the first row's number. Returns an empty string when either cursor is null,
     * there are no number rows, or the number is null, so the caller's empty check covers all of
     * these cases.
     */
    private String getPhoneContacts(Uri uri) {
        String phoneNumber = "";
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            //取得联系人ID
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // The contact id is concatenated into the selection rather than passed as a selection
            // argument.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phone != null) {
                phone.moveToFirst();
                if (phone.getCount() > 0) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    if (!phone.isNull(index)) {
                        phoneNumber = phone.getString(index);
                    }
                }
                phone.close();
            }
            cursor.close();
        }
        return phoneNumber;
    }

    /**
     * 权限被拒绝且不再提示时，弹出 AlertDialog 引导用户去设置页开启权限
     */
    private void dealwithPermiss(Activity activity, String permission) {
        // After a denial, a false rationale answer is taken to mean the system will not ask again,
        // so only then is the user sent toward settings; otherwise nothing is shown and tapping
        // the address-book button asks again.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle("操作提示")
                    .setMessage("注意：当前缺少通讯录权限！\n"
                            + "请点击“设置”-“权限”-打开所需权限"
                            + "\n最后点击两次后退按钮，即可返回")
                    .setPositiveButton("去授权", (dialog, which) -> {
                        // Opens this app's own details page in system settings, identified by its
                        // package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    })
                    .setNegativeButton("取消", (dialog, which) -> Toast.makeText(getApplicationContext(), "取消操作", Toast.LENGTH_SHORT).show()).show();
        }
    }

    private void jumpContactActivity() {
        // Request code 0 is the one onActivityResult checks for.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
    }

}
