/*
 * Opens a socket to the hub, sends the user name and reads back the uid. It then starts a daemon
 * thread that reads lines and hands each one to the ModelProxy registered under its second word.
 * send is synchronized, so lines from different threads never interleave. The proxy map is
 * concurrent because the reader thread looks proxies up while other threads register them. DATA
 * carries model data and ASKED a request for the lock. Any other verb carries an owner.
 */
package com.welririo.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One connection to the hub, which shares things between users in lines of text:
 * "VERB thingName rest". A reader thread hands each message to the ModelProxy it names.
 */
public class Client
{
	public static final int DEFAULT_PORT = 4711;
	
	Socket socket;
	PrintWriter out;
	int uid;
	Map<String, ModelProxy> proxies = new ConcurrentHashMap<String, ModelProxy>();
	
	/** The hub answers the user name with "UID n", the number that it knows us by. */
	public Client( String host, int port, String userName ) throws IOException
	{
		socket = new Socket( host, port );
		// Both directions use UTF-8, so user names and data keep characters beyond ASCII.
		BufferedReader in = new BufferedReader( new InputStreamReader( socket.getInputStream(), "UTF-8" ) );
		// Autoflush on println sends each message at once.
		out = new PrintWriter( new OutputStreamWriter( socket.getOutputStream(), "UTF-8" ), true );
		send( "USER " + userName );
		String answer = in.readLine();
		if( answer == null ) throw new IOException( "Hub closed the connection." );
		// Takes the text after the first space: "UID 7" gives 7. With no space, indexOf gives -1,
		// so the whole line is parsed.
		uid = Integer.parseInt( answer.substring( answer.indexOf( ' ' ) + 1 ) );
		
		// Started only after uid is set, so isOwned compares against the right number from the
		// first message on.
		Thread reader = new Thread( () -> readMessages( in ), "Client reader" );
		// A daemon thread, so an open connection does not keep the JVM running.
		reader.setDaemon( true );
		reader.start();
	}
	
	/** The proxy is known before the hub hears of the thing, so that its answers find it. */
	void register( ModelProxy proxy )
	{
		proxies.put( proxy.getThingName(), proxy );
		send( "REGISTER " + proxy.getThingName() );
	}
	
	synchronized void send( String message )
	{
		out.println( message );
	}
	
	void readMessages( BufferedReader in )
	{
		try
		{
			String line;
			while( (line = in.readLine()) != null )
			{
				// The limit of 3 keeps any spaces inside the rest, so data or a "uid name" arrives
				// whole in words[2].
				String[] words = line.split( " ", 3 );
				ModelProxy proxy = proxies.get( words[1] );
				if( proxy == null ) continue;    // a thing that we have not registered yet
				try
				{
					if( words[0].equals( "DATA" ) ) proxy.decodeModelData( words[2] );
					else if( words[0].equals( "ASKED" ) ) proxy.serverAskedForLock();
					else
					{
						// OWNER and DENIED give the owner as "uid name".
						proxy.setOwner( words[2] );
						// setOwner runs first, so ownerUid holds the uid that has the lock when
						// the denial is passed on.
						if( words[0].equals( "DENIED" ) ) proxy.serverDeniedLock( proxy.ownerUid );
					}
				}
				catch( IOException e )
				{
					System.err.println( "Client: " + line + ": " + e );
				}
			}
		}
		catch( IOException e )
		{
			// Closing the socket in close() ends readLine with an exception. That case is expected
			// and not reported.
			if( !socket.isClosed() ) System.err.println( "Client: " + e );
		}
	}
	
	public void close()
	{
		try
		{
			socket.close();
		}
		catch( IOException e )
		{
			System.err.println( "Client: " + e );
		}
	}
}
