package com.jaltadex.http;

import com.google.gson.Gson;
import com.jaltadex.bean.response.BaseRes;
import com.jaltadex.util.blankj.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallBack<T> implements Callback<T> {

    public abstract void onSuccess(T data);

    public void onFail(int code, String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (response.isSuccessful()) {
            if (body instanceof BaseRes && ((BaseRes<?>) body).getCode() != 200) {
                onFail(((BaseRes<?>) body).getCode(), ((BaseRes<?>) body).getMsg());
            } else {
                onSuccess(body);
            }
            return;
        }
        int code = response.code();
        String msg = "请求失败(" + code + ")";
        try {
            BaseRes<?> error = new Gson().fromJson(response.errorBody().string(), BaseRes.class);
            if (error != null && error.getCode() != 0) {
                code = error.getCode();
            }
            if (error != null && error.getMsg() != null) {
                msg = error.getMsg();
            }
        } catch (Exception ignored) {
        }
        onFail(code, msg);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFail(-1, "网络错误，请检查网络连接");
    }
}
