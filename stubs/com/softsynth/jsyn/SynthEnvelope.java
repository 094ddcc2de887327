/* Stand-in for JSyn's SynthEnvelope, which makes no sound: it keeps its frames of duration and value. */
package com.softsynth.jsyn;

public class SynthEnvelope
{
	public double[] data;

	public SynthEnvelope( double[] data )
	{
		this.data = data;
	}
}
