/*
 * Private channel search request: a header followed by one 50-byte channel list field, written and
 * read in that order.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

public class ChannelSearchRequest extends AbstractMessage {

	private MessageHeader header = new MessageHeader();
	/**
	 * setChannelList stores its text in these 50 bytes through setBytes, and fromBytes overwrites
	 * them in place.
	 */
	private byte[] channelList = new byte[50];

	public ChannelSearchRequest() {
		header = new MessageHeader();
		setLength(316);
		setCode(MessageConstants.CODE_PRIVATE_CHANNEL_SEARCH_REQUEST);
	}

	public String getChannelList() {
		return getString(channelList);
	}

	public void setChannelList(String newChannelList) {
		setBytes(newChannelList, channelList);
	}

	public void fromBytes(ByteBuffer _buf) {
		header.fromBytes(_buf);
		_buf.get(channelList);
	}

	public void toBytes(ByteBuffer _buf) {
		header.toBytes(_buf);
		_buf.put(channelList);
	}

	public MessageHeader getHeader() {
		return header;
	}

	public void setHeader(MessageHeader header) {
		this.header = header;
	}

	public boolean authRequired() {
		return true;
	}
}
