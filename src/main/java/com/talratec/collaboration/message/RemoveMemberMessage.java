/*
 * Holds a header followed by a 50-byte user id and a 50-byte community id, written and read in
 * that order. MessageSerializer.deserialize uses it for the remove-member, make-admin and
 * remove-admin community codes.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

public class RemoveMemberMessage extends AbstractMessage
{
	private MessageHeader header = new MessageHeader();

    private byte[] userId = new byte[50];
    private byte[] communityId = new byte[50];
    
   public RemoveMemberMessage()
   {
   	 this.header = new MessageHeader();
	 this.setLength(MessageConstants.LEN_REMOVE_MEMBER_REQUEST);
	 this.setCode(MessageConstants.CODE_REMOVE_MEMBER_REQUEST);
   }

    public MessageHeader getHeader() {
        return header;
    }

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

    public String getCommunityID()
    {
        return getString(communityId);
    }

    public void setCommunityID(final String communityId)
    {
        setBytes(communityId, this.communityId);
    }

	/**
	 * Field order here has to mirror toBytes, since neither side carries field sizes or tags.
	 */
	public void fromBytes(ByteBuffer buf)
	{
		this.header.fromBytes(buf);
        buf.get(this.userId);
        buf.get(this.communityId);
	}

	public void toBytes(ByteBuffer buf)
	{
		this.header.toBytes(buf);
        buf.put(this.userId);
        buf.put(this.communityId);
	}

    public boolean authRequired()
	{
		return true;
	}
}
