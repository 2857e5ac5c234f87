/*
 * Hashes passwords with salted PBKDF2 and checks a typed password against a stored hash, which may
 * also be in an older 16-byte MD5 form. New hashes come from encrypt(String) as the 16 salt bytes
 * followed by the 32-byte derived key, 48 bytes in all. isValid tells the two forms apart by
 * length alone and recomputes the same form before comparing.
 */
package com.calvevo.webmill.utils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PasswordService
{
	private static final Log log = LogFactory.getLog( PasswordService.class );

	private static final int SALT_LENGTH = 16;

	private static final int ITERATIONS = 600000;

	/** The length of a password stored by the earlier MD5 form. */
	private static final int MD5_LENGTH = 16;

	/**
	 * PBKDF2 of the password with a random salt of its own, the salt first.
	 */
	public static byte[] encrypt( String password )
	{
		byte[] salt = new byte[SALT_LENGTH];
		new SecureRandom().nextBytes( salt );
		return encrypt( password, salt );
	}

	private static byte[] encrypt( String password, byte[] salt )
	{
		try
		{
			SecretKeyFactory factory = SecretKeyFactory.getInstance( "PBKDF2WithHmacSHA256" );
			byte[] hash = factory.generateSecret( new PBEKeySpec( password.toCharArray(), salt, ITERATIONS, 256 ) ).getEncoded();
			// Copying the salt into an array already sized for salt plus key leaves the tail for
			// the next line to fill.
			byte[] result = Arrays.copyOf( salt, SALT_LENGTH + hash.length );
			System.arraycopy( hash, 0, result, SALT_LENGTH, hash.length );
			return result;
		}
		catch( GeneralSecurityException e )
		{
			throw new RuntimeException( e );
		}
	}

	/**
	 * The earlier form, read only to check the passwords that it stored.
	 */
	private static byte[] encryptMd5( String password )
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
		// A 16-byte stored value is taken as MD5, and any other length, such as 48, has its first
		// 16 bytes reused as the salt so the same key is derived again.
		byte[] bytePassword = encryptedPassword.length == MD5_LENGTH ? encryptMd5( password )
				: encrypt( password, Arrays.copyOf( encryptedPassword, SALT_LENGTH ) );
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
