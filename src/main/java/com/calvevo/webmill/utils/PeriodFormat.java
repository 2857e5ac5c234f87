package com.calvevo.webmill.utils;

/**
 * Formats a duration given in milliseconds as days, hours, minutes and seconds.
 */
public class PeriodFormat
{
	private PeriodFormat()
	{
	}

	public static String format( Long milliseconds )
	{
		if( milliseconds == null )
			return "";

		long seconds = milliseconds / 1000;
		long days = seconds / 86400;
		String time = String.format( "%02d:%02d:%02d", ( seconds / 3600 ) % 24, ( seconds / 60 ) % 60, seconds % 60 );
		return days > 0 ? days + "d " + time : time;
	}
}
