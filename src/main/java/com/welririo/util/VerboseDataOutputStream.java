/*
 * Writes each value as its String.valueOf text followed by one space, so true and -12 become "true
 * " and "-12 ".
 */
package com.welririo.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes values as readable text, each followed by a space, so that they pass whole through
 * a String and fit on one line of a hub message. VerboseDataInputStream reads them back.
 */
public class VerboseDataOutputStream extends FilterOutputStream
{
	public VerboseDataOutputStream( OutputStream out )
	{
		super( out );
	}
	
	public void writeBoolean( boolean value ) throws IOException
	{
		writeWord( String.valueOf( value ) );
	}
	
	public void writeInt( int value ) throws IOException
	{
		writeWord( String.valueOf( value ) );
	}
	
	void writeWord( String word ) throws IOException
	{
		// Every word, the last included, ends in the space that VerboseDataInputStream.readWord
		// stops on. Encoding as US-ASCII writes one byte per char.
		out.write( (word + " ").getBytes( "US-ASCII" ) );
	}
}
