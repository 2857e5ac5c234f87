package com.calvevo.webmill.utils;

import com.calvevo.webmill.WebMillApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PasswordService
{
	private static final Log log = LogFactory.getLog( WebMillApplication.class );

	public static byte[] encrypt( String password )
	{
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance( "MD5" );
			messageDigest.update( password.getBytes() );
			messageDigest.update( "PASSWORD_SALT_PLACEHOLDER".getBytes() );
			return messageDigest.digest();
		}
		catch( NoSuchAlgorithmException e )
		{
			throw new RuntimeException( e );
		}
	}

	public static boolean isValid( byte[] encryptedPassword, String password )
	{
		byte[] bytePassword = encrypt( password );
		if( encryptedPassword.length != bytePassword.length )
		{
			return false;
		}
		for( int i = 0 ; i < bytePassword.length ; i++ )
		{
			if( encryptedPassword[i] != bytePassword[i] )
			{
				return false;
			}
		}

		return true;
	}
}
