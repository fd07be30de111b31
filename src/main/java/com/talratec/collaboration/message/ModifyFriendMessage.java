/*
 * Holds a friend-list change as a header followed by three 50-byte fields: user id, group id and
 * user name. fromBytes and toBytes read and write them in that same order.
 * MessageSerializer.deserialize builds this class for the modify, add, delete, confirm and
 * add-response friend codes, so the code set in the constructor is only a default.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Message used for Modifying Friend List
 * 
 */
public class ModifyFriendMessage extends AbstractMessage
{
    private MessageHeader header = new MessageHeader();

    private byte userId[] = new byte[50];
    private byte groupId[] = new byte[50];
    private byte userName[] = new byte[50];

	public ModifyFriendMessage()
	{
		this.header = new MessageHeader();
		this.setLength(MessageConstants.LEN_MODIFY_FRIEND_REQUEST);
		this.setCode(MessageConstants.CODE_MODIFY_FRIEND_REQUEST);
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

    public String getUserName() {
        return getString(userName);
    }

    public void setUserName(final String userName)
    {
        setBytes(userName, this.userName);
    }

    public String getGroupID()
    {
        return getString(groupId);
    }

    public void setGroupID(final String groupId)
    {
        setBytes(groupId, this.groupId);
    }

	/**
	 * Reads exactly in the order toBytes writes; changing one without the other shifts every later
	 * field.
	 */
	public void fromBytes(ByteBuffer buf)
	{
		this.header.fromBytes(buf);
        buf.get(this.userId);
        buf.get(this.groupId);
        buf.get(this.userName);
	}

	public void toBytes(ByteBuffer buf)
	{
		this.header.toBytes(buf);
        buf.put(this.userId);
        buf.put(this.groupId);
        buf.put(this.userName);
	}

    public boolean authRequired()
	{
		return true;
	}
}
