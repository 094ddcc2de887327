/*
 * Draws a round cursor in XOR mode, so drawing the same circle a second time puts back the pixels
 * that were under it. draw remembers the last place and fill in drawnX, drawnY and drawnFilled. It
 * wipes that old circle first and then draws at the current place. setDrawn(false) tells it the
 * old circle is already gone, for example after a full repaint.
 */
package com.gardania.hubtools;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Circle drawn in XOR mode at getX(), getY(), so that drawing it again wipes it.
 * Each draw first wipes the circle at the old place, unless setDrawn(false) says it is gone.
 */
public class CircularCursor
{
	/** Where XOR drawing is unreliable, views repaint the whole component instead. */
	public static boolean isBugInXOR = false;
	
	/**
	 * Each circle fits a 20 by 20 box centred on its point.
	 */
	static final int RADIUS = 10;
	
	Color color;
	boolean filled = true;
	/**
	 * True while a circle is on screen at drawnX, drawnY. draw reads it to decide whether to wipe
	 * that circle first.
	 */
	boolean drawn = false;
	int drawnX;
	int drawnY;
	boolean drawnFilled;
	
	public CircularCursor( Color color )
	{
		this.color = color;
	}
	
	public int getX()
	{
		return 0;
	}
	
	public int getY()
	{
		return 0;
	}
	
	public void setFilled( boolean filled )
	{
		this.filled = filled;
	}
	
	public void setDrawn( boolean drawn )
	{
		this.drawn = drawn;
	}
	
	/** Nothing is drawn while the component has no graphics, before it is shown. */
	public synchronized void draw( Graphics g )
	{
		if( g == null ) return;
		g.setColor( color );
		// XOR against black keeps the colour as drawn where the background is black, and a second
		// draw returns every pixel to what it was.
		g.setXORMode( Color.black );
		if( drawn ) drawCircle( g, drawnX, drawnY, drawnFilled );
		drawnX = getX();
		drawnY = getY();
		drawnFilled = filled;
		drawCircle( g, drawnX, drawnY, drawnFilled );
		drawn = true;
		// Back to normal painting, so later drawing with this Graphics is not XORed.
		g.setPaintMode();
	}
	
	void drawCircle( Graphics g, int x, int y, boolean isFilled )
	{
		if( isFilled ) g.fillOval( x - RADIUS, y - RADIUS, 2 * RADIUS, 2 * RADIUS );
		else g.drawOval( x - RADIUS, y - RADIUS, 2 * RADIUS, 2 * RADIUS );
	}
}
