/*
 * Holds the mouse-derived state of one voice and turns it into settings on its own EternalUnit1
 * and an on/off envelope. setRatioXY maps the drag position to a numerator and denominator taken
 * from two fixed series, and the drag speed to the grain trigger frequency. setGrainXY derives the
 * grain and pan frequencies from that trigger frequency, so the last ratio call shapes later grain
 * calls. Every setter only marks the model changed; observers hear nothing until a caller runs
 * notifyObservers.
 */
package com.gardania.mystuff;

import com.softsynth.jsyn.SynthEnvelope;
import com.softsynth.jsyn.SynthOutput;

import java.util.Observable;

/**
 * Model for a voice with data for Eternal Music.
 * Extends Observable so Views can monitor changes.
 */
public class VoiceModel extends Observable
{
	/**
	 * When set, the mappings print their inputs and results.
	 */
	private boolean trace = false;
	
    private SynthEnvelope myEnv;
    private EternalUnit1 osc;
	
	
	private double mouseX;
	private double mouseY;
	
	private double ratioX;
	private double ratioY;
	private double ratioSpeed;
	private double grainX;
	private double grainY;
	private double grainSpeed;
	/**
	 * Starts on, and start also queues the on envelope.
	 */
	private boolean onOrOff = true;
	
// Ratio numerators and denominators selected by mouse position.
    private static final double numSeries[] =
    {
       2.0, 4.0, 6.0, 8.0,  10.0, 12.0, 14.0, 16.0, 18.0, 20.0, 22.0, 24.0, 26.0, 28.0, 30.0, 32.0,
       34.0, 36.0, 38.0, 40.0, 42.0, 44.0, 46.0, 48.0, 50.0, 52.0, 54.0, 56.0, 58.0, 60.0
    };

    private static final double denSeries[] =
    {
       3.0, 5.0, 7.0, 9.0,  11.0, 13.0, 15.0, 17.0, 19.0, 21.0, 23.0, 25.0, 27.0, 29.0, 31.0, 33.0,
       35.0, 37.0, 39.0, 41.0,  43.0, 45.0,  47.0, 49.0,  51.0, 53.0, 55.0, 57.0, 59.0, 60.0
    };
    
    private int numIndex = 0;
    private int denIndex = 0;

	private int voiceIndex;
	
// Create a Voice without controlling any LineOut.
    public VoiceModel( int index )
    {
		voiceIndex = index;
// Setup envelope for turning on and off SynthPlayer.
        double [] data =
        {
            0.2, 1.0,
            0.1, 0.5,
            0.1, 0.0
        };
        // Three frames of duration and level pairs, played by setState.
        myEnv = new SynthEnvelope(data);
 		osc = new EternalUnit1();
   }
   
   public int getIndex()
   {
	return voiceIndex;
   }
   
   public double getGrainSpeed()
   {
		return grainSpeed;
   }
   
   public double getRatioSpeed()
   {
		return ratioSpeed;
   }
	
    public void setMouseX( double mouseX )
    {
		this.mouseX = mouseX;
        setChanged();
    }
	
    public void setMouseY( double mouseY )
    {
		this.mouseY = mouseY;
        setChanged();
    }
	
	public double getMouseX()
	{
		return (mouseX);
	}
	
	
	public double getMouseY()
	{
		return (mouseY);
	}
	
	public double getRatioX()
	{
		return (ratioX);
	}
	
	
	public double getRatioY()
	{
		return (ratioY);
	}
	
	public double getGrainX()
	{
		return (grainX);
	}
	
	
	public double getGrainY()
	{
		return (grainY);
	}
	
	public SynthOutput getOutput(int i )
	{
		// Index 0 gives the left output; any other index gives the right.
		if( i== 0 ) return( osc.outputL );
		return( osc.outputR );
	}
	

