/*
 * Shows a canvas filling the window, where mouse motion steers the selected voice of a SoundModel
 * and each voice is drawn as a colored cursor. The constructor builds the canvas and one VoiceView
 * per voice. setSoundModel then attaches each view as an observer of its VoiceModel and registers
 * the mouse and key listeners, and setVoiceIndex picks the voice the mouse controls; both must run
 * before input arrives. Moves and drags go through trackMotion, which normalizes the position,
 * smooths the speed, pushes both into the current voice and notifies its observers. Key releases
 * toggle the voice or ask the panel for another one.
 */
package com.gardania.mystuff;

import com.softsynth.jsyn.Synth;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** 
 * Eternal Music View
 * Draws window where mouse sets ratio frequency and pitch frequency.
 */

public class EternalView extends Frame
	implements MouseMotionListener, KeyListener
{	
	static final int buildNumber = 14;    // update to help distinguish versions
	
	EternalMusicPanel eternalPanel;
	VoiceModel	currentVoice;
	Canvas	canvas;
	
	/**
	 * When true, trackMotion drops each event whose drag state matches the previous event's, so
	 * only switches between moving and dragging get through.
	 */
	boolean debugThinEvents = false;
	boolean lastDragged = false;
	
// The Model: ================================
	SoundModel soundModel;
	
// The Views: ================================
	VoiceView  voiceViews[];
	
	/**
	 * Counted down in trackMotion so the closed-synth message is printed at most ten times.
	 */
	int maxErrorReports = 10;
	
// To measure mouse speed
	int previousX;
	int previousY;
	int previousEventTime;
	double curXSpeed;    
	double curYSpeed;    
	/**
	 * Weight the old speed keeps in the running average; at 0.9 each new sample adds only a tenth.
	 */
	double speedAvgFactor = 0.9;
	int startTime;
	
	/** Convenience routine for getting parent frame. */
	static Frame getParentFrame( Component comp )
	{
		Frame parentFrame = null;
		// Walks up the parent chain starting above comp and stops at the first Frame, or returns
		// null when the top is reached without one.
		while( parentFrame == null )
		{
			if( (comp = comp.getParent()) == null ) break;
			if( comp instanceof Frame ) parentFrame = (Frame) comp;
		}
		return( parentFrame );
	}
	
	/**
	 * Indexed by voice number in the constructor, so it must hold at least NUM_VOICES colors; with
	 * four voices only the first four are used.
	 */
	Color[] colors =
	{
		Color.cyan, Color.magenta, Color.yellow, Color.blue, Color.green, Color.red, Color.black
	};
    

	public EternalView( EternalMusicPanel pEternalPanel )
	{
        super( "Eternal Music - click and drag (build "+buildNumber+")" );  // AWT
        
		eternalPanel = pEternalPanel;

		// The frame opens at 50,50 at three quarters of the screen size, e.g. 1440 by 810 on a
		// 1920 by 1080 screen.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int w = screen.width * 3 / 4;
		int h = screen.height * 3 / 4;
		
		addWindowListener(new WindowAdapter()
		{    // User wants to close window.
			public void windowClosing(WindowEvent e)
			{
				eternalPanel.destroyView();
			}
		});
		
		setBounds( 50, 50, w, h );
		setLayout( new BorderLayout() );
		
		canvas = new Canvas()
		{
			public void paint( Graphics g )
			{
				super.paint(g);    // window fill with background color
				// The background fill has just erased every cursor, so each view's drawn flag is
				// reset before it draws again.
				for (int i = 0; i < SoundModel.NUM_VOICES; i++)
				{
					voiceViews[i].setDrawn( false );
					voiceViews[i].draw(g);
				}
			}
		};
		
		this.add("Center", canvas);
		canvas.setBackground( Color.black );
		canvas.setCursor( Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR ) );
		
// Create views of model.
		voiceViews = new VoiceView[SoundModel.NUM_VOICES];
		
		for (int i = 0; i < voiceViews.length; i++)
		{
			voiceViews[i] = new VoiceView( colors[i] , canvas);  // AWT Canvas.
		}
	}
	
	public void kill()
	{
		// Detaches each view from its voice so later model changes stop drawing on the hidden
		// canvas; skipped if setSoundModel never ran.
		hide();
		if (soundModel != null)
		{
			for (int i = 0; i < SoundModel.NUM_VOICES; i++)
			{
				VoiceModel voiceModel = soundModel.getVoice(i);
				voiceModel.deleteObserver(voiceViews[i]);
			}
		}
	}
	
	public SoundModel getSoundModel()
	{
		return soundModel;
	}
	
	void setSoundModel( SoundModel soundModel)
	{
		this.soundModel = soundModel;
		
		for( int i=0; i<SoundModel.NUM_VOICES; i++ )
		{
			VoiceModel voiceModel = soundModel.getVoice(i);
			voiceModel.addObserver( voiceViews[i] );    // So we will get updates.
			voiceViews[i].setVoiceModel( voiceModel );
		}
		
// Force drag events to be sent to us rather than having them sucked into the canvas.
		canvas.addMouseMotionListener( this );
		
		// Clicking gives the canvas keyboard focus, which key releases need in order to reach
		// processKey.
		canvas.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				canvas.requestFocus();
			}
		});
		canvas.addKeyListener( this );
		
