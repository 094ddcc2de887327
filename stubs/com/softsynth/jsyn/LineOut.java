/* Stand-in for JSyn's LineOut, which makes no sound: its stereo input keeps what feeds each side. */
package com.softsynth.jsyn;

public class LineOut extends SynthUnit
{
	public SynthInput input = new SynthInput( 2 );
}
