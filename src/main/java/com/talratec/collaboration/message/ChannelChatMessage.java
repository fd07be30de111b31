package com.talratec.collaboration.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Wire layout: header, fragment count, fragment number, channel id, a 50-byte name, an entry
 * count, then one 340-byte entry per message (50+50+140+50+50).
 */
public class ChannelChatMessage extends AbstractMessage {

	private MessageHeader header;
	private short noOfFragments;
	private short fragmentNo;
	private int channelId;
	private byte channelName[] = new byte[50];
	private int noOfChannelMessages;
	private List<byte[][]> channelChatMessages = new ArrayList<byte[][]>();

	/**
	 * ChannelChatMessage default constructor. Message code is set to 114.
	 */
	public ChannelChatMessage() {
		header = new MessageHeader();
		// The count is 0 here, so the length is 228; getLength is overridden to use the count.
		this.setLength(228 + getNoOfChannelMessages() * 4 * 2);
		this.setCode(MessageConstants.CODE_GET_CHANNEL_CHAT_MESSAGE_REQUEST);
	}

	/**
	 * @return the name of the channel from which the Channel message originated
	 */
	public String getChannelName() {
		return getString(channelName);
	}

	/**
	 * Set the channelname of the text Message. Longer names are cut to 50 bytes.
	 *
	 * @param channelName Channelname set.
	 */
	public void setChannelName(String channelName) {
		setBytes(channelName, this.channelName);
	}

	/**
	 * @return the number of this fragment among all the fragments into which this message is split
	 */
	public short getFragmentNo() {
		return fragmentNo;
	}

	/**
	 * @param fragmentNo the set the fragment no
	 */
	public void setFragmentNo(short fragmentNo) {
		this.fragmentNo = fragmentNo;
	}

	/**
	 * @return the total number of fragments into which this message is split
	 */
	public short getNoOfFragments() {
		return noOfFragments;
	}

	/**
	 * @param noOfFragments the total number of fragments into which this message is split
	 */
	public void setNoOfFragments(short noOfFragments) {
		this.noOfFragments = noOfFragments;
	}

	/**
	 * Channel chat messages carry no group id; the value is ignored.
	 *
	 */
	public void setGroupID(String groupId) {
	}

	public String getGroupID() {
		return "";
	}

	/**
	 * Reads the message from the buffer.
	 *
	 * @param bytes
	 */
	@Override
	public void fromBytes(ByteBuffer bytes) {
		this.header.fromBytes(bytes);
		this.noOfFragments = bytes.getShort();
		this.fragmentNo = bytes.getShort();
		this.channelId = bytes.getInt();
		bytes.get(this.channelName);
		this.noOfChannelMessages = bytes.getInt();
		// A negative count is rejected before any entry is read.
		if (noOfChannelMessages < 0) {
			throw new IllegalArgumentException("Invalid number of channel messages: " + noOfChannelMessages);
		}
		// Each entry needs 340 bytes, so a count above remaining/340 is refused before the loop
		// allocates. For example, 1000 remaining bytes allow at most 2 entries.
		if (noOfChannelMessages > bytes.remaining() / (50 * 4 + 140)) {
			throw new BufferUnderflowException();
		}
		for (int i = 0; i < noOfChannelMessages; i++) {
			byte[] messageId = new byte[50];
			bytes.get(messageId);
			byte[] sender = new byte[50];
			bytes.get(sender);
			byte[] text = new byte[140];
			bytes.get(text);
			byte[] timeStamp = new byte[50];
			bytes.get(timeStamp);
			byte[] reserved = new byte[50];
			bytes.get(reserved);
			byte[][] channelChatMessage = new byte[][] { messageId, sender, text, timeStamp, reserved };
			// Entries are appended, so entries from an earlier read stay in the list.
			channelChatMessages.add(channelChatMessage);
		}

	}

	/**
	 * Writes the message into the buffer.
	 *
	 * @param bytes
	 */
	@Override
	public void toBytes(ByteBuffer bytes) {
		this.header.toBytes(bytes);
		bytes.putShort(noOfFragments);
		bytes.putShort(fragmentNo);
		bytes.putInt(this.channelId);
		bytes.put(this.channelName);
		// The count comes from noOfChannelMessages, not from the list, so it must match the list
		// size for the reader and for getLength.
		bytes.putInt(this.noOfChannelMessages);
		for (byte entry[][] : channelChatMessages) {
			bytes.put(entry[0]);
			bytes.put(entry[1]);
			bytes.put(entry[2]);
			bytes.put(entry[3]);
			bytes.put(entry[4]);
		}
	}

	@Override
	public boolean authRequired() {
		return true;
	}

	public void setNoOfChannelMessages(int noOfChannelMessages) {
		this.noOfChannelMessages = noOfChannelMessages;
	}

	public int getNoOfChannelMessages() {
		return this.noOfChannelMessages;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getChannelId() {
		return this.channelId;
	}

	public List<String[]> getChannelChatMessages() {
		List<String[]> messageList = new ArrayList<String[]>(channelChatMessages.size());
		for (int i = 0; i < channelChatMessages.size(); i++) {
			// Each field is cut at its first zero, then trimmed.
			String messageId = getString(channelChatMessages.get(i)[0]).trim();
			String sender = getString(channelChatMessages.get(i)[1]).trim();
			String text = getString(channelChatMessages.get(i)[2]).trim();
			String timeStamp = getString(channelChatMessages.get(i)[3]).trim();
			String reserved = getString(channelChatMessages.get(i)[4]).trim();
			messageList.add(new String[] { messageId, sender, text, timeStamp, reserved });
		}
		return messageList;
	}

	/**
	 * Replaces all entries. Each field is cut to its fixed width, and a string that fills the
	 * width has no zero terminator.
	 */
	public void setChannelChatMessages(List<String[]> messageList) {
		this.channelChatMessages.clear();
		for (int i = 0; i < messageList.size(); i++) {
			byte messageId[] = new byte[50];
			byte sender[] = new byte[50];
			byte text[] = new byte[140];
			byte timeStamp[] = new byte[50];
			byte reserved[] = new byte[50];
			setBytes(messageList.get(i)[0], messageId);
			setBytes(messageList.get(i)[1], sender);
			setBytes(messageList.get(i)[2], text);
			setBytes(messageList.get(i)[3], timeStamp);
			setBytes(messageList.get(i)[4], reserved);
			byte [][] channelChatMessage = new byte[][]{messageId,sender,text,timeStamp,reserved};
			channelChatMessages.add(channelChatMessage);
		}
	}

	@Override
	public MessageHeader getHeader() {
		return this.header;
	}

	@Override
	public void setHeader(MessageHeader header) {
	}

	@Override
	public int getLength() {
		// Derived from the count alone, e.g. 2 entries give 228 + 2 * 340 = 908. The header's
		// length value is not consulted.
		return 228 + noOfChannelMessages * 50 * 4
				+ noOfChannelMessages * 140;
	}

}
