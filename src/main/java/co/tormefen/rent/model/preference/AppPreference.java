/*
 * Keeps app flags, hint timestamps, prompt counters, saved strings and per-user settings in one
 * private SharedPreferences file, behind a single process-wide instance that is created lazily.
 * Callers get the object from getInstance. Each setter then opens an editor, writes or removes one
 * key and commits synchronously, returning the commit result when the method returns boolean.
 * Getters read the same key with a default chosen per method, so an unwritten key usually reads as
 * true for hint flags and as -1 or 0 for times and counts. Many keys get a user id appended so
 * that each account keeps its own value, and the keyboard height is also cached in a static field
 * that the getter keeps in step with storage.
 */
package co.tormefen.rent.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置信息保存类
 *
 */

public class AppPreference {

    /**
     * Stays null until getInstance receives a non-null context; once it is set, contexts passed in
     * later are never used.
     */
    private static AppPreference instance = null;

    /**
     * Every key in this class lives in this one file, which is opened in private mode.
     */
    private final String SHARED_PREFERENCE_NAME = "co.tormefen.rent.app.sharedpreferences";
    /**
     * Null only when the constructor got a null context; the guarded accessors then skip storage
     * and return their fallback.
     */
    private SharedPreferences mShared = null;
    /**
     * Holds the first context given to getInstance, which is used here only to open the preference
     * file.
     */
    private Context mContext = null;

    /**
     * These strings are the names actually stored on disk, so changing one makes previously saved
     * values unreachable under the new name.
     */
    private final static String FIRST_SHOW_BACK_TOP_HINT_FLAG = "firstShowBackTopHintFlag";
    private final static String FIRST_SHOW_EXIT_APP_HINT_FLAG = "firstShowExitAppHintFlag";
    private final static String VIDEO_AUTH_ALERT_FLAG = "videoAuthAlertFlag";
    private final static String VIDEO_AUTH_ALERT_TIME = "videoAuthAlertTime";
    private final static String NOTIFY_PROMPT_TIME = "notify_prompt_time";
    private final static String NOTIFY_PROMPT_COUNT = "notify_prompt_count";
    private final static String NOTIFY_PROMPT_TIME_P = "notify_prompt_time_permission";
    private final static String NOTIFY_PROMPT_COUNT_P = "notify_prompt_count_permission";

    /**
     * Combined with a user id in its accessors, so each user gets a separate entry.
     */
    private final static String PHOTO_LONG_CLICK_HINT_FLAG = "photoLongClickHintFlag";

    private final static String PUBLISH_DATE_HINT_FLAG = "publishDateHintFlag";
    private final static String VIDEO_AUTH_ALERT_COUNT = "videoAuthAlertCount";

    private final static String PHONE_SAVED = "phoneSaved";
    private final static String NICKNAME_SAVED = "nickNameSaved";
    private static final String VERIFY_CODE_SAVED = "verifyCodeSaved";
    private static final String TIPS_SOUND_FLAG = "tipsSoundFlag";
    private static final String GIFT_CATEGORY_SCROLL_TIPS_FLAG = "giftCategoryScrollTipsFlag";

    /**
     * These three timestamp keys and the two that follow are suffixed with a user id; the
     * timestamp getters return -1 when nothing was saved for that user.
     */
    private static final String CHANGE_AREA_TIPS_TIME = "changeAreaTipsTime";
    private static final String NO_PHOTO_MAN_TIPS_TIME = "noPhotoManTipsTime";
    private static final String NO_NOTIFI_TIPS_TIME = "noNotifiTipsTime";
    private static final String NEW_FEATURE_HIDDEN_CONTACTS = "newFeatureHiddenContacts";
    private static final String LAST_LOGIN_TIME = "lastLoginTime";
    /**
     * The constant name and the stored key text differ; data is stored under the quoted text, with
     * a user id appended.
     */
    private static final String LAST_MAIN_ORDERBy = "lastMainTab";
    private static final String BANNER_SHOW = "showBanner";
    private static final String AVATAR_FILE_KEY = "avatarFileKey";

