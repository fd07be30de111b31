/*
 * Fixed-layout message for administering a user account. After the header it holds a short error
 * code, fixed byte arrays for reply text, user id, password, category, first and last name and IP
 * address, and an int product id. Construction presets the add-user code, and fromBytes and
 * toBytes use one field order.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Admin message on a user account: add, modify, reload, user list and
 * support user.
 */
public class UserAdminMessage extends AbstractMessage
{
    /**
     * Replaced by setHeader; fromBytes and toBytes act on whichever header is set at call time.
     */
    private MessageHeader header = new MessageHeader();

    private short errorCode;
    private byte[] replyText = new byte[100];
    private byte[] userId = new byte[50];
    private byte[] password = new byte[8];
    private byte[] userCategory = new byte[15];
    private byte[] firstName = new byte[15];
    private byte[] lastName = new byte[15];
    private byte[] ipAddress = new byte[24];
    private int productId;

    /**
     * Presets CODE_ADD_USER; any other admin operation has to set its own code after construction.
     */
    public UserAdminMessage()
    {
        this.header = new MessageHeader();
        this.setLength(MessageConstants.LEN_USER_ADMIN_MESSAGE);
        this.setCode(MessageConstants.CODE_ADD_USER);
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
     * After the header it takes 2 + 100 + 50 + 8 + 15 + 15 + 15 + 24 + 4 = 233 bytes, in the same
     * order toBytes writes them.
     */
    public void fromBytes(ByteBuffer buf)
    {
        this.header.fromBytes(buf);
        this.errorCode = buf.getShort();
        buf.get(this.replyText);
        buf.get(this.userId);
        buf.get(this.password);
        buf.get(this.userCategory);
        buf.get(this.firstName);
        buf.get(this.lastName);
        buf.get(this.ipAddress);
        this.productId = buf.getInt();
    }

    public void toBytes(ByteBuffer buf)
    {
        this.header.toBytes(buf);
        buf.putShort(this.errorCode);
        buf.put(this.replyText);
        buf.put(this.userId);
        buf.put(this.password);
        buf.put(this.userCategory);
        buf.put(this.firstName);
        buf.put(this.lastName);
        buf.put(this.ipAddress);
        buf.putInt(this.productId);
    }

    public boolean authRequired()
    {
        return true;
    }
}
