package com.jaltadex;

import static org.junit.Assert.fail;

import com.jaltadex.bean.response.LoginRes;
import com.jaltadex.http.ApiService;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.server.ApiServer;
import com.jaltadex.util.UserManager;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The in-process API stand-in (port 8089, test-data.json) and helpers for Robolectric tests. */
public final class TestSupport {
    private static final String DATA = "src/test/resources/test-data.json";
    private static ApiServer server;

    private TestSupport() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                ApiServer s = new ApiServer();
                s.load(DATA);
                long end = System.currentTimeMillis() + 180_000;
                while (true) {
                    try {
                        s.start(8089);
                        break;
                    } catch (BindException e) {
                        if (System.currentTimeMillis() > end) throw e;
                        Thread.sleep(250);
                    }
                }
                server = s;
            } catch (Exception e) {
                throw new AssertionError("API stand-in did not start", e);
            }
        }
        return server;
    }

    /** Fresh server state from the data file, and a fresh UserManager (its cached fields outlive a test). */
    public static void reset() {
        try {
            server().load(DATA);
            Field instance = UserManager.class.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void login(String phone) {
        try {
            ApiService api = HttpHelper.getApiService();
            api.getSmsCode(phone).execute();
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("code", server().issuedCode(phone));
            LoginRes.DataBean user = api.login(params).execute().body().getData();
            UserManager manager = UserManager.getInstance();
            manager.setToken(user.getToken());
            manager.setUserId(user.getUserId());
            manager.setPhone(user.getPhone());
            manager.setNickName(user.getNickname());
            manager.setAvatar(user.getAvatar());
            manager.setGender(user.getGender());
            manager.setUserConfigInfo(api.getMyCurrentConfig().execute().body());
            manager.setVipConfigInfo(api.getVipConfig().execute().body());
        } catch (Exception e) {
            throw new AssertionError("login of " + phone + " failed", e);
        }
    }

    public static void idle(BooleanSupplier until) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (until.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            sleep();
        }
    }

    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            sleep();
            ShadowLooper.idleMainLooper();
        } while (System.currentTimeMillis() < end);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