    private static final String NEW_FEATURE_WECHAT_NOTIFY = "newFeatureWeChatNotify";
    private final static String KEYBOARD_HEIGHT = "keyboardHeight";
    private final static String CAN_DELETE_CHAT_HISTORY = "canDeleteChatHistory";
    private final static String IS_CRASH = "isCrash";
    private final static String IS_SHOW_INTRO = "isShowIntro";
    private final static String MAY_NEEDS_TO_PROMPT_CERTIFY = "may_needs_to_prompt_certify";
    private final static String NOTIFI_DISPLAYABLE = "NotifiDisplayable";
    private final static String IS_SHOW_OLD_DEAL_TIP = "isShowOldDealTip";
    private final static String IS_SHOW_DATE_TYPES_DIALOG = "isShowDateTypesDialog";

    private final static String LOCAL_LOCATION_0 = "local_location_0";
    private final static String LOCAL_LOCATION_1 = "local_location_1";
    private static final String SOCKET_TAG = "socket_tag";

    private static final String SOCKET_TOKEN = "socket_token";

    private static final String TEMP_CHAT_MSG = "tempChatMsg";

    /**
     * Static cache of the keyboard height that all callers share; it starts at 260 and is replaced
     * once a different positive height is stored or set.
     */
    private static int sDefKeyboardHeight = 260;


    /**
     * Opens the file only for a non-null context; otherwise mShared stays null and every guarded
     * accessor returns its fallback value.
     */
    private AppPreference(Context context) {
        if (context != null) {
            mContext = context;
            mShared = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME,
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * Creates the instance on the first call whose context is non-null. Any call before that
     * returns null, so a context must be supplied at least once; after creation the argument is
     * ignored.
     */
    public static AppPreference getInstance(Context context) {
        if (instance == null) {
            if (context != null) {
                instance = new AppPreference(context);
            }
        }

        return instance;
    }


    /**
     * commit writes synchronously and reports success. Every boolean setter below follows this
     * same edit, put and commit pattern and returns false when storage or the editor is missing.
     */
    public boolean setFirstShowBackTopHintFlag(boolean isFirst) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(FIRST_SHOW_BACK_TOP_HINT_FLAG, isFirst);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Defaults to false, so the intro counts as not shown until setIsIntroShow stores true.
     */
    public boolean getIsIntroShow() {
        boolean bResult = false;

        if (mShared != null) {
            bResult = mShared.getBoolean(IS_SHOW_INTRO, false);
        }

        return bResult;
    }

    public boolean setIsIntroShow(boolean show) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(IS_SHOW_INTRO, show);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * 取缓存中的mayneeds是否为真，默认返回true；无缓存时返回false
     */

    public boolean getMayNeedToPromptCertify() {
        boolean bResult = false;

        if (mShared == null)
            return bResult;
        else {
            return mShared.getBoolean(MAY_NEEDS_TO_PROMPT_CERTIFY, true);
        }
    }

    public boolean setMayNeedToPromptCertify(boolean show) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(MAY_NEEDS_TO_PROMPT_CERTIFY, show);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Reads true when the key was never written and false when storage is missing, matching
     * getMayNeedToPromptCertify.
     */
    public boolean getNotifyDisplayable() {
        boolean bResult = false;

        if (mShared == null)
            return bResult;
        else {
            return mShared.getBoolean(NOTIFI_DISPLAYABLE, true);
        }
    }

    public boolean setNotifyDisplayable(boolean show) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(NOTIFI_DISPLAYABLE, show);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Returns false both when storage is missing and when the flag was never stored.
     */
    public boolean getIsOldDealTipShow() {
        boolean bResult = false;

        if (mShared != null) {
            bResult = mShared.getBoolean(IS_SHOW_OLD_DEAL_TIP, false);
        }

        return bResult;
    }

    public boolean setIsOldDealTipShow(boolean show) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(IS_SHOW_OLD_DEAL_TIP, show);

                bResult = editor.commit();
            }
        }

