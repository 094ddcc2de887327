/*
 * init starts the JSyn engine and builds one sine oscillator per track. Each oscillator's
 * amplitude comes from its own envelope player. All oscillators feed a mixer whose two outputs go
 * to the two channels of a LineOut. play sets the player's amplitude for the level and queues the
 * shared hit envelope, so each call sounds one hit. init must run before start, stop or play.
 */
package com.welririo.drumbox;

import com.softsynth.jsyn.EnvelopePlayer;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.SineOscillator;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthEnvelope;
import com.softsynth.jsyn.SynthMixer;

/* DrumSynth made with JSyn: each track is an oscillator shaped by an envelope player, all
   mixed to both sides of a LineOut. */
public class JSynDrumSynth implements DrumSynth
{
    /* Amplitude of each level, from OFF to LOUD. */
    static final double[] AMPLITUDES = { 0.0, 0.3, 0.6, 1.0 };

    /**
     * Holds the mixer, the line out and every oscillator and player, so start and stop reach them
     * all at once.
     */
    private SynthCircuit units;
    EnvelopePlayer[] envPlayers;
    private SynthEnvelope hitEnv;

    public void init() {
        Synth.startEngine(0);
        units = new SynthCircuit();
        // Quick attack, then a decay to silence.
        hitEnv = new SynthEnvelope(new double[] { 0.005, 1.0, 0.25, 0.0 });
        // One mixer input per track, and two outputs for left and right.
        SynthMixer mixer = new SynthMixer(DrumBox.NUM_TRACKS, 2);
        LineOut lineOut = new LineOut();
        mixer.connectOutput(0, lineOut.input, 0);
        mixer.connectOutput(1, lineOut.input, 1);
        units.add(mixer);
        units.add(lineOut);

        envPlayers = new EnvelopePlayer[DrumBox.NUM_TRACKS];
        for (int i = 0; i < envPlayers.length; i++) {
            SineOscillator osc = new SineOscillator();
            // Track 0 sounds at 55 Hz and track 3 at 4 * 55 = 220 Hz.
            osc.frequency.set(55.0 * (i + 1));    // low tracks are the deep drums
            envPlayers[i] = new EnvelopePlayer();
            envPlayers[i].output.connect(osc.amplitude);
            mixer.connectInput(i, osc.output, 0);
            // Each track gets 1/NUM_TRACKS on both sides, so all tracks at full level add up to at
            // most 1.
            mixer.setGain(i, 0, 1.0 / envPlayers.length);
            mixer.setGain(i, 1, 1.0 / envPlayers.length);
            units.add(osc);
            units.add(envPlayers[i]);
        }
    }

    public void start() { units.start(); }

    public void stop() { units.stop(); }

    public void term() { Synth.stopEngine(); }

    public void play(int track, int level) {
        // The amplitude scales the envelope's output, so LOUD plays the hit at full size and QUIET
        // at 0.3. A level outside 0 to 3 throws.
        envPlayers[track].amplitude.set(AMPLITUDES[level]);
        // Queues frames 0 and 1, the attack and the decay, and each call adds one more hit.
        envPlayers[track].envelopePort.queue(hitEnv, 0, 2);
    }
}
