package com.calvevo.webmill.utils;

/**
 * IP addresses and CIDR ranges of the whitelist, checked through commons-net.
 */
public class SubnetUtils
{
	private final org.apache.commons.net.util.SubnetUtils subnetUtils;

	public SubnetUtils( String cidrNotation )
	{
		subnetUtils = new org.apache.commons.net.util.SubnetUtils( cidrNotation );
		subnetUtils.setInclusiveHostCount( true );
	}

	public static boolean isCidrNotation( String address )
	{
		return address.indexOf( '/' ) >= 0;
	}

	/**
	 * Throws IllegalArgumentException when the address is not a dotted IPv4 address.
	 */
	public static void checkIpAddress( String address )
	{
		new org.apache.commons.net.util.SubnetUtils( address + "/32" );
	}

	public SubnetInfo getInfo()
	{
		return new SubnetInfo( subnetUtils.getInfo() );
	}

	public static class SubnetInfo
	{
		private final org.apache.commons.net.util.SubnetUtils.SubnetInfo info;

		private SubnetInfo( org.apache.commons.net.util.SubnetUtils.SubnetInfo info )
		{
			this.info = info;
		}

		public boolean isInRange( String address )
		{
			try
			{
				return info.isInRange( address );
			}
			catch( IllegalArgumentException e )
			{
				// not an IPv4 address, e.g. an IPv6 client
				return false;
			}
		}

		public String getCidrSignature()
		{
			return info.getCidrSignature();
		}
	}
}
