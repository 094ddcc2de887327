/*
 * Runs a HubServer on a free port in a daemon thread, then opens EternalMusicPanel windows that
 * connect to it, as main would with a host and port. Helpers drive a view by dispatching mouse and
 * key events. They read a voice's private oscillator by reflection and paint the canvas into an
 * image to check pixels. Each test polls for the hub's answers. closeAll destroys every panel
 * still open and closes the server socket.
 */
package com.gardania.mystuff;

import static org.junit.Assert.*;

import com.softsynth.jsyn.Synth;
import com.welririo.hub.HubServer;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Eternal Music as main starts it, sharing its voices through a hub stand-in on this machine. */
public class EternalMusicTest
{
	HubServer hub;
	ArrayList<EternalMusicPanel> panels = new ArrayList<EternalMusicPanel>();
	
	@Before
	public void startHub() throws Exception
	{
		// MouseEvent's set-up takes the toolkit lock: done before any window, it cannot deadlock
		// with the toolkit thread meeting the first mouse crossing.
		Class.forName( "java.awt.event.MouseEvent" );
		// Port 0 lets the system pick a free port, which open later reads from serverSocket.
		hub = new HubServer( 0 );
		// serve ends with an IOException once closeAll closes the socket, and that exception is
		// ignored.
		Thread thread = new Thread( () -> { try { hub.serve(); } catch( IOException e ) {} } );
		thread.setDaemon( true );
		thread.start();
	}
	
	@After
	public void closeAll() throws IOException
	{
		for( EternalMusicPanel panel : panels )
		{
			// Panels that a test has already closed are skipped, so their engine and client are
			// not stopped twice.
			if( panel.eternalView.isDisplayable() ) panel.destroyView();
		}
		hub.serverSocket.close();
	}
	
	EternalMusicPanel open( String userName ) throws Exception
	{
		EternalMusicPanel panel = new EternalMusicPanel( "localhost", hub.serverSocket.getLocalPort(), userName );
		panels.add( panel );
		// Returns only once the hub has granted the lock that the client asked for, so every test
		// starts from a known owner.
		waitFor( () -> panel.eternalClient.proxies[panel.eternalClient.voiceIndex].isOwned() );
		return panel;
	}
	
	static void waitFor( BooleanSupplier condition ) throws InterruptedException
	{
		// Polls every 50 ms for up to 100 tries, about 5 seconds, then asserts, so a timeout fails
		// the test.
		for( int i=0; i<100 && !condition.getAsBoolean(); i++ ) Thread.sleep( 50 );
		assertTrue( condition.getAsBoolean() );
	}
	
	static void mouse( EternalView view, int id, int x, int y )
	{
		// Sent straight to the canvas, so no real mouse or focus is needed.
		view.canvas.dispatchEvent( new MouseEvent( view.canvas, id, System.currentTimeMillis(), 0, x, y, 0, false ) );
	}
	
	static void key( EternalView view, int keyCode )
	{
		// Calls the view's key listener directly, with the key code also as its character.
		view.keyReleased( new KeyEvent( view.canvas, KeyEvent.KEY_RELEASED, 0, 0, keyCode, (char) keyCode ) );
	}
	
	static EternalUnit1 osc( VoiceModel voice ) throws Exception
	{
		// osc is private in VoiceModel, so it is read by reflection.
		Field field = VoiceModel.class.getDeclaredField( "osc" );
		field.setAccessible( true );
		return (EternalUnit1) field.get( voice );
	}
	
	/** Colour at a point of the canvas as it paints itself. */
	static int pixel( EternalView view, int x, int y )
	{
		BufferedImage image = new BufferedImage( view.canvas.getWidth(), view.canvas.getHeight(), BufferedImage.TYPE_INT_RGB );
		// Paints as the view does, but into an image the size of the canvas, so pixels can be read
		// without the screen.
		view.canvas.paint( image.getGraphics() );
		return image.getRGB( x, y );
	}
	
	@Test
	public void windowOpensWithFourVoiceCursors() throws Exception
	{
		EternalView view = open( "ann" ).eternalView;
		assertTrue( view.isShowing() );
		assertEquals( 4, view.voiceViews.length );
		for( int i=0; i<4; i++ )
		{
			// Each voice view watches the matching voice of the sound model, and voice 0 is
			// current after open.
			assertSame( view.soundModel.getVoice(i), view.voiceViews[i].voiceModel );
		}
		assertSame( view.soundModel.getVoice(0), view.currentVoice );
	}
	
