/*
 * Tests when NoticeDialog.show opens a dialog, depending on the notice type, its frequency and the
 * last-checked time stored through MMKVUtils. One helper shows a bean and reports whether the
 * count of shown dialogs grew; another finds a view by id name in the latest dialog. AwSDK's
 * application, MMKV and an activity must be set before either helper is used.
 */
package com.beldano.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    /**
     * Counts the shown dialogs before and after, so a suppressed notice returns false; idle runs
     * any work show posted to the main looper before the count is taken.
     */
    private static boolean shows(String type, String freq) {
        NoticeBean.DataBean bean = new NoticeBean.DataBean();
        bean.type = type;
        bean.freq = freq;
        bean.title = "公告";
        int before = ShadowDialog.getShownDialogs().size();
        NoticeDialog.show(bean);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().size() > before;
    }

    private static View view(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The id name is resolved with AwSDK.mActivity as the context, so that field must already
        // be set.
        return dialog.findViewById(ResourceUtil.getId(AwSDK.mActivity, id));
    }

    @Test
    public void textNoticeShowsOncePerDayOrUntilTickedForEveryTime() {
        AwSDK.mApplication = RuntimeEnvironment.getApplication();
        MMKV.initialize(AwSDK.mApplication);
        AwSDK.mActivity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(shows("TEXT", "ONCE_PER_DAY"));
        // A once-per-day notice hides the row for not showing it again.
        assertEquals(View.GONE, view("layout_not_show").getVisibility());
        // Closing a once-per-day TEXT notice stores the current time, after which neither TEXT
        // frequency shows but a CLOSESERVER notice still does.
        view("tv_exit").performClick();
        assertTrue(System.currentTimeMillis() - MMKVUtils.getLastCheckedTime() < 5000);
        assertFalse(shows("TEXT", "ONCE_PER_DAY"));
        assertFalse(shows("TEXT", "EVERY_TIME"));
        assertTrue(shows("CLOSESERVER", "ONCE_PER_DAY"));

        // A stored time a full 24 hours back lets the once-per-day notice show again.
        MMKVUtils.setLastCheckedTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
        assertTrue(shows("TEXT", "ONCE_PER_DAY"));

        MMKVUtils.setLastCheckedTime(0);
        // With the stored time at 0, an EVERY_TIME notice shows the row; closing without ticking
        // iv_select stores nothing, while ticking it first suppresses the next one.
        assertTrue(shows("TEXT", "EVERY_TIME"));
        assertEquals(View.VISIBLE, view("layout_not_show").getVisibility());
        view("tv_exit").performClick();
        assertEquals(0, MMKVUtils.getLastCheckedTime());
        assertTrue(shows("TEXT", "EVERY_TIME"));
        view("iv_select").performClick();
        view("tv_exit").performClick();
        assertFalse(shows("TEXT", "EVERY_TIME"));

        // a TEXT notice sent without freq closes, and nothing is stored
        MMKVUtils.setLastCheckedTime(0);
        assertTrue(shows("TEXT", null));
        view("tv_exit").performClick();
        assertEquals(0, MMKVUtils.getLastCheckedTime());
    }
}
