/*
 * Lets the user pick one of three instruments by swiping a ViewPager, plays a short clip for each
 * page and returns the choice to the caller. onCreate builds a one-stream SoundPool, loads three
 * clips and calls setUp. setUp wires the toolbar, the confirm button, the adapter and the page
 * listener, then initHint moves the pager to the stored instrument. The page position,
 * mInstrument, the controller views and mSoundIds all use the same index 0 to 2. Confirm saves
 * mInstrument through DataManager and returns it as the "instrument" extra with RESULT_OK.
 */
package cn.welrarex.tuner.ui.switchinstrument

import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.welrarex.tuner.R
import cn.welrarex.tuner.data.AppDataManager
import cn.welrarex.tuner.data.DataManager
import cn.welrarex.tuner.databinding.ActivitySwitchInstrumentBinding
import cn.welrarex.tuner.utils.ViewUtils

import com.cn.norletor.BaseActivity

class InstrumentActivity : BaseActivity() {
	
	// DataManager
	lateinit var mDataManager: DataManager
	private val binding by lazy {
		ActivitySwitchInstrumentBinding.inflate(layoutInflater)
	}
	
	// 乐器
	private var mInstrument = 0
	private var currentInstrumentStr = ""
	
	// Controller View
	lateinit var mControllerViewArray: Array<View>
	
	// 是否显示了虚拟导航栏
	private var mShowingVirtualBar = false
	
	// 声音
	private lateinit var mSoundPool: SoundPool
	/**
	 * Holds the ids returned by SoundPool.load, indexed by pager position, so mSoundIds[position]
	 * is that page's clip.
	 */
	private val mSoundIds = IntArray(3)
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(binding.root)
		
		// Data
		mDataManager = AppDataManager(this)
		mShowingVirtualBar = ViewUtils.getVirtualBarHeight() > 0
		
