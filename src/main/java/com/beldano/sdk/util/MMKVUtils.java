/*
 * Persists SDK state in the default MMKV store under keys that share one prefix. It holds plain
 * flags and timestamps, plus JSON for the SDK config, a pending pay order, a list of saved logins,
 * batched analytics events and socket messages waiting to be sent. Each list-shaped value is read
 * whole, changed in memory and written back whole, so every list update is a read-modify-write of
 * a single key. The first entry of the login list is treated as the current user, and the token
 * lookups and the per-user event grouping depend on that. Only the three socket-list methods are
 * synchronized.
 */
package com.beldano.sdk.util;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MMKVUtils {
    /**
     * Prefix shared by every key below; all keys live in the single default MMKV instance, not in
     * a separate file named after this prefix.
     */
    private static final String FILE_NAME = "aw_sdk_sp_";
    private final static String SDK_CONFIG = FILE_NAME + "sdk_config_v34";
    private static final String USER_EVENT = FILE_NAME + "user_event";
    private static final String QUERY_INDENT = FILE_NAME + "query_indent";
    private static final String SOCKET_DATA_LIST = FILE_NAME + "socket_data_list";
    private static final String USER_INFO_LIST = FILE_NAME + "user_info_list";
    private static final String APPLY_PERMISSION = FILE_NAME + "apply_permission_result";
    private static final String SHOW_FLOAT_EFFECTS = FILE_NAME + "show_float_effects";
    private static final String IS_CLICK_FLOAT = FILE_NAME + "is_click_float";
    private static final String RANDOM_OA_ID = FILE_NAME + "random_oa_id";
    private static final String IS_SHOW_BANNER_DIALOG = FILE_NAME + "is_show_banner_dialog";
    private static final String SOCKET_ACTIVE_REPORT = FILE_NAME + "socket_active_report";
    private static final String SOCKET_FIRST_START = FILE_NAME + "socket_first_start";
    private static final String CLICK_ROLL_CLOSE_NUM = FILE_NAME + "click_roll_close_num";
    private static final String SHOW_VERSION_DIALOG_TIME = FILE_NAME + "show_version_dialog_time";//记录上次显示升级弹框的时间
    private static final String LAST_CHECKED_TIME = FILE_NAME + "last_checked_time";

    /**
     * Obtained when the class is first loaded, so MMKV has to be initialized before any method
     * here is first called.
     */
    private static final MMKV kv = MMKV.defaultMMKV();

    public static long getLastCheckedTime() {
        // Reads as 0 until setLastCheckedTime has stored a value.
        return kv.getLong(LAST_CHECKED_TIME, 0);
    }

    public static void setLastCheckedTime(long nowTime) {
        kv.putLong(LAST_CHECKED_TIME, nowTime);
    }

    public static long getLastShowVersionDialogTime() {
        return kv.getLong(SHOW_VERSION_DIALOG_TIME, 0);
    }

    public static void resetShowVersionDialogTime(long nowTime) {
        kv.putLong(SHOW_VERSION_DIALOG_TIME, nowTime);
    }

    public static boolean notShowRollMsg() {
        // The roll message stops showing once the close counter reaches 3, e.g. after the third
        // saveClickRollCloseNum call the stored count is 3 and this returns true.
        return kv.getInt(CLICK_ROLL_CLOSE_NUM, 0) >= 3;
    }

    public static void saveClickRollCloseNum() {
        // A missing key reads as 0, so the first call stores 1.
        kv.putInt(CLICK_ROLL_CLOSE_NUM, kv.getInt(CLICK_ROLL_CLOSE_NUM, 0) + 1);
    }

    public static boolean isNeedFirstStartReport() {
        // Defaults to true, so the first-start report counts as needed until setNoFirstStartReport
        // stores false.
        return kv.getBoolean(SOCKET_FIRST_START, true);
    }

    public static void setNoFirstStartReport() {
        kv.putBoolean(SOCKET_FIRST_START, false);
    }

    public static boolean isNotNeedActiveReport() {
        // Inverted flag: the stored value defaults to true (report still needed), and this returns
        // true only after setNotNeedActiveReport has written false.
        return !kv.getBoolean(SOCKET_ACTIVE_REPORT, true);
    }

    public static void setNotNeedActiveReport() {
        kv.putBoolean(SOCKET_ACTIVE_REPORT, false);
    }

    public static boolean isShowBannerDialog() {
        // One-shot read: the first call returns true and flips the stored flag to false, so every
        // later call returns false, including after a restart because the flag is persisted.
        boolean isShowDialog = kv.getBoolean(IS_SHOW_BANNER_DIALOG, true);
        if (isShowDialog) {
            kv.putBoolean(IS_SHOW_BANNER_DIALOG, false);
        }
        return isShowDialog;
    }

    public static String getRandomOaId() {
        // Empty string when no id has been stored yet.
        return kv.getString(RANDOM_OA_ID, "");
    }

    public static void setRandomOaId(String randomOaId) {
        kv.putString(RANDOM_OA_ID, randomOaId);
    }

    public static void setClickFloat() {
        // After this, isShowFloatEffects answers from the stored SHOW_FLOAT_EFFECTS flag instead
        // of returning true unconditionally.
        kv.putBoolean(IS_CLICK_FLOAT, true);
        setShowFloatEffects(false);
    }

    private static boolean isClickFloat() {
        return kv.getBoolean(IS_CLICK_FLOAT, false);
    }

    public static boolean isShowFloatEffects() {
        // Before any click the effects always show; after a click the stored flag is read with
        // default false.
        if (!isClickFloat()) {
            return true;
        }
        return kv.getBoolean(SHOW_FLOAT_EFFECTS, false);
    }

    public static void setShowFloatEffects(boolean isShow) {
    }

    public static boolean isRejectPermission() {
        // Set once the user denies the permission request; PermissionsUtil.initPermission then
        // starts without asking again.
        return kv.getBoolean(APPLY_PERMISSION, false);
    }

    public static void setRejectPermission() {
        kv.putBoolean(APPLY_PERMISSION, true);
    }

    public static SdkConfigBean.DataBean getSdkConfig() {
        String sdkConfigJson = kv.getString(SDK_CONFIG, "");
        // Null covers both a missing value and the empty string that saveSdkConfig writes for an
        // empty config.
        if (Kits.Empty.check(sdkConfigJson)) {
            return null;
        }
        SdkConfigBean.DataBean sdkConfig = FastJsonUtils.toObj(sdkConfigJson, SdkConfigBean.DataBean.class);
        // JSON that parses but has no domain is treated the same as no config at all.
        if (sdkConfig.domain == null) {
            //此处虽然读到了配置,但是json字段不对
            return null;
        } else {
            return sdkConfig;
        }
    }

    public static PayData getPayIndent() {
        // Pay orders are kept only while a channel type is set; without one, reads return null
        // here and savePayIndent ignores writes.
        if (Kits.Empty.check(ChannelManage.channelType)) {
            return null;
        }
        String indentJson = kv.getString(QUERY_INDENT, "");
        if (Kits.Empty.check(indentJson)) {
            return null;
        }
        return FastJsonUtils.toObj(indentJson, PayData.class);
    }

    public static void savePayIndent(PayData indent) {
        if (Kits.Empty.check(ChannelManage.channelType)) {
            return;
        }
        // Passing null clears the stored order instead of writing an empty value.
        if (indent == null) {
            kv.remove(QUERY_INDENT);
            return;
        }
        kv.putString(QUERY_INDENT, FastJsonUtils.toJson(indent));
    }

    public static void saveSdkConfig(SdkConfigBean.DataBean sdkConfig) {
        kv.remove(SDK_CONFIG);
        // An empty config is stored as an empty string, which getSdkConfig reads back as null.
        if (Kits.Empty.check(sdkConfig)) {
            kv.putString(SDK_CONFIG, "");
        } else {
            kv.putString(SDK_CONFIG, FastJsonUtils.toJson(sdkConfig));
        }
    }

    public static String getToken() {
        // Goes through getUserInfo, so this returns an empty string, never null, whenever the
        // login flag is off, no users are saved or the first user's token is empty.
        LoginResultBean.DataBean user = getUserInfo();
        if (user == null || Kits.Empty.check(user.token)) {
            return "";
        }
        return user.token;
    }

    public static String getLocalToken() {
        // Unlike getToken, this ignores the login flag and reads the first saved user's token
        // directly.
        ArrayList<LoginResultBean.DataBean> users = getUserInfoList();
        if (Kits.Empty.check(users)) {
            return "";
        }
        LoginResultBean.DataBean user = users.get(0);
        if (user == null || Kits.Empty.check(user.token)) {
            return "";
        }
        return user.token;
    }

    public static void logOut() {
        // Keeps the first saved user but blanks their token, so the account details stay in the
        // list while getToken, getLocalToken and getUserInfo stop treating that user as signed in.
        ArrayList<LoginResultBean.DataBean> users = getUserInfoList();
        if (Kits.Empty.check(users)) {
            return;
        }
        LoginResultBean.DataBean user = users.get(0);
        user.token = "";
        users.remove(0);
        users.add(0, user);
        // The list is a fresh copy parsed from storage, so the blanked token only persists once it
        // is written back here.
        refreshUserInfoList(users);
    }

    public static LoginResultBean.DataBean getUserInfo() {
        // Three gates in order: the in-memory login flag, a non-empty saved list, and a non-empty
        // token on the first entry; failing any one yields null.
        if (!LoginPresent.isLogged) {
            return null;
        }
        ArrayList<LoginResultBean.DataBean> users = getUserInfoList();
        if (Kits.Empty.check(users)) {
            return null;
        }
        LoginResultBean.DataBean user = users.get(0);
        if (user == null || Kits.Empty.check(user.token)) {
            return null;
        }
        return user;
    }

    public static void saveUserInfo(LoginResultBean.DataBean userInfo) {
        saveUserInfo(userInfo, Constants.NotifyUserInfoType.NO_NOTIFY);
    }

    /**
     * notifyType 0 saves silently. Any other value also sends a notification, always with type 0.
     */
    public static void saveUserInfo(LoginResultBean.DataBean userInfo, final int notifyType) {
        LogTool.d("保存类型：" + notifyType + ";保存用户信息：" + (userInfo == null ? null : userInfo.show_account));
        if (userInfo == null) {
            return;
        }
        // Null fields are replaced with empty strings and a missing is_cert with "0" before
        // saving, so the equals calls on account and show_account in this class do not meet null
        // for entries saved through this method.
        if (userInfo.account == null) {
            userInfo.account = "";
        }
        if (userInfo.show_account == null) {
            userInfo.show_account = "";
        }
        if (userInfo.pwd == null) {
            userInfo.pwd = "";
        }
        if (userInfo.new_user_pwd == null) {
            userInfo.new_user_pwd = "";
        }
        if (userInfo.is_cert == null) {
            userInfo.is_cert = "0";
        }
        ArrayList<LoginResultBean.DataBean> users = getUserInfoList();
        // No stored list means this user becomes the only saved entry.
        if (Kits.Empty.check(users)) {
            users = new ArrayList<>();
        }
        // The loop does not break, so saveIndex ends at the last entry whose account matches; that
        // entry is replaced rather than duplicated.
        int saveIndex = -1;
        for (int i = 0; i < users.size(); i++) {
            LoginResultBean.DataBean savedUser = users.get(i);
            if (savedUser.account.equals(userInfo.account)) {
                saveIndex = i;
            }
        }
        // Most-recent-first with at most five users: a matching entry moves to the front,
        // otherwise the entry at index 4 is dropped when five are stored. Example: [A,B,C,D,E]
        // plus F gives [F,A,B,C,D]; saving C again gives [C,A,B,D,E].
        if (saveIndex >= 0) {
            users.remove(saveIndex);
        } else if (users.size() >= 5) {
            users.remove(4);
        }
        users.add(0, userInfo);
        refreshUserInfoList(users);

        if (notifyType != Constants.NotifyUserInfoType.NO_NOTIFY) {
            AwSDKNotifier.notifyUserInfo(userInfo, Constants.NotifyUserInfoType.NO_NOTIFY);
        }
    }

    public static LoginResultBean.DataBean getUserInfo(String showAccount) {
        // Matches on show_account rather than account and returns the first hit; an empty name or
        // no saved list gives null.
        ArrayList<LoginResultBean.DataBean> users = getUserInfoList();
        if (Kits.Empty.check(users) || Kits.Empty.check(showAccount)) {
            return null;
        }
        for (LoginResultBean.DataBean user : users) {
            if (user.show_account.equals(showAccount)) {
                return user;
            }
        }
        return null;
    }

    public static LoginResultBean.DataBean getFirstUserInfo() {
        // Returns the front entry regardless of the login flag or its token, unlike getUserInfo.
        ArrayList<LoginResultBean.DataBean> users = getUserInfoList();
        if (Kits.Empty.check(users)) {
            return null;
        }
        return users.get(0);
    }

    //删除
    public static void deleteUserInfo(String account) {
        ArrayList<LoginResultBean.DataBean> users = getUserInfoList();
        if (Kits.Empty.check(users)) {
            return;
        }
        // As in saveUserInfo, the last matching account is removed, and storage is rewritten only
        // when a match was found.
        int saveIndex = -1;
        for (int i = 0; i < users.size(); i++) {
            LoginResultBean.DataBean savedUser = users.get(i);
            if (savedUser.account.equals(account)) {
                saveIndex = i;
            }
        }
        if (saveIndex >= 0) {
            users.remove(saveIndex);
            refreshUserInfoList(users);
        }
    }

    public static void refreshUserInfoList(ArrayList<LoginResultBean.DataBean> userInfoList) {
        kv.remove(USER_INFO_LIST);
        // A null or empty list is stored as an empty string, which getUserInfoList reports as
        // null, so an emptied list reads back as null rather than as an empty list.
        if (Kits.Empty.check(userInfoList)) {
            kv.putString(USER_INFO_LIST, "");
        } else {
            kv.putString(USER_INFO_LIST, FastJsonUtils.toJson(userInfoList));
        }
    }

    public static ArrayList<LoginResultBean.DataBean> getUserInfoList() {
        // Each call parses a new list from JSON; changes to it are not stored until the list is
        // passed to refreshUserInfoList.
        String userList = kv.getString(USER_INFO_LIST, "");
        if (Kits.Empty.check(userList)) {
            return null;
        }
        return (ArrayList<LoginResultBean.DataBean>) FastJsonUtils.toList(userList, LoginResultBean.DataBean.class);
    }

    /**
     * Events数据
     *
     * @return 存储的Events数组
     */
    public static List<EventData> getLocalEventList() {
        String eventList = kv.getString(USER_EVENT, "");
        if (Kits.Empty.check(eventList)) {
            return null;
        }
        return FastJsonUtils.toList(eventList, EventData.class);
    }

    public static void saveEventData(String event) {
        // Blank event names are logged and dropped; otherwise only the event name is set on a new
        // EventsBean before it is grouped.
        if (Kits.Empty.check(event)) {
            LogTool.e("保存要上报的数据Key为空");
            return;
        }
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        saveEventData(eventsBean);
    }

    /**
     * 保存事件参数，事件按账号分组，相同账号的事件追加到后面
     *
     * @param eventsBean 保存的事件
     */
    public static void saveEventData(EventData.EventsBean eventsBean) {
        // Events are grouped per user, with a group's unique_id holding the account of the
        // logged-in user at the time the group was created.
        LoginResultBean.DataBean localUser = getUserInfo();
        List<EventData> localEventList = getLocalEventList();
        // Handles an empty cache or no logged-in user. With cached groups and no user, the event
        // joins the first group that has no unique_id. If there is no such group, or the cache is
        // empty, a new group is appended, and that group has no unique_id when no user is logged
        // in.
        if (Kits.Empty.check(localEventList) || localUser == null) {
            if (!Kits.Empty.check(localEventList) && localUser == null) {
                //从缓存中找到无用户id的事件
                for (EventData eventDataIfs : localEventList) {
                    if (Kits.Empty.check(eventDataIfs.unique_id)) {
                        if (eventDataIfs.events == null) {
                            eventDataIfs.events = new ArrayList<>();
                        }
                        eventDataIfs.events.add(eventsBean);
                        refreshLocalEvent(localEventList);
                        return;
                    }
                }
            } else {
                localEventList = new ArrayList<>();
            }
            addNewUserEvent(localUser, localEventList, eventsBean);
            refreshLocalEvent(localEventList);
            return;
        }
        boolean hasData = false;
        // Past 50 groups, the five oldest are discarded and the event always starts a new group
        // for this user, even if the user already has one; e.g. 51 groups become 46, then 47 after
        // the append.
        if (localEventList.size() > 50) {
            List<EventData> itemRemove = localEventList.subList(0, 5);
            itemRemove.clear();
            addNewUserEvent(localUser, localEventList, eventsBean);
        } else {
            // Only the group whose unique_id equals the current account is updated, and only that
            // group gets its channel, device id and app version refreshed.
            for (int i = 0; i < localEventList.size(); i++) {
                EventData localEvent = localEventList.get(i);
                if (Kits.Empty.check(localEvent.unique_id) || !localEvent.unique_id.equals(localUser.account)) {
                    continue;
                }
                hasData = true;
                List<EventData.EventsBean> events = localEvent.events;
                localEvent.channel_id = ChannelManage.channelId;
                if (Kits.Empty.check(localEvent.channel_id)) {
                    localEvent.channel_id = "0";
                }
                localEvent.device_id = Constants.IMEI;//优先上报IMEI
                if (Kits.Empty.check(Constants.IMEI)) {
                    localEvent.device_id = Constants.OAID;
                }
                localEvent.app_ver = Kits.Package.getVersionName() + "&3.0.3";
                // Per-group cap: past 100 events the five oldest are dropped before the append,
                // e.g. 101 events become 96, then 97.
                if (Kits.Empty.check(events)) {
                    events = new ArrayList<>();
                } else if (events.size() > 100) {
                    List<EventData.EventsBean> eventItemRemove = events.subList(0, 5);
                    eventItemRemove.clear();
                }
                events.add(eventsBean);
                // Reassigned because a new list may have been created above for a group with no
                // events.
                localEvent.events = events;
                break;
            }
            if (!hasData) {
                //没有找到该用户id的事件
                addNewUserEvent(localUser, localEventList, eventsBean);
            }
        }
        // Every path that reaches this point ends with one full rewrite of the cached event JSON.
        refreshLocalEvent(localEventList);
    }

    public static void refreshLocalEvent(List<EventData> localEventList) {
        // Stores whatever FastJsonUtils.toJson returns, with no special case for an empty list,
        // unlike refreshUserInfoList.
        String json = FastJsonUtils.toJson(localEventList);
        kv.putString(USER_EVENT, json);
        LogTool.v("aw_event", "保存要上报的数据：" + json);
    }

    /**
     * Appends a new group at the end; unique_id stays unset when there is no user or the account
     * is empty, and saveEventData reuses such a group while nobody is logged in. Only the channel
     * is filled in here, not the device id or app version.
     */
    private static void addNewUserEvent(LoginResultBean.DataBean localUser, List<EventData> localEventList, EventData.EventsBean eventsBean) {
        EventData localEvent = new EventData();
        if (localUser != null && !Kits.Empty.check(localUser.account)) {
            localEvent.unique_id = localUser.account;
        }
        localEvent.channel_id = ChannelManage.channelId;
        if (Kits.Empty.check(localEvent.channel_id)) {
            localEvent.channel_id = "0";
        }
        localEvent.events = new ArrayList<>();
        localEvent.events.add(eventsBean);
        localEventList.add(localEvent);
    }

    /**
     * Removes delivered events by matching groups on unique_id and then events on both timestamp
     * and event name.
     */
    public static void clearEventData(List<EventData> uploadEventListSuc) {
        if (Kits.Empty.check(uploadEventListSuc)) {
            return;
        }
        List<EventData> localEventsList = getLocalEventList();
        if (Kits.Empty.check(localEventsList)) {
            return;
        }
        //引用上报的成功缓存的UserId
        for (Iterator<EventData> it = localEventsList.iterator(); it.hasNext(); ) {
            EventData localEvent = it.next();
            if (localEvent == null) {
                continue;
            }
            String userId = localEvent.unique_id;
            // Groups with no unique_id, or with no events, are dropped outright whether or not
            // they appear in the uploaded list.
            if (Kits.Empty.check(userId)) {
                it.remove();
                continue;
            }
            List<EventData.EventsBean> localEvents = localEvent.events;
            if (Kits.Empty.check(localEvents)) {
                it.remove();
                continue;
            }
            for (int i = 0; i < uploadEventListSuc.size(); i++) {
                EventData eventSuc = uploadEventListSuc.get(i);
                String userIdSuc = eventSuc.unique_id;
                if (userIdSuc == null) {
                    continue;
                }
                if (!userId.equals(userIdSuc)) {
                    continue;
                }
                List<EventData.EventsBean> eventsSuc = eventSuc.events;
                if (Kits.Empty.check(eventsSuc)) {
                    continue;
                }
                for (Iterator<EventData.EventsBean> iterator = localEvents.iterator(); iterator.hasNext(); ) {
                    EventData.EventsBean item = iterator.next();
                    boolean hasRemove = false;
                    for (EventData.EventsBean itemSuc : eventsSuc) {
                        // Every cached event equal in timestamp and name to any uploaded event of
                        // the same user is removed, so cached duplicates sharing both values all
                        // go at once.
                        if (itemSuc.timestamp == item.timestamp && itemSuc.event.equals(item.event)) {
                            hasRemove = true;
                            break;
                        }
                    }
                    if (hasRemove) {
                        iterator.remove();
                    }
                }
            }
        }
        // Groups emptied in this pass stay stored until a later call drops them for having no
        // events.
        kv.putString(USER_EVENT, FastJsonUtils.toJson(localEventsList));
    }

    public static synchronized ArrayList<SocketMessageProtocol> getSocketDataList() {
        // The class-level lock keeps the socket-list methods from interleaving their
        // read-modify-write of this key with each other.
        String socketDataJson = kv.getString(SOCKET_DATA_LIST, "");
        if (Kits.Empty.check(socketDataJson)) {
            return null;
        }
        return (ArrayList<SocketMessageProtocol>) FastJsonUtils.toList(socketDataJson, SocketMessageProtocol.class);
    }

    public static synchronized void saveSocketData(SocketMessageProtocol mp) {
        if (mp == null) {
            return;
        }
        List<SocketMessageProtocol> list = getSocketDataList();
        // Keeps the list near 50 entries: past 50, the first five are dropped before appending,
        // e.g. 51 messages become 46, then 47.
        if (Kits.Empty.check(list)) {
            list = new ArrayList<>();
        } else if (list.size() > 50) {
            List<SocketMessageProtocol> eventItemRemove = list.subList(0, 5);
            eventItemRemove.clear();
        }
        list.add(mp);
        String json = FastJsonUtils.toJson(list);
        kv.putString(SOCKET_DATA_LIST, json);
    }

    public static synchronized void clearSocketData(int msgId) {
        List<SocketMessageProtocol> list = getSocketDataList();
        // Negative ids are ignored; otherwise the list is rewritten even when no message matched.
        if (Kits.Empty.check(list) || msgId < 0) {
            return;
        }
        for (SocketMessageProtocol item : list) {
            if (item.getMsgId() == msgId) {
                LogTool.v("aw_socket", "清除Socket上报缓存，msgId:" + msgId);
                // Only the first message with this id is removed, and breaking right away stops
                // the for-each from continuing over a list it just modified, which would throw
                // ConcurrentModificationException.
                list.remove(item);
                break;
            }
        }
        String json = FastJsonUtils.toJson(list);
        kv.putString(SOCKET_DATA_LIST, json);
    }
}
