/*
 * Renders the account tab and routes its taps to other screens, a logout confirmation and a share
 * sheet. updateStatus redraws the login panels, avatar, nickname and VIP state from the
 * UserManager singleton. It runs on resume, when the fragment is shown again, after a VIP config
 * fetch and after logout. Network callbacks write their results into UserManager before any
 * redraw, so that singleton is the state this screen shares with the rest of the app. mContext is
 * only ever set by setActivity, and the avatar drawing, several intents and the WeChat share all
 * rely on it having been supplied.
 */
package com.jaltadex.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltadex.R;
import com.jaltadex.bean.EventBusBean;
import com.jaltadex.bean.response.UserConfigInfo;
import com.jaltadex.bean.response.VipConfigInfo;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.SettingManager;
import com.jaltadex.util.UserManager;
import com.jaltadex.util.ViewUtil;
import com.jaltadex.util.WXUtils;
import com.jaltadex.view.activity.AboutActivity;
import com.jaltadex.view.activity.ContactListActivity;
import com.jaltadex.view.activity.FindToolerActivity;
import com.jaltadex.view.activity.GuijiActivity;
import com.jaltadex.view.activity.LoginActivity;
import com.jaltadex.view.activity.MessageActivity;
import com.jaltadex.view.activity.MoneyActivity;
import com.jaltadex.view.activity.SettingActivity;
import com.jaltadex.view.activity.UpdateHeaderImgActivity;
import com.jaltadex.view.activity.UpdateNameActivity;
import com.jaltadex.view.activity.WebViewActivity;
import com.jaltadex.view.widget.RoundCornerImageView;
import com.jaltadex.window.CustomDialog;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class MineTabFragment extends Fragment {
    private View view;
    private TextView mNameView, mExpireTimeView;
    private TextView tvVipFlag;
    private LinearLayout llLoginView, llNoLoginView, llVipFlagView;
    private LinearLayout mLoginOutView;
    private SwipeRefreshLayout mRefreshLayout;
    private Button mBtnVipText;
    /**
     * Assigned only through setActivity, never from getContext(), so it stays null until the host
     * calls that method.
     */
    private Context mContext;
    /**
     * Holds the current logout dialog so closeDialog can dismiss it; each showLogoutDialog call
     * replaces it.
     */
    private CustomDialog customDialog;
    /**
     * Holds the latest share sheet so shareApp can dismiss it once a share has been handed off.
     */
    private Dialog bottomDialog;
    /**
     * Cached by updateStatus and read later by the rename click handler, so it reflects the name
     * at the last redraw.
     */
    private String nickName;
    private RoundCornerImageView ivHeaderImg;

    public void setActivity(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView looks up every child view from it.
        view = inflater.inflate(R.layout.fragment_mine_tab, container, false);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from cached state on each resume, so login, rename or avatar changes made in
        // other activities appear on return.
        updateStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not call onResume, so the redraw is repeated here when the
        // fragment becomes visible again.
        if (!hidden) {
            updateStatus();
        }
    }

    private void initView() {
        mNameView = view.findViewById(R.id.tv_mine_name);
        llLoginView = view.findViewById(R.id.ll_login_view);
        mExpireTimeView = view.findViewById(R.id.tv_vip_time);
        tvVipFlag = view.findViewById(R.id.tv_vip_flag);

        mRefreshLayout = view.findViewById(R.id.pull_refresh);
        // Both requests start, then the spinner is cleared at once without waiting for replies.
        // Only the VIP reply leads to a redraw.
        mRefreshLayout.setOnRefreshListener(() -> {
            getVipConfig();
            getCurrentConfig();
            mRefreshLayout.setRefreshing(false);
        });
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.miji_theme_color));

        RelativeLayout mAboutView = view.findViewById(R.id.rl_mine_about);
        mAboutView.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        });

        RelativeLayout mPrivacyView = view.findViewById(R.id.rl_mine_privacy);
        mPrivacyView.setOnClickListener(v -> {
            // WebViewActivity receives the page address and the screen title through its two
            // extras.
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra(WebViewActivity.KEY_URL, "https://www.tracker-app.example/static/privacy_agreement.html");
            intent.putExtra(WebViewActivity.KEY_TITLE, "隐私协议");
            startActivity(intent);
        });

        RelativeLayout mSettingView = view.findViewById(R.id.rl_mine_setting);
        mSettingView.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        });

        RelativeLayout mServiceView = view.findViewById(R.id.rl_mine_service);
        mServiceView.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra(WebViewActivity.KEY_URL, "https://www.tracker-app.example/static/qa.html");
            intent.putExtra(WebViewActivity.KEY_TITLE, "在线客服");
            startActivity(intent);
        });

        mLoginOutView = view.findViewById(R.id.login_out_ll);
        mLoginOutView.setOnClickListener(v -> {
            showLogoutDialog();
        });

        llVipFlagView = view.findViewById(R.id.ll_vip_flag_view);
        // Logged-out users are sent to login instead of the purchase screen.
        llVipFlagView.setOnClickListener(v -> {
            if (!UserManager.getInstance().isLogin()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                return;
            }
            Intent intent = new Intent();
            intent.setClass(mContext, MoneyActivity.class);
            startActivity(intent);
        });

        RelativeLayout mShareView = view.findViewById(R.id.rl_mine_share);
        mShareView.setOnClickListener(v -> showShareWindow());

        llNoLoginView = view.findViewById(R.id.ll_no_login_view);
        llNoLoginView.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        });

        mBtnVipText = view.findViewById(R.id.btn_vip);
        // Unlike the VIP flag, this button opens the purchase screen without a login check.
        mBtnVipText.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MoneyActivity.class);
            startActivity(intent);
        });
        RelativeLayout mGuijiView = view.findViewById(R.id.rl_mine_guiji);
        mGuijiView.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), GuijiActivity.class);
            try {
                // The cast assumes the host is FindToolerActivity. If the cast or any getMySelf
                // call throws, the exception is dropped, the extras added before it stay, and
                // GuijiActivity is still started.
                FindToolerActivity activity = (FindToolerActivity) getActivity();
                intent.putExtra("userId", activity.getMySelf().getUserId());
                intent.putExtra("name", activity.getMySelf().getNickname());
                intent.putExtra("lat", activity.getMySelf().getLatitude());
                intent.putExtra("lon", activity.getMySelf().getLongitude());
                intent.putExtra("address", activity.getMySelf().getAddress());
                intent.putExtra("avatar", activity.getMySelf().getAvatar());
            } catch (Exception e) {

            }
            startActivity(intent);
        });

        // Message and emergency-contact screens both require login and redirect to LoginActivity
        // otherwise.
        RelativeLayout mMessageView = view.findViewById(R.id.rl_mine_message);
        mMessageView.setOnClickListener(v -> {
            if (!UserManager.getInstance().isLogin()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                return;
            }
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            startActivity(intent);
        });

        RelativeLayout mJingjiContactView = view.findViewById(R.id.rl_mine_jingji_contact);
        mJingjiContactView.setOnClickListener(v -> {
            if (!UserManager.getInstance().isLogin()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                return;
            }
            Intent intent = new Intent(getActivity(), ContactListActivity.class);
            startActivity(intent);
        });

        ivHeaderImg = view.findViewById(R.id.iv_header_img);
        ivHeaderImg.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, UpdateHeaderImgActivity.class);
            startActivity(intent);
        });
        ImageView ivModifyUserName = view.findViewById(R.id.iv_update_user_name);
        ivModifyUserName.setOnClickListener(v -> {
            String userName = null;
            // The cached nickname is passed only when user config is loaded and the name is
            // non-empty. Otherwise the extra is null.
            if (UserManager.getInstance().getUserConfigInfo() != null && !TextUtils.isEmpty(nickName)) {
                userName = nickName;
            }
            Intent intent = new Intent(getContext(), UpdateNameActivity.class);
            intent.putExtra("userName", userName);
            intent.putExtra("title", getString(R.string.miji_update_user_name));
            intent.putExtra("userId", "");
            startActivity(intent);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads every value fresh from UserManager. The avatar is set whether or not the user is
     * logged in.
     */
    private void updateStatus() {
        nickName = UserManager.getInstance().getNickName();
        VipConfigInfo vipConfigInfo = UserManager.getInstance().getVipConfigInfo();
        int avatar = UserManager.getInstance().getAvatar();
        ivHeaderImg.setImageBitmap(ViewUtil.getHeaderImg(mContext, avatar));
        if (UserManager.getInstance().isLogin()) {
            llLoginView.setVisibility(View.VISIBLE);
            llNoLoginView.setVisibility(View.GONE);
            mLoginOutView.setVisibility(View.VISIBLE);
            // An empty nickname leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(nickName)) {
                mNameView.setText(nickName);
            }
            // A positive status counts as VIP: for example, status 1 shows the renew label, the
            // VIP flag and the end date. Status 0, or no cached config, falls to the unlock
            // branch.
            if (vipConfigInfo != null && vipConfigInfo.getData().getStatus() > 0) {
                llVipFlagView.setVisibility(View.VISIBLE);
                mBtnVipText.setText(R.string.miji_mine_xufei_text);
                tvVipFlag.setText(R.string.miji_mine_vip_text);
                mExpireTimeView.setText(vipConfigInfo.getData().getEndAt());
            } else {
                // The flag row is visible in both logged-in branches; only its texts differ.
                llVipFlagView.setVisibility(View.VISIBLE);
                mBtnVipText.setText(R.string.miji_mine_jiesuo_text);
                tvVipFlag.setText(R.string.miji_mine_no_vip_desc1);
                mExpireTimeView.setText(R.string.miji_mine_no_vip_desc2);
            }
        } else {
            // Logged out: only the prompt-to-login panel stays, and the logout row and VIP flag
            // are hidden.
            llLoginView.setVisibility(View.GONE);
            llNoLoginView.setVisibility(View.VISIBLE);
            mLoginOutView.setVisibility(View.GONE);
            llVipFlagView.setVisibility(View.GONE);
        }
    }

    private void showLogoutDialog() {
        // Reuses the contact-deletion dialog layout with its message text replaced. The dialog is
        // sized to the full display and can be dismissed by touching outside it.
        customDialog = new CustomDialog.Builder(getActivity())
                .setView(R.layout.dialog_delete_contact)
                .setWidthAndHeight(getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels)
                .setAnimationStyle(R.style.pop_anim)
                .setViewOnclickListener((view, layoutRes) -> {
                    Button btnCancel = view.findViewById(R.id.btn_cancel);
                    btnCancel.setOnClickListener(v -> closeDialog());
                    Button btnConfirm = view.findViewById(R.id.btn_confirm);
                    // The dialog is closed before logout runs, so the redraw in logoutEvent
                    // happens with the dialog already gone.
                    btnConfirm.setOnClickListener(v -> {
                        closeDialog();
                        logoutEvent();
                    });
                    TextView tvContent = view.findViewById(R.id.tv_content);
                    tvContent.setText(R.string.miji_date_logout_tip);
                })
                .setOutsideTouchable(true).create();
        // Anchored to the activity's decor view at the top-left so the full-screen dialog covers
        // the whole window.
        customDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    private void closeDialog() {
        // Guards against a dialog that was never created or is already dismissed.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    private void showShareWindow() {
        // A new Dialog is built on every call, and bottomDialog is overwritten with it.
        bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_view, null);
        bottomDialog.setContentView(contentView);
        // Read after setContentView, which attaches the view. The width is then forced to the
        // screen width so the bottom sheet spans the display.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        ImageView ivBack = contentView.findViewById(R.id.iv_back);
        LinearLayout llWechat = contentView.findViewById(R.id.ll_share_wechat);
        LinearLayout llWechatMoments = contentView.findViewById(R.id.ll_share_wechat_moments);
        llWechat.setOnClickListener(v -> {
            // These type strings must match the cases in shareApp exactly, or nothing is shared.
            loadShareInfo("weChat");
        });
        llWechatMoments.setOnClickListener(v -> {
            loadShareInfo("weChatMoment");
        });
        ivBack.setOnClickListener(v -> {
            bottomDialog.dismiss();
        });
        bottomDialog.show();
    }

    /**
     * Fetches fresh user config on each share instead of using the cached copy, stores it, then
     * shares its link, title and text. Only onSuccess is handled here, and null data leaves the
     * sheet open with nothing shared.
     */
    private void loadShareInfo(String type) {
        HttpHelper.getApiService().getMyCurrentConfig().enqueue(new ApiCallBack<UserConfigInfo>() {
            @Override
            public void onSuccess(UserConfigInfo data) {
                if (data != null) {
                    UserManager.getInstance().setUserConfigInfo(data);
                    shareApp(type, data.getData().getHomeUrl(), data.getData().getShareTitle(), data.getData().getShareContent());
                }
            }
        });
    }

    private void shareApp(String type, String homeUrl, String title, String content) {
        // "weChat" passes scene 0 and "weChatMoment" passes scene 1 to WXUtils. Any other type
        // shares nothing but still closes the sheet below. The content is passed before the title,
        // in the order shareToWX takes them.
        switch (type) {
            case "weChat":
                WXUtils.shareToWX(mContext, homeUrl, content, title, 0);
                break;
            case "weChatMoment":
                WXUtils.shareToWX(mContext, homeUrl, content, title, 1);
                break;
            default:
        }
        // Closes the share sheet once the share has been handed to WXUtils.
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    /**
     * Skipped when logged out. On success the config is cached and the tab redrawn, so a change in
     * VIP status shows without leaving the screen.
     */
    private void getVipConfig() {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        HttpHelper.getApiService().getVipConfig().enqueue(new ApiCallBack<VipConfigInfo>() {
            @Override
            public void onSuccess(VipConfigInfo data) {
                if (data != null) {
                    UserManager.getInstance().setVipConfigInfo(data);
                    updateStatus();
                }
            }
        });
    }

    /**
     * Only caches the user config; no redraw follows, because updateStatus does not read it.
     */
    private void getCurrentConfig() {
        HttpHelper.getApiService().getMyCurrentConfig().enqueue(new ApiCallBack<UserConfigInfo>() {
            @Override
            public void onSuccess(UserConfigInfo data) {
                if (data != null) {
                    UserManager.getInstance().setUserConfigInfo(data);
                }
            }
        });
    }

    /**
     * Clears each stored user field and the app notification flag, then resets the clipboard data
     * to an empty set.
     */
    private void logoutEvent() {
        UserManager.getInstance().setToken(null);
        UserManager.getInstance().setPhone(null);
        UserManager.getInstance().setGender(0);
        UserManager.getInstance().setAvatar(0);
        UserManager.getInstance().setNickName(null);
        UserManager.getInstance().setUserId(null);
        UserManager.getInstance().setUserConfigInfo(null);
        UserManager.getInstance().setVipConfigInfo(null);
        SettingManager.getInstance(getContext()).setAppNotifyFlag(false);
        SettingManager.getInstance(getContext()).setClipboardData(new HashSet<>());
        try {
            // Posted sticky so subscribers that register later still receive the logout signal.
            // Any exception from posting is ignored, so the local redraw below still runs.
            EventBus.getDefault().postSticky(new EventBusBean("logoutFlag"));
        } catch (Exception e) {
        }
        // Redraws with the cleared values, switching the tab to its logged-out layout.
        updateStatus();
    }

}
