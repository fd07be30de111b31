/*
 * Describes one roster user as fixed fields without a header: user id, group id, status, a
 * 140-byte UTF-8 status message and user name, followed by up to two optional short flags. A flag
 * is written only when it holds its marker value, 1 for community and 3 for channel, and getLength
 * counts only the flags that are written. fromBytes detects each flag by peeking at the next short
 * and stepping back if it is not the marker, so an entry can be followed directly by the next one
 * inside RosterMessage.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Roster entry object containing user info.
 * 
 */
public class RosterEntry extends AbstractMessage
{
    private byte userID [] = new byte[50];
	private byte groupID [] = new byte[50];
	private short status;
	private byte statusMessage [] = new byte[140];
	private byte userName[] = new byte[50];

	private short isCommunity=0;
	private short isChannel=0;

	public RosterEntry()
	{
	}

    public RosterEntry(final String userId, final short status)
    {
        setUserID(userId);
        setStatus(status);
    }

    public int getLength()
	{
		// 2 more bytes for each flag that toBytes writes
		return MessageConstants.LEN_ROSTER_ENTRY + (this.isCommunity == 1 ? 2 : 0) + (this.isChannel == 3 ? 2 : 0);
	}

    /**
     * Entries are embedded inside RosterMessage and have no header of their own, so this returns
     * null.
     */
    public MessageHeader getHeader()
	{
		return null;
	}

	public void setHeader(MessageHeader header)
	{
	}

	public String getGroupID()
	{
		return getString(groupID);
	}

	public void setGroupID(final String groupId)
	{
		setBytes(groupId, groupID);
	}
        
    public short getStatus() {
        return status;
    }

    public void setStatus(final short status) {
        this.status = status;
    }

    public String getUserID() {
        return getString(userID);
    }

    public void setUserID(String userId) {
		setBytes(userId, userID);
	}

	public String toString()
	{
		return getUserID();
	}

    public void fromBytes(ByteBuffer buf) {
		buf.get(this.userID);
		buf.get(this.groupID);
		this.status = buf.getShort();
		buf.get(this.statusMessage);
		buf.get(this.userName);

		// Peeks at the next short. For example, a 1 is kept as the community flag, while any other
		// value, such as the first bytes of the next entry, is left unread by stepping back 2
		// bytes.
		if(buf.position() < buf.limit())
		{
			final short tempIsCommunity = buf.getShort();
			//If failed to read a community then revert back else read it.
			if( tempIsCommunity == 1)
			{
			  buf.position(buf.position() - 2);
			  this.isCommunity = buf.getShort();
			}
			else
			{
			  buf.position(buf.position() - 2);
			}
		}

		if(buf.position() < buf.limit())
		{
			final short tempIsChannel = buf.getShort();
			//If failed to read a channel then revert back else read it.
			if( tempIsChannel == 3)
			{
			  buf.position(buf.position() - 2);
			  this.isChannel = buf.getShort();
			}
			else
			{
			  buf.position(buf.position() - 2);
			}
		}
	}

    public void toBytes(ByteBuffer buf) 
    {
		buf.put(this.userID);
		buf.put(this.groupID);
		buf.putShort(this.status);
		buf.put(this.statusMessage);
		buf.put(this.userName);

		// Only the marker values are written, so a flag set to any other value leaves no bytes and
		// reads back as 0.
		if( 1 == this.isCommunity )
		  buf.putShort(this.isCommunity);

		if( 3 == this.isChannel )
		  buf.putShort(this.isChannel);
    }

    public String getStatusMessage() 
    {
        return getString(statusMessage, 0, statusMessage.length, "UTF8");
    }

    public void setStatusMessage(String statusMessage) 
    {
        setBytes(statusMessage, this.statusMessage, 0, "UTF8");
    }

   public String getUserName() {
    return getString(userName);
    }

   public void setUserName(final String userName) 
   {
    setBytes(userName, this.userName);
   }

   public boolean authRequired()
   {
	return true;
   }

	public short getCommunityFlag(){
		return this.isCommunity;
	}

	public void setCommunityFlag(final short isCommunity){
		this.isCommunity = isCommunity;
	}

	public short getChannelFlag(){
		return this.isChannel;
	}

	public void setChannelFlag(final short isChannel){
		this.isChannel = isChannel;
	}
}
