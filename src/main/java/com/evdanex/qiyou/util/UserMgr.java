/*
 * Static accessors over the default MMKV store for the logged-in user, auth token, membership, app
 * config flags, server host and search history. Each call reads or writes the store directly with
 * no in-memory copy, so values persist across launches and readers see the latest write. Login
 * state depends only on the stored token; the uid is kept under its own key and follows setUser.
 * Config getters decode the whole AdSwitchInfo on each call and fall back to "0", "" or false when
 * none has been stored.
 */
package com.evdanex.qiyou.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.evdanex.qiyou.config.API;
import com.evdanex.qiyou.entity.AdSwitchInfo;
import com.evdanex.qiyou.entity.NoticeInfo;
import com.evdanex.qiyou.entity.User;
import com.evdanex.qiyou.http.UploadBigFileUtils;
import com.evdanex.qiyou.ui.lottery.app.PayStatusCheckManager;

import java.util.ArrayList;
import java.util.List;

public class UserMgr {
    private static final String LOGIN_USER_INFO = "LOGIN_USER_INFO";
    private static final String AD_SWITCH_INFO = "AD_SWITCH_INFO";
    private static final String NOTICE_INFO = "NOTICE_INFO";
    private static final String LOGIN_USER_ID = "login_user_id";
    private static final String LOGIN_TOKEN = "LOGIN_TOKEN";
    private static final String IS_MEMBER = "is_member";
    private static final String GRADE_ID = "grade_id";
    private static final String SEARCH_CAPTURE_HISTORY = "search_capture_history";

    /**
     * Returns null when no user has been stored.
     */
    public static User getUser() {
        return MMKV.defaultMMKV().decodeParcelable(LOGIN_USER_INFO, User.class);
    }

    /**
     * Storing a user also copies its uid into LOGIN_USER_ID but leaves the token untouched, so
     * setToken must be called separately before isLogin turns true. Passing null is the logout
     * path: it blanks uid and token and tells the big-file uploader and the pay-status checker to
     * log out.
     */
    public static void setUser(User userInfo) {
        MMKV.defaultMMKV().encode(LOGIN_USER_INFO, userInfo);
        if (userInfo == null) {
            setUid("");
            setToken("");
            UploadBigFileUtils.logout();
            PayStatusCheckManager.getInstance().logout();
        } else {
            setUid(userInfo.getUid());
        }
    }

    public static void setToken(String token) {
        MMKV.defaultMMKV().encode(LOGIN_TOKEN, token);
    }

    public static String getToken() {
        return MMKV.defaultMMKV().decodeString(LOGIN_TOKEN);
    }


    /**
     * Null removes the key, so the config getters fall back to their defaults until a new value is
     * stored.
     */
    public static void setAdSwitchInfo(AdSwitchInfo adSwitchInfo) {
        MMKV defaultMMKV = MMKV.defaultMMKV();
        if (adSwitchInfo == null) {
            defaultMMKV.remove(AD_SWITCH_INFO);
        } else {
            defaultMMKV.encode(AD_SWITCH_INFO, adSwitchInfo);
        }
    }

    public static void setNoticeInfo(NoticeInfo noticeInfo) {
        MMKV defaultMMKV = MMKV.defaultMMKV();
        if (noticeInfo == null) {
            defaultMMKV.remove(NOTICE_INFO);
        } else {
            defaultMMKV.encode(NOTICE_INFO, noticeInfo);
        }
    }

    public static NoticeInfo getNoticeInfo() {
        MMKV defaultMMKV = MMKV.defaultMMKV();
        return defaultMMKV.decodeParcelable(NOTICE_INFO, NoticeInfo.class);
    }

