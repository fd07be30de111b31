package com.talratec.java.ticker;

// Thrown when a required element is missing from the parsed data,
// so that incomplete records are not processed further.
public class CStringElementNotFoundException extends Exception
{
	/**
	 * Carries no message. UpdateValues methods catch it and return -1.
	 */
	public CStringElementNotFoundException()
	{
	}
	
}
