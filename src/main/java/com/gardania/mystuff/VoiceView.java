package com.gardania.mystuff;

import com.gardania.hubtools.CircularCursor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

/**
 * AWT view of a voice in Eternal Music.
 */
public class VoiceView extends CircularCursor
	implements Observer
{
	VoiceModel voiceModel;
	Component comp;
	
	VoiceView( Color color, Component comp)
	{
		super( color );
		this.comp = comp;
	}
	
	void    setVoiceModel( VoiceModel voiceModel )
	{
		this.voiceModel = voiceModel;
	}
	
	/**
	 * Scales the stored 0..1 fraction by the current width; 0.5 on an 800-pixel canvas gives 400.
	 * Returns 0 before a model is set.
	 */
	public int getX()
	{
		return voiceModel == null ? 0 : (int) (voiceModel.getMouseX() * comp.bounds().width);
	}
	
	public int getY()
	{
		return voiceModel == null ? 0 : (int) (voiceModel.getMouseY() * comp.bounds().height);
	}
	
	public void draw( Graphics g )
	{
		if( voiceModel != null )
		{
			// The cursor is filled while the voice is on.
			setFilled( voiceModel.getState() );
		}
		super.draw(g);
	}
	
	public void update(Observable  o, Object obj)
	{
		if( isBugInXOR )    // XOR drawing is unreliable, so repaint the whole component.
		{
			comp.repaint();
		}
		else
		{
			// Draws right away with the component's graphics, outside of paint, then frees them.
			Graphics g = comp.getGraphics();
			draw(g);
			if( g != null )
			{
				g.dispose();
			}
		}
	}
	
}
