/*
 * Binds an Observable model to a named thing on the hub: the constructor registers the name with
 * the client and then observes the model. Lock messages go out through requestLock and
 * releaseLock. The client's reader thread calls setOwner, decodeModelData, serverDeniedLock and
 * serverAskedForLock. Subclasses decide how the model turns into text and back. isOwned compares
 * the owner uid the hub last reported with the client's own uid.
 */
package com.welririo.client;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * Shares a model with other users as a thing on the hub. Only the owner of the thing's lock
 * sends changes; the others decode the data that the hub passes on.
 */
public abstract class ModelProxy implements Observer
{
	Client client;
	Observable model;
	String thingName;
	/**
	 * volatile, because the reader thread writes the owner and other threads read it.
	 */
	volatile int ownerUid;
	volatile String ownerName;
	
	public ModelProxy( Client client, Observable model, String thingName ) throws IOException
	{
		this.client = client;
		this.model = model;
		this.thingName = thingName;
		client.register( this );
		model.addObserver( this );
	}
	
	public Observable getModel()
	{
		return model;
	}
	
	public String getThingName()
	{
		return thingName;
	}
	
	public String getOwnerName()
	{
		return ownerName;
	}
	
	public boolean isOwned()
	{
		return ownerUid == client.uid;
	}
	
	/** Uid 0 means that nobody owns the thing. */
	void setOwner( String owner )
	{
		// For "7 ann", uid is 7 and name is "ann". Only the first space splits, so a name may
		// contain spaces.
		int space = owner.indexOf( ' ' );
		ownerName = owner.substring( space + 1 );
		ownerUid = Integer.parseInt( owner.substring( 0, space ) );
	}
	
	/** The hub answers with the new owner, or with a denial. */
	public void requestLock()
	{
		client.send( "LOCK " + thingName );
	}
	
	public void releaseLock()
	{
		client.send( "UNLOCK " + thingName );
	}
	
	/** Reports an IOException, as update cannot throw it. */
	public void modifyThing()
	{
		try
		{
			// The data follows the thing name after one space, and the reader's three-way split
			// keeps it whole.
			client.send( "DATA " + thingName + " " + encodeModelData() );
		}
		catch( IOException e )
		{
			System.err.println( "modifyThing " + thingName + ": " + e );
		}
	}
	
	public abstract String encodeModelData() throws IOException;
	
	public abstract void decodeModelData( String data ) throws IOException;
	
	public abstract void serverDeniedLock( int uid ) throws IOException;
	
	public abstract void serverAskedForLock() throws IOException;
}
