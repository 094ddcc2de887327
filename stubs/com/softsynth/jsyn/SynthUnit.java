/* Stand-in for JSyn's SynthUnit, which makes no sound: it keeps whether it was started. */
package com.softsynth.jsyn;

public class SynthUnit
{
	public boolean running;

	public void start()
	{
		running = true;
	}

	public void stop()
	{
		running = false;
	}
}