// Request focus so we get the KeyEvents.
		canvas.requestFocus();
		canvas.repaint();
	}
	
	public void showAndUse()
	{
		// Hiding first makes an already visible frame show again and come to the front, then the
		// canvas takes focus for keys.
		hide();
        show();
        toFront();
        canvas.requestFocus();
	}
	
	void trackMotion( MouseEvent e, boolean isDragged )
	{
		if( debugThinEvents )
		{
			if( lastDragged == isDragged ) return;
			lastDragged = isDragged;
		}
		
// Prevent errors if called when Synth closed.
		if( Synth.openCount <= 0 )
		{
			if( maxErrorReports-- > 0)
			{
				System.err.println("EternalView.trackMotion() bailing because Synth closed.");
			}
			return;
		}
		int width = canvas.bounds().width;
		int x = e.getX();
		// Clamps to 0..width so a drag that leaves the canvas still maps to a fraction between 0
		// and 1.
		if( x < 0 ) x = 0;
		else if( x >= width ) x = width;
		
		int height = canvas.bounds().height;
		int y = e.getY();
		if( y < 0 ) y = 0;
		else if( y >= height ) y = height;
		
		int thisEventTime = Synth.getTickCount();
		// Ticks since the last sample that updated the speed; samples two ticks apart or closer
		// leave previousX, previousY and previousEventTime alone, so the next accepted sample
		// measures over the longer span.
		int deltaTime = thisEventTime - previousEventTime;
// If too close, results are weird.
		if( deltaTime > 2 )
		{
			double tempXSpeed = (double) Math.abs( x - previousX ) / deltaTime;
			// Moving 30 pixels in 10 ticks gives 3.0, so from 0 the speed becomes 0*0.9 + 3.0*0.1
			// = 0.3.
			curXSpeed = (curXSpeed * speedAvgFactor) + (tempXSpeed * (1.0 - speedAvgFactor));
			
			double tempYSpeed = (double) Math.abs( y - previousY ) / deltaTime;
			curYSpeed = (curYSpeed * speedAvgFactor) + (tempYSpeed * (1.0 - speedAvgFactor));
			
			previousX = x;
			previousY = y;
			previousEventTime = thisEventTime;
		}
		
		// Position as a fraction of the canvas, e.g. x 300 on a 1200 pixel wide canvas gives 0.25.
		double X = (double) x / width;
		double Y = (double) y / height;
		
		currentVoice.setMouseX(X);
		currentVoice.setMouseY(Y);
		// Dragging sets the ratio from horizontal speed; plain motion sets the grain from vertical
		// speed.
		if( isDragged )
		{
			currentVoice.setRatioXY(curXSpeed, X, Y);
		}
		else
		{
			currentVoice.setGrainXY(curYSpeed, X, Y);
		}
		
		// The setters above only mark the voice changed; observers, including its VoiceView, hear
		// of it here.
		currentVoice.notifyObservers();
	}
	
	void processKey( KeyEvent e )
	{
		Synth.getTickCount();
		int lastKeyPressed = e.getKeyCode();
		
		// Compares key codes: ' ' matches the space key and 'N' the N key.
		if (lastKeyPressed == ' ')
		{
			currentVoice.toggle();
			currentVoice.notifyObservers();
		}
		else if (lastKeyPressed == 'N')
		{
			eternalPanel.requestNextVoice();
		}
	}
	
	public void setVoiceIndex(int voiceIndex)
	{
		// Requires setSoundModel first, and the index must be below NUM_VOICES.
		currentVoice = soundModel.getVoice(voiceIndex);
		repaint();
	}
	
	public void mouseDragged( MouseEvent e )
	{
		trackMotion(e, true);
	}
	
	
	public void mouseMoved( MouseEvent e )
	{
		trackMotion(e, false);
	}
	
	public void keyTyped( KeyEvent e )
	{
	}
	
	public void keyPressed( KeyEvent e )
	{
	}
	
	public void keyReleased( KeyEvent e )
	{
		// Only releases are handled, so holding a key acts once.
		processKey(e);
	}

	
}
