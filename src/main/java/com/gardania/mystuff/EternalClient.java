/*
 * Connects to the hub and wraps each voice of the view's sound model in a VoiceModelProxy named
 * "voice0", "voice1" and so on. It then asks for the lock of voice 0. voiceIndex is the voice this
 * player last asked for. handleNextVoiceRequest and requestVoice move it round the voices in a
 * ring and tell the view each time.
 */
package com.gardania.mystuff;

import com.welririo.client.Client;

import java.io.IOException;

/**
 * Shares the voices of Eternal Music through the hub, one VoiceModelProxy per voice.
 * The player plays the voice whose lock it holds; the others follow the hub.
 */
public class EternalClient
{
	Client client;
	EternalView eternalView;
	VoiceModelProxy proxies[];
	int voiceIndex;
	
	/** The view must have its sound model. Asks for the first voice. */
	public EternalClient( EternalView eternalView, String host, int port, String userName )
		throws IOException
	{
		this.eternalView = eternalView;
		client = new Client( host, port, userName );
		// One proxy per voice of the sound model, in the same order, so a voice index is also a
		// proxy index.
		proxies = new VoiceModelProxy[SoundModel.NUM_VOICES];
		for( int i=0; i<proxies.length; i++ )
		{
			proxies[i] = new VoiceModelProxy( this, client, eternalView.getSoundModel().getVoice(i), "voice" + i );
		}
		requestVoice( 0 );
	}
	
	/**
	 * Lets go of the current voice and asks for the next one in turn. The hub ignores the
	 * release of a voice that we do not own.
	 */
	public synchronized void handleNextVoiceRequest()
	{
		proxies[voiceIndex].releaseLock();
		// With N voices, the last index wraps round to 0.
		requestVoice( (voiceIndex + 1) % proxies.length );
	}
	
	void requestVoice( int index )
	{
		// Set before the lock is asked for, so the view and later calls see the voice asked for
		// even before the hub answers.
		voiceIndex = index;
		proxies[index].requestLock();
		eternalView.setVoiceIndex( index );
	}
	
	public void close()
	{
		client.close();
	}
}
