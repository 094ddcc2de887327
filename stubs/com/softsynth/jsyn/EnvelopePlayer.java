/* Stand-in for JSyn's envelope player, which makes no sound: its ports keep what they are given. */
package com.softsynth.jsyn;

public class EnvelopePlayer extends SynthUnit
{
	public SynthEnvelopeQueue envelopePort = new SynthEnvelopeQueue();
	public SynthInput amplitude = new SynthInput();
	public SynthOutput output = new SynthOutput();
}
