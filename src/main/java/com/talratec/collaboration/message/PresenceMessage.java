package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Presence Message used to get update presence to the server.
 * 
 */
public class PresenceMessage extends AbstractMessage {

	/**
	 * Header of the message.
	 */
	private MessageHeader header = new MessageHeader();
	
    private short status;
    /**
     * Unlike the id fields this text is UTF8, so a multi-byte character uses more than one of the
     * 140 bytes.
     */
    private byte[] statusMessage = new byte[140];

    /**
     * The header is created at declaration, so the constructor only sets the default code and
     * length.
     */
    public PresenceMessage()
    {
        setCode(MessageConstants.CODE_PRESENSE_REQUEST);
        setLength(MessageConstants.LEN_PRESENCE);
    }
    
    public MessageHeader getHeader() {
        return header;
    }
    
    public void setHeader(MessageHeader header) {
        this.header = header;
    }

    /**
    * Returns the status.
    * @return short
    *
    */
    public short getStatus() {
        return status;
    }
    
    /**
    * Sets the status.
    * @param status The status to set
    */
    public void setStatus(short status) {
        this.status = status;
    }
    
    /**
    * Returns the statusMessage.
    * @return String
    *
    */
    public String getStatusMessage() {
        return getString(statusMessage, 0, statusMessage.length, "UTF8");
    }
    
    /**
    * Sets the statusMessage.
    * @param statusMessage The statusMessage to set
    */
    public void setStatusMessage(final String statusMessage) {
        setBytes(statusMessage, this.statusMessage, 0, "UTF8");
    }

    /**
     * Layout: header, a 2-byte status, then the 140-byte text. It must stay in step with toBytes.
     */
    public void fromBytes(ByteBuffer buf) {
        header.fromBytes(buf);
		this.status = buf.getShort();
		buf.get(this.statusMessage);

	}

    public void toBytes(ByteBuffer buf) {
		header.toBytes(buf);
		buf.putShort(this.status);
		buf.put(this.statusMessage);

	}

    public boolean authRequired()
	{
		return true;
	}
}
