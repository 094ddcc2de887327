/*
 * Mirrors a VoiceModel over a client connection. While this client owns the voice, model changes
 * are packed into a string and sent at most once per 200 ms. Strings from the server are unpacked
 * back into the model and its observers are notified. Values travel as ints scaled by 10000,
 * written and read in the same fixed order.
 */
package com.gardania.mystuff;

import com.welririo.client.Client;
import com.welririo.client.ModelProxy;
import com.welririo.util.VerboseDataInputStream;
import com.welririo.util.VerboseDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Observable;

public class VoiceModelProxy extends ModelProxy
{
	EternalClient eternalClient;
	
	static final int scale = 10000;    // for packing float into int
	static final double inverse = 1.0 / scale;
	
	/**
	 * Time of the last send; updates that arrive within 200 ms of it are dropped, not queued.
	 */
	long lastSentTime = 0;
	
	public VoiceModelProxy(EternalClient eternalClient, Client client, VoiceModel model, String modelName)
		throws IOException
	{
		super(client, model, modelName);
		this.eternalClient = eternalClient;
	}
	
	/** Send update to server if we own object and we haven't sent for awhile. */
	public void update( Observable o, Object arg )
	{
		if( isOwned() )
		{
			long now = System.currentTimeMillis();
			
// Limit results to 5 per second.
			if( (now - lastSentTime) > 200 ) {
				modifyThing();
				lastSentTime = now;
			}
		}
	}
	
	public void serverDeniedLock(int uid) throws IOException
	{
		System.out.println("serverDeniedLock for " + getThingName() + " owned by " + getOwnerName() );
		// A refused lock makes the client move on to another voice.
		eternalClient.handleNextVoiceRequest();
	}
	
	public void serverAskedForLock() throws IOException
	{
		System.out.println("serverAskedForLock for " + getThingName() + " owned by " + getOwnerName() );
	}
	
	public String encodeModelData() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		VerboseDataOutputStream vout = new VerboseDataOutputStream(out);
		VoiceModel model = (VoiceModel) getModel();
		// Order is state, then ratio speed, X and Y, then grain speed, X and Y, then mouse X and
		// Y; decodeModelData reads in the same order.
		vout.writeBoolean(model.getState());
		
		// Scaled and truncated, so 0.45678 becomes 4567 and any detail below 0.0001 is lost.
		vout.writeInt((int)(model.getRatioSpeed() * scale));
		vout.writeInt((int)(model.getRatioX() * scale));
		vout.writeInt((int)(model.getRatioY() * scale));
		vout.writeInt((int)(model.getGrainSpeed() * scale));
		vout.writeInt((int)(model.getGrainX() * scale));
		vout.writeInt((int)(model.getGrainY() * scale));
		vout.writeInt((int)(model.getMouseX() * scale));
		vout.writeInt((int)(model.getMouseY() * scale));
		
		return out.toString();
	}


	public void  decodeModelData(String voiceInfo) throws IOException {
		ByteArrayInputStream b = new ByteArrayInputStream(voiceInfo.getBytes());
		VerboseDataInputStream vin = new VerboseDataInputStream(b);
		
		VoiceModel model = (VoiceModel) getModel();
		model.setState(vin.readBoolean());

// Map integer to double. FIXME - Use short to send data to prevent error.
		double speed = vin.readInt() * inverse;
		double X = vin.readInt() * inverse;
		double Y = vin.readInt() * inverse;
		// Ratio is applied before grain so the grain frequencies use the trigger frequency derived
		// from the received ratio speed.
		model.setRatioXY( speed, X, Y );

		speed = vin.readInt() * inverse;
		X = vin.readInt() * inverse;
		Y = vin.readInt() * inverse;
		model.setGrainXY( speed, X, Y );

		X = vin.readInt() * inverse;
		Y = vin.readInt() * inverse;
		model.setMouseX( X );
		model.setMouseY( Y );

		// The setters above only mark the model changed; this sends one notification covering all
		// of them.
		model.notifyObservers();
	}
}