	@Test
	public void movingAndDraggingPlayTheCurrentVoice() throws Exception
	{
		EternalView view = open( "ann" ).eternalView;
		int w = view.canvas.getWidth();
		int h = view.canvas.getHeight();
		EternalUnit1 osc = osc( view.currentVoice );
		
		// Beyond the bottom is clamped to Y = 1.0, the last denominator.
		mouse( view, MouseEvent.MOUSE_DRAGGED, w / 2 + 1, h + 50 );
		assertEquals( 32.0, osc.ratioNumerator.get(), 0 );
		assertEquals( 60.0, osc.ratioDenominator.get(), 0 );
		// The grain trigger frequency follows the ratio speed: the speed times 10, plus 0.25.
		assertEquals( view.currentVoice.getRatioSpeed() * 10 + 0.25, osc.grainTrgFreq.get(), 1e-9 );
		
		Thread.sleep( 20 );
		mouse( view, MouseEvent.MOUSE_MOVED, w / 4, h / 2 );
		// Integer division comes first, so for a width of 400, X is 100 / 400 = 0.25.
		double X = (double) (w / 4) / w;
		assertEquals( X, view.currentVoice.getGrainX(), 0 );
		// Grain A runs at half the trigger frequency times X, and grain B at the trigger frequency
		// times the mouse's fraction of the height.
		assertEquals( osc.grainTrgFreq.get() * 0.5 * X, osc.grainFreqA.get(), 1e-9 );
		assertEquals( osc.grainTrgFreq.get() * (h / 2) / h, osc.grainFreqB.get(), 1e-9 );
		assertTrue( osc.panLfoFreq.get() > 0.05 );
		// The cursor of the current voice shows cyan at the mouse point.
		assertEquals( Color.cyan.getRGB(), pixel( view, w / 4, h / 2 ) );
	}
	
	@Test
	public void spaceTurnsTheVoiceOffAndOn() throws Exception
	{
		EternalView view = open( "ann" ).eternalView;
		// Puts the cursor at (100, 100) before the voice is toggled.
		mouse( view, MouseEvent.MOUSE_MOVED, 100, 100 );
		VoiceModel voice = view.currentVoice;
		
		key( view, KeyEvent.VK_SPACE );
		assertFalse( voice.getState() );
		// An off voice's envelope no longer loops.
		assertFalse( osc( voice ).envPlay.envelopePort.looping );
		// An off voice's cursor is asserted hollow: black at its centre and cyan on the ring 10
		// pixels above.
		assertEquals( Color.black.getRGB(), pixel( view, 100, 100 ) );
		assertEquals( Color.cyan.getRGB(), pixel( view, 100, 100 - 10 ) );
		
		key( view, KeyEvent.VK_SPACE );
		assertTrue( voice.getState() );
		assertTrue( osc( voice ).envPlay.envelopePort.looping );
		assertEquals( Color.cyan.getRGB(), pixel( view, 100, 100 ) );
	}
	
	@Test
	public void voicesReachTheLineOutPanned() throws Exception
	{
		SoundModel sound = open( "ann" ).soundModel;
		// Left gains of the four voices. Each right gain is 1 minus the left, so voice 0 goes
		// fully right and voice 1 fully left.
		double[] left = { 0.0, 1.0, 0.33, 0.67 };
		for( int i=0; i<4; i++ )
		{
			assertSame( sound.getVoice(i).getOutput(0), sound.leftMixer.inputs[i] );
			assertSame( sound.getVoice(i).getOutput(1), sound.rightMixer.inputs[i] );
			assertEquals( left[i], sound.leftMixer.gains[i][0], 0 );
			assertEquals( 1.0 - left[i], sound.rightMixer.gains[i][0], 1e-9 );
		}
		// The left mixer feeds channel 0 of the line out and the right mixer feeds channel 1.
		assertSame( sound.leftMixer.outputs[0], sound.lineOut.input.sources[0] );
		assertSame( sound.rightMixer.outputs[0], sound.lineOut.input.sources[1] );
		assertTrue( sound.lineOut.running );
	}
	
