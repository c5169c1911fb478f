/*
 * Sells memberships: it loads the product list and adds one tappable row per product, and a row
 * opens the payment choice only after the agreement box is ticked. The choice sheet creates an
 * order on the server for the chosen product through either the Alipay or the WeChat endpoint. A
 * WeChat order is passed straight to WXUtils. An Alipay order string is paid through the Alipay
 * SDK on a background thread, and the result is handled back on the UI thread. After a successful
 * Alipay payment, the VIP settings are fetched again and stored in UserManager.
 */
package com.jaltadex.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jaltadex.R;
import com.jaltadex.bean.response.AliPayOrderRes;
import com.jaltadex.bean.response.GoodsInfoRes;
import com.jaltadex.bean.response.VipConfigInfo;
import com.jaltadex.bean.response.WeChatOrderRes;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.PayResult;
import com.jaltadex.util.UserManager;
import com.jaltadex.util.WXUtils;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class MoneyActivity extends BaseActivity {

    /**
     * Set when the product list arrives; showGoodsItemView reads it, so it only holds data after a
     * successful loadGoodsInfo.
     */
    private GoodsInfoRes mGoodsInfoRes;
    private LinearLayout llGoodsBox;
    /**
     * Replaced by a new dialog on each product tap; the order callbacks dismiss whichever dialog
     * this field holds when they return.
     */
    private Dialog bottomDialog;
    /**
     * Must be ticked before any product row opens the payment choice.
     */
    private CheckBox cbVipPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        initView();
        getGoodsInfo();
    }

    private void initView(){
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v ->  finish());
        llGoodsBox = findViewById(R.id.ll_goods_box);
        // 服务协议
        cbVipPrivacy = findViewById(R.id.cb_vip_privacy);
        TextView tvVipAgreement = findViewById(R.id.tv_vip_agreement);
        // Opens the membership agreement page in WebViewActivity with a fixed address and title.
        tvVipAgreement.setOnClickListener(v -> {
            Intent intent = new Intent(MoneyActivity.this, WebViewActivity.class);
            intent.putExtra(WebViewActivity.KEY_URL, "https://www.jaltadex.com/static/membership_protocal.html");
            intent.putExtra(WebViewActivity.KEY_TITLE, "付费会员服务协议");
            startActivity(intent);
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void getGoodsInfo() {
        showLoading();
        HttpHelper.getApiService().loadGoodsInfo().enqueue(new ApiCallBack<GoodsInfoRes>() {
            @Override
            public void onSuccess(GoodsInfoRes response) {
                hideLoading();
                mGoodsInfoRes = response;
                showGoodsItemView();
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                ToastUtils.showShort(msg);
            }
        });
    }

    private void showGoodsItemView() {
        // Rows are appended to llGoodsBox without clearing it, which fits the single load done in
        // onCreate; one row is inflated per product, in the order the server returns.
        for (int i = 0; i < mGoodsInfoRes.getData().size(); i++) {
            View goodsBoxView = View.inflate(this, R.layout.money_goods_item_view, null);
            TextView tvVipPrice = goodsBoxView.findViewById(R.id.tv_vip_price);
            TextView tvVipType = goodsBoxView.findViewById(R.id.tv_vip_type);
            TextView tvVipAction = goodsBoxView.findViewById(R.id.tv_vip_action);
            RelativeLayout llMoneyItemBox = goodsBoxView.findViewById(R.id.rl_money_item_box);
            tvVipPrice.setText(mGoodsInfoRes.getData().get(i).getPrice());
            tvVipType.setText(getVipTypeText(mGoodsInfoRes.getData().get(i).getProductId()));
            // A promotion is shown in parentheses, so "save 10" becomes "(save 10)"; a null or
            // empty promotion leaves the label blank.
            tvVipAction.setText(!TextUtils.isEmpty(mGoodsInfoRes.getData().get(i).getPromotion()) ?
                    "(" + mGoodsInfoRes.getData().get(i).getPromotion() + ")" :
                    "");
            // Copied into a local so that each row's click listener keeps its own product id
            // rather than reading the loop index later.
            String productId = mGoodsInfoRes.getData().get(i).getProductId();
            llMoneyItemBox.setOnClickListener(v -> {
                if (!cbVipPrivacy.isChecked()) {
                    ToastUtils.showShort(R.string.miji_checkbox_toast_text);
                    return;
                }
                showPayWindow(productId);
            });
            llGoodsBox.addView(goodsBoxView);
        }
    }

    private void showPayWindow(String productId) {
        bottomDialog = new Dialog(MoneyActivity.this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_channel_view, null);
        bottomDialog.setContentView(contentView);
        // The cast relies on the content view holding margin layout params once setContentView has
        // attached it; setting their width to the screen width makes the bottom sheet span the
        // full width.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        ImageView ivBack = contentView.findViewById(R.id.iv_back);
        RelativeLayout llAlipayItem = contentView.findViewById(R.id.rl_alipay_item);
        RelativeLayout llWechatItem = contentView.findViewById(R.id.rl_wechat_item);
        // Both channels send the same product id, and the order is created on the server before
        // any payment app opens.
        llAlipayItem.setOnClickListener(v -> {
            getAliPayCreateOrder(productId);
        });
        llWechatItem.setOnClickListener(v -> {
            getWeChatCreateOrder(productId);
        });
        ivBack.setOnClickListener(v -> {
            bottomDialog.dismiss();
        });
        bottomDialog.show();
    }

    private void getWeChatCreateOrder(String productId) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("productId", productId);
        HttpHelper.getApiService().loadWeChatCreateOrder(map).enqueue(new ApiCallBack<WeChatOrderRes>() {
            @Override
            public void onSuccess(WeChatOrderRes response) {
                hideLoading();
                if (null != bottomDialog) {
                    bottomDialog.dismiss();
                }
                // The server's order response is passed unchanged to WXUtils, with the application
                // context rather than the activity.
                WXUtils.payWechat(getApplicationContext(), response);
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                ToastUtils.showShort(msg);
            }
        });
    }

    private void getAliPayCreateOrder(String productId) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("productId", productId);
        HttpHelper.getApiService().loadAliPayCreateOrder(map).enqueue(new ApiCallBack<AliPayOrderRes>() {
            @Override
            public void onSuccess(AliPayOrderRes response) {
                hideLoading();
                if (null != bottomDialog) {
                    bottomDialog.dismiss();
                }
                // The data string is the order info handed to the Alipay SDK; with no data,
                // nothing happens after the dialog closes.
                if (response.getData() != null) {
                    excutePayByAli(response.getData());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Maps the four known product ids to their display strings; any other id, including a
     * lowercase spelling, yields null.
     */
    private String getVipTypeText(String productId) {
        switch (productId) {
            case "MONTH":
                return getString(R.string.miji_money_vip_month);
            case "QUARTER":
                return getString(R.string.miji_money_vip_quarter);
            case "HALFYEAR":
                return getString(R.string.miji_money_vip_halfyear);
            case "ANNUAL":
                return getString(R.string.miji_money_vip_annual);
            default:
                return null;
        }
    }

    private void excutePayByAli(String orderInfo) {
        // payV2 blocks until the Alipay flow finishes, so it runs on a new thread; the result goes
        // back through runOnUiThread because handling it shows toasts and starts a network call.
        Runnable payRunnable = () -> {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(MoneyActivity.this);
            // 调用支付接口，获取支付结果
            Log.i("version",alipay.getVersion());
            Map<String, String> result = alipay.payV2(orderInfo, true);
            runOnUiThread(() -> {
                // PayResult reads the SDK's result map; an empty or missing status falls into the
                // failure branch.
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (!TextUtils.isEmpty(resultStatus) && resultStatus.equals("9000")) {
                    ToastUtils.showLong(R.string.miji_pay_suc_tip);
                    // After a successful payment, the VIP settings are fetched again so that
                    // UserManager reflects the new membership.
                    getVipConfig();
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    ToastUtils.showLong(R.string.miji_pay_fail_tip);
                }

            });
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void getVipConfig() {
        // Nothing is fetched when UserManager reports no logged-in user.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        HttpHelper.getApiService().getVipConfig().enqueue(new ApiCallBack<VipConfigInfo>() {
            @Override
            public void onSuccess(VipConfigInfo response) {
                // UserManager is updated only with a non-null response.
                if (response != null) {
                    hideLoading();
                    UserManager.getInstance().setVipConfigInfo(response);
                }
            }
        });
    }

}
