package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Message Class used to modify Group Data.
 * 
 */
public class ModifyGroupMessage extends AbstractMessage 
{
  private MessageHeader header;
    

    private byte [] userId = new byte[50];
    private byte [] groupId = new byte[50];
    private byte [] oldGroupId = new byte[50];
    /**
     * Sent as a short right after the header. It stays 0 unless it is set or read from the wire.
     */
    private short deleteContacts = 0;

    /**
     * The constructor's code is only a default. The deserializer also maps the add, delete and
     * rename group codes to this class.
     */
    public ModifyGroupMessage()
    {
       header  = new MessageHeader();
       // header + deleteContacts + userId + groupId + oldGroupId
       this.setLength(MessageConstants.LEN_MODIFY_GROUP_REQUEST);
       this.setCode(MessageConstants.CODE_MODIFY_GROUP_REQUEST);
    }
    
    /**
     * The short is read right after the header, before the three 50-byte ids. Changing this order
     * shifts every field that follows.
     */
    public void fromBytes(ByteBuffer buf) {
        header.fromBytes(buf);
        this.setDeleteContacts(buf.getShort());
		buf.get(this.userId);
		buf.get(this.groupId);
		buf.get(this.oldGroupId);
	}

	/**
	 * Always writes 2 + 3 * 50 = 152 bytes after the header, whatever the string lengths. The
	 * buffer needs that much room or put throws BufferOverflowException.
	 */
	public void toBytes(ByteBuffer buf) {
		header.toBytes(buf);
		buf.putShort(this.getDeleteContacts());
		buf.put(this.userId);
		buf.put(this.groupId);
        buf.put(this.oldGroupId);
	}
    
   /**
    * Returns the header.
    * @return MessageHeader
    *
    */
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

    /**
    * Returns the userID.
    * @return String
    *
    */
    public String getUserId() {
        return getString(userId);
    }
    
    /**
    * Sets the userId.
    * @param userId The userId to set
    */
    public void setUserId(final String userId) 
    {
        setBytes(userId, this.userId);
    }

    /**
    * Returns the groupId.
    * @return String
    *
    */
    public String getGroupId() {
        return getString(groupId);
    }
    
    /**
    * Sets the groupId.
    * @param groupId The groupId to set
    */
    public void setGroupId(final String groupId) {
        setBytes(groupId, this.groupId);
    }
    
   /**
    * Returns the oldGroupId.
    * @return String
    *
    */
	public String getOldGroupId() {
	  return getString(oldGroupId);
	}
    
    /**
    * Sets the oldGroupId.
    * @param oldGroupId The oldGroupId to set
    */
	public void setOldGroupId(final String oldGroupId) {
	 setBytes(oldGroupId, this.oldGroupId);
	}

    /**
    * Returns the deleteContacts.
    * @return short
    *
    */
    public short getDeleteContacts() {
        return deleteContacts;
    }
    
    /**
    * Sets the deleteContacts.
    * @param deleteContacts The deleteContacts to set
    */
    public void setDeleteContacts(short deleteContacts) {
        this.deleteContacts = deleteContacts;
    }

    public boolean authRequired()
	{
		return true;
	}
}