    public static String getDownAppModel() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        // "0" is the value returned when no config has been stored.
        return adSwitchInfo == null ? "0" : adSwitchInfo.getDown_app_model();
    }

    public static String getRegisterMode() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        return adSwitchInfo == null ? "0" : adSwitchInfo.getRegister_mode();
    }

    public static boolean isShowAd() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        // True only when the config exists and its global ad field is exactly "Y". The
        // per-placement checks below also require this switch.
        return adSwitchInfo != null && "Y".equals(adSwitchInfo.getAd());
    }

    public static boolean isShowSplashAd() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        return adSwitchInfo != null && "Y".equals(adSwitchInfo.getStart_page_ad()) && "Y".equals(adSwitchInfo.getAd());
    }

    public static boolean isShowHomeAd() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        return adSwitchInfo != null && "Y".equals(adSwitchInfo.getHome_ad()) && "Y".equals(adSwitchInfo.getAd());
    }

    public static boolean isShowClockInAd() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        return adSwitchInfo != null && "Y".equals(adSwitchInfo.getDaka_ad()) && "Y".equals(adSwitchInfo.getAd());
    }

    public static boolean isShowTaskAd() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        return adSwitchInfo != null && "Y".equals(adSwitchInfo.getTask_video_ad()) && "Y".equals(adSwitchInfo.getAd());
    }

    public static boolean isShowGameDetailsAd() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        return adSwitchInfo != null && "Y".equals(adSwitchInfo.getApp_info_ad()) && "Y".equals(adSwitchInfo.getAd());
    }

    public static boolean isShowInvite() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        return adSwitchInfo != null && "Y".equals(adSwitchInfo.getIntegral_invite());
    }

    public static boolean isShowUpload() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        User user = UserMgr.getUser();
        // Unlike the ad checks, either source is enough: the config's upload_page set to "Y", or
        // the stored user's is_upload_app set to "1".
        return (adSwitchInfo != null && "Y".equals(adSwitchInfo.getUpload_page())) || (user != null && "1".equals(user.getIs_upload_app()));
    }

    public static boolean isShowVideo() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        return adSwitchInfo != null && "Y".equals(adSwitchInfo.getOpen_video());
    }

    public static boolean isShowSignIn() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        // Also needs a stored token, so sign-in stays hidden after logout even when the config
        // enables it.
        return adSwitchInfo != null && "Y".equals(adSwitchInfo.getSignin_open()) && isLogin();
    }

    public static String getVideoServiceAddress() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        return adSwitchInfo != null ? adSwitchInfo.getVideo_url() : "";
    }

    public static String getVideoDecIntegral() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        return adSwitchInfo != null ? adSwitchInfo.getDec_integral() : "0";
    }

    public static AdSwitchInfo getAppConfigInfo() {
        return MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
    }

    public static String getShareTitle() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        return adSwitchInfo != null ? adSwitchInfo.getShare_title() : "";
    }

    public static String getShareDesc() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        return adSwitchInfo != null ? adSwitchInfo.getShare_desc() : "";
    }

    public static String getShareUrl() {
        AdSwitchInfo adSwitchInfo = MMKV.defaultMMKV().decodeParcelable(AD_SWITCH_INFO, AdSwitchInfo.class);
        return adSwitchInfo != null ? adSwitchInfo.getShare_url() : "";
    }

    /**
     * Stores, per uid, the day on which video points were last paid. Returns true only if that
     * stored day string equals today's in the ONLY_DAY pattern, so the flag resets when the date
     * changes. With no user the uid is empty, and every logged-out call shares one key.
     */
    public static boolean isPayVideoIntegral() {
        String key = "is_pay_video_integral_" + getUid();
        String str = MMKV.defaultMMKV().decodeString(key);
        String today = DateUtils.getNowDate(DateUtils.DatePattern.ONLY_DAY);
        return today.equals(str);
    }

    /**
     * Writes today's date under the same per-uid key that isPayVideoIntegral reads.
     */
    public static void setPayVideoIntegral() {
        String key = "is_pay_video_integral_" + getUid();
        MMKV.defaultMMKV().encode(key, DateUtils.getNowDate(DateUtils.DatePattern.ONLY_DAY));
    }


    public static void saveHost(String host) {
        MMKV.defaultMMKV().encode("service_host", host);
    }

    public static String getHost() {
        // Falls back to API.DOMAIN until saveHost has stored a host.
        return MMKV.defaultMMKV().decodeString("service_host", API.DOMAIN);
    }

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private UserMgr() {
    }

    public static String getUid() {
        return MMKV.defaultMMKV().decodeString(LOGIN_USER_ID, "");
    }

    public static void setUid(String uid) {
        MMKV.defaultMMKV().encode(LOGIN_USER_ID, uid);
    }

    /**
     * Login is judged by a non-empty token alone; the stored uid and user are not checked.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Requires a stored uid as well as IS_MEMBER equal to "1". A leftover member flag therefore
     * counts as false once setUser(null) has blanked the uid.
     */
    public static boolean isMember() {
        MMKV defaultMMKV = MMKV.defaultMMKV();
        String uid = defaultMMKV.decodeString(LOGIN_USER_ID, "");
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        String isMember = defaultMMKV.decodeString(IS_MEMBER, "");
        return TextUtils.equals(isMember, "1");
    }

    public static void setIsMember(String isMember) {
        MMKV defaultMMKV = MMKV.defaultMMKV();
        defaultMMKV.encode(IS_MEMBER, isMember);
    }

    public static String getGradeId() {
        MMKV defaultMMKV = MMKV.defaultMMKV();
        return defaultMMKV.decodeString(GRADE_ID);
    }

    public static void setGradeId(String gradeId) {
        MMKV defaultMMKV = MMKV.defaultMMKV();
        defaultMMKV.encode(GRADE_ID, gradeId);
    }

    /**
     * Moves the key to the front: any earlier copy is removed first, so ["a","b"] plus "b" becomes
     * ["b","a"]. The whole list is written back as JSON, and the updated list is returned.
     */
    public static List<String> addSearchCaptureHistory(String key) {
        List<String> searchHistory = getSearchCaptureHistory();
        searchHistory.remove(key);
        searchHistory.add(0, key);
        MMKV defaultMMKV = MMKV.defaultMMKV();
        String json = new Gson().toJson(searchHistory);
        defaultMMKV.encode(SEARCH_CAPTURE_HISTORY, json);
        return searchHistory;
    }

    /**
     * Always returns a new mutable list. A missing key makes Gson return null and an unparsable
     * value is caught; both cases give an empty list.
     */
    public static List<String> getSearchCaptureHistory() {
        MMKV defaultMMKV = MMKV.defaultMMKV();
        String data = defaultMMKV.decodeString(SEARCH_CAPTURE_HISTORY);
        List<String> searchHistory = new ArrayList<>();
        try {
            List<String> obj = new Gson().fromJson(data, new TypeToken<List<String>>() {
            }.getType());
            if (obj != null && !obj.isEmpty()) {
                searchHistory.addAll(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchHistory;
    }

    /**
     * Removes the key, so the next read returns an empty list.
     */
    public static void clearSearchCaptureHistory() {
        MMKV.defaultMMKV().remove(SEARCH_CAPTURE_HISTORY);
    }
}
