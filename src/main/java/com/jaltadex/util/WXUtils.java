/*
 * Wraps the WeChat open SDK for two actions: sharing a web link, with the app logo as a thumbnail,
 * to a chat or to moments, and starting a payment from a server-issued order. Sharing reuses one
 * lazily created API handle whose app id comes from the user config. Payment builds a fresh handle
 * from the order's own app id. Thumbnail bytes come from a PNG-encoding helper that can recycle
 * the bitmap it is given.
 */
package com.jaltadex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaltadex.R;
import com.jaltadex.bean.response.WeChatOrderRes;
import com.jaltadex.util.blankj.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXUtils {

    private static final int THUMB_SIZE = 150;
    /**
     * Created on the first share and then kept for the process, so later shares ignore their
     * context and any later change to the config app id.
     */
    private static IWXAPI api;

    /** 链接素材
     *
     * @param context
     * @param url 分享的地址
     * @param description 贴文的信息内容
     * @param title 分享的标题
     * @param scene 0：发送给朋友 1：发送给朋友圈
     */
    public static void shareToWX(Context context, String url, String description, String title, int scene) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, UserManager.getInstance().getUserConfigInfo().getData().getWxAppId(), false);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.miji_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // Only the 150x150 copy is sent, so the full-size decode is freed right after scaling.
        bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // The id is the type followed by the current milliseconds, so two shares in the same
        // millisecond get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void payWechat(Context context, WeChatOrderRes weChatOrderRes) {
        PayReq request = new PayReq();
        // A response without data shows a short failure toast and sends nothing. Every field, the
        // sign included, is copied from the order as given, so nothing is signed on the device.
        if (weChatOrderRes.getData() != null) {
            request.appId = weChatOrderRes.getData().getAppid();
            request.partnerId = weChatOrderRes.getData().getPartnerid();
            request.prepayId = weChatOrderRes.getData().getPrepayid();
            request.nonceStr = weChatOrderRes.getData().getNoncestr();
            request.timeStamp = weChatOrderRes.getData().getTimestamp();
            request.packageValue = weChatOrderRes.getData().getPackageValue();
            request.sign = weChatOrderRes.getData().getSign();
            IWXAPI msgApi = WXAPIFactory.createWXAPI(context, weChatOrderRes.getData().getAppid());
            msgApi.sendReq(request);
        } else {
            ToastUtils.showShort("创建支付订单失败，请重试");
        }
    }


    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress has written the bytes, so the caller must not touch bmp
        // again when needRecycle is true.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
