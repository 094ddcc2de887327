/* Stand-in for JSyn's SynthInput, which makes no sound: it keeps the value set and the output that feeds each part. */
package com.softsynth.jsyn;

public class SynthInput
{
	public double value;
	public SynthOutput[] sources;

	public SynthInput()
	{
		this( 1 );
	}

	public SynthInput( int numParts )
	{
		sources = new SynthOutput[numParts];
	}

	public void set( double value )
	{
		this.value = value;
	}

	public double get()
	{
		return value;
	}
}