    public void setRatioXY(double speed, double X, double Y)
    {
		if( trace ) System.out.println("setRatioXY  "+speed+", X= "+X+", Y= "+Y );
	    ratioSpeed = speed;
		ratioX = X;
		ratioY = Y;
		
// Up to 10 times slower or faster.
// But never below 1/4.
		osc.grainTrgFreq.set( (speed * 10.) + 0.25 );    // FIXME - user parameter.
		osc.ratioNumerator.set( nextNumerator( X ) );
		osc.ratioDenominator.set( nextDenominator( Y ) );
		setChanged();
    }
	
	public void setGrainXY( double grainSpeed, double X, double Y)
	{
		if( trace ) System.out.println("grainSpeed= "+ grainSpeed );
// Store values.
		this.grainSpeed = grainSpeed;
		// Both grain frequencies below scale the trigger frequency that setRatioXY last set, so
		// they follow the most recent drag speed.
		grainX = X;
		grainY = Y;
		
// Set triggering frequencies based on current position.
		nextGrainFreqA( X );
		nextGrainFreqB( Y );
		nextPanFreq( grainSpeed );
		
		setChanged();    // Model data has changed.
	}
	
	public void toggle()
	{
		this.setState(!this.getState());
	}
	
	/** Use Eternal Envelope to Start and Stop Voice */
	void setState(boolean onOrOff)
	{
		this.onOrOff = onOrOff;
		if(onOrOff)
		{
       		// Turning on queues myEnv from frame 1 to repeat; turning off queues frame 2, whose
       		// level is 0.0, to play once.
       		osc.envPlay.envelopePort.queueLoop(myEnv, 1,2);
		} else {
       		osc.envPlay.envelopePort.queue(myEnv, 2,1);			
		}
        setChanged();
	}
	
	public boolean getState()
	{
		return onOrOff;
	}
	
    public void start()
    {
		osc.start();
        setState(true);
    }
    
    public void stop()
    {
		osc.stop();
    }
	
	private void nextGrainFreqA( double input )
	{
		double trgFreq = osc.grainTrgFreq.get();
		if( trace ) System.out.println("trgFreq = "+trgFreq );
		// With trigger frequency 3.25 and X 0.4 this gives 3.25*0.5*0.4 = 0.65.
		double value = trgFreq * 0.5 * input;    // Hack! to be musical.
		osc.grainFreqA.set(value);
		if( trace ) System.out.println("grnFreqA = "+ osc.grainFreqA.get() );
	}

	private void nextGrainFreqB( double input )
	{
        // Y scales the full trigger frequency, e.g. 3.25*0.4 = 1.3.
        osc.grainFreqB.set(input * osc.grainTrgFreq.get());
		if( trace ) System.out.println("grnFreqB = "+ osc.grainFreqB.get() );
	}

	private void nextPanFreq( double speed )
	{
		// Speed 0 gives a pan rate of 0.05; speed 0.3 gives 3.05.
		osc.panLfoFreq.set( (speed * 10.0) + 0.05);    // FIXME - scaling.
		if( trace ) System.out.println("panFreq = "+osc.panLfoFreq.get());
	}

	double nextNumerator(double input)
	{
		// The 0..1 input picks one of 30 entries: 0.5*30 gives index 15, numerator 32.0; input 1.0
		// gives 30, clamped to the last entry, 60.0.
		int index = (int)(input * numSeries.length );
		if( index < 0 ) index = 0;
		else if( index >= numSeries.length ) index = numSeries.length - 1;
		double freq = numSeries[index];
		if( trace ) System.out.println("nextNumerator: input = "+ input + " freq = " + freq);
		return freq;
	}
	
	double nextDenominator(double input)
	{
		// Same mapping over the odd series: 0.5 gives index 15, denominator 33.0.
		int index = (int)(input * denSeries.length );
		if( index < 0 ) index = 0;
		else if( index >= denSeries.length ) index = denSeries.length - 1;
		double freq = denSeries[index];
		if( trace ) System.out.println("nextDenominator: input = "+ input + " freq = " + freq);
		return freq;
	}
	
}
