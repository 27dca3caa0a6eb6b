/*
 * Runs the main tuning screen. On creation it fills the device id once, wires the TunerView to
 * this activity as its event callback, and gives the same stored pitch to both the view and the
 * shared TunerViewModel. It then shows the stored instrument and asks for the microphone if it is
 * missing. Instrument changes come back through the picker's activity result, and permission
 * answers through onRequestPermissionsResult. Listening follows the lifecycle: it resumes only
 * when the microphone is granted, pauses on every onPause and is torn down before the activity
 * itself.
 */
package cn.welrarex.tuner.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider

import cn.welrarex.tuner.R
import cn.welrarex.tuner.data.AppDataManager
import cn.welrarex.tuner.data.DataManager
import cn.welrarex.tuner.databinding.ActivityMainBinding
import cn.welrarex.tuner.ui.setting.SettingActivity
import cn.welrarex.tuner.ui.switchinstrument.InstrumentActivity
import cn.welrarex.tuner.utils.CommonUtils
import cn.welrarex.tuner.utils.EventUtils
import cn.welrarex.tuner.utils.UMengHelper

import com.cn.norletor.BaseActivity
import com.cn.norletor.TunerView
import com.cn.norletor.TunerViewModel

/**
 * The main screen: hosts the TunerView with the stored pitch and instrument, and listens while
 * it is resumed and the microphone is granted.
 */
class MainActivity : BaseActivity(), TunerView.TunerEventCallback {
    /**
     * These two request codes tell the microphone permission reply apart from the instrument
     * picker's result, since both arrive at this activity.
     */
    companion object {
        private const val REQUEST_RECORD_AUDIO = 1
        private const val REQUEST_INSTRUMENT = 2
    }

    private val binding by lazy { ActivityMainBinding.inflate(layoutInflater) }
    private lateinit var mDataManager: DataManager
    /**
     * This is indexed by instrument number, so showInstrument only accepts 0, 1 or 2; any other
     * stored or returned value would throw when the label is looked up.
     */
    private val mInstrumentNames = intArrayOf(R.string.tuner_violin_desc, R.string.tuner_viola_desc, R.string.tuner_cello_desc)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        mDataManager = AppDataManager(this)
        setUp()
    }

    override fun setUp() {
        // A stored id takes priority. Otherwise the id saved in the file is used, then a freshly
        // derived one. An empty result is not saved, so the next start tries again.
        if (TextUtils.isEmpty(mDataManager.getDeviceId())) {
            val deviceId = mDataManager.getDeviceUuidFromFile() ?: CommonUtils.getDeviceId(this)
            if (!TextUtils.isEmpty(deviceId)) {
                mDataManager.setDeviceId(deviceId!!)
            }
        }

        // The view is initialised and given its callback before setup, so that the events raised
        // from then on reach this activity.
        binding.layoutTuner.initView(this)
        binding.layoutTuner.setEventCallback(this)
        binding.layoutTuner.setup()
        // One stored pitch feeds both the view's 440/442 state and the ViewModel's reference, so
        // the two stay in step from the first frame.
        val pitch = mDataManager.getPitch()
        binding.layoutTuner.setPitchState(pitch)
        ViewModelProvider(this).get(TunerViewModel::class.java).modifyA4(pitch)
        showInstrument(mDataManager.getInstrument())

        // The UI state is set from the permission before any request is made. A denied start
        // therefore shows the authorize panel at once while the system dialog is up.
        val hasPermission = hasPermission(Manifest.permission.RECORD_AUDIO)
        binding.layoutTuner.setUiState(hasPermission)
        if (!hasPermission) {
            onGoAuthorize()
        }

        binding.ivSetting.setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }
        binding.tvCurrentInstruments.setOnClickListener {
            startActivityForResult(Intent(this, InstrumentActivity::class.java), REQUEST_INSTRUMENT)
        }
    }

    private fun showInstrument(instrument: Int) {
        binding.layoutTuner.updateStringLayout(instrument)
        binding.tvCurrentInstruments.setText(mInstrumentNames[instrument])
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a missing intent leaves the instrument unchanged. A result without
        // the extra falls back to 0, the first instrument.
        if (requestCode == REQUEST_INSTRUMENT && resultCode == RESULT_OK && data != null) {
            showInstrument(data.getIntExtra("instrument", 0))
            binding.layoutTuner.showTextAnimation()
            binding.layoutTuner.anticlockwiseSelect()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // An empty result array means the request was interrupted, and it is treated the same
            // as a denial.
            binding.layoutTuner.setUiState(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }

    override fun onResume() {
        super.onResume()
        UMengHelper.onResume(this)
        // Listening restarts only with the microphone granted, but onPause always stops it, so a
        // permission revoked in the background never starts capture.
        if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
            binding.layoutTuner.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        UMengHelper.onPause(this)
        binding.layoutTuner.onPause()
    }

    override fun onDestroy() {
        // The tuner view is released while the activity is still alive, before super tears the
        // window down.
        binding.layoutTuner.onDestroy()
        super.onDestroy()
    }

    override fun onEvent(eventId: String) {
        EventUtils.onEvent(this, eventId)
    }

    override fun onGoAuthorize() {
        requestPermissionsSafely(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
    }

    override fun onLayoutUpdate(calculateMargin: Int) {
        // The same margin goes to both sides. The cast requires layoutTop to sit in a
        // LinearLayout.
        binding.layoutTop.layoutParams = (binding.layoutTop.layoutParams as LinearLayout.LayoutParams).apply {
            marginStart = calculateMargin
            marginEnd = calculateMargin
        }
    }

    /**
     * The pitch is stored first so that the next start restores it, and then the live ViewModel is
     * retuned.
     */
    override fun setPitch(pitch: Int) {
        mDataManager.setPitch(pitch)
        ViewModelProvider(this).get(TunerViewModel::class.java).modifyA4(pitch)
    }
}