	@Test
	public void closingTheWindowStopsEverything() throws Exception
	{
		EternalMusicPanel panel = open( "ann" );
		// Read just before closing, so the check holds however many engines are open at this
		// point.
		int openCount = Synth.openCount;
		// A closing event runs the same path as a user closing the window.
		panel.eternalView.dispatchEvent( new WindowEvent( panel.eternalView, WindowEvent.WINDOW_CLOSING ) );
		assertFalse( panel.eternalView.isDisplayable() );
		assertFalse( panel.soundModel.lineOut.running );
		assertFalse( osc( panel.soundModel.getVoice(0) ).running );
		assertEquals( openCount - 1, Synth.openCount );
		// The hub let go of ann's voice, so the next player gets it.
		assertEquals( 0, open( "bob" ).eternalClient.voiceIndex );
	}
	
	@Test
	public void theOwnersMouseReachesTheOtherPlayer() throws Exception
	{
		EternalMusicPanel ann = open( "ann" );
		EternalMusicPanel bob = open( "bob" );
		// Only ann owns voice 0, so her move is what the hub passes on to bob.
		mouse( ann.eternalView, MouseEvent.MOUSE_MOVED, 123, 77 );
		VoiceModel mine = ann.soundModel.getVoice(0);
		VoiceModel theirs = bob.soundModel.getVoice(0);
		// Waits until bob's copy has a mouse Y above zero, the first sign that ann's data has
		// arrived.
		waitFor( () -> theirs.getMouseY() > 0 );
		// Compared within 1e-4, since the data carries four decimals.
		assertEquals( mine.getMouseX(), theirs.getMouseX(), 1e-4 );
		assertEquals( mine.getGrainY(), theirs.getGrainY(), 1e-4 );
		// Positions travel as fractions, so bob's cursor for voice 0 sits within one pixel of
		// ann's x.
		assertEquals( 123, bob.eternalView.voiceViews[0].getX(), 1 );
	}
	
	@Test
	public void anOwnedVoiceIsDeniedAndNMovesToTheNextFree() throws Exception
	{
		EternalMusicPanel ann = open( "ann" );
		EternalMusicPanel bob = open( "bob" );
		// Voice 0 already belongs to ann, so bob ends up on voice 1 and knows ann as the owner of
		// voice 0.
		assertSame( bob.soundModel.getVoice(1), bob.eternalView.currentVoice );
		assertEquals( "ann", bob.eternalClient.proxies[0].getOwnerName() );
		
		// ann lets go of voice 0, is denied bob's voice 1, and gets voice 2.
		key( ann.eternalView, KeyEvent.VK_N );
		waitFor( () -> ann.eternalClient.proxies[2].isOwned() );
		assertSame( ann.soundModel.getVoice(2), ann.eternalView.currentVoice );
		// Ann's release of voice 0 must also come back from the hub as a change of owner.
		waitFor( () -> !ann.eternalClient.proxies[0].isOwned() );
	}
	
	@Test
	public void voiceDataPacksWholeToFourDecimals() throws Exception
	{
		EternalMusicPanel ann = open( "ann" );
		VoiceModel voice = ann.soundModel.getVoice(0);
		// The values have digits beyond the fourth decimal, to show what happens to them.
		voice.setState( false );
		voice.setRatioXY( 0.5, 0.25, 0.75 );
		voice.setGrainXY( 0.12345, 0.6, 0.9 );
		voice.setMouseX( 0.33339 );
		voice.setMouseY( 1.0 );
		String data = ann.eternalClient.proxies[0].encodeModelData();
		
		// Voice 3's proxy decodes into a second voice, so the round trip needs no hub.
		VoiceModel copy = ann.soundModel.getVoice(3);
		// Builds a new String from the bytes of the same text.
		ann.eternalClient.proxies[3].decodeModelData( new String( data.getBytes() ) );
		assertFalse( copy.getState() );
		assertEquals( 0.5, copy.getRatioSpeed(), 1e-12 );
		assertEquals( 0.25, copy.getRatioX(), 1e-12 );
		assertEquals( 0.75, copy.getRatioY(), 1e-12 );
		// 0.12345 comes back as 0.1234 and 0.33339 as 0.3333, so digits past the fourth decimal
		// are dropped, not rounded up.
		assertEquals( 0.1234, copy.getGrainSpeed(), 1e-12 );
		assertEquals( 0.6, copy.getGrainX(), 1e-12 );
		assertEquals( 0.9, copy.getGrainY(), 1e-12 );
		assertEquals( 0.3333, copy.getMouseX(), 1e-12 );
		assertEquals( 1.0, copy.getMouseY(), 1e-12 );
	}
}
