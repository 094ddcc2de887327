/* Stand-in for JSyn's SynthMixer, which makes no sound: it keeps its connections and gains. */
package com.softsynth.jsyn;

/**
 * connectInput ignores part, whereas JSyn connects that part of the output.
 */
public class SynthMixer extends SynthUnit
{
	public SynthOutput[] inputs;
	public SynthOutput[] outputs;
	public double[][] gains;

	public SynthMixer( int numInputs, int numOutputs )
	{
		inputs = new SynthOutput[numInputs];
		outputs = new SynthOutput[numOutputs];
		for( int i=0; i<numOutputs; i++ ) outputs[i] = new SynthOutput();
		gains = new double[numInputs][numOutputs];
	}

	public void connectInput( int index, SynthOutput output, int part )
	{
		inputs[index] = output;
	}

	public void connectOutput( int index, SynthInput input, int part )
	{
		input.sources[part] = outputs[index];
	}

	public void setGain( int input, int output, double gain )
	{
		gains[input][output] = gain;
	}
}
