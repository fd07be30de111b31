/*
 * Conference request that reads and writes itself from a ByteBuffer. The header comes first, then
 * a 50-byte status field, a short privilege, an int conference id, a 15-byte topic and a short
 * conference type. Text lives in fixed byte arrays that the inherited helpers fill and read, so
 * the record's size on the wire does not change with the text. The constructor starts every
 * instance as a create request; fromBytes and toBytes walk the fields in the same order.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Conference (chat room) request: create, invite, confirm, leave, join and
 * moderation of private and public conferences.
 */
public class ConferenceRequest extends AbstractMessage
{
    private MessageHeader header = new MessageHeader();
    // status text ("ADD", "JOINED", "ADDJOINED") or the target user id
    private byte[] errorDescription = new byte[50];
    /**
     * Stays 1 until setPrivilege or fromBytes replaces it.
     */
    private short privilege = 1;
    /**
     * Has no accessor, so it only changes when fromBytes reads it.
     */
    private int conferenceId;
    private byte[] topic = new byte[15];
    /**
     * Has no setter, so it stays 1 unless fromBytes reads a value from a buffer.
     */
    private short conferenceType = 1;

    /**
     * Presets the code and length for a create request; any other kind of conference request needs
     * setCode after construction.
     */
    public ConferenceRequest()
    {
        header = new MessageHeader();
        setCode(MessageConstants.CODE_CONFERENCE_CREATE_REQUEST);
        setLength(MessageConstants.LEN_CONFERENCE_REQUEST);
    }

    public MessageHeader getHeader()
    {
        return header;
    }

    public void setHeader(MessageHeader header)
    {
        this.header = header;
    }

    public String getErrorDescription()
    {
        return getString(errorDescription);
    }

    public void setErrorDescription(String errorDescription)
    {
        setBytes(errorDescription, this.errorDescription);
    }

    public short getPrivilege()
    {
        return privilege;
    }

    public void setPrivilege(short privilege)
    {
        this.privilege = privilege;
    }

    public String getTopic()
    {
        return getString(topic);
    }

    public void setTopic(String topic)
    {
        setBytes(topic, this.topic);
    }

    public short getConferenceType()
    {
        return conferenceType;
    }

    /**
     * Reads from the buffer's position in the order toBytes writes. After the header it takes 50 +
     * 2 + 4 + 15 + 2 = 73 bytes, and it throws BufferUnderflowException if fewer remain.
     */
    public void fromBytes(ByteBuffer buf)
    {
        header.fromBytes(buf);
        buf.get(errorDescription);
        privilege = buf.getShort();
        conferenceId = buf.getInt();
        buf.get(topic);
        conferenceType = buf.getShort();
    }

    public void toBytes(ByteBuffer buf)
    {
        header.toBytes(buf);
        buf.put(errorDescription);
        buf.putShort(privilege);
        buf.putInt(conferenceId);
        buf.put(topic);
        buf.putShort(conferenceType);
    }

    public boolean authRequired()
    {
        return true;
    }
}
