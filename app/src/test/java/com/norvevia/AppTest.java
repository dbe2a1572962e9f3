package com.norvevia;

import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarProvider;
import com.bumptech.glide.request.target.ViewTarget;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import okhttp3.FormBody;
import okhttp3.Request;
import stubserver.StubServer;
import unnamed.ApiClient;
import unnamed.PrefsUtils;

/**
 * Base of the app's tests: the app starts from its manifest (MyApplication) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Each test class starts with a server that holds only its seed data. */
    @BeforeClass
    public static void startServer() {
        TestServer.fresh();
    }

    /** The device's calendar provider, as a device has it. */
    @Before
    public void setupCalendar() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    /**
     * Statics outlive a test here, unlike a process: Glide lets its view tag be set once (each test starts
     * MyApplication, which sets it), and screens a test leaves open stay registered on the default EventBus.
     */
    @After
    public void resetStatics() throws Exception {
        for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
            Field f = ViewTarget.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("tagId") ? null : false);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Logs a user in by SMS code through the app's HTTP client (its cookie jar keeps the session); fails without a fresh code. */
    protected static StubServer.User login(String phone) throws Exception {
        TestServer.get().outbox.remove(phone);
        ApiClient.httpClient.newCall(new Request.Builder().url(ApiClient.LOGIN_GET_CODE_URL + "?telephone=" + phone).build()).execute().close();
        String code = TestServer.get().outbox.get(phone);
        if (code == null) throw new AssertionError("no fresh SMS code for " + phone + " (one per 60 s: each test needs its own number)");
        ApiClient.httpClient.newCall(new Request.Builder().url(ApiClient.LOGIN_BY_CODE_URL).post(new FormBody.Builder()
                .add("telephone", phone).add("telePhoneCode", code).build()).build()).execute().close();
        for (StubServer.User u : TestServer.get().users.values()) {
            if (phone.equals(u.phone)) {
                PrefsUtils.put("isLogin", true);
                PrefsUtils.put("usersId", "" + u.id);
                return u;
            }
        }
        throw new AssertionError("no user " + phone);
    }
}
