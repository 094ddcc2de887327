/* Stand-in for JSyn's SynthOutput, which makes no sound: connecting it is kept by the input. */
package com.softsynth.jsyn;

public class SynthOutput
{
	public void connect( SynthInput input )
	{
		input.sources[0] = this;
	}
}
