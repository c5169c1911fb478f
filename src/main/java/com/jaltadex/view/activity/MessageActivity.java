/*
 * Lists the user's messages in a pull-to-refresh list and lets the user accept a request from one
 * of them. Each load fetches the first page from the server. A load with no records shows the
 * empty view, and a load with records refills the shared list and hands it to the adapter. A tap
 * on a row's action opens a full-screen confirmation dialog. Confirming sends the accept request,
 * reloads the list and posts a sticky EventBus notice so other screens can refresh their concerned
 * list.
 */
package com.jaltadex.view.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltadex.R;
import com.jaltadex.bean.EventBusBean;
import com.jaltadex.bean.response.MessageRes;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseActivity;
import com.jaltadex.view.adapter.MessageAdapter;
import com.jaltadex.view.widget.RoundRelativeLayout;
import com.jaltadex.window.MessageConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessageActivity extends BaseActivity {

    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Created on the first non-empty load and then reused: each load clears and refills this same
     * list before passing it to the adapter.
     */
    private List<MessageRes.DataBean.RecordsBean> mDatas;
    private RecyclerView mRecyclerView;
    private MessageAdapter mAdapter;
    private RoundRelativeLayout tlNoMessageView;
    /**
     * Holds only the most recently built confirmation dialog; closeWindow dismisses this one.
     */
    private MessageConfirmDialog messageConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // The request is enqueued before initView runs, and its callbacks touch mRefreshLayout and
        // tlNoMessageView, so they depend on arriving after initView has assigned those views.
        getAllMessage();
        initView();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v ->  finish());
        tlNoMessageView = findViewById(R.id.tl_no_message_view);
        mRecyclerView = findViewById(R.id.message_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row's action passes its person id back here, which opens the confirmation dialog
        // for that person.
        mAdapter = new MessageAdapter(this,
                personId -> showSendNowWindow(personId));
        mRecyclerView.setAdapter(mAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRefreshLayout = findViewById(R.id.pull_refresh_msg);
        mRefreshLayout.setOnRefreshListener(() -> {
            getAllMessage();
            // The swipe spinner is stopped at once rather than when the reload finishes;
            // showLoading shows progress for the reload instead.
            mRefreshLayout.setRefreshing(false);
        });
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.miji_theme_color));
    }

    private void getAllMessage() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        // Only the first page of up to 50 messages is requested and there is no paging, so records
        // beyond the 50th never appear.
        map.put("pageNo", "1");
        map.put("pageSize", "50");
        HttpHelper.getApiService().loadMessageList(map).enqueue(new ApiCallBack<MessageRes>() {
            @Override
            public void onSuccess(MessageRes response) {
                hideLoading();
                 // A null response, null data or an empty record list all switch to the empty view
                 // and hide the refresh layout, and with it the pull gesture.
                 if (response == null || response.getData() == null
                 || response.getData().getRecords().size() <= 0) {
                     mRefreshLayout.setVisibility(View.GONE);
                     tlNoMessageView.setVisibility(View.VISIBLE);
                 } else {
                     updateData(response.getData().getRecords());
                 }
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                ToastUtils.showShort(msg);
            }
        });
    }

    private void updateData(List<MessageRes.DataBean.RecordsBean> records) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // Visibility is reset here because an earlier empty load may have hidden the list; for
        // example, a reload that returns 3 records after an empty one brings the list back with
        // exactly those 3 rows.
        mDatas.clear();
        mRefreshLayout.setVisibility(View.VISIBLE);
        tlNoMessageView.setVisibility(View.GONE);
        mDatas.addAll(records);
        mAdapter.setData(mDatas);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog is sized to the full display width and height and anchored at the top of the
     * decor view, so it covers the whole screen.
     */
    private void showSendNowWindow(final String personId) {
        messageConfirmDialog = new MessageConfirmDialog.Builder(this)
                .setView(R.layout.dialog_message_apply)
                .setWidthAndHeight(getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels)
                .setAnimationStyle(R.style.pop_anim)
                .setViewOnclickListener((view, layoutResId) -> {
                    Button closeBt = view.findViewById(R.id.handle_request_cancel_bt);
                    closeBt.setOnClickListener(v -> closeWindow());
                    Button sureBt = view.findViewById(R.id.handle_request_ok_bt);
                    sureBt.setOnClickListener(v -> {
                        // The dialog closes before the request is sent, so a failed request leaves
                        // it closed and only shows the error toast.
                        closeWindow();
                        handleCareMeRequest(personId);
                    });
                })
                .setOutsideTouchable(true)
                .create();
        messageConfirmDialog.showAtLocation(getWindow().getDecorView(),
                Gravity.TOP, 0, 0);
    }

    private void handleCareMeRequest(String personId) {
        showLoading();
        HttpHelper.getApiService().handleCareMeRequest(personId).enqueue(new ApiCallBack<Void>() {
            @Override
            public void onSuccess(Void response) {
                hideLoading();
                getAllMessage();
                // Posted as sticky so that a subscriber registering after this point still
                // receives the "concernedList" notice; this screen's own list is reloaded by the
                // call above.
                EventBus.getDefault().postSticky(new EventBusBean("concernedList"));
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                ToastUtils.showShort(msg);
            }
        });
    }

    private void closeWindow() {
        // Does nothing when no dialog has been built yet or the last one is already hidden.
        if (messageConfirmDialog != null && messageConfirmDialog.isShowing()) {
            messageConfirmDialog.dismiss();
        }
    }
}
