/*
 * Holds a header followed by a 50-byte user id and a 50-byte channel id, read and written in that
 * order. MessageSerializer.deserialize uses it for the channel admin remove-member code and for
 * the make-admin and remove-admin channel codes, so the code set here is only a default.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Message carrying a user id and a channel id for removing a channel member.
 * 
 */
public class RemoveChannelMemberMessage extends AbstractMessage
{
	
	private MessageHeader header = new MessageHeader();

	private byte[] userId = new byte[50];

	private byte[] channelId = new byte[50];
	
	public RemoveChannelMemberMessage()
	{
	header = new MessageHeader();
	// The two 50s match the sizes of userId and channelId; any change to those arrays has to be
	// reflected here.
	this.setLength(166 +
					50 +
					50);
					this.setCode(MessageConstants.CODE_CHANNEL_ADMIN_REMOVE_MEMBER_REQUEST);
	 }
	 public MessageHeader getHeader() {
	  return header;
	}

	/**
	 * Sets the header.
	 * @param header The header to set
	 */
	public void setHeader(MessageHeader header) {
	 this.header = header;
	}

    public String getUserID() {
        return getString(userId);
    }

    public void setUserID(final String userId)
    {
        setBytes(userId, this.userId);
    }

    public String getChannelID()
    {
        return getString(channelId);
    }

    public void setChannelID(final String channelId)
    {
        setBytes(channelId, this.channelId);
    }

	public void fromBytes(ByteBuffer buf)
	{
		this.header.fromBytes(buf);
        buf.get(this.userId);
        buf.get(this.channelId);
	}

	public void toBytes(ByteBuffer buf)
	{
		this.header.toBytes(buf);
        buf.put(this.userId);
        buf.put(this.channelId);
	}

    public boolean authRequired()
	{
		return true;
	}
}
