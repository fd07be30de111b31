/*
 * Carries a roster as a header, then three shorts (fragment count, fragment number, entry count),
 * then that many RosterEntry records. fromBytes relies on the entry count to know how many records
 * to parse, and each entry finds its own end by peeking for optional flags. getLength adds up each
 * entry's own length, so flagged entries are counted correctly.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Message with a roster of users.
 * 
 */
public class RosterMessage extends AbstractMessage
{
	private MessageHeader header = new MessageHeader();

    private short noOfFragments;
    private short fragmentNo;
    private short noOfEntry;
    private List<RosterEntry> rosterEntries = new ArrayList<RosterEntry>();

    public RosterMessage()
    {
        // header + three short fields
        setLength(MessageConstants.LEN_ROSTER);
        setCode(MessageConstants.CODE_ROSTER_REQUEST);
    }

    public List<RosterEntry> getRosterEntries() 
	{
		return this.rosterEntries;
	}

    /**
     * Keeps noOfEntry in step with the list; the cast to short wraps for lists longer than 32767
     * entries.
     */
    public void setRosterEntries(List<RosterEntry> rosterEntries) 
    {
        this.rosterEntries = rosterEntries;
        this.setNoOfEntry((short)rosterEntries.size());
    }

    public short getFragmentNo() {
        return fragmentNo;
    }

    public void setFragmentNo(short fragmentNo) {
        this.fragmentNo = fragmentNo;
    }

    public short getNoOfEntry() {
        return noOfEntry;
    }

    /**
     * toBytes writes this count but iterates the whole list, so the count set here has to match
     * the list's size.
     */
    public void setNoOfEntry(short noOfEntry) {
        this.noOfEntry = noOfEntry;
    }

    public short getNoOfFragments() {
        return noOfFragments;
    }

    public void setNoOfFragments(short noOfFragments) {
        this.noOfFragments = noOfFragments;
    }

    public void fromBytes(final ByteBuffer buf)
    {
		header.fromBytes(buf);
		this.noOfFragments = buf.getShort();
		this.fragmentNo = buf.getShort();
	    this.noOfEntry = buf.getShort();

		// A negative entry count read from the buffer makes this ArrayList constructor throw
		// IllegalArgumentException.
		this.rosterEntries = new ArrayList<RosterEntry>(this.noOfEntry);

        for(int i=0; i < this.noOfEntry; i++)
        {
			final RosterEntry rosterEntry = new RosterEntry();
			rosterEntry.fromBytes(buf);
			this.rosterEntries.add(rosterEntry);
		}
    }

    public void toBytes(final ByteBuffer buf) 
    {
		header.toBytes(buf);
		buf.putShort(this.noOfFragments);
		buf.putShort(this.fragmentNo);
	    buf.putShort(this.noOfEntry);

	    // Writes every list element whatever noOfEntry says, so readers depend on setRosterEntries
	    // having set the matching count.
	    for (RosterEntry rosterEntry: this.rosterEntries)
	    {
			rosterEntry.toBytes(buf);
	    }
	 }

	/**
	 * Returns the header.
	 * @return MessageHeader
	 *
	 */
	public MessageHeader getHeader() {
	  return header;
	}

    public void setHeader(MessageHeader header) {
    }

    public int getLength()
	{
		// each roster entry takes 292 bytes, 2 more for each flag it carries
		int length = MessageConstants.LEN_ROSTER;
		for (RosterEntry rosterEntry: this.rosterEntries)
		{
			length += rosterEntry.getLength();
		}
		return length;
	}

	public boolean authRequired()
	{
		return true;
	}

}
