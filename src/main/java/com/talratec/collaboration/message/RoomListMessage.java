package com.talratec.collaboration.message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Message with a list of conferences (chat rooms).
 * 
 */
public class RoomListMessage extends AbstractMessage
{
  /**
	 * Header of the message.
	 */
	private MessageHeader header = new MessageHeader();
	/**
	 * Topic field.
	 */
	private byte [] topic  = new byte[15];

	/**
	 * The fragment count and index are carried as they are; this class does not check them.
	 */
	private short noOfFragments;

	private short fragmentNo;

  /**
   * the number of entries.
   */
	private short noOfEntry;

	private List<ConferenceEntry> conferenceEntries = new ArrayList<ConferenceEntry>();

	public RoomListMessage()
	{
		// header + topic + three short fields
		this.setLength(MessageConstants.LEN_ROOM_LIST);
	   	this.setCode(MessageConstants.CODE_CONF_ROOM_LIST_RESPONSE);
	}

	public List<ConferenceEntry> getConferenceEntries()
	{
	 return conferenceEntries;
	}

	public void setConferenceEntries(List<ConferenceEntry> conferenceEntries)
	{
	  this.conferenceEntries = conferenceEntries;
	  // Keeps the count and the length in step with the list. The short cast truncates a list
	  // longer than 32767 entries.
	  this.setNoOfEntry((short)conferenceEntries.size());
	}

	public short getFragmentNo()
	{
	 return this.fragmentNo;
	}

	public void setFragmentNo(short fragmentNo)
	{
	  this.fragmentNo = fragmentNo;
	}

	public short getNoOfEntry()
	{
	  return this.noOfEntry;
	}

	public void setNoOfEntry(short noOfEntry)
	{
	  this.noOfEntry = noOfEntry;
	  // each conference entry takes 52 bytes
	  this.setLength(MessageConstants.LEN_ROOM_LIST
	               + noOfEntry * MessageConstants.LEN_CONFERENCE_ENTRY);
	}

	public short getNoOfFragments()
	{
	 return this.noOfFragments;
	}

	public void setNoOfFragments(short noOfFragments)
	{
	  this.noOfFragments = noOfFragments;
	}

	/**
	 * Reads message object out of given stream buffer.
	 * @param buf Given byte stream.
	 */
	public void fromBytes(ByteBuffer buf)
	{
		header.fromBytes(buf);
        buf.get(this.topic);
		this.noOfFragments = buf.getShort();
		this.fragmentNo = buf.getShort();
	    this.noOfEntry = buf.getShort();

        // The count comes from the wire. A negative value makes the ArrayList constructor throw
        // IllegalArgumentException.
        conferenceEntries = new ArrayList<ConferenceEntry>(this.noOfEntry);
        for (int i=0; i<this.noOfEntry; i++)
        {
            ConferenceEntry conferenceEntry = new ConferenceEntry();
			conferenceEntry.fromBytes(buf);
            conferenceEntries.add(conferenceEntry);
        }
	}

	/**
	 * Writes message object to given byte stream.
	 * @param buf Stream buffer to store the message object.
	 */
	public void toBytes(ByteBuffer buf)
	{
		header.toBytes(buf);
        buf.put(this.topic);
		buf.putShort(this.noOfFragments);
		buf.putShort(this.fragmentNo);
	    buf.putShort(this.noOfEntry);

        // Writes every entry in the list, while the count written above comes from noOfEntry.
        // Calling setNoOfEntry alone can make the two disagree.
        for (ConferenceEntry conferenceEntry:conferenceEntries)
        {
            conferenceEntry.toBytes(buf);
        }
	 }

	public MessageHeader getHeader()
	{
	  return header;
	}

	/**
	 * The argument is ignored, so the header created at construction is always the one used.
	 */
	public void setHeader(MessageHeader header)
	{
	}

	 public String getTopic()
	 {
		 return getString(topic);
	 }

	 public void setTopic(final String topic)
	 {
		 setBytes(topic, this.topic);
	 }

	 public boolean authRequired()
	 {
		  return true;
	 }

}
