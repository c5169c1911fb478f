package com.jaltadex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaltadex.TestSupport;
import com.jaltadex.bean.response.GoodsInfoRes;
import com.jaltadex.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class ApiCallBackTest {
    private final Object[] result = new Object[3]; // "ok"/"fail", code, data or msg

    private <T> ApiCallBack<T> callBack() {
        return new ApiCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                result[2] = data;
                result[0] = "ok";
            }

            @Override
            public void onFail(int code, String msg) {
                result[1] = code;
                result[2] = msg;
                result[0] = "fail";
            }
        };
    }

    private void assertAnswer(String kind, Object code, Object data) {
        TestSupport.idle(() -> result[0] != null);
        assertEquals(kind, result[0]);
        assertEquals(code, result[1]);
        if (data != null) assertEquals(data, result[2]);
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login("13800000001");
    }

    @Test
    public void successGivesTheAnswer() {
        HttpHelper.getApiService().loadGoodsInfo().enqueue(callBack());
        assertAnswer("ok", null, null);
        assertEquals("限时优惠", ((GoodsInfoRes) result[2]).getData().get(3).getPromotion());
    }

    @Test
    public void voidSuccessGivesNull() {
        HttpHelper.getApiService().addFriend("13800000004").enqueue(callBack());
        assertAnswer("ok", null, null);
        assertNull(result[2]);
        assertTrue(TestSupport.server().messages().stream().anyMatch(m -> "u4".equals(m.toUserId)));
    }

    @Test
    public void errorStatusGivesServerMessage() {
        HttpHelper.getApiService().addFriend("13800000002").enqueue(callBack());
        assertAnswer("fail", 400, "你们已经是好友了");
        result[0] = null;
        UserManager.getInstance().setToken("expired");
        HttpHelper.getApiService().getVipConfig().enqueue(callBack());
        assertAnswer("fail", 401, "请先登录");
    }

    @Test
    public void answerCodeNot200GoesToOnFail() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800000005");
        params.put("code", "000000");
        HttpHelper.getApiService().login(params).enqueue(callBack());
        assertAnswer("fail", 400, "验证码错误，请重新输入");
    }

    @Test
    public void noServerGivesOnFail() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/")
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(ApiService.class).loadGoodsInfo().enqueue(callBack());
        assertAnswer("fail", -1, "网络错误，请检查网络连接");
    }
}
