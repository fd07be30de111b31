package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Message carrying the user's privileges.
 * 
 */
public final class PrivilegeInfoMessage extends AbstractMessage
{
  protected MessageHeader header;

  /**
   * These defaults hold until fromBytes or a setter replaces them.
   */
  private int messageSizeLimit = 140;
  private short publicConference = 1;
  private short conference = 1;
  private int fileTransfer = 0;
  private byte[] userId = new byte[50];

  public PrivilegeInfoMessage()
  {
      header  = new MessageHeader();
      this.setLength(MessageConstants.LEN_PRIVILEGE_MESSAGE);
      this.setCode(MessageConstants.CODE_PRIVILEGE_REQUEST);
  }

  /**
   * On the wire userId comes first, not in declaration order: header, 50-byte userId, int, short,
   * short, int. That is 50 + 4 + 2 + 2 + 4 = 62 bytes after the header.
   */
  public void fromBytes(ByteBuffer buf) 
  {
      header.fromBytes(buf);
      buf.get(this.userId);
      setMessageSizeLimit(buf.getInt());
      setPublicConference(buf.getShort());
      setConference(buf.getShort());
      setFileTransfer(buf.getInt());
  }

  /**
   * Must write the same fields in the same order and widths as fromBytes reads them, or the
   * receiver misreads every later field.
   */
  public void toBytes(ByteBuffer buf) 
  {
     header.toBytes(buf);
     buf.put(this.userId);
     buf.putInt(getMessageSizeLimit());
     buf.putShort(getPublicConference());
     buf.putShort(getConference());
     buf.putInt(getFileTransfer());
  }
    
   /**
    * Returns the header.
    * @return MessageHeader
    *
    */
  public MessageHeader getHeader() 
  {
     return header;
  }
    
  /**
   * Sets the header.
   * @param header The header to set
   */
   public void setHeader(MessageHeader header) 
   {
     this.header = header;
   }

   
	/**
	 * Sets the conference.
	 * @param conference The conference to set
	 */
	public void setConference(short conference) {
		this.conference = conference;
	}

	/**
	 * Returns the messageSizeLimit.
	 * @return int
	 *
	 */
	public int getMessageSizeLimit() {
	  return messageSizeLimit;
	}

   /**
   * Sets the messageSizeLimit.
   * @param messageSizeLimit The messageSizeLimit to set
   */
	public void setMessageSizeLimit(int messageSizeLimit) {
	 this.messageSizeLimit = messageSizeLimit;
	}

	/**
	 * Returns the publicConference.
	 * @return short
	 *
	 */
	public short getPublicConference() {
	  return publicConference;
	}

   /**
    * Sets the publicConference.
    * @param publicConference The publicConference to set
    */
	public void setPublicConference(short publicConference) {
	 this.publicConference = publicConference;
	}

	/**
	 * Returns the conference.
	 * @return short
	 *
	 */
	 public short getConference() {
	   return conference;
	 }

	/**
	 * Returns the fileTransfer.
	 * @return int
	 *
	 */
	public int getFileTransfer() {
	  return fileTransfer;
	}

   /**
    * Sets the fileTransfer.
    * @param fileTransfer The fileTransfer to set
    */
	public void setFileTransfer(int fileTransfer) {
	 this.fileTransfer = fileTransfer;
	}

	/**
    * Returns the userID.
    * @return String
    *
    */
    public String getUserId() 
    {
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

   public boolean authRequired()
   {
       return true;
   }
}