        return bResult;
    }
    /**
     * Returns null both when storage is missing and when no location was stored, so callers cannot
     * tell these two cases apart.
     */
    public String getLocation_0() {
        String bResult = null;

        if (mShared != null) {
            bResult = mShared.getString(LOCAL_LOCATION_0, null);
        }

        return bResult;
    }

    /**
     * A null location goes straight to putString, which the platform treats the same as removing
     * the key, so the getter returns null again afterwards.
     */
    public boolean setLocation_0(String location_0) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putString(LOCAL_LOCATION_0, location_0);

                bResult = editor.commit();
            }
        }

        return bResult;
    }
    /**
     * Separate key from location 0, with the same null fallbacks.
     */
    public String getLocation_1() {
        String bResult = null;

        if (mShared != null) {
            bResult = mShared.getString(LOCAL_LOCATION_1, null);
        }

        return bResult;
    }

    public boolean setLocation_1(String location_1) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putString(LOCAL_LOCATION_1, location_1);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Returns null when storage is missing or nothing is stored under the token key.
     */
    public String getSocketToken() {
        String bResult = null;

        if (mShared != null) {
            bResult = mShared.getString(SOCKET_TOKEN, null);
        }

        return bResult;
    }

    /**
     * The fallback depends on the case: false when storage is missing, but true when the file
     * exists and the flag was never set. A fresh install therefore reads true until
     * setFirstShowBackTopHintFlag stores false.
     */
    public boolean getIsFirstShowBackTopHintFlag() {
        boolean bResult = false;

        if (mShared == null)
            return bResult;
        else
            return mShared.getBoolean(FIRST_SHOW_BACK_TOP_HINT_FLAG, true);
    }

    public boolean setFirstShowExitAppHintFlag(boolean isFirst) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(FIRST_SHOW_EXIT_APP_HINT_FLAG, isFirst);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Same defaults as getIsFirstShowBackTopHintFlag: false without storage, true for an unset
     * key.
     */
    public boolean getIsFirstShowExitAppHintFlag() {
        boolean bResult = false;

        if (mShared == null)
            return bResult;
        else
            return mShared.getBoolean(FIRST_SHOW_EXIT_APP_HINT_FLAG, true);
    }

    public boolean setVideoAuthAlertFlag(boolean alertFlag) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(VIDEO_AUTH_ALERT_FLAG, alertFlag);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Returns true even when storage is missing, because the || short-circuits before any read;
     * this differs from the first-show getters, which return false in that case.
     */
    public boolean getVideoAuthAlertFlag() {
        return (mShared == null) || mShared.getBoolean(VIDEO_AUTH_ALERT_FLAG, true);
    }

    /**
     * The prompt-notify accessors call mShared directly without a null guard, so they need
     * getInstance to have opened the file first.
     */
    public boolean setPromptNotifyTime(long time) {

        SharedPreferences.Editor editor = mShared.edit();

        editor.putLong(NOTIFY_PROMPT_TIME, time);

        return editor.commit();
    }

    /**
     * Returns 0 when no prompt time has been stored.
     */
    public long getPromptNotifyTime() {
        return mShared.getLong(NOTIFY_PROMPT_TIME, 0);

    }
    public boolean setPromptNotifyCount(int count) {

        SharedPreferences.Editor editor = mShared.edit();

        editor.putInt(NOTIFY_PROMPT_COUNT, count);

        return editor.commit();
    }

    /**
     * Returns 0 until a count has been saved.
     */
    public int getPromptNotifyCount() {
        return mShared.getInt(NOTIFY_PROMPT_COUNT, 0);

    }

    /**
     * The P variants use keys of their own, so this time and count change independently of the
     * plain prompt pair.
     */
    public boolean setPromptNotifyTimeP(long time) {

        SharedPreferences.Editor editor = mShared.edit();

        editor.putLong(NOTIFY_PROMPT_TIME_P, time);

        return editor.commit();
    }

    public long getPromptNotifyTimeP() {
        return mShared.getLong(NOTIFY_PROMPT_TIME_P, 0);

    }
    public boolean setPromptNotifyCountP(int count) {

        SharedPreferences.Editor editor = mShared.edit();

        editor.putInt(NOTIFY_PROMPT_COUNT_P, count);

        return editor.commit();
    }

    public int getPromptNotifyCountP() {
        return mShared.getInt(NOTIFY_PROMPT_COUNT_P, 0);

    }

    /**
     * Guarded like the other setters, so it returns false when storage is missing.
     */
    public boolean setVideoAuthAlertTime(long time) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putLong(VIDEO_AUTH_ALERT_TIME, time);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Returns 0 both when storage is missing and when no time was saved.
     */
    public long getVideoAuthAlertTime() {
        long bResult = 0;

        if (mShared != null) {
            bResult = mShared.getLong(VIDEO_AUTH_ALERT_TIME, 0);
        }

        return bResult;
    }

    /**
     * Any exception thrown by put or commit is caught and printed, and the method then returns
     * false.
     */
    public boolean setVideoAuthAlertCount(int count) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                try {
                    editor.putInt(VIDEO_AUTH_ALERT_COUNT, count);

                    bResult = editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bResult;

    }

    /**
     * Returns 0 when storage is missing or no count was saved.
     */
    public int getVideoAuthAlertCount() {
        int nCount = 0;

        if (mShared != null) {
            nCount = mShared.getInt(VIDEO_AUTH_ALERT_COUNT, 0);
        }

        return nCount;
    }

    /**
     * The key is the hint name followed by uid, so uid "42" gives photoLongClickHintFlag42. A null
     * uid is concatenated as the text null, so all null-uid calls share one entry.
     */
    public boolean setPhotoLongClickHintFlag(boolean hintFlag, String uid) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(PHOTO_LONG_CLICK_HINT_FLAG + uid, hintFlag);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    public boolean getPhotoLongClickFlag(String uid) {
        // Returns true when storage is missing or when this user's flag was never written.
        return (mShared == null) || mShared.getBoolean(PHOTO_LONG_CLICK_HINT_FLAG + uid, true);
    }

    public boolean setPublishDateHintFlag(boolean hintFlag) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(PUBLISH_DATE_HINT_FLAG, hintFlag);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Returns true by default, so the hint stays on until false is stored.
     */
    public boolean getPublishDateHintFlag() {
        return (mShared == null) || mShared.getBoolean(PUBLISH_DATE_HINT_FLAG, true);
    }

    /**
     * A null number removes the key instead of storing it, so getPhoneSaved afterwards returns
     * null, as it did before anything was saved.
     */
    public boolean setPhoneSaved(String phoneNum) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                if (null == phoneNum) {
                    editor.remove(PHONE_SAVED);
                } else {
                    editor.putString(PHONE_SAVED, phoneNum);
                }
                bResult = editor.commit();
            }
        }

        return bResult;
    }

    public String getPhoneSaved() {
        String phoneNum = null;

        if (mShared != null) {
            phoneNum = mShared.getString(PHONE_SAVED, null);
        }

        return phoneNum;
    }

    /**
     * A null nickname removes the entry, following the same pattern as setPhoneSaved.
     */
    public boolean setNickNameSaved(String nickName) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                if (null == nickName) {
                    editor.remove(NICKNAME_SAVED);
                } else {
                    editor.putString(NICKNAME_SAVED, nickName);
                }
                bResult = editor.commit();
            }
        }

        return bResult;
    }

    public String getNicknameSaved() {
        String nickName = null;

        if (mShared != null) {
            nickName = mShared.getString(NICKNAME_SAVED, null);
        }

        return nickName;
    }

    /**
     * A null code deletes the stored entry, so the getter then returns null.
     */
    public boolean setVerifyCodeSaved(String verifyCode) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                if (null == verifyCode) {
                    editor.remove(VERIFY_CODE_SAVED);
                } else {
                    editor.putString(VERIFY_CODE_SAVED, verifyCode);
                }
                bResult = editor.commit();
            }
        }

        return bResult;
    }

    public String getVerifyCodeSaved() {
        String verifyCode = null;

        if (mShared != null) {
            verifyCode = mShared.getString(VERIFY_CODE_SAVED, null);
        }

        return verifyCode;
    }

    public boolean setTipsSoundFlag(boolean flag) {
        boolean bResult = false;
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(TIPS_SOUND_FLAG, flag);
                bResult = editor.commit();
            }
        }
        return bResult;
    }

    /**
     * Unlike most flags here, this defaults to false, both without storage and when the key was
     * never set, so it reads as off until it is enabled.
     */
    public boolean getTipsSoundFlag() {
        return (mShared != null) && mShared.getBoolean(TIPS_SOUND_FLAG, false);
    }


    public boolean setGiftCategoryScrollTips(boolean flag) {
        boolean bResult = false;
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(GIFT_CATEGORY_SCROLL_TIPS_FLAG, flag);
                bResult = editor.commit();
            }
        }
        return bResult;
    }

    /**
     * Returns true when storage is missing or nothing was stored.
     */
    public boolean getGiftCategoryScrollTips() {
        return (mShared == null) || mShared.getBoolean(GIFT_CATEGORY_SCROLL_TIPS_FLAG, true);
    }

    public boolean setChangeAreaTipsTime(long timestamp, String uid) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putLong(CHANGE_AREA_TIPS_TIME + uid, timestamp);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * -1 means no timestamp was recorded for this user, which keeps that case apart from a stored
     * 0.
     */
    public long getChangeAreaTipsTime(String uid) {
        return (mShared != null) ? mShared.getLong(CHANGE_AREA_TIPS_TIME + uid, -1) : -1;
    }

    public boolean setNoPhotoManTipsTime(long timestamp, String uid) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putLong(NO_PHOTO_MAN_TIPS_TIME + uid, timestamp);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Same per-user -1 fallback as getChangeAreaTipsTime.
     */
    public long getNoPhotoManTipsTime(String uid) {
        return (mShared != null) ? mShared.getLong(NO_PHOTO_MAN_TIPS_TIME + uid, -1) : -1;
    }


    public boolean setNotifiTipsTime(long timestamp, String uid) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putLong(NO_NOTIFI_TIPS_TIME + uid, timestamp);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Returns -1 when storage is missing or this user has no saved time.
     */
    public long getNotifiTipsTime(String uid) {
        return (mShared != null) ? mShared.getLong(NO_NOTIFI_TIPS_TIME + uid, -1) : -1;
    }

    public boolean setNewFeatureHiddenContactsTips(String uid, boolean isTips) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(NEW_FEATURE_HIDDEN_CONTACTS + uid, isTips);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Returns true unless false was stored for this uid.
     */
    public boolean getNewFeatureHiddenContactsTips(String uid) {
        return (mShared == null) || mShared.getBoolean(NEW_FEATURE_HIDDEN_CONTACTS + uid, true);
    }

    public boolean setLastLoginTime(String uid, long time) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putLong(LAST_LOGIN_TIME + uid, time);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Returns -1 when no login time exists for this uid or when storage is missing.
     */
    public long getLastLoginTime(String uid) {
        return (mShared != null) ? mShared.getLong(LAST_LOGIN_TIME + uid, -1) : -1;
    }

    public boolean setLastMainOrderBy(String uid, int tabIndex) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putInt(LAST_MAIN_ORDERBy + uid, tabIndex);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Returns -1 only when storage is missing; if storage exists but this user has no entry, the
     * result is 1, so the two cases give different values.
     */
    public int getLastMainOrderBy(String uid) {
        return (mShared == null) ? -1 : mShared.getInt(LAST_MAIN_ORDERBy + uid, 1);
    }

    public boolean setBannerShow(String uid, boolean isShow) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(BANNER_SHOW + uid, isShow);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Per-user banner flag that reads true until it is set to false.
     */
    public boolean getBannerShow(String uid) {
        return (mShared == null) || mShared.getBoolean(BANNER_SHOW + uid, true);
    }

    /**
     * A null key removes the stored entry, so getAvatarFileKey then returns null.
     */
    public boolean setAvatarFileKey(String fileKey) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                if (null == fileKey) {
                    editor.remove(AVATAR_FILE_KEY);
                } else {
                    editor.putString(AVATAR_FILE_KEY, fileKey);
                }
                bResult = editor.commit();
            }
        }

        return bResult;
    }

    public String getAvatarFileKey() {
        return (mShared != null) ? mShared.getString(AVATAR_FILE_KEY, null) : null;
    }

    public boolean setNewFeatureWeChatNotifyTips(String uid, boolean isTips) {
        boolean bResult = false;

        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(NEW_FEATURE_WECHAT_NOTIFY + uid, isTips);

                bResult = editor.commit();
            }
        }

        return bResult;
    }

    /**
     * Returns true when storage is missing or no value was stored for this uid.
     */
    public boolean getNewFeatureWeChatNotifyTips(String uid) {
        return (mShared == null) || mShared.getBoolean(NEW_FEATURE_WECHAT_NOTIFY + uid, true);
    }

    /**
     * Returns the static cache. It first pulls in a positive stored height that differs from the
     * cache, so values persisted in earlier runs override the 260 start.
     */
    public int getDefKeyboardHeight() {
        int bResult;
        if(mShared == null){
            bResult = sDefKeyboardHeight;
        }else{
            // A stored 0 means nothing was saved, so only a positive height replaces the cache.
            // For example, with the cache at 260 and 300 stored, setDefKeyboardHeight(300) writes
            // 300 back, sets the cache to 300, and 300 is returned; if 0 is stored, 260 is
            // returned unchanged.
            int height = mShared.getInt(KEYBOARD_HEIGHT, 0);
            if(height > 0 && sDefKeyboardHeight != height){
                setDefKeyboardHeight(height);
            }
            bResult = sDefKeyboardHeight;
        }
        return bResult;
    }

    /**
     * Returns early when the height equals the cache, so calling it repeatedly with the same value
     * never rewrites storage.
     */
    public void setDefKeyboardHeight(int height) {
        if(sDefKeyboardHeight == height){
            return;
        }
        // Without storage the method returns before the cache is touched, so the cache keeps its
        // old value.
        if (mShared == null) return;
        SharedPreferences.Editor editor = mShared.edit();
        if (editor == null) return;
        // Writes through a second editor obtained from edit(); the editor fetched above only
        // serves as a null check. The commit result is discarded, and the cache below is updated
        // either way.
        mShared.edit().putInt(KEYBOARD_HEIGHT,height).commit();
        sDefKeyboardHeight = height;
    }

    /**
     * Draft text is kept under a key per numeric user id. A null message deletes the entry so that
     * getTempChatMsg returns null again, and the commit result is not passed back to the caller.
     */
    public void setTempChatMsg(String msg,int uId) {
        if(mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if(editor != null) {
                if(msg == null){
                    editor.remove(TEMP_CHAT_MSG+uId).commit();
                }else {
                    editor.putString(TEMP_CHAT_MSG+uId, msg).commit();
                }
            }
        }
    }

    /**
     * Returns null when storage is missing or no draft is saved for this id.
     */
    public String getTempChatMsg(int uId) {
        if(mShared != null) {

            return   mShared.getString(TEMP_CHAT_MSG+uId, null);
        }
        return null;
    }



    /**
     * Returns false when storage is missing or the flag was never set.
     */
    public boolean getIsCrash() {
        if(mShared != null) {

            return  mShared.getBoolean(IS_CRASH,false);
        }
        return false;
    }

    /**
     * Writes and commits synchronously, but the void return means callers cannot see whether the
     * write succeeded.
     */
    public void setIsCrash(boolean isCrash) {
        if(mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(IS_CRASH,isCrash).commit();
            }
        }
    }

    /**
     * Stored per numeric user id by appending uid to the key; the commit result is discarded.
     */
    public void setIsShowDateTypesDialog(boolean isShow,int uid) {
        if(mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.putBoolean(IS_SHOW_DATE_TYPES_DIALOG+uid,isShow).commit();
            }
        }
    }

    /**
     * Defaults to true both when storage is missing and when this user has no entry, so it reads
     * true until false is saved for that uid.
     */
    public boolean getIsShowDateTypesDialog(int uid) {
        if(mShared != null) {
            return  mShared.getBoolean(IS_SHOW_DATE_TYPES_DIALOG+uid,true);
        }
        return true;
    }
}
