/*
 * Keeps app settings as keys in the default shared preferences, through one process-wide instance
 * bound to the application context. The current user id, phone and location are read from or
 * mirrored to PreManager, while drafts, filters, counters and flags live here. Per-user values put
 * the user id into the key, so one device keeps separate values for each account. Every write goes
 * through put, which commits at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prilavia.meet.manager.PreManager;

/**
 * The meet screens' settings, in the default preferences. The logged-in user and the location are
 * PreManager's, so a log-in here is the app's log-in; the rest is kept here, per user where the
 * caller passes a user id.
 */
public class UserPrefs {
    private static UserPrefs instance;
    private final Context context;
    private final SharedPreferences prefs;

    private UserPrefs(Context context) {
        // The application context is kept so that the long-lived singleton does not keep the
        // caller's activity alive.
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * Synchronized so two threads asking at once cannot build two instances; after the first call
     * the context argument is used only when no instance exists yet.
     */
    public static synchronized UserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    public static long getUserId(Context context) {
        return getInstance(context).getUserId();
    }

    private PreManager pre() {
        return PreManager.instance(context);
    }

    /**
     * Chooses the editor method by the value's runtime type: Boolean, Integer and Long keep their
     * types, and anything else is cast to String, so passing another type fails with
     * ClassCastException.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes synchronously on the calling thread, so the value is stored before the
        // method returns.
        editor.commit();
    }

    // ---- the logged-in user ----

    public long getUserId() {
        return pre().getUserId();
    }

    public long getUid() {
        return getUserId();
    }

    /** Makes the user the current one and remembers it as the last one logged in. */
    public void setUserId(long userId) {
        // The id goes to PreManager first, which is what getUserId reads, then is also stored as a
        // long under last_login_userid for getLastUserId.
        pre().setUserId(userId);
        put("last_login_userid", userId);
    }

    public void setCurrentUserId(long userId) {
        setUserId(userId);
    }

    public long getLastUserId() {
        // 0 when no user has ever been set through setUserId.
        return prefs.getLong("last_login_userid", 0);
    }

    public void saveAccount(long userId, String phone) {
        // The phone is kept under the user's own key and also handed to PreManager as the current
        // mobile.
        put("account_" + userId, phone);
        pre().setMobile(phone);
    }

    public String getAccount(long userId) {
        return prefs.getString("account_" + userId, "");
    }

    /** The password as given, already encrypted by the caller. */
    public void savePassword(long userId, String encrypted) {
        put("password_" + userId, encrypted);
    }

    public String getPassword(long userId) {
        return prefs.getString("password_" + userId, "");
    }

    public boolean hasPassword() {
        // Looks up the password saved for the current user; the empty default makes a user with
        // none count as false.
        return getPassword(getUserId()).length() > 0;
    }

    public void setNewLogin(boolean newLogin) {
        put("new_login", newLogin);
    }

    public void setLoggedIn(boolean loggedIn) {
        put("logged_in", loggedIn);
    }

    public void setGuideShown(boolean shown) {
        put("guide_shown", shown);
    }

    public boolean isNoticeOn() {
        // Defaults to true, so notices are on until turned off.
        return prefs.getBoolean("notice_on", true);
    }

    public void setNoticeOn(boolean on) {
        put("notice_on", on);
    }

    public String getLatitude() {
        return pre().getLatitude();
    }

    public String getLongitude() {
        return pre().getLongitude();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    // ---- card filters, per user ----

    public String getConstellationKey() {
        // Gives the same key getConstellation reads, for the current user: user 42 gives
        // constellation_42.
        return "constellation_" + getUserId();
    }

    public String getConstellation(long userId) {
        return prefs.getString("constellation_" + userId, "");
    }

    public int getPriorAgeStart(long userId) {
        // The stored value is the index the setter was given; a user who never saved one gets 0.
        return prefs.getInt("prior_age_start_" + userId, 0);
    }

    public int getPriorAgeEnd(long userId) {
        return prefs.getInt("prior_age_end_" + userId, 0);
    }

    public int getPriorDistance(long userId) {
        return prefs.getInt("prior_distance_" + userId, 0);
    }

    public void setPriorAgeStart(long userId, int index) {
        put("prior_age_start_" + userId, index);
    }

    public void setPriorAgeEnd(long userId, int index) {
        put("prior_age_end_" + userId, index);
    }

    public void setPriorDistance(long userId, int index) {
        put("prior_distance_" + userId, index);
    }

    public int getAgeMinIndex(long userId) {
        return getPriorAgeStart(userId);
    }

    public int getAgeMaxIndex(long userId) {
        return getPriorAgeEnd(userId);
    }

    public int getDistanceIndex(long userId) {
        return getPriorDistance(userId);
    }

    public int getCityCode(long userId) {
        return prefs.getInt("city_code_" + userId, 0);
    }

    public boolean isCardTipShown() {
        return prefs.getBoolean("card_tip_shown", false);
    }

    public boolean isMissTipEnabled() {
        return prefs.getBoolean("miss_tip", true);
    }

    public void setMissTipEnabled(boolean enabled) {
        put("miss_tip", enabled);
    }

    public int getSwipeCount(long userId) {
        return prefs.getInt("swipe_count_" + userId, 0);
    }

    public void saveSwipeCount(long userId, int count) {
        put("swipe_count_" + userId, count);
    }

    // ---- feed filters ----

    public int getRangIndex() {
        // Feed filters are device-wide: unlike the card filters, their keys carry no user id.
        return prefs.getInt("feed_range", 0);
    }

    public int getSortIndex() {
        return prefs.getInt("feed_sort", 0);
    }

    public int getGenderIndex() {
        return prefs.getInt("feed_gender", 0);
    }

    public void setRangIndex(int index) {
        put("feed_range", index);
    }

    public void setSortIndex(int index) {
        put("feed_sort", index);
    }

    public void setGenderIndex(int index) {
        put("feed_gender", index);
    }

    /** -2 when no filter was chosen. */
    public int getGenderFilter() {
        return prefs.getInt("gender_filter", -2);
    }

    public void setGenderFilter(int gender) {
        put("gender_filter", gender);
    }

    // ---- chat ----

    /** The chat on screen, "" when none. */
    public String getCurrentChatKey() {
        return prefs.getString("chat_session", "");
    }

    public void setChatSession(String session) {
        // A null session is stored as empty, which getCurrentChatKey then reports as no chat on
        // screen.
        put("chat_session", session == null ? "" : session);
    }

    public String getDraft(String session) {
        // Drafts are keyed by the current user and the session: user 7 in session abc uses
        // draft_7_abc, so switching accounts hides the other user's drafts.
        return prefs.getString("draft_" + getUserId() + "_" + session, "");
    }

    public void saveDraft(String session, String text) {
        // Null text is saved as empty, matching the empty default getDraft returns.
        put("draft_" + getUserId() + "_" + session, text == null ? "" : text);
    }

    public long getChatGuideTime() {
        return prefs.getLong("chat_guide_time", 0);
    }

    public void setChatGuideTime(long time) {
        put("chat_guide_time", time);
    }

    public void setLastPushTime(String time) {
        put("last_push_time", time == null ? "" : time);
    }

    public int getLikeCount() {
        return prefs.getInt("like_count", 0);
    }

    public void setLikeCount(int count) {
        put("like_count", count);
    }

    public boolean hasContactsAuthority() {
        return prefs.getBoolean("contacts_authority", false);
    }

    // ---- share: what a WeChat answer belongs to; "0" when it is a log-in ----

    public String getShareFlag() {
        // All the share setters below write this one key, so only the last call counts:
        // setSharedFeedId("12") then setShareTag("t") leaves "t".
        return prefs.getString("share_flag", "0");
    }

    public void setShareFlag(String flag) {
        put("share_flag", flag);
    }

    public void setSharedFeedId(String id) {
        setShareFlag(id);
    }

    public void markFeedRead(String id) {
        setShareFlag(id);
    }

    public void setLastSharedFeed(String id) {
        setShareFlag(id);
    }

    public void setShareMeetId(String id) {
        setShareFlag(id);
    }

    public void setShareTag(String tag) {
        setShareFlag(tag);
    }

    public void setCardTipShown(boolean shown) {
        // Read by isCardTipShown, which defaults to false.
        put("card_tip_shown", shown);
    }
}
