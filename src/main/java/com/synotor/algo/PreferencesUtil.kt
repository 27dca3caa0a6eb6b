/*
 * Stores several version numbers and an upload time in the app's default SharedPreferences, each
 * under its own key, through one lazily created instance. Getters return 0 for a key that was
 * never written; FileUtils relies on this to treat a first run as version 0. Setters use apply, so
 * the in-memory value changes at once while the disk write happens later.
 */
package com.synotor.algo

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * 对SharedPreferences进行简单封装
 */
class PreferencesUtil {

    /**
     * This field holds the application's default preferences, and every getter and setter reads or
     * writes through it.
     */
    private val mPrefs: SharedPreferences


    fun getALGParamVersion(): Int {
        return mPrefs.getInt(PREF_KEY_ALG_PARAM_VERSION, 0)
    }

    fun setALGParamVersion(algParamVersion: Int) {
        mPrefs.edit().putInt(PREF_KEY_ALG_PARAM_VERSION, algParamVersion).apply()
    }

    fun getMFModelVersion(): Int {
        return mPrefs.getInt(PREF_KEY_MF_MODEL_VERSION, 0)
    }

    fun setMFModelVersion(mfModelVersion: Int) {
        mPrefs.edit().putInt(PREF_KEY_MF_MODEL_VERSION, mfModelVersion).apply()
    }

    fun getSampleVersion(): Int {
        return mPrefs.getInt(PREF_KEY_SAMPLE_VERSION, 0)
    }

    fun setSampleVersion(sampleVersion: Int) {
        mPrefs.edit().putInt(PREF_KEY_SAMPLE_VERSION, sampleVersion).apply()
    }

    fun getPianoWaveVersion(): Int {
        return mPrefs.getInt(PREF_KEY_PIANO_WAVE_VERSION, 0)
    }

    fun setPianoWaveVersion(pianoWaveVersion: Int) {
        mPrefs.edit().putInt(PREF_KEY_PIANO_WAVE_VERSION, pianoWaveVersion).apply()
    }

    fun getUploadDeviceTime(): Long {
        return mPrefs.getLong(PREF_KEY_UPLOAD_DEVICE_TIME, 0)
    }

    fun setUploadDeviceTime(deviceTime: Long) {
        mPrefs.edit().putLong(PREF_KEY_UPLOAD_DEVICE_TIME, deviceTime).apply()
    }

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private constructor(context: Context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * 获取本地算法文件的version
     */
    fun getAlgoFileVersion(): Long {
        // This value is a Long, unlike the Int versions above. It must keep using getLong, because
        // reading a key with a different type than it was written with throws ClassCastException.
        return mPrefs.getLong(PREF_KEY_ALGO_FILE_VERSION, 0)
    }

    /**
     * 更新本地算法文件的version值
     */
    fun setAlgoFileVersion(value: Long) {
        val edit = mPrefs.edit()
        edit.putLong(PREF_KEY_ALGO_FILE_VERSION, value)
        edit.apply()
    }

    companion object {
        /**
         * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
         * built instance.
         */
        @Volatile
        private var sInstance: PreferencesUtil? = null


        /**
         * These strings are the saved key names. Renaming one leaves earlier values unread, and
         * the getter falls back to 0.
         */
        private const val PREF_KEY_ALG_PARAM_VERSION = "PREF_KEY_ALG_PARAM_VERSION"
        private const val PREF_KEY_MF_MODEL_VERSION = "PREF_KEY_MF_MODEL_VERSION"
        private const val PREF_KEY_SAMPLE_VERSION = "PREF_KEY_SAMPLE_VERSION"
        private const val PREF_KEY_UPLOAD_DEVICE_TIME = "PREF_KEY_UPLOAD_DEVICE_TIME"
        private const val PREF_KEY_PIANO_WAVE_VERSION = "PREF_KEY_PIANO_WAVE_VERSION"

        private const val PREF_KEY_ALGO_FILE_VERSION = "PREF_KEY_ALGO_FILE_VERSION"


        /**
         * Uses double-checked locking: the outer check skips the lock once the instance exists.
         * The inner check stops two threads that both passed the outer check from each building an
         * instance. Only the application context is kept.
         */
        fun getInstance(context: Context): PreferencesUtil {
            if (sInstance == null) {
                synchronized(PreferencesUtil::class.java) {
                    if (sInstance == null) {
                        sInstance = PreferencesUtil(context.applicationContext)
                    }
                }
            }
            return sInstance!!
        }
    }
}
