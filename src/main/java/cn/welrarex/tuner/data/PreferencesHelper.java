/*
 * Declares typed get/set pairs for the app's persisted settings and counters, plus boolean access
 * by arbitrary key, so callers depend on this contract while AppPreferencesHelper supplies the
 * SharedPreferences storage.
 */
package cn.welrarex.tuner.data;

import java.util.Date;

public interface PreferencesHelper {

    /**
     * 判断是不是第一次打开应用
     */
    boolean isFirstOpenApp();
    void setIsFirstOpenApp(boolean isFirstTime);

    String getDeviceId();

    void setDeviceId(String deviceId);

    // 仪器音高设置
    int getPitch();

    void setPitch(int pitch);

    String getQiniuToken();

    void  setQiniuToken(String token);

    int getInstrument();

    void setInstrument(int instrument);

    // 打卡相关
    // app已使用天数
    void setAppUsedDays(int days);
    int getAppUsedDays();

    int getCardDialogShowedTimes();

    void setCardDialogShowedTimes(int times);

    // 上次应用打开的日期
    Date getAppLastOpenDate();

    void setAppLastOpenDate(Date date);

    // 是否领取了打卡
    void setIsClickedCardDialog(boolean isClicked);
    boolean isClickedCardDialog();

    void setCardDialogVersion(int version);
    int getCardDialogVersion();

    /**
     * Generic access for keys without a dedicated pair; the implementation keeps these in one
     * store with the typed keys.
     */
    void setBoolean(String key, boolean value);
    boolean getBoolean(String key, boolean defaultValue);
}
