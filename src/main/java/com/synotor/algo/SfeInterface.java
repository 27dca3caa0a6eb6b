/*
 * Declares the Java side of a native library: a static initializer loads it, and the many static
 * native methods take the plain data holders declared here as arguments. Besides those
 * declarations, the only Java logic is AES-CBC decryption of a byte array into a string and a log
 * hook that forwards to LogThread. The nested classes hold no behavior beyond getters, setters and
 * toString, so no rule about their values is enforced in Java. PlayerUtil plays the pcm carried by
 * PlayNote instances of this class.
 */
package com.synotor.algo;

import cn.welrarex.strings.common.log.LogThread;

import com.synotor.algo.model.MidiEvent;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SfeInterface {
	/**
	 * Instrument codes as plain ints; 7 is not assigned to any constant here, so the codes do not
	 * form a contiguous range and cannot be checked by a simple bounds test.
	 */
	public static final int VIOLIN = 0;
	public static final int VIOLA = 1;
	public static final int CELLO = 2;
	public static final int PIANO = 3;
	public static final int ELECTRIC_PIANO = 4;
	public static final int CLARINET = 5;
	public static final int FLUTE = 6;
	public static final int SAXOPHONE = 8;
	public static final int TRUMPET = 9;
	public static final int HORN = 10;

	public static final int TUNER_MANUAL = 0;
	public static final int TUNER_AUTO = 1;

	static {
		// Runs on first use of the class, before any native method can be called; if the library
		// cannot be loaded, class initialization fails with UnsatisfiedLinkError and later uses of
		// the class fail with NoClassDefFoundError.
		System.loadLibrary("sfeALG-lib");
	}

	/**
	 * Decrypts with AES in CBC mode; the IV must be 16 bytes, the AES block size, and the
	 * plaintext bytes become text in the platform default charset.
	 */
	public static String decrypt(byte[] content, byte[] strKey, byte[] ivB) {
		try {
			SecretKeySpec key = getKey(strKey);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivB));
			byte[] decrypted = cipher.doFinal(content);
			return new String(decrypted);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Passes the level and the raw bytes straight to LogThread.log; nothing is decoded or filtered
	 * here.
	 */
	public static void log(int level, byte[] str) {
		LogThread.log(level, str);
	}

	// Copies the key into a 16-byte buffer, truncating or zero-padding it for AES-128
	private static SecretKeySpec getKey(byte[] strKey) {
		// A 10-byte key fills keyBytes[0..9] and leaves 10..15 zero; a 20-byte key contributes
		// only its first 16 bytes. A null key throws NullPointerException at the loop, which
		// decrypt catches.
		byte[] keyBytes = new byte[16];
		for (int i = 0; i < strKey.length && i < 16; i++) {
			keyBytes[i] = strKey[i];
		}
		return new SecretKeySpec(keyBytes, "AES");
	}

	/**
	 * Both fields have default access and no accessors, so Java code outside com.synotor.algo
	 * cannot read them; JNI code can, since it is not bound by Java access rules.
	 */
	public static class MiddleC4DetectResult {
		boolean needTune;
		int cent;
	}

	public static native void middleC4Detection(short[] pcmData, MiddleC4DetectResult r);

	/**
	 * spec has no initializer, so it stays null until something assigns it.
	 */
	public static class InstrumentDetectResult {
		public boolean hasSound;
		public float[] spec;
	}

	public static class PianoFollowResult {
		public boolean valid;
		public int idx;
		public float[] spec;
	}

	/**
	 * The constants' ordinal() values follow declaration order, from 0 for KBD_NO_RESULT to 6 for
	 * KBD_SAME_DEVIATE_CONTINUE; inserting or reordering constants changes those numbers for any
	 * code that relies on them.
	 */
	public enum PitchDetectionResult {
		KBD_NO_RESULT,
		KBD_NOISY_RESULT,
		KBD_MATCH,
		KBD_LARGE_DEVIATE,
		KBD_LARGE_DEVIATE_WRONG_NOTE,
		KBD_LARGE_DEVIATE_WRONG_OCTAVE,
		KBD_SAME_DEVIATE_CONTINUE
	}

	/**
	 * length is passed separately from result, and the Java side does not compare it with
	 * result.length.
	 */
	public static native void instrumentDetectionPreprocess(float[] result, int length, InstrumentDetectResult r);

	public static native boolean instrumentDetectionPostprocess(int idx, float pitch, float diff);

	public static native int initPianoPitchFollower(String zecFile);

	public static native void pianoFollowPitchPreprocess(float[] audio, PianoFollowResult r);

	public static native void pianoFollowPitchPostprocess(String zecFile, int instrument, float[] spec, FollowResult r);

	public static native int initInstrumentDetector();

	public static native void changePianoType(String path, int type);

	public static native void changeHandType(String path, int type);

	public static native int appAlgorithmInitV2(int checkfile, int tunerType, String lic);

	public static native boolean algoAuth(String root, String key);

	/**
	 * The deprecation marking affects only compile-time warnings; the method is still bound and
	 * callable like the non-deprecated ones.
	 */
	@SuppressWarnings({"deprecation", "DeprecatedIsStillUsed"})
	@Deprecated
	public static native void appLoadSample(String path);

	@SuppressWarnings({"deprecation", "DeprecatedIsStillUsed"})
	@Deprecated
	public static native void playFirst(String path, int offsetMea, int offsetUpI, int offsetDownI, PlayNote playNote);

	public static native void playEmptyBeat(String path, PlayNote playNote);

	public static native void playNext(String path, PlayNote playNote);

	public static native void playNextWithPercentage(String path, float percentage, PlayNote playNote);

	public static native int setPlayPositionWithCountDown(String path, int offsetMea, int offsetUpI, int offsetDownI);

	public static native int setPlayPositionWithoutCountDown(String path, int offsetMea, int offsetUpI, int offsetDownI);

	public static native float getAudioPlayPos(String path, NotePosition pos);

	public static native float getSheetDuration(String path);

	public static native int midiFollowing(String path, MidiEvent inputPitch, RealtimeResult realtimeResult);

	public static native void midiStartCheck(String path, MidiEvent midiEvent, CheckResult checkResult);

	public static native int scoreFollowing(String path, short[] inputPitch, int pitchLength, RealtimeResult realtimeResult);

	public static native void startCheckOne(String path, short[] data, int dataLength, int pp, int vv, CheckResult checkResult);

	public static native void selectScore(String path, int section);

	public static native void modifyA4(int a4Value);

	public static native void playRestart(String path, PlayNote playNote);

	public static native void startCheck(String path, short[] data, int dataLength, CheckResult checkResult);

	public static native void pianoStartCheck(String path, boolean manualReset, short[] data, int dataLength, CheckResult checkResult);

	public static native void startCheckSwitch(String path, int on);

	public static native String getSfResult(String lyricPath);

	public static native void playMidiOneNote(String path, int measure, int beatSub, int beat, float quarterPerMinute, PlayNote playNote);

	public static native void playMidiWithNewPosition(String path, int measure, int beatSub, int beat, PlayNote playNote);

	public static native void playMidiContinue(String path, PlayNote playNote);

	public static native void freeContext(String path);

	public static native void refreshContext(String path);

	public static native String getSheetContent(String path, int instrument);

	public static native void resetContext(String path);

	/**
	 * result is allocated by the caller and no count goes with it, so its length is the only bound
	 * this declaration gives the native side.
	 */
	public static native int getCorrespondNotesPosWithPos(String lyricPath, NotePosition position, NotePosition[] result);

	public static native void restartPianoKeyPitchDetection();

	public static native void preparePianoKeyPitchDetection();

	public static native int setSection(String path, int preMea, int preUpI, int preDownI, int postMea, int postUpI, int postDownI);

	public static native int setRepeat(String path, int value);

	public static native int pianoKeyPitchDetection(short[] data, int dataLength, boolean manualReset);

	public static native int realPianoFollowing(String path, short[] data, int dataLength, RealtimeResult realtimeResult);

	public static native void prepareContext(String path, int skipScore, int tuner, int evaluation);

	public static native void prepareContextPiano(String path, int skipScore, int biaozhun, int evaluation, int pianoplay, PianoInfo pianoInfo);

	public static native void resetDeviceLevel(String path, int level);

	public static native long nativeMemoryPages(String path);

	/**
	 * Mutable holder with no validation; toString prints, for example, CheckResult{state=1,
	 * index=5, delta=0.5} for state 1, index 5 and delta 0.5.
	 */
	public static class CheckResult {
		private int state;
		private int index;
		private float delta;

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public float getDelta() {
			return delta;
		}

		public void setDelta(float delta) {
			this.delta = delta;
		}

		public String toString() {
			return "CheckResult{" +
					"state=" + state +
					", index=" + index +
					", delta=" + delta +
					'}';
		}
	}

	/**
	 * position starts null, and toString then prints position=null; once it is set, toString
	 * embeds NotePosition's own toString.
	 */
	public static class RealtimeResult {

		private NotePosition position;
		/**
		 * These three values are shorts, limited to -32768..32767, so callers must cast int values
		 * before calling the setters.
		 */
		private short pitch;
		private short startWaringSeconds;
		private short leftSeconds;

		public NotePosition getPosition() {
			return position;
		}

		public void setPosition(NotePosition position) {
			this.position = position;
		}

		public short getPitch() {
			return pitch;
		}

		public void setPitch(short pitch) {
			this.pitch = pitch;
		}

		public short getLeftSeconds() {
			return leftSeconds;
		}

		public void setLeftSeconds(short leftSeconds) {
			this.leftSeconds = leftSeconds;
		}

		public short getStartWaringSeconds() {
			return startWaringSeconds;
		}

		public void setStartWaringSeconds(short startWaringSeconds) {
			this.startWaringSeconds = startWaringSeconds;
		}

		public String toString() {
			return "RealtimeResult{" +
					"position=" + position +
					", pitch=" + pitch +
					", startWaringSeconds=" + startWaringSeconds +
					", leftSeconds=" + leftSeconds +
					'}';
		}
	}

	/**
	 * Has no toString, so printing it shows the default class name and hash, not its fields; begin
	 * starts null and the ints start at zero.
	 */
	public static class SheetHeader {
		private NotePosition begin;
		private int metronomePerMinute;
		private int metronomeDots;
		private int metronomeUnit;
		private int timeBeatType;
		private int timeBeats;

		public int getTimeBeats() {
			return timeBeats;
		}

		public void setTimeBeats(int timeBeats) {
			this.timeBeats = timeBeats;
		}

		public int getTimeBeatType() {
			return timeBeatType;
		}

		public void setTimeBeatType(int timeBeatType) {
			this.timeBeatType = timeBeatType;
		}

		public int getMetronomeUnit() {
			return metronomeUnit;
		}

		public void setMetronomeUnit(int metronomeUnit) {
			this.metronomeUnit = metronomeUnit;
		}

		public int getMetronomeDots() {
			return metronomeDots;
		}

		public void setMetronomeDots(int metronomeDots) {
			this.metronomeDots = metronomeDots;
		}

		public int getMetronomePerMinute() {
			return metronomePerMinute;
		}

		public void setMetronomePerMinute(int metronomePerMinute) {
			this.metronomePerMinute = metronomePerMinute;
		}

		public NotePosition getBegin() {
			return begin;
		}

		public void setBegin(NotePosition begin) {
			this.begin = begin;
		}
	}

	/**
	 * All five coordinates are shorts with no range checks; a new instance reads as all zeros
	 * until its setters are called.
	 */
	public static class NotePosition {
		private short row;
		private short part;
		private short voice;
		private short measure;
		private short offset;

		public short getRow() {
			return row;
		}

		public void setRow(short row) {
			this.row = row;
		}

		public short getPart() {
			return part;
		}

		public void setPart(short part) {
			this.part = part;
		}

		public short getVoice() {
			return voice;
		}

		public void setVoice(short voice) {
			this.voice = voice;
		}

		public short getMeasure() {
			return measure;
		}

		public void setMeasure(short measure) {
			this.measure = measure;
		}

		public short getOffset() {
			return offset;
		}

		public void setOffset(short offset) {
			this.offset = offset;
		}

		/**
		 * For example, row 0, part 1, voice 0, measure 12 and offset 3 print as
		 * NotePosition{row=0, part=1, voice=0, measure=12, offset=3}.
		 */
		public String toString() {
			return "NotePosition{" +
					"row=" + row +
					", part=" + part +
					", voice=" + voice +
					", measure=" + measure +
					", offset=" + offset +
					'}';
		}
	}

	/**
	 * The array getters return the stored arrays themselves, not copies, so writes through them
	 * change this result; next and all three arrays start null.
	 */
	public static class FollowResult {
		private int state;
		private int has_result;
		private int backupSeconds;
		private NotePosition next;
		private int[] delta;
		private int[] bias_type;
		/**
		 * Kept as raw bytes; turning them into text, and choosing a charset, is left to whoever
		 * reads them.
		 */
		private byte[] jsonStr;

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public int getHas_result() {
			return has_result;
		}

		public void setHas_result(int has_result) {
			this.has_result = has_result;
		}

		public int getBackupSeconds() {
			return backupSeconds;
		}

		public void setBackupSeconds(int backupSeconds) {
			this.backupSeconds = backupSeconds;
		}

		public NotePosition getNext() {
			return next;
		}

		public void setNext(NotePosition next) {
			this.next = next;
		}

		public int[] getDelta() {
			return delta;
		}

		public void setDelta(int[] delta) {
			this.delta = delta;
		}

		public int[] getBias_type() {
			return bias_type;
		}

		public void setBias_type(int[] bias_type) {
			this.bias_type = bias_type;
		}

		public byte[] getJsonStr() {
			return jsonStr;
		}

		public void setJsonStr(byte[] jsonStr) {
			this.jsonStr = jsonStr;
		}
	}

	/**
	 * PlayerUtil writes the whole getPcm() array to a 16-bit mono track at 44100 Hz, so pcm must
	 * hold samples in that format to play at the intended speed and pitch; pcmLength is a separate
	 * field that nothing here keeps equal to pcm.length.
	 */
	public static class PlayNote {
		private int finished;
		private int pcmLength;
		private short[] pcm;
		private NotePosition position;
		private short measureEnd;
		private Segment segment;
		private int beatCountDown;
		private float onsetPos;

		public int getFinished() {
			return finished;
		}

		public void setFinished(int finished) {
			this.finished = finished;
		}

		public int getPcmLength() {
			return pcmLength;
		}

		public void setPcmLength(int pcmLength) {
			this.pcmLength = pcmLength;
		}

		public short[] getPcm() {
			return pcm;
		}

		public void setPcm(short[] pcm) {
			this.pcm = pcm;
		}

		public NotePosition getPosition() {
			return position;
		}

		public void setPosition(NotePosition position) {
			this.position = position;
		}

		public short getMeasureEnd() {
			return measureEnd;
		}

		public void setMeasureEnd(short measureEnd) {
			this.measureEnd = measureEnd;
		}

		public Segment getSegment() {
			return segment;
		}

		public void setSegment(Segment segment) {
			this.segment = segment;
		}

		public int getBeatCountDown() {
			return beatCountDown;
		}

		public void setBeatCountDown(int beatCountDown) {
			this.beatCountDown = beatCountDown;
		}

		public float getOnsetPos() {
			return onsetPos;
		}

		public void setOnsetPos(float onsetPos) {
			this.onsetPos = onsetPos;
		}
	}

	public static class Segment {
		private int measure;
		private int segment;

		public int getMeasure() {
			return measure;
		}

		public void setMeasure(int measure) {
			this.measure = measure;
		}

		public int getSegment() {
			return segment;
		}

		public void setSegment(int segment) {
			this.segment = segment;
		}
	}

	/**
	 * length and code are stored apart from str, so length need not equal str.length(); nothing
	 * here keeps them in step.
	 */
	public static class JsonStr {
		private String str;
		private int length;
		private int code;

		public String getStr() {
			return str;
		}

		public void setStr(String str) {
			this.str = str;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}
	}

	/**
	 * toString puts single quotes around the name, so a null name prints as name='null'; e.g. name
	 * "A", instrument 3 and the rest zero give Score{name='A', instrument=3, partType=0,
	 * playState=0, sequence=0}.
	 */
	public static class Score {

		private String name;
		private int instrument;
		private int partType;
		private int playState;
		private int sequence;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getInstrument() {
			return instrument;
		}

		public void setInstrument(int instrument) {
			this.instrument = instrument;
		}

		public int getPartType() {
			return partType;
		}

		public void setPartType(int partType) {
			this.partType = partType;
		}

		public int getPlayState() {
			return playState;
		}

		public void setPlayState(int playState) {
			this.playState = playState;
		}

		public int getSequence() {
			return sequence;
		}

		public void setSequence(int sequence) {
			this.sequence = sequence;
		}

		public String toString() {
			return "Score{" +
					"name='" + name + '\'' +
					", instrument=" + instrument +
					", partType=" + partType +
					", playState=" + playState +
					", sequence=" + sequence +
					'}';
		}
	}

	/**
	 * Only readEnc takes this interface; each method receives just a path string and returns
	 * nothing.
	 */
	public interface JNICallback {
		void pathErrorCallback(String path);
		void parseErrorCallback(String path);
	}

	/**
	 * jsonNum and fileNum are passed separately from the jsonFiles and infoList arrays, and the
	 * Java side checks neither against the array lengths.
	 */
	public static native void readEnc(String path, String[] jsonFiles, int jsonNum, int scoreFlag, int fileNum, Score[] infoList, JNICallback callback);

	public static native int setFsStart(String path, int leftCount, int rightCount, int period);

	/**
	 * needPitch and delta are ints while findPitch is a float; a new instance holds zero in all
	 * four fields.
	 */
	public static class TunerResult {
		private int needPitch;
		private int type;
		private int delta;
		private float findPitch;

		public int getNeedPitch() {
			return needPitch;
		}

		public void setNeedPitch(int needPitch) {
			this.needPitch = needPitch;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getDelta() {
			return delta;
		}

		public void setDelta(int delta) {
			this.delta = delta;
		}

		public float getFindPitch() {
			return findPitch;
		}

		public void setFindPitch(float findPitch) {
			this.findPitch = findPitch;
		}
	}

	@SuppressWarnings({"deprecation", "DeprecatedIsStillUsed"})
	@Deprecated
	public static native void tunerCheckPitch(short[] audioData, int start, int length, TunerResult r);

	public static native void tunerCheckPitchV2(short[] audioData, int start, int length, int algoType, int flag, TunerResult r);

	public static native void prepareTuner(float a4Frequency);

	public static native void cleanTuner();

	public static native void changeTunerRecordState(int on);

	public static native void setStringsLevel(String stringsLevel);

	/**
	 * jsfIndexes and isEnabled are parallel arrays counted by jsfNum; nothing in Java ensures that
	 * both hold at least jsfNum entries.
	 */
	public static native void setVolumes(String path, int[] jsfIndexes, boolean[] isEnabled, int jsfNum, boolean metronome, int levelLeft, int levelRight,
										 int rightMetronomeVolume);

	@SuppressWarnings({"deprecation", "DeprecatedIsStillUsed"})
	@Deprecated
	public static native void setElectricPianoLeftHandVolume(String path, int level);

	@SuppressWarnings({"deprecation", "DeprecatedIsStillUsed"})
	@Deprecated
	public static native void setElectricPianoRightHandVolume(String path, int level);

	public static native void changeTempo(String path, int tempo);

	public static native void setMetroPlayState(String path, int on, int volume);

	public static native void restSwitch(String path, int on);

	public static native int setEvalMetroPlayState(String path, int on);

	/**
	 * Starts with availableHandType 0 and staveNum 2, so an instance passed on without calling the
	 * setters, for example to prepareContextPiano, carries those defaults.
	 */
	public static class PianoInfo {
		private int availableHandType = 0;
		private int staveNum = 2;

		public int getAvailableHandType() {
			return availableHandType;
		}

		public void setAvailableHandType(int availableType) {
			this.availableHandType = availableType;
		}

		public int getStaveNum() {
			return staveNum;
		}

		public void setStaveNum(int staveNum) {
			this.staveNum = staveNum;
		}
	}

	public static native void doTransposition(String path, int semitones);

	public static native void setEvaluationServer(String server);

	public static native void setInnerlevel(int level);

	public static native String testInterface();

	public static native void setEvaluationNative(String path);

	public static native short[] tunerSound(float leftFre, float rightFre, int type);

	public static native String audioSfEvaluate(String jsonInfo);

	public static native int loadKeyBoardInfoJson(String jsonInfo);

	public static native String getKeyBoardInfoJsonResult();

	public static native void loadJsonAndMidiResult(String midiPath, String params);

	public static native void followScore(String path, short[] data, int dataLength, FollowResult fRet);

	public static native void setPianoVolume(String path, boolean left, int vol);

	/**
	 * row, part and voice are taken as ints here although NotePosition stores them as shorts, so
	 * values read from a NotePosition widen without loss.
	 */
	public static native void playOneNote(String path, int row, int part, int voice, float playRate, PlayNote note);

	public static native void getSheetHeader(String path, SheetHeader header, int playTemper);
}
