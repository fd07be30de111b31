/*
 * Message that names one user by a 50-byte id after the header. Construction presets the
 * remove-user code and length, and fromBytes and toBytes handle the header and then the id.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Admin message removing a user or forcing a user's reset.
 */
public class UserKillMessage extends AbstractMessage
{
    private MessageHeader header = new MessageHeader();

    /**
     * Fixed at 50 bytes whatever id is set, so the record keeps the same size on the wire.
     */
    private byte[] userId = new byte[50];

    public UserKillMessage()
    {
        this.header = new MessageHeader();
        this.setLength(MessageConstants.LEN_USER_KILL);
        this.setCode(MessageConstants.CODE_REMOVE_USER);
    }

    public MessageHeader getHeader()
    {
        return header;
    }

    public void setHeader(MessageHeader header)
    {
        this.header = header;
    }

    /**
     * Reads the header, then exactly 50 bytes of user id.
     */
    public void fromBytes(ByteBuffer buf)
    {
        this.header.fromBytes(buf);
        buf.get(this.userId);
    }

    public void toBytes(ByteBuffer buf)
    {
        this.header.toBytes(buf);
        buf.put(this.userId);
    }

    public boolean authRequired()
    {
        return true;
    }
}
