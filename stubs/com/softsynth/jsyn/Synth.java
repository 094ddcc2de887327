/* Stand-in for JSyn's Synth, which makes no sound: it counts the opened engines and its clock. */
package com.softsynth.jsyn;

/**
 * Ignores flags, which in JSyn choose engine modes.
 */
public class Synth
{
	public static int openCount;
	static long startMillis;

	public static synchronized void startEngine( int flags )
	{
		if( openCount++ == 0 ) startMillis = System.currentTimeMillis();
	}

	public static synchronized void stopEngine()
	{
		if( openCount > 0 ) openCount--;
	}

	/** Ticks since the engine started, one for each 64 frames at 44100 Hz. */
	public static int getTickCount()
	{
		return (int) ((System.currentTimeMillis() - startMillis) * 44100 / 64 / 1000);
	}
}
