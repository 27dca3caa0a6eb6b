package com.synotor.algo.model;

/**
 * The MIDI event that SfeInterface's MIDI natives take; the tuner never fills one.
 */
public class MidiEvent {
}
