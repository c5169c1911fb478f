package com.jaltadex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaltadex.R;

/**
 * 头像编号转图片
 */
public class ViewUtil {
    private static final int[] HEADERS = {R.mipmap.miji_header_0, R.mipmap.miji_header_1, R.mipmap.miji_header_2,
            R.mipmap.miji_header_3, R.mipmap.miji_header_4, R.mipmap.miji_header_5, R.mipmap.miji_header_6,
            R.mipmap.miji_header_7, R.mipmap.miji_header_8, R.mipmap.miji_header_9, R.mipmap.miji_header_10,
            R.mipmap.miji_header_11};

    public static Bitmap getHeaderImg(Context context, int avatar) {
        int resId = avatar >= 0 && avatar < HEADERS.length ? HEADERS[avatar] : R.mipmap.miji_user_header_icon;
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