		// Attributes
		val attributes = AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
		// With only one stream, starting a new clip makes the pool stop the one already playing,
		// so fast swipes never overlap sounds.
		mSoundPool = SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attributes).build()
		
		// Assets
		mSoundIds[0] = mSoundPool.load(this, R.raw.vio_3, 1)
		mSoundIds[1] = mSoundPool.load(this, R.raw.via_1, 1)
		mSoundIds[2] = mSoundPool.load(this, R.raw.cello_1, 1)
		setUp()
		
		// Listener
		mSoundPool.setOnLoadCompleteListener { soundPool: SoundPool, sampleId: Int, status: Int ->
			val soundId = mSoundIds[binding.viewPager.currentItem]
			// Status 0 means the load succeeded. Only the clip of the page now shown is played, so
			// the starting instrument is heard once its clip is ready and the other loads are
			// ignored.
			if (status == 0 && sampleId == soundId) {
				soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f)
			}
		}
	}
	
	override fun setUp() {
		setStatusBarColor(R.color.color1000White, false)
		
		setSupportActionBar(binding.toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.title = ""
		if (mShowingVirtualBar) {
			binding.tvInstrument.textSize = 48.0f
		}
		
		setupBackground()
		
		binding.tvTitle.text = getString(R.string.user_instrument_switch_title)
		binding.tvConfirm.text = getString(R.string.user_instrument_switch_select)
		binding.tvConfirm.setOnClickListener {
			mDataManager.setInstrument(mInstrument)
			val intent = Intent()
			intent.putExtra("instrument", mInstrument)
			setResult(RESULT_OK, intent)
			finish()
		}
		
		binding.viewPager.adapter = SwitchInstrumentPagerAdapter()
		// A limit of 4 is more than the three pages, so every page stays built and is never
		// destroyed while swiping.
		binding.viewPager.offscreenPageLimit = 4
		
		mControllerViewArray = arrayOf(
            binding.vSwitchController1,
            binding.vSwitchController2,
            binding.vSwitchController3
        )
		
		binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
				// ignored
			}
			
			override fun onPageSelected(position: Int) {
				setControllerState(position)
				when (position) {
					0 -> {
						mInstrument = 0
						currentInstrumentStr = getString(R.string.tuner_violin_desc)
					}
					1 -> {
						mInstrument = 1
						currentInstrumentStr = getString(R.string.tuner_viola_desc)
					}
					2 -> {
						mInstrument = 2
						currentInstrumentStr = getString(R.string.tuner_cello_desc)
					}
				}
				
				// position is 0 to 2 here, matching the three loaded clips.
				mSoundPool.play(mSoundIds[position], 1.0f, 1.0f, 0, 0, 1.0f)
				binding.tvInstrument.text = currentInstrumentStr
			}
			
			override fun onPageScrollStateChanged(state: Int) {
				// Any state other than idle means dragging or settling.
				if (state != ViewPager.SCROLL_STATE_IDLE) {
					// Pauses the playing clip as soon as a drag or settle starts; the next
					// onPageSelected plays the new page's clip.
					mSoundPool.autoPause()
				}
			}
		})
		
		initHint()
	}
	
	private fun setupBackground() {
		// Posted so it runs after layout, when tvConfirm.y holds a measured value. For a 1080 px
		// wide screen, width is 540, so the shadow is 810 px wide and starts at x = 540, running
		// 270 px past the right edge.
		binding.bgWhite.post {
			// 背景蒙层
			val shadowHeight = (binding.tvConfirm.y - ViewUtils.dpToPx(40f)).toInt()
			val width = ViewUtils.getScreenWidth() / 2
			val layoutParams = binding.bgShadow.layoutParams
			layoutParams.width = width + width / 2
			layoutParams.height = shadowHeight
			binding.bgShadow.layoutParams = layoutParams
			binding.bgShadow.x = width.toFloat()
		}
	}
	
	private fun initHint() {
		// If the stored value is not 0, 1 or 2, no branch matches: the pager stays on page 0 and
		// the instrument text stays empty.
		mInstrument = mDataManager.getInstrument()
		when (mInstrument) {
			0 -> {
				currentInstrumentStr = getString(R.string.tuner_violin_desc)
				binding.viewPager.currentItem = 0
			}
			1 -> {
				currentInstrumentStr = getString(R.string.tuner_viola_desc)
				binding.viewPager.currentItem = 1
			}
			2 -> {
				currentInstrumentStr = getString(R.string.tuner_cello_desc)
				binding.viewPager.currentItem = 2
			}
		}
		setControllerState(binding.viewPager.currentItem)
		binding.tvInstrument.text = currentInstrumentStr
	}
	
	/**
	 * Marks only the controller view at position as selected and clears the rest.
	 */
	private fun setControllerState(position: Int) {
		for (i in mControllerViewArray.indices) {
			mControllerViewArray[i].isSelected = (position == i)
		}
	}
	
	override fun onDestroy() {
		super.onDestroy()
		// Frees the pool and its loaded clips; it must not be used after this.
		mSoundPool.release()
	}
	
	inner class SwitchInstrumentPagerAdapter : PagerAdapter() {
		private val instruments = arrayOf(R.drawable.ic_violin, R.drawable.ic_viola, R.drawable.ic_cello)
		
		override fun instantiateItem(container: ViewGroup, position: Int): Any {
			val pager = View.inflate(this@InstrumentActivity, R.layout.pager_switch_instrument, null)
			val instrument = pager.findViewById<ImageView>(R.id.ivInstrument)
			// Pages 0 and 1 are resized only when a virtual bar is shown. Page 2 is always
			// resized, using 0.55 without the bar, so on a 1080 x 1920 screen its image is 594 x
			// 1056.
			when (position) {
				0, 1 -> {
					if (mShowingVirtualBar) {
						val layoutParams = instrument.layoutParams
						layoutParams.width = (ViewUtils.getScreenWidth() * 0.45).toInt()
						layoutParams.height = (ViewUtils.getScreenHeight() * 0.45).toInt()
						instrument.layoutParams = layoutParams
					}
				}
				2 -> {
					val layoutParams = instrument.layoutParams
					if (mShowingVirtualBar) {
						layoutParams.width = (ViewUtils.getScreenWidth() * 0.45).toInt()
						layoutParams.height = (ViewUtils.getScreenHeight() * 0.45).toInt()
					} else {
						layoutParams.width = (ViewUtils.getScreenWidth() * 0.55).toInt()
						layoutParams.height = (ViewUtils.getScreenHeight() * 0.55).toInt()
					}
					instrument.layoutParams = layoutParams
				}
			}
			instrument.setImageDrawable(getDrawable(this.instruments[position]))
			container.addView(pager)
			return pager
		}
		
		override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
			container.removeView(`object` as View)
		}
		
		/**
		 * Each page view is its own key object, so matching is by identity with the view from
		 * instantiateItem.
		 */
		override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`
		
		override fun getCount(): Int = instruments.size
	}
}
