package com.talratec.collaboration.client;

import com.talratec.collaboration.client.ui.Utilities;

import java.io.Serializable;

/**
 * <code>Status</code> encapsulates a <code>short</code> value that represents a
 * server error code (normal operation / network problems / authentication ...)
 * together with an informational message text that may be presented to a user
 * interface so the user can react to the error.<br/>
 * There exists a default message text with each error code that can be used if
 * no other more informational text is to be displayed.
 */
public class Status implements Serializable
{
	/**
	 * The value representing a status.
	 */
	public short status;

	/**
	 * The message associated with the status.
	 */
	public String message;
	
	/**
	 * If <code>true</code> the message is the default message matching the status.
	 */
	public final boolean isDefault;

	/**
	 * Constructor.
	 * 
	 * @param status The status value.
	 * @param message The message associated with the status.
	 */
	public Status(short status, String message)
	{
		this.status = status;
		this.message = message;
		this.isDefault = false;
	}

	/**
	 * Constructor of a <code>Status</code> with the default message associated 
	 * with a given status value.
	 * 
	 * @param status The value to get the default message for.
	 */
	public Status(short status)
	{
		this.status = status;
		this.message = Utilities.getMessageForStatus(status, false);
		this.isDefault = true;
	}
	
	public String toString()
	{
		return "Status:" + this.status + " Message:" + this.message;
	}
	
	public boolean equals(Object obj)
	{
		if(obj instanceof Status)
		{
			Status status = (Status) obj;
			if(this.status == status.status && this.message.equals(status.message))
			{
				return true;
			}
		}
		return false;
	}

	public int hashCode()
	{
		return status;
	}
}
