/*
 * Shadows AudioTrack's 16-bit write. The samples are packed into a little-endian byte array and
 * passed to the shadow's byte write, so that the byte-level audio listeners see them. The byte
 * count it returns is halved back into shorts.
 */
package cn.welrarex.tuner.ui.main

import android.media.AudioTrack

import java.nio.ByteBuffer
import java.nio.ByteOrder

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's speaker hears byte writes only; this hands PlayerUtil's 16-bit writes to it too.
 */
@Implements(AudioTrack::class)
class Speaker : ShadowAudioTrack() {

    @Implementation
    protected fun native_write_short(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, format: Int, isBlocking: Boolean): Int {
        val bytes = ByteBuffer.allocate(sizeInShorts * 2).order(ByteOrder.LITTLE_ENDIAN)
        bytes.asShortBuffer().put(audioData, offsetInShorts, sizeInShorts)
        // For 1024 shorts, 2048 bytes are written, and 2048 / 2 = 1024 is returned as the count of
        // shorts.
        return native_write_byte(bytes.array(), 0, sizeInShorts * 2, format, isBlocking) / 2
    }
}
