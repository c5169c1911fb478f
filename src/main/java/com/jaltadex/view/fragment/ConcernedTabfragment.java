/*
 * Shows a swipe-refreshable list of followed friends, with the user's own entry always first, plus
 * a header for adding friends, a bell with an unread marker, and an SOS button. Friend data comes
 * from a paged server request and is merged behind a self entry built from UserManager and
 * SettingManager location values. EventBus messages drive reloads, logout resets, the unread
 * marker and a permission dialog. Per-friend actions open a bottom dialog whose options launch
 * rename, safe-range and app-control screens or a delete confirmation, and a successful delete
 * posts an event that reloads the list. The SOS dialog can toggle a looping-free alarm sound
 * played from the app assets.
 */
package com.jaltadex.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltadex.R;
import com.jaltadex.bean.EventBusBean;
import com.jaltadex.bean.response.BaseRes;
import com.jaltadex.bean.response.FriendRes;
import com.jaltadex.bean.response.FriendsRes;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.DialogUtils;
import com.jaltadex.util.PermissionUtils;
import com.jaltadex.util.SettingManager;
import com.jaltadex.util.SpacesItemDecoration;
import com.jaltadex.util.UserManager;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseFragment;
import com.jaltadex.view.activity.AddFriendActivity;
import com.jaltadex.view.activity.LoginActivity;
import com.jaltadex.view.activity.MessageActivity;
import com.jaltadex.view.activity.MoneyActivity;
import com.jaltadex.view.activity.SOSActivity;
import com.jaltadex.view.activity.SafeRangeActivity;
import com.jaltadex.view.activity.UpdateNameActivity;
import com.jaltadex.view.activity.statistics.AppControlActivity;
import com.jaltadex.view.adapter.ConcernedAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConcernedTabfragment extends BaseFragment {

    /**
     * Backing list handed to the adapter; after initData or updateData, index 0 always holds the
     * self entry, which onHiddenChanged relies on.
     */
    private List<FriendRes> mDatas;

    private ConcernedAdapter mAdapter;

    /**
     * Must be set through setActivity before onCreateView; when null, no adapter, header or footer
     * is created.
     */
    private Context mActivity;

    /**
     * One instance reused by initMyInfo, so the object returned by getMySelf is refreshed in place
     * rather than replaced.
     */
    private FriendRes mySelfItem = null;

    /**
     * Alarm player; set to null after a stop so the police toggle knows to start a new one on the
     * next tap.
     */
    private MediaPlayer mPlayer;

    private ImageView mRedTipView;

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Permission dialog created on an appStartFlag event and dismissed on appStopFlag.
     */
    private Dialog dialog;

    /**
     * Created lazily once and reused for every delete confirmation.
     */
    private PopupWindow mConfirmWindow;

    public void setActivity(Context context) {
        this.mActivity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_concerned_tab, container, false);
        initView(view);
        // The initial load only runs for a logged-in user; otherwise the list keeps just the self
        // entry from initView.
        loadFriendList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public FriendRes getMySelf() {
        return mySelfItem;
    }

    private void initView(View view) {
        // Must run before the adapter is built so setData receives a list that already contains
        // the self entry.
        initData();
        RecyclerView recyclerView = view.findViewById(R.id.id_recyclerview);
        Button button = view.findViewById(R.id.btn_sos);
        mRedTipView = view.findViewById(R.id.red_tip_iv);
        mRefreshLayout = view.findViewById(R.id.pull_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        if (mActivity != null) {
            mAdapter = new ConcernedAdapter(getActivity(),
                    (name, userId) -> {
                        showSettingWindow(name, userId);
                    });
            mAdapter.setData(mDatas);
            recyclerView.setAdapter(mAdapter);
            setHeaderView(recyclerView);
            setFooterView(recyclerView);
        }
        recyclerView.addItemDecoration(new SpacesItemDecoration(0));

        //刷新的监听
        mRefreshLayout.setOnRefreshListener(() -> {
            // Both requests are asynchronous, so the spinner is hidden right away rather than when
            // their results arrive.
            loadFriendList();
            getNotifyMessage();
            mRefreshLayout.setRefreshing(false);
        });

        // 刷新指示器
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.miji_theme_color));

        button.setOnClickListener(v -> {

            showSOSWindow();

        });

        // 铃铛
        RelativeLayout messageRl = view.findViewById(R.id.lingdang_rl);
        messageRl.setOnClickListener(v -> {

            // Guests are sent to login instead of the message screen.
            if (!UserManager.getInstance().isLogin()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }

            startActivity(new Intent(getActivity(), MessageActivity.class));
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Refreshes the avatar on the self entry, kept at index 0, each time the fragment
            // becomes visible again, and rechecks unread messages.
            mDatas.get(0).setAvatar(UserManager.getInstance().getAvatar());
            mAdapter.notifyDataSetChanged();
            getNotifyMessage();
        }
    }

    /**
     * As a sticky subscriber it also receives the last sticky EventBusBean posted before it was
     * registered, such as the concernedList event posted by deleteFriend.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(EventBusBean bean) {

        switch (bean.getMessage()) {
            case "hasNews":

                mRedTipView.setVisibility(View.VISIBLE);

                break;
            case "noHasNews":

                mRedTipView.setVisibility(View.INVISIBLE);

                break;
            case "concernedList":

                // 好友列表
                loadFriendList();
                getNotifyMessage();

                break;
            case "logoutFlag":

                // A null list leaves only the self entry, clearing friends from a logged-out
                // session.
                updateData(null);

                break;
            case "appStartFlag":

                // Only shows the permission dialog when PermissionUtils reports the app info
                // permission as disabled; the reference is kept so appStopFlag can dismiss it.
                if (!PermissionUtils.isAppInfoEnabled(mActivity)) {
                    dialog = DialogUtils.createPermissionDialog(getActivity());
                }

                break;

            case "appStopFlag":

                if (dialog != null) {
                    dialog.dismiss();
                }

                break;

        }
    }

    private void initData() {
        mDatas = new ArrayList<>();

        FriendRes item = initMyInfo();

        // initMyInfo always leaves mySelfItem non-null, so the self entry is always added here.
        if (mySelfItem != null) {
            mDatas.add(item);
        }

    }

    private FriendRes initMyInfo() {
        if (mySelfItem == null) {
            mySelfItem = new FriendRes();
        }

        // Fixed label for the self entry; the user id is copied into both the user id and friend
        // user id so the entry looks like a friend row.
        mySelfItem.setNickname("我自己");
        mySelfItem.setAddress(UserManager.getInstance().getAddress());
        mySelfItem.setUserId(UserManager.getInstance().getUserId());
        mySelfItem.setFriendUserId(UserManager.getInstance().getUserId());
        // Location comes from the static values in SettingManager, converted to strings; the
        // timestamp is formatted like 2000-01-31 08:05:09.
        mySelfItem.setLatitude(String.valueOf(SettingManager.latitude));
        mySelfItem.setLongitude(String.valueOf(SettingManager.longitude));
        mySelfItem.setLocationAt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(SettingManager.locaTime));
        mySelfItem.setAvatar(UserManager.getInstance().getAvatar());
        return mySelfItem;
    }

    /**
     * 刷新数据
     */
    private void updateData(List<FriendRes> datas) {
        // Clearing and refilling the same list keeps the adapter's reference valid; the self entry
        // is rebuilt first so it stays at index 0 and picks up current user data.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
        }
        // 我自己
        mDatas.add(initMyInfo());
        // 更新好友列表
        if (datas != null && datas.size() > 0) {
            mDatas.addAll(datas);
        }
        mAdapter.setData(mDatas);
        mAdapter.notifyDataSetChanged();
    }

    private void showAddFriendActivity() {
        if (UserManager.getInstance().isLogin()) {
            // A VIP config whose status is 0 sends the user to the payment screen instead of the
            // add-friend screen.
            if (UserManager.getInstance().getVipConfigInfo() != null
                    && UserManager.getInstance().getVipConfigInfo().getData().getStatus() == 0) {
                startActivity(new Intent(getActivity(), MoneyActivity.class));
                return;
            }
            startActivity(new Intent(getActivity(), AddFriendActivity.class));
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    private void loadFriendList() {

        if (!UserManager.getInstance().isLogin()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Only the first page of up to 20 records is requested, so the list never asks for more
        // than that.
        params.put("pageNo", "1");
        params.put("pageSize", "20");
        HttpHelper.getApiService().getFriendList(params)
                .enqueue(new Callback<FriendsRes>() {
                    @Override
                    public void onResponse(Call<FriendsRes> call, Response<FriendsRes> response) {
                        // A 200 response with a null body changes nothing; any other status code
                        // resets the list to the self entry.
                        if (response.code() == 200) {
                            FriendsRes friends = response.body();
                            if (friends != null) {
                                // Records from the body's data object are appended after the self
                                // entry by updateData.
                                updateData(friends.getData().getRecords());
                            }
                        } else {
                            updateData(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<FriendsRes> call, Throwable t) {
                        // A network failure also resets the list to just the self entry.
                        updateData(null);
                    }
                });
    }

    private void setHeaderView(RecyclerView view) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.miji_concerned_tab_header_view, view, false);

        RelativeLayout rl = header.findViewById(R.id.ll_add_friend);
        // Tapping the header's add area goes through the login and VIP checks in
        // showAddFriendActivity.
        rl.setOnClickListener(v -> {

            showAddFriendActivity();

        });

        mAdapter.setHeaderView(header);
    }

    private void setFooterView(RecyclerView view) {
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.miji_concerned_tab_foot_view, view, false);
        mAdapter.setFooterView(footer);
    }

    private void showSettingWindow(String userName , String userId) {
        // Bottom-anchored dialog stretched to the full screen width; each option cancels it before
        // opening its target screen.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_concerned_setting, null);
        dialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels ;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        TextView tvUpdateName = contentView.findViewById(R.id.tv_update_name);
        TextView tvSafeRange = contentView.findViewById(R.id.tv_safe_range);
        TextView tvDelete = contentView.findViewById(R.id.tv_delete_friend);
        TextView appControl = contentView.findViewById(R.id.tv_friend_app_control);
        Button cancel = contentView.findViewById(R.id.btn_cancel);

        tvUpdateName.setOnClickListener(v -> {
            dialog.cancel();
            Intent intent = new Intent(getActivity(), UpdateNameActivity.class);
            // The name and user id from the tapped row are passed as extras so the rename screen
            // knows which friend it edits, with a title string from resources.
            intent.putExtra("userName",userName);
            intent.putExtra("title",getString(R.string.miji_concerned_set_beizhu));
            intent.putExtra("userId",userId);
            startActivity(intent);
        });

        appControl.setOnClickListener(v->{
            dialog.cancel();
            startActivity(new Intent(getActivity(), AppControlActivity.class).putExtra("userId", userId));
        });

        tvSafeRange.setOnClickListener(v -> {
            dialog.cancel();
            Intent intent = new Intent(getActivity(), SafeRangeActivity.class);
            intent.putExtra("userName", userName);
            intent.putExtra("userId", userId);
            startActivity(intent);
        });
        // Deletion is not immediate: the dialog closes and a confirmation popup takes over.
        tvDelete.setOnClickListener(v -> {
            dialog.cancel();
            showDeleteFriendWindow(userId);
        });

        cancel.setOnClickListener(v -> dialog.cancel());

        dialog.show();
    }

    private void showSOSWindow() {
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sos_setting, null);
        dialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        LinearLayout policeLayout = contentView.findViewById(R.id.ll_sos_police);
        LinearLayout helpLayout = contentView.findViewById(R.id.ll_sos_help);
        Button cancel = contentView.findViewById(R.id.btn_cancel);

        // Tapping police toggles the alarm: a playing alarm is stopped and released, otherwise a
        // fresh player starts from the assets.
        policeLayout.setOnClickListener(v -> {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            } else {
                playFromAssetsFile();
            }
        });

        // Opening the help screen also closes the dialog, which stops any alarm that is playing.
        helpLayout.setOnClickListener(v -> {
            intentSOSActivity();
            closeSOSDialog(dialog);
        });

        cancel.setOnClickListener(v -> closeSOSDialog(dialog));
        // Back and outside taps cannot close the dialog, so it only closes through closeSOSDialog,
        // which stops a playing alarm first.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showDeleteFriendWindow(String userId) {

        if (mConfirmWindow == null) {
            // Focusable and sized to the whole display so the popup covers the screen and receives
            // key events.
            mConfirmWindow = new PopupWindow();
            mConfirmWindow.setFocusable(true);
            mConfirmWindow.setWidth(getResources().getDisplayMetrics().widthPixels);
            mConfirmWindow.setHeight(getResources().getDisplayMetrics().heightPixels);
        }
        // Content is inflated on every call so the OK listener captures the current userId rather
        // than one from an earlier popup.
        View confirmContentView = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_fix_layout, null);
        Button ok = confirmContentView.findViewById(R.id.confirm_ok_bt);
        ok.setOnClickListener(v -> deleteFriend(userId) );
        Button cancel = confirmContentView.findViewById(R.id.confirm_cancel_bt);
        cancel.setOnClickListener(v -> mConfirmWindow.dismiss());

        mConfirmWindow.setContentView(confirmContentView);
        // Anchored to the activity's decor view at offset 0,0, so it needs a live activity window.
        mConfirmWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    private void deleteFriend(String userId){
        // The delete request takes an array of ids; a single friend is wrapped as a one-element
        // array.
        String[] s = new String[]{userId};
        HttpHelper.getApiService().deleteCare(s).enqueue(new ApiCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtils.showShort("好友删除成功");
                // Posting this sticky event makes eventBus reload the friend list and unread
                // state.
                EventBus.getDefault().postSticky(new EventBusBean("concernedList"));
                // The popup stays open on failure so the user can retry, with the server's message
                // shown.
                if (mConfirmWindow != null) {
                    mConfirmWindow.dismiss();
                }
            }
            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
            }
        });

    }


    private void getNotifyMessage() {

        if (!UserManager.getInstance().isLogin()) {
            return;
        }

        HttpHelper.getApiService().getNotifyMessage().enqueue(new ApiCallBack<BaseRes>() {
            @Override
            public void onSuccess(BaseRes data) {
                // Only a body code of 200 changes the marker; other codes leave it as it was.
                if (data.getCode() == 200) {

                    // The data field is parsed through its string form, so a value of 2 or 2.0
                    // shows the red tip and 0 hides it.
                    if (Double.parseDouble(String.valueOf(data.getData())) > 0) {
                        mRedTipView.setVisibility(View.VISIBLE);
                    } else {
                        mRedTipView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void playFromAssetsFile() {
        // Releases a player left from an earlier run whose sound finished without being stopped.
        if (mPlayer != null) {// 上次播完的播放器先释放
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        AssetManager assetManager = getResources().getAssets();
        AssetFileDescriptor afd;
        try {
            afd = assetManager.openFd("alarm.mp3");
            // Offset and length are needed because the asset descriptor can point into a larger
            // file; the descriptor can be closed once the data source is set.
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepare is synchronous, so start runs only after the sound is ready; if loading
            // fails, the unprepared player stays in mPlayer and the next tap replaces it.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void intentSOSActivity() {

        // Guests are sent to login instead of the SOS screen.
        if (!UserManager.getInstance().isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }

        startActivity(new Intent(getActivity(), SOSActivity.class));
    }

    private void closeSOSDialog(Dialog dialog) {
        // Only a playing alarm is stopped here; a finished one stays in mPlayer until
        // playFromAssetsFile releases it.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        dialog.dismiss();
    }
}
