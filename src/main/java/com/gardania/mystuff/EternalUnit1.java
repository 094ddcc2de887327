/*
 * Builds one voice as a circuit of JSyn units. The envelope drives the amplitude of a trigger
 * oscillator. The trigger drives the amplitude of two grain oscillators, and each grain drives the
 * amplitude of a tone oscillator. Each tone's frequency is a ratio term times BASE_FREQ. Each tone
 * is multiplied by the pan oscillator before it reaches outputL or outputR. The public inputs are
 * the ends that callers set to play the voice.
 */
package com.gardania.mystuff;

import com.softsynth.jsyn.EnvelopePlayer;
import com.softsynth.jsyn.MultiplyUnit;
import com.softsynth.jsyn.SineOscillator;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthOutput;

/**
 * Oscillator of one Eternal Music voice.
 * The grain trigger gates two grain oscillators, each shaping a tone. The tones sound the
 * numerator and the denominator of the ratio over a base pitch, and the pan LFO sways
 * them on the left and right outputs. The envelope sets the level of the whole.
 */
public class EternalUnit1 extends SynthCircuit
{
	/**
	 * A tone sounds at its ratio term times this: a numerator of 32 gives 32 * 55 = 1760 Hz.
	 */
	static final double BASE_FREQ = 55.0;
	
	public SynthInput grainTrgFreq;
	public SynthInput ratioNumerator;
	public SynthInput ratioDenominator;
	public SynthInput grainFreqA;
	public SynthInput grainFreqB;
	public SynthInput panLfoFreq;
	public SynthOutput outputL;
	public SynthOutput outputR;
	public EnvelopePlayer envPlay = new EnvelopePlayer();
	
	public EternalUnit1()
	{
		SineOscillator trigger = new SineOscillator();
		SineOscillator panLfo = new SineOscillator();
		grainTrgFreq = trigger.frequency;
		panLfoFreq = panLfo.frequency;
		// The envelope scales the trigger, and the trigger's output feeds every grain and tone, so
		// the envelope sets the level of the whole voice.
		envPlay.output.connect( trigger.amplitude );
		add( envPlay );
		add( trigger );
		add( panLfo );
		
		// Side 0 holds the numerator, grain A and the left output. Side 1 holds the denominator,
		// grain B and the right output.
		ratioNumerator = addTone( trigger, panLfo, 0 );
		ratioDenominator = addTone( trigger, panLfo, 1 );
	}
	
	/** Builds the grain, tone and pan of one side, and returns the input of its ratio term. */
	SynthInput addTone( SineOscillator trigger, SineOscillator panLfo, int side )
	{
		SineOscillator grain = new SineOscillator();
		MultiplyUnit pitch = new MultiplyUnit();
		SineOscillator tone = new SineOscillator();
		MultiplyUnit pan = new MultiplyUnit();
		
		trigger.output.connect( grain.amplitude );
		grain.output.connect( tone.amplitude );
		// The second factor is fixed, so setting inputA alone sets the pitch.
		pitch.inputB.set( BASE_FREQ );
		pitch.output.connect( tone.frequency );
		tone.output.connect( pan.inputA );
		// Both sides are multiplied by the same pan LFO signal.
		panLfo.output.connect( pan.inputB );
		
		if( side == 0 )
		{
			grainFreqA = grain.frequency;
			outputL = pan.output;
		}
		else
		{
			grainFreqB = grain.frequency;
			outputR = pan.output;
		}
		// Units are added to the circuit so that they start and stop with it.
		add( grain );
		add( pitch );
		add( tone );
		add( pan );
		return pitch.inputA;
	}
}
