/*
 * Room-list entry of fixed size: a 50-byte conference name and a short participant count. It is
 * read and written as raw bytes in that order. It has no header of its own.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Conference entry of a room list message: the conference name and its
 * number of participants.
 */
public class ConferenceEntry extends AbstractMessage
{
    private byte conferenceName[] = new byte[50];
    private short noOfParticipants;

    public ConferenceEntry()
    {
    }

    public int getLength()
    {
        // The entry is the same size whatever it holds: 50 name bytes and a 2-byte count.
        return MessageConstants.LEN_CONFERENCE_ENTRY;
    }

    public MessageHeader getHeader()
    {
        return null;
    }

    public void setHeader(MessageHeader header)
    {
    }

    public void fromBytes(ByteBuffer buf)
    {
        buf.get(this.conferenceName);
        this.noOfParticipants = buf.getShort();
    }

    public void toBytes(ByteBuffer buf)
    {
        buf.put(this.conferenceName);
        buf.putShort(this.noOfParticipants);
    }

    public boolean authRequired()
    {
        return true;
    }
}
