/* Stand-in for JSyn's sine oscillator, which makes no sound: its ports keep what they are given. */
package com.softsynth.jsyn;

public class SineOscillator extends SynthUnit
{
	public SynthInput frequency = new SynthInput();
	public SynthInput amplitude = new SynthInput();
	public SynthOutput output = new SynthOutput();
}
