/*
 * Stores the tuner app's settings and usage counters as key-value pairs in one SharedPreferences
 * file opened in private mode. The constructor opens that file once, and every getter and setter
 * goes through the single mPrefs handle. Each typed getter supplies a fixed fallback for a key
 * that was never written. Typed pairs cover first launch, device id, the token string, pitch,
 * instrument, usage days and card-dialog state, while setBoolean and getBoolean reach any key in
 * the same file.
 */
package cn.welrarex.tuner.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Every value lives in the private "welrarex_tuner_pref" file. Setters use apply(), so a read
 * straight after a write already sees the new value, while the disk write happens later.
 */
public class AppPreferencesHelper implements PreferencesHelper{

    /**
     * Public so code outside this class can pass it to setBoolean and getBoolean; no typed
     * accessor here reads it.
     */
    public static final String PREF_KEY_HAS_SHOW_PRIVACY_DIALOG = "has_show_privacy_dialog";

    private static final String KEY_FIRST_OPEN_APP = "key_first_open_app";//第一次打开应用
    private static final String KEY_DEVICE_ID = "key_device_id";
    private static final String KEY_QINIU_TOKEN = "key_qiniu_token";

    // 仪器设置项
    // 仪器音高
    private static final String KEY_PITCH = "key_pitch";
    // 乐器选择
    private static final String KEY_INSTRUMENT = "instrument";

    // 打卡相关
    // 是否点击的打卡卡包弹窗（是否已经领取了）
    private static final String KEY_IS_CLICKED_CARD_DIALOG = "key_is_clicked_card_dialog";
    /**
     * Single handle shared by all accessors; each setter opens a fresh Editor on it, so every
     * write is applied on its own.
     */
    private final SharedPreferences mPrefs;

    // app 已使用天数
    private static final String KEY_APP_USED_DAYS = "key_app_used_days";
    // app最后一次上次的日期
    private static final String KEY_APP_LAST_OPEN_DAY = "key_app_last_open_day";
    // 卡片弹窗已经显示的次数
    private static final String KEY_CARD_DIALOG_SHOWED_TIMES = "key_card_dialog_showed_times";

    // 卡片弹窗已经显示的版本
    private static final String KEY_CARD_DIALOG_VERSION = "key_card_dialog_version";

    /**
     * Package-private, so only classes in this package can create the helper.
     */
    AppPreferencesHelper(Context context){
        mPrefs = context.getSharedPreferences("welrarex_tuner_pref", Context.MODE_PRIVATE);
    }

    @Override public boolean isFirstOpenApp() {
        // Defaults to true, so a fresh install reports a first open until setIsFirstOpenApp(false)
        // has been stored.
        return mPrefs.getBoolean(KEY_FIRST_OPEN_APP, true);
    }

    @Override public void setIsFirstOpenApp(boolean isFirstTime) {
        mPrefs.edit().putBoolean(KEY_FIRST_OPEN_APP, isFirstTime).apply();
    }

    @Override public String getDeviceId() {
        return mPrefs.getString(KEY_DEVICE_ID, "");
    }

    @Override public void setDeviceId(String deviceId) {
        mPrefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    @Override public int getPitch() {
        // Falls back to 440 when no pitch has been stored.
        return mPrefs.getInt(KEY_PITCH, 440);
    }

    @Override public void setPitch(int pitch) {
        mPrefs.edit().putInt(KEY_PITCH, pitch).apply();
    }

    @Override public String getQiniuToken() {
        return mPrefs.getString( KEY_QINIU_TOKEN, "");
    }

    @Override public void setQiniuToken(String token) {
        mPrefs.edit().putString(KEY_QINIU_TOKEN, token).apply();
    }

    @Override public int getInstrument() {
        return mPrefs.getInt(KEY_INSTRUMENT, 0);
    }

    @Override public void setInstrument(int instrument) {
        mPrefs.edit().putInt(KEY_INSTRUMENT, instrument).apply();
    }

    @Override public void setAppUsedDays(int days) {
        mPrefs.edit().putInt(KEY_APP_USED_DAYS, days).apply();
    }

    @Override public int getAppUsedDays() {
        return mPrefs.getInt(KEY_APP_USED_DAYS, 0);
    }

    @Override public int getCardDialogShowedTimes() {
        return mPrefs.getInt(KEY_CARD_DIALOG_SHOWED_TIMES, 0);
    }

    @Override public void setCardDialogShowedTimes(int times) {
        mPrefs.edit().putInt(KEY_CARD_DIALOG_SHOWED_TIMES, times).apply();
    }

    @Override public Date getAppLastOpenDate() {
        // A missing key yields 0, which becomes new Date(0), the epoch instant, rather than null.
        long lastOpenMillis = mPrefs.getLong(KEY_APP_LAST_OPEN_DAY, 0);
        return new Date(lastOpenMillis);
    }

    @Override public void setAppLastOpenDate(Date date) {
        // The date is stored as epoch milliseconds; a null argument throws NullPointerException at
        // date.getTime() before anything is written.
        mPrefs.edit().putLong(KEY_APP_LAST_OPEN_DAY, date.getTime()).apply();
    }

    @Override public void setIsClickedCardDialog(boolean isClicked) {
        mPrefs.edit().putBoolean(KEY_IS_CLICKED_CARD_DIALOG, isClicked).apply();
    }

    @Override public boolean isClickedCardDialog() {
        return mPrefs.getBoolean(KEY_IS_CLICKED_CARD_DIALOG, false);
    }


    @Override
    public void setCardDialogVersion(int version) {
        mPrefs.edit().putInt(KEY_CARD_DIALOG_VERSION, version).apply();
    }

    @Override
    public int getCardDialogVersion() {
        return mPrefs.getInt(KEY_CARD_DIALOG_VERSION, 0);
    }

    @Override public void setBoolean(String key, boolean value) {
        // Writes to the same file as the typed keys, so passing one of their key strings
        // overwrites that value.
        mPrefs.edit().putBoolean(key, value).apply();
    }

    @Override public boolean getBoolean(String key, boolean defaultValue) {
        // SharedPreferences throws ClassCastException if the key holds a non-boolean value, such
        // as the int stored under key_pitch.
        return mPrefs.getBoolean(key, defaultValue);
    }
}
