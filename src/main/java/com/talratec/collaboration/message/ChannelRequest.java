/*
 * Fixed-size request to create a channel: a header, then an error description, privilege, id,
 * name, type, status flag, encryption key, icon, creator and creation date. Every text field is a
 * fixed byte array, and setErrorDescription keeps its array at 50 bytes. So the body after the
 * header is always 231 bytes (50+2+4+15+2+4+50+50+50+4). toBytes and fromBytes must keep the same
 * field order.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ChannelRequest extends AbstractMessage {
	private MessageHeader header = new MessageHeader();
	/**
	 * Kept at 50 bytes, because setErrorDescription copies into a new array of this length.
	 */
	private byte[] errorDescription = new byte[50];
	private short privilege = 1;
	private int channelId;
	private byte[] channelName = new byte[15];
	private short channelType = 1;
	private int statusFlag;
	private byte[] encriptionKey = new byte[50];
	private byte[] channelIcon = new byte[50];
	private byte[] createdBy = new byte[50];
	private int creationDate;

	public ChannelRequest() {
		header = new MessageHeader();
		setCode(MessageConstants.CODE_CHANNEL_CREATE_REQUEST);
		setLength(599);
	}

	public String getChannelIcon() {
		return getString(channelIcon);
	}

	public void setChannelIcon(String newChannelIcon) {
		setBytes(newChannelIcon, channelIcon);
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int newChannelId) {
		this.channelId = newChannelId;
	}

	public String getChannelName() {
		return getString(channelName);
	}

	public void setChannelName(String newChannelName) {
		setBytes(newChannelName, channelName);
	}

	public short getChannelType() {
		return channelType;
	}

	public void setChannelType(short newChannelType) {
		this.channelType = newChannelType;
	}

	public String getCreatedBy() {
		return getString(createdBy);
	}

	public void setCreatedBy(String newCreateBy) {
		setBytes(newCreateBy, createdBy);
	}

	public int getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(int newCreationDate) {
		this.creationDate = newCreationDate;
	}

	/**
	 * Returns the internal array, so changes the caller makes show up in the next toBytes.
	 */
	public byte[] getEncriptionKey() {
		return encriptionKey;
	}

	public void setEncriptionKey(String newEncriptionKey) {
		setBytes(newEncriptionKey, encriptionKey);
	}

	public String getErrorDescription() {
		return getString(errorDescription);
	}

	/**
	 * Arrays.copyOf cuts longer input to 50 bytes and pads shorter input with zeros. For example,
	 * 60 bytes keep the first 50, and 10 bytes gain 40 zero bytes. Null input throws
	 * NullPointerException.
	 */
	public void setErrorDescription(byte[] errorDescription) {
		this.errorDescription = Arrays.copyOf(errorDescription, this.errorDescription.length);
	}

	public MessageHeader getHeader() {
		return header;
	}

	/**
	 * Replaces the header that both toBytes and fromBytes use.
	 */
	public void setHeader(MessageHeader header) {
		this.header = header;
	}

	public short getPrivilege() {
		return privilege;
	}

	public void setPrivilege(short privilege) {
		this.privilege = privilege;
	}

	public int getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(int newstatusFlag) {
		this.statusFlag = newstatusFlag;
	}

	/**
	 * Fills the existing arrays in place. If fewer than 231 bytes remain after the header,
	 * ByteBuffer throws BufferUnderflowException, and the fields already read stay changed.
	 */
	public void fromBytes(ByteBuffer _buf) {
		header.fromBytes(_buf);
		_buf.get(errorDescription);
		privilege = _buf.getShort();
		channelId = _buf.getInt();
		_buf.get(channelName);
		channelType = _buf.getShort();
		statusFlag = _buf.getInt();
		_buf.get(encriptionKey);
		_buf.get(channelIcon);
		_buf.get(createdBy);
		creationDate = _buf.getInt();
	}

	public void toBytes(ByteBuffer _buf) {
		header.toBytes(_buf);
		_buf.put(errorDescription);
		_buf.putShort(privilege);
		_buf.putInt(channelId);
		_buf.put(channelName);
		_buf.putShort(channelType);
		_buf.putInt(statusFlag);
		_buf.put(encriptionKey);
		_buf.put(channelIcon);
		_buf.put(createdBy);
		_buf.putInt(creationDate);
	}

	public boolean authRequired() {
		return true;
	}
}
