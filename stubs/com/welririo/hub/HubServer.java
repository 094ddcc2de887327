/*
 * Stand-in for the hub server that the Eternal Music clients share their voices through.
 * It listens on this machine only and speaks the lines of com.welririo.client.Client.
 * Start: java -cp target/classes com.welririo.hub.HubServer [port]
 */
package com.welririo.hub;

import com.welririo.client.Client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HubServer
{
	static class User
	{
		int uid;
		String name;
		PrintWriter out;
		
		/** As the clients read an owner: "uid name". */
		public String toString()
		{
			return uid + " " + name;
		}
	}
	
	static class Thing
	{
		User owner;
		String data;
	}
	
	public ServerSocket serverSocket;
	ArrayList<User> users = new ArrayList<User>();
	Map<String, Thing> things = new HashMap<String, Thing>();
	int nextUid = 1;
	
	public HubServer( int port ) throws IOException
	{
		serverSocket = new ServerSocket( port, 50, InetAddress.getLoopbackAddress() );
	}
	
	public void serve() throws IOException
	{
		while( true )
		{
			final Socket socket = serverSocket.accept();
			new Thread( () -> talk( socket ) ).start();
		}
	}
	
	void talk( Socket socket )
	{
		User user = new User();
		try( socket )
		{
			BufferedReader in = new BufferedReader( new InputStreamReader( socket.getInputStream(), "UTF-8" ) );
			user.out = new PrintWriter( new OutputStreamWriter( socket.getOutputStream(), "UTF-8" ), true );
			String line;
			while( (line = in.readLine()) != null ) handle( user, line );
		}
		catch( IOException e )
		{
			System.err.println( "HubServer: " + e );
		}
		leave( user );
	}
	
	synchronized void handle( User user, String line )
	{
		String[] words = line.split( " ", 3 );
		if( words[0].equals( "USER" ) )
		{
			user.uid = nextUid++;
			user.name = line.substring( 5 );
			users.add( user );
			user.out.println( "UID " + user.uid );
			return;
		}
		Thing thing = things.computeIfAbsent( words[1], name -> new Thing() );
		if( words[0].equals( "REGISTER" ) )
		{
			if( thing.owner != null ) user.out.println( "OWNER " + words[1] + " " + thing.owner );
			if( thing.data != null ) user.out.println( "DATA " + words[1] + " " + thing.data );
		}
		else if( words[0].equals( "LOCK" ) )
		{
			if( thing.owner == null || thing.owner == user )
			{
				thing.owner = user;
				tellOthers( null, "OWNER " + words[1] + " " + user );
			}
			else
			{
				user.out.println( "DENIED " + words[1] + " " + thing.owner );
				thing.owner.out.println( "ASKED " + words[1] );
			}
		}
		else if( words[0].equals( "UNLOCK" ) && thing.owner == user )
		{
			thing.owner = null;
			tellOthers( null, "OWNER " + words[1] + " 0 " );
		}
		else if( words[0].equals( "DATA" ) )
		{
			thing.data = words[2];
			tellOthers( user, line );
		}
	}
	
	/** Tells every user but the one given, or all when it is null. */
	void tellOthers( User user, String message )
	{
		for( User other : users )
		{
			if( other != user ) other.out.println( message );
		}
	}
	
	/** A user who leaves lets go of all its locks. */
	synchronized void leave( User user )
	{
		users.remove( user );
		for( Map.Entry<String, Thing> entry : things.entrySet() )
		{
			if( entry.getValue().owner == user ) handle( user, "UNLOCK " + entry.getKey() );
		}
	}
	
	public static void main( String[] args ) throws IOException
	{
		HubServer hub = new HubServer( args.length > 0 ? Integer.parseInt( args[0] ) : Client.DEFAULT_PORT );
		System.out.println( "Hub listening on port " + hub.serverSocket.getLocalPort() );
		hub.serve();
	}
}
