package com.jaltadex.view.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.locationservicedemo.LocationService;
import com.jaltadex.R;
import com.jaltadex.bean.EventBusBean;
import com.jaltadex.bean.response.BaseRes;
import com.jaltadex.bean.response.FriendRes;
import com.jaltadex.bean.response.UpdateAppRes;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.DialogUtils;
import com.jaltadex.util.PermissionUtils;
import com.jaltadex.util.ProjectUtils;
import com.jaltadex.util.SettingManager;
import com.jaltadex.util.UserManager;
import com.jaltadex.view.BaseActivity;
import com.jaltadex.view.fragment.ConcernedTabfragment;
import com.jaltadex.view.fragment.LocationTabFragment;
import com.jaltadex.view.fragment.MineTabFragment;
import com.jaltadex.window.AgreementDialog;
import com.jaltadex.window.AppUpdataDialog;
import com.jaltadex.window.NotifyDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 主界面
 */
public class FindToolerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tabImageView1, tabImageView2, tabImageView3;

    private ConcernedTabfragment mMyCareTab;

    private LocationTabFragment mLocationTab;

    private MineTabFragment mMineTab;

    private AppUpdataDialog appUpdataDialog;

    private AgreementDialog agreementDialog;

    private NotifyDialog notifyDialog;//公告弹窗

    public final int REQUEST_CODE_LOCATION = 10;

    private int REQUEST_PHONE_STATE = 15;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findtooler_layout);
        initView();
        if (savedInstanceState != null) {// 系统重建时沿用恢复的标签页，不再重复添加
            FragmentManager fm = getSupportFragmentManager();
            mMyCareTab = (ConcernedTabfragment) fm.findFragmentByTag("0");
            mLocationTab = (LocationTabFragment) fm.findFragmentByTag("1");
            mMineTab = (MineTabFragment) fm.findFragmentByTag("2");
            if (mMyCareTab != null) {
                mMyCareTab.setActivity(getApplicationContext());
            }
            if (mLocationTab != null) {
                mLocationTab.setActivity(getApplicationContext());
            }
            if (mMineTab != null) {
                mMineTab.setActivity(getApplicationContext());
            }
        }
        select(0);
        checkLocationPermission();
        showAgreementDialog();
        getUpdateApp();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        getNotifyMessage();
        //获取系统剪贴板内容
        getPasteString();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        tabImageView1 = findViewById(R.id.tab_guanxin_iv);
        tabImageView2 = findViewById(R.id.tab_location_iv);
        tabImageView3 = findViewById(R.id.tab_mine_iv);
        LinearLayout tab1 = findViewById(R.id.find_tab_1);
        LinearLayout tab2 = findViewById(R.id.find_tab_2);
        LinearLayout tab3 = findViewById(R.id.find_tab_3);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void select(int i) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);

        switch (i) {
            case 0:
                tabImageView1.setSelected(true);
                tabImageView2.setSelected(false);
                tabImageView3.setSelected(false);
                if (mMyCareTab != null) {
                    transaction.show(mMyCareTab);
                } else {
                    mMyCareTab = new ConcernedTabfragment();
                    mMyCareTab.setActivity(FindToolerActivity.this.getApplicationContext());
                    transaction.add(R.id.id_framelayout, mMyCareTab, "0");
                }
                break;
            case 1:
                tabImageView1.setSelected(false);
                tabImageView2.setSelected(true);
                tabImageView3.setSelected(false);
                if (mLocationTab != null) {
                    transaction.show(mLocationTab);
                } else {
                    mLocationTab = new LocationTabFragment();
                    mLocationTab.setActivity(FindToolerActivity.this.getApplicationContext());
                    transaction.add(R.id.id_framelayout, mLocationTab, "1");
                }
                break;
            case 2:
                tabImageView1.setSelected(false);
                tabImageView2.setSelected(false);
                tabImageView3.setSelected(true);
                if (mMineTab != null) {
                    transaction.show(mMineTab);
                } else {
                    mMineTab = new MineTabFragment();
                    mMineTab.setActivity(FindToolerActivity.this.getApplicationContext());
                    transaction.add(R.id.id_framelayout, mMineTab, "2");
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    public void hideFragments(FragmentTransaction transaction) {
        if (mMyCareTab != null) {
            transaction.hide(mMyCareTab);
        }

        if (mLocationTab != null) {
            transaction.hide(mLocationTab);
        }

        if (mMineTab != null) {
            transaction.hide(mMineTab);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_tab_1:
                select(0);
                break;
            case R.id.find_tab_2:
                select(1);
                break;
            case R.id.find_tab_3:
                select(2);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //权限结果的回调
        if (requestCode == REQUEST_CODE_LOCATION) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationPermission();
            } else {
                //用户选择不允许授权
                checkPhoneInfoPermission();
            }
        } else if (requestCode == REQUEST_PHONE_STATE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPhoneInfoPermission();
            } else {
                //用户选择不允许授权
                startLog();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startLocationService() {
        Context mContext = getApplicationContext();
        Intent intent = new Intent(this, LocationService.class);
        mContext.startService(intent);
    }

    /**
     * 获取自己的信息
     *
     * @return
     */
    public FriendRes getMySelf() {
        if (mMyCareTab == null) {
            return null;
        }
        return mMyCareTab.getMySelf();
    }

    private void checkPhoneInfoPermission() {
        //判断手机状态信息权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_PHONE_STATE);
        } else {
            //已经开启了权限
            startLog();
        }
    }

    private void checkLocationPermission() {
        //判断精确定位权限
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION);
        } else {
            //已经开启了权限
            startLocationService();
            checkPhoneInfoPermission();
        }
    }

    private void startLog() {
        if (UserManager.getInstance().getExtensionFlag()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("channel", "yyb");
        map.put("imei", ProjectUtils.getIMEI(getApplicationContext()));
        map.put("mac", ProjectUtils.macAddress());
        map.put("ip", ProjectUtils.getIPAddress(getApplicationContext()));
        map.put("ua", ProjectUtils.getUserAgent(getApplicationContext()));
        map.put("androidId", ProjectUtils.getAndroidId(getApplicationContext()));
        map.put("oaid", SettingManager.getInstance(this).getOAID());
        map.put("os", "0");
        Call<BaseRes> call = HttpHelper.getApiService().loadStartLog(map);
        call.enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes res) {
                UserManager.getInstance().setExtensionFlag(true);
            }
        });
    }

    private void showAgreementDialog() {
        if (!UserManager.getInstance().getAgreementFlag()) {
            agreementDialog = new AgreementDialog(this, () -> {
                UserManager.getInstance().setAgreementFlag(true);
                if (!PermissionUtils.isAppInfoEnabled(getApplicationContext())) {
                    DialogUtils.createPermissionDialog(this);
                }
                agreementDialog.dismiss();
                EventBus.getDefault().postSticky(new EventBusBean("logoutFlag"));
            });
            agreementDialog.setCancelable(false);
            agreementDialog.show();
        } else {
            if (!PermissionUtils.isAppInfoEnabled(getApplicationContext())) {
                DialogUtils.createPermissionDialog(this);
            }
        }
    }

    private void showAppNotifyDialog() {
        if (!SettingManager.getInstance(getApplicationContext()).getAppNotifyFlag()) {
            notifyDialog = new NotifyDialog(this, () -> {
                SettingManager.getInstance(getApplicationContext()).setAppNotifyFlag(true);
                notifyDialog.dismiss();
            });
            notifyDialog.setCancelable(false);
            notifyDialog.show();
        }
    }

    /**
     * 获取更新应用版本
     */
    private void getUpdateApp() {
        Call<UpdateAppRes> call = HttpHelper.getApiService().getUpdateAppConfig();
        call.enqueue(new ApiCallBack<UpdateAppRes>() {

            @Override
            public void onSuccess(UpdateAppRes res) {
                if (res == null || res.getData().size() <= 0) {
                    return;
                }
                for (int i = 0; i < res.getData().size(); i++) {
                    if ("1.0.4".equals(res.getData().get(i).getVersion()) && res.getData().get(i).isUpdatable()) {
                        appUpdataDialog = new AppUpdataDialog(FindToolerActivity.this, res.getData().get(res.getData().size() - 1).getDescription(), res.getData().get(i).isForceUpdate(), new AppUpdataDialog.OnAppUpdataClickListener() {
                            @Override
                            public void onAppUpdataClick() {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SettingManager.WEB_URL));
                                startActivity(intent);
                            }

                            @Override
                            public void onCancelClick() {
                                appUpdataDialog.dismiss();
                            }
                        });
                        appUpdataDialog.setCancelable(false);
                        appUpdataDialog.show();
                    }
                }
            }
        });
    }

    /**
     * 获取用户有新消息通知
     */
    private void getNotifyMessage() {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        Call<BaseRes> call = HttpHelper.getApiService().getNotifyMessage();
        call.enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes res) {
                if (res.getCode() == 200) {
                    if (Double.parseDouble(String.valueOf(res.getData())) > 0) {
                        EventBus.getDefault().postSticky(new EventBusBean("hasNews"));
                    } else {
                        EventBus.getDefault().postSticky(new EventBusBean("noHasNews"));
                    }
                }
            }
        });
    }

    /**
     * 获取系统剪贴板文本内容
     */
    private void getPasteString() {
        //获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        //返回数据
        if (clipboard == null) {
            return;
        }
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData == null) {
            return;
        }
        ClipData.Item item = clipData.getItemAt(0);
        if (TextUtils.isEmpty(item.getText())) {
            return;
        }
        String pasteText = item.getText().toString();
        if (pasteText.contains("miji")) {
            Set<String> data = SettingManager.getInstance(getApplicationContext()).getClipboardData();
            data.add(pasteText);
            SettingManager.getInstance(getApplicationContext()).setClipboardData(data);
            loadAutomationAddFriend(SettingManager.getInstance(getApplicationContext()).getClipboardData());
        }
    }

    /**
     * 分享确认
     *
     * @param data 分享码数据
     */
    private void loadAutomationAddFriend(Set<String> data) {
        if (data.size() > 0) {
            shareConfirm(data.iterator().next());
        }
    }

    /**
     * 分享确认
     *
     * @param token 分享码
     */
    private void shareConfirm(String token) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        HttpHelper.getApiService().shareConfirm(param).enqueue(new ApiCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                clearClipboard();
                deleteCurrentToken(token);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                if (code == 400) {
                    clearClipboard();
                    deleteCurrentToken(token);
                }
            }
        });
    }

    /**
     * 清空剪贴板
     */
    public void clearClipboard() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            try {
                cmb.setPrimaryClip(cmb.getPrimaryClip());
                cmb.setText(null); //内容为空
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 删除已确认的token，可以下次再次确认
     *
     * @param token 分享码
     */
    private void deleteCurrentToken(String token) {
        EventBus.getDefault().postSticky(new EventBusBean("concernedList"));
        Set<String> dataList = SettingManager.getInstance(getApplicationContext()).getClipboardData();
        if (dataList.remove(token)) {
            SettingManager.getInstance(getApplicationContext()).setClipboardData(dataList);
        }
        loadAutomationAddFriend(SettingManager.getInstance(getApplicationContext()).getClipboardData());
    }
}
