/*
 * Tests MMKVUtils' stored account list and its local event queue. Each test starts from an empty
 * user list and an empty event list. The login helper saves a user whose token is t- plus the
 * account and marks LoginPresent as logged in, which decides the user later events are filed
 * under. Two helpers flatten the stored lists into one string each, so a single assertion checks
 * both order and content.
 */
package com.beldano.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.present.LoginPresent;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MMKVUtilsTest {

    @Before
    public void setUp() {
        AwSDK.mApplication = RuntimeEnvironment.getApplication();
        MMKV.initialize(AwSDK.mApplication);
        // Both lists are reset before every test so nothing saved by another test leaks in.
        MMKVUtils.refreshUserInfoList(null);
        MMKVUtils.refreshLocalEvent(new ArrayList<>());
    }

    private static void login(String account) {
        LoginResultBean.DataBean user = new LoginResultBean.DataBean();
        user.account = account;
        user.token = "t-" + account;
        MMKVUtils.saveUserInfo(user);
        LoginPresent.isLogged = true;
    }

    private static String accounts() {
        StringBuilder s = new StringBuilder();
        // A trailing dash marks a user whose token is empty, meaning logged out.
        for (LoginResultBean.DataBean u : MMKVUtils.getUserInfoList()) s.append(u.account).append(u.token.isEmpty() ? "- " : " ");
        return s.toString().trim();
    }

    @Test
    public void userListKeepsFiveMostRecentFirstAndLogoutKeepsTheAccount() {
        // Six logins keep only the five newest, newest first, so u1 drops out; logging in u3 again
        // moves it to the front without a duplicate.
        for (int i = 1; i <= 6; i++) login("u" + i);
        assertEquals("u6 u5 u4 u3 u2", accounts());
        login("u3");
        assertEquals("u3 u6 u5 u4 u2", accounts());
        assertEquals("t-u3", MMKVUtils.getToken());

        // logOut empties the current user's token but keeps the account listed, so getUserInfo
        // gives null and getToken an empty string; a new login restores the token.
        MMKVUtils.logOut();
        assertEquals("u3- u6 u5 u4 u2", accounts());
        assertNull(MMKVUtils.getUserInfo());
        assertEquals("", MMKVUtils.getToken());
        login("u3");
        assertEquals("u3 u6 u5 u4 u2", accounts());
    }

    private static EventData.EventsBean event(String name) {
        EventData.EventsBean e = new EventData.EventsBean();
        e.event = name;
        MMKVUtils.saveEventData(e);
        return e;
    }

    private static String groups() {
        StringBuilder s = new StringBuilder();
        for (EventData g : MMKVUtils.getLocalEventList()) {
            s.append(g.unique_id).append(":");
            for (EventData.EventsBean e : g.events) s.append(e.event).append(",");
            s.append(" ");
        }
        return s.toString().trim();
    }

    @Test
    public void eventsGroupByUserAndClearingRemovesOnlyWhatWasSent() {
        // Events are grouped per logged-in account's unique_id, with an empty id while logged out.
        // Groups keep their creation order, and a returning user's events join its existing group,
        // e.g. start and idle both land in the empty-id group.
        LoginPresent.isLogged = false;
        event("start");
        login("a");
        event("a1");
        login("b");
        event("b1");
        login("a");
        event("a2");
        LoginPresent.isLogged = false;
        event("idle");
        assertEquals(":start,idle, a:a1,a2, b:b1,", groups());

        // This snapshot plays the batch sent to the server; events saved after it must survive the
        // clear.
        List<EventData> sent = MMKVUtils.getLocalEventList();
        login("a");
        event("a3");
        login("b");
        // A b1 event with a later timestamp than the sent b1 is not removed, so clearing does not
        // go by event name alone.
        EventData.EventsBean late = new EventData.EventsBean();
        late.event = "b1";
        late.timestamp = sent.get(2).events.get(0).timestamp + 1;
        MMKVUtils.saveEventData(late);
        MMKVUtils.clearEventData(sent);
        assertEquals("a:a3, b:b1,", groups());
    }
}
