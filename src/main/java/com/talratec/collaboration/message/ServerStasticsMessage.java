/*
 * Broadcast that carries a single int, the count of online users, after the header. Construction
 * presets the broadcast code and length, and fromBytes and toBytes handle the header and then the
 * 4-byte count.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Server statistics broadcast: the number of users online.
 */
public class ServerStasticsMessage extends AbstractMessage
{
    private MessageHeader header = new MessageHeader();

    /**
     * Has no accessor; only fromBytes changes it, so a freshly built message sends 0.
     */
    private int noOfOnlineUsers;

    public ServerStasticsMessage()
    {
        this.header = new MessageHeader();
        this.setLength(MessageConstants.LEN_SERVER_STASTICS);
        this.setCode(MessageConstants.CODE_SERVER_STASTICS_BROADCAST);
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
     * Reads exactly 4 bytes after the header.
     */
    public void fromBytes(ByteBuffer buf)
    {
        this.header.fromBytes(buf);
        this.noOfOnlineUsers = buf.getInt();
    }

    public void toBytes(ByteBuffer buf)
    {
        this.header.toBytes(buf);
        buf.putInt(this.noOfOnlineUsers);
    }

    public boolean authRequired()
    {
        return true;
    }
}
