/*
 * An empty public class that declares no fields, methods or state.
 */
package com.synotor.algo.model;

public class MidiEvent_$$ExternalSynthetic0 {
}
