/* Stand-in for JSyn's SynthCircuit, which makes no sound: it starts and stops the units added to it. */
package com.softsynth.jsyn;

import java.util.ArrayList;

public class SynthCircuit extends SynthUnit
{
	ArrayList<SynthUnit> units = new ArrayList<SynthUnit>();

	public void add( SynthUnit unit )
	{
		units.add( unit );
	}

	public void start()
	{
		super.start();
		for( SynthUnit unit : units ) unit.start();
	}

	public void stop()
	{
		super.stop();
		for( SynthUnit unit : units ) unit.stop();
	}
}
