/* Stand-in for JSyn's envelope queue, which makes no sound: it keeps the frames last queued and how many times. */
package com.softsynth.jsyn;

/**
 * Each call overwrites; JSyn plays queued envelopes one after another.
 */
public class SynthEnvelopeQueue
{
	public SynthEnvelope envelope;
	public int startFrame;
	public int numFrames;
	public boolean looping;
	public int queuedCount;

	public synchronized void queue( SynthEnvelope envelope, int startFrame, int numFrames )
	{
		this.envelope = envelope;
		this.startFrame = startFrame;
		this.numFrames = numFrames;
		looping = false;
		queuedCount++;
	}

	public synchronized void queueLoop( SynthEnvelope envelope, int startFrame, int numFrames )
	{
		queue( envelope, startFrame, numFrames );
		looping = true;
	}
}
