/*
 * Parses space-separated words from the wrapped stream as booleans and ints, turning each byte
 * into one char. readWord stops at a space or at the end. It throws EOFException only when the end
 * comes before any character.
 */
package com.welririo.util;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads back the values that VerboseDataOutputStream writes as text.
 */
public class VerboseDataInputStream extends FilterInputStream
{
	public VerboseDataInputStream( InputStream in )
	{
		super( in );
	}
	
	public boolean readBoolean() throws IOException
	{
		// Any word other than "true", in any case, gives false without an error.
		return Boolean.parseBoolean( readWord() );
	}
	
	public int readInt() throws IOException
	{
		try
		{
			return Integer.parseInt( readWord() );
		}
		catch( NumberFormatException e )
		{
			// A bad number becomes an IOException, so callers handle one exception type.
			throw new IOException( e );
		}
	}
	
	/** Reads up to the next space, or the end of the stream after a word. */
	String readWord() throws IOException
	{
		StringBuilder word = new StringBuilder();
		int c;
		while( (c = in.read()) != -1 && c != ' ' )
		{
			word.append( (char) c );
		}
		// A word cut off by the end is still returned, while two spaces in a row give an empty
		// word.
		if( c == -1 && word.length() == 0 ) throw new EOFException();
		return word.toString();
	}
}
