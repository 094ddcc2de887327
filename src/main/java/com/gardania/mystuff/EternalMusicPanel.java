/*
 * Builds the program in the order each part needs: it starts the synth engine, starts the sound
 * model, and gives the model to a new view. It then connects the client that shares the view's
 * voices, and only after that shows the view. destroyView takes everything down. main reads host,
 * port and user name from its arguments, with defaults.
 */
package com.gardania.mystuff;

import com.softsynth.jsyn.Synth;
import com.welririo.client.Client;

import java.awt.Panel;
import java.io.IOException;

/**
 * Starts Eternal Music: the synth, the sound model, its view and the sharing through the hub.
 * Usage: EternalMusicPanel [hubHost [hubPort [userName]]]
 */
public class EternalMusicPanel extends Panel
{
	SoundModel soundModel;
	EternalView eternalView;
	EternalClient eternalClient;
	
	public EternalMusicPanel( String host, int port, String userName ) throws IOException
	{
		// The engine starts before any sound unit is made or started.
		Synth.startEngine(0);
		soundModel = new SoundModel();
		soundModel.start();
		
		eternalView = new EternalView( this );
		eternalView.setSoundModel( soundModel );
		// The client reads the sound model from the view, so setSoundModel must come before it.
		eternalClient = new EternalClient( eternalView, host, port, userName );
		eternalView.showAndUse();
	}
	
	void requestNextVoice()
	{
		eternalClient.handleNextVoiceRequest();
	}
	
	/** Closing the window stops everything, so that the program ends. */
	void destroyView()
	{
		eternalView.kill();
		eternalView.dispose();
		soundModel.stop();
		Synth.stopEngine();
		eternalClient.close();
	}
	
	public static void main( String[] args ) throws IOException
	{
		// No arguments means localhost, the default port and the login name of the user.
		new EternalMusicPanel( args.length > 0 ? args[0] : "localhost",
			args.length > 1 ? Integer.parseInt( args[1] ) : Client.DEFAULT_PORT,
			args.length > 2 ? args[2] : System.getProperty( "user.name" ) );
	}
}
