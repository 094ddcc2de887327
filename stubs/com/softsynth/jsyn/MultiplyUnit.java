/* Stand-in for JSyn's multiplying unit, which makes no sound: its ports keep what they are given. */
package com.softsynth.jsyn;

public class MultiplyUnit extends SynthUnit
{
	public SynthInput inputA = new SynthInput();
	public SynthInput inputB = new SynthInput();
	public SynthOutput output = new SynthOutput();
}
