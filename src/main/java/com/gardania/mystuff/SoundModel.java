package com.gardania.mystuff;

import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.SynthMixer;

/**
 * Model of the four voices, each with its own EternalUnit1, mixed to a stereo LineOut.
 */
public class SoundModel
{
	VoiceModel[] models = new VoiceModel[NUM_VOICES];
	
    /**
     * NUM_VOICES is a compile-time constant, so these initializers can use it before its
     * declaration.
     */
    SynthMixer leftMixer = new SynthMixer( NUM_VOICES, 1 );
    SynthMixer rightMixer = new SynthMixer( NUM_VOICES, 1 );
    LineOut lineOut = new LineOut();

	public static final int NUM_VOICES = 4;
	
	/**
	 * The right gain is 1 minus the left gain. Voice 0 gets 0.0 left and 1.0 right; voice 2 gets
	 * 0.33 left and 0.67 right.
	 */
	static final double leftGains[] =
	{
		0.0, 1.0, 0.33, 0.67
	};
	
	public SoundModel()
	{
		leftMixer.connectOutput( 0, lineOut.input, 0 );
		rightMixer.connectOutput( 0, lineOut.input, 1 );		

// Create several voices and set up stereo panning.
		for( int i=0; i<NUM_VOICES; i++)
		{
			models[i] = new VoiceModel(i);
			
			leftMixer.connectInput( i, models[i].getOutput(0), 0 );
			rightMixer.connectInput( i, models[i].getOutput(1), 0 );
			leftMixer.setGain(i, 0, leftGains[i] );	
			rightMixer.setGain(i, 0, 1.0 - leftGains[i]);
		}
	}
	
	VoiceModel getVoice( int i)
	{
		return( models[i]);
	}
	
	/**
	 * Mixers and output start before the voices. Each voice's start also turns it on.
	 */
	void start()
	{
		leftMixer.start();
		rightMixer.start();
		lineOut.start();
		
  		for(int i=0; i<NUM_VOICES; i++)
		{
			models[i].start();
		}
	}
	
	void stop()
	{
		leftMixer.stop();
		rightMixer.stop();
		lineOut.stop();
		
  		for(int i=0; i<NUM_VOICES; i++)
		{
			models[i].stop();
		}
	}
	
}
