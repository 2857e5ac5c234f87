/*
 * Converts between float arrays and byte arrays in the big-endian four-byte layout of
 * DataInputStream and DataOutputStream, and a null argument gives null in both directions.
 */
package com.calvevo.webmill.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FloatArray
{
	private FloatArray()
	{
	}

	public static float[] asFloatArray( byte[] rawData ) throws IOException
	{
		if( rawData == null )
			return null;

		DataInputStream dis = new DataInputStream( new ByteArrayInputStream( rawData ) );
		// The length divided by four rounds down, so 10 bytes give 2 floats and the last 2 bytes
		// are never read.
		float[] statistics = new float[ rawData.length / 4 ];
		for( int i = 0 ; i < statistics.length ; i++ )
		{
			statistics[i] = dis.readFloat();
		}
		return statistics;
	}

	public static byte[] asByteArray( float[] data ) throws IOException
	{
		if( data == null )
			return null;

		ByteArrayOutputStream bos = new ByteArrayOutputStream( data.length * 4 );
		DataOutputStream dos = new DataOutputStream( bos );
		for( int i = 0 ; i < data.length ; i++ )
		{
			dos.writeFloat( data[i] );
		}
		return bos.toByteArray();
	}

}
