/*
 * Community list message: a header, fragment number and count, and an entry count, followed by
 * that many CommunityEntry records. fromBytes and toBytes run through the entries in list order,
 * and getLength adds each entry's own length to the fixed part.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Message with the list of the user's communities.
 */
public class CommunityMessage extends AbstractMessage
{
    private MessageHeader header = new MessageHeader();
    private short noOfFragments;
    private short fragmentNo;
    private List<CommunityEntry> communityEntries = new ArrayList<CommunityEntry>();

    public CommunityMessage()
    {
        // header + three short fields
        setLength(MessageConstants.LEN_ROSTER);
        setCode(MessageConstants.CODE_COMMUNITY_LIST_REQUEST);
    }

    /**
     * Returns the live list, so entries added to it are written by toBytes and counted by
     * getLength.
     */
    public List<CommunityEntry> getRosterEntries()
    {
        return communityEntries;
    }

    public void fromBytes(ByteBuffer buf)
    {
        header.fromBytes(buf);
        noOfFragments = buf.getShort();
        fragmentNo = buf.getShort();
        // The entry count is a signed short; a negative value makes the ArrayList constructor
        // throw IllegalArgumentException.
        short noOfEntry = buf.getShort();
        // A new list replaces the old one, so a list obtained earlier from getRosterEntries keeps
        // the old entries.
        communityEntries = new ArrayList<CommunityEntry>(noOfEntry);
        for (int i = 0; i < noOfEntry; i++)
        {
            CommunityEntry entry = new CommunityEntry();
            entry.fromBytes(buf);
            communityEntries.add(entry);
        }
    }

    public void toBytes(ByteBuffer buf)
    {
        header.toBytes(buf);
        buf.putShort(noOfFragments);
        buf.putShort(fragmentNo);
        // The size is cast to short, so more than 32767 entries wraps and would no longer match
        // the entries written.
        buf.putShort((short) communityEntries.size());
        for (CommunityEntry entry : communityEntries)
        {
            entry.toBytes(buf);
        }
    }

    public MessageHeader getHeader()
    {
        return header;
    }

    public void setHeader(MessageHeader header)
    {
    }

    /**
     * Entries vary in size with their member counts, so the length is summed each time, e.g.
     * LEN_ROSTER plus two entry lengths for two entries.
     */
    public int getLength()
    {
        int length = MessageConstants.LEN_ROSTER;
        for (CommunityEntry entry : communityEntries)
        {
            length += entry.getLength();
        }
        return length;
    }

    public boolean authRequired()
    {
        return true;
    }
}
