/*
 * Holds a logout response made of the message header alone, so its length is the header length and
 * encoding and decoding go only through the header.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * This class represents the logout response message.
 */
public class LogoutResponseMessage extends AbstractMessage {
	private MessageHeader header = new MessageHeader();

	public LogoutResponseMessage() {
		this.header = new MessageHeader();
		this.setLength(MessageConstants.LEN_MSG_HEADER);
		this.setCode(MessageConstants.CODE_LOGOUT_RESPONSE);
	}

	@Override
	public MessageHeader getHeader() {
		return header;
	}

	@Override
	public void setHeader(MessageHeader header) {
		this.header = header;
	}

	@Override
	public void fromBytes(ByteBuffer bb) {
		// No body follows the header, so nothing past it is read.
		header.fromBytes(bb);
	}

	@Override
	public void toBytes(ByteBuffer bb) {
		header.toBytes(bb);
	}

	@Override
	public boolean authRequired() {
		return false;
	}

}
