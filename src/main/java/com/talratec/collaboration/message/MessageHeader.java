/*
 * Holds and serializes the fixed 166-byte message header: length, code, category and timestamp as
 * binary numbers, then fixed-width byte arrays for version, sender, receiver, reserved and error.
 * fromBytes and toBytes read and write the fields in the same order at the buffer's current
 * position, so both ends must agree on that order and on the buffer's byte order. String fields
 * pass through getString and setBytes inherited from AbstractMessage.
 */
package com.talratec.collaboration.message;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class MessageHeader extends AbstractMessage {

	private short msgCategory = MessageConstants.DEFAULT_MESSAGE_CATEGORY;
	
	private int msgCode;
	
	/**
	 * The constructor replaces this array with a clone of DEFAULT_MESSAGE_VERSION, so each header
	 * owns its own copy.
	 */
	private byte msgVersion[] = new byte[MessageConstants.LEN_MSG_VERSION];
	
	/**
	 * Starts at the header-only size 166; toBytes checks this value, not the header size, against
	 * the buffer's free space.
	 */
	private int msgLength = MessageConstants.LEN_MSG_HEADER;
	
	private int msgTimeStamp;
	
	private byte senderId[] = new byte[MessageConstants.LEN_USER_ID];
	
	private byte recieverId[] = new byte[MessageConstants.LEN_USER_ID];
	
	private byte reserved[] = new byte[MessageConstants.LEN_RESERVED];
	
	private byte error[] = new byte[MessageConstants.LEN_ERROR];
	
	private MessageHeader header;
	
	public MessageHeader()
	{
		msgVersion = MessageConstants.DEFAULT_MESSAGE_VERSION.clone();
		header = this;
	}

	/**
	 * @return the msgCategory
	 */
	public short getCategory() {
		return msgCategory;
	}

	/**
	 * @param msgCategory the msgCategory to set
	 */
	public void setCategory(short msgCategory) {
		this.msgCategory = msgCategory;
	}

	/**
	 * @return the msgCode
	 */
	public int getCode() {
		return msgCode;
	}

	/**
	 * @param msgCode the msgCode to set
	 */
	public void setCode(int msgCode) {
		this.msgCode = msgCode;
	}

	/**
	 * @return the msgLength
	 */
	public int getLength() {
		return msgLength;
	}

	/**
	 * @param msgLength the msgLength to set
	 */
	public void setLength(int msgLength) {
		this.msgLength = msgLength;
	}

	/**
	 * @return the msgTimeStamp
	 */
	public int getTimeStamp() {
		return msgTimeStamp;
	}

	/**
	 * @param msgTimeStamp the msgTimeStamp to set
	 */
	public void setTimeStamp(int msgTimeStamp) {
		this.msgTimeStamp = msgTimeStamp;
	}

	/**
	 * @return the msgVersion
	 */
	public String getVersion() {
		return getString(msgVersion);
		
	}

	/**
	 * @param value the msgVersion to set
	 */
	public void setVersion(String value) {
		setBytes(value, this.msgVersion);
	}
	
	/**
	 * @return the recieverId
	 */
	public String getReceiver() {
		 return getString(recieverId);
	}

	/**
	 * @param value the recieverId to set
	 */
	public void setReceiver(String value) {
		setBytes(value, this.recieverId);
	}

	public byte[] getReserved() {
		// Returns the live array, so writes through it change what toBytes sends.
		return reserved;
		
	}

	public void setReserved(byte[] bytes) {
		// Copies bytes.length bytes into the 16-byte array: shorter input leaves the later bytes
		// as they were, and longer input throws ArrayIndexOutOfBoundsException.
		System.arraycopy(bytes, 0, this.reserved, 0, bytes.length);
	}

	/**
	 * @return the senderId
	 */
	public String getSender() {
		return getString(senderId);
		
	}

	/**
	 * @param value the senderId to set
	 */
	public void setSender(String value) {
		setBytes(value, this.senderId);
	}

	public MessageHeader getHeader() {
		
		return this;
	}

	
	public void setError(String value) {
		setBytes(value, this.error);
		
	}
	
	public String getError() {
		
		return getString(error);
	}
	

	public void setHeader(MessageHeader header) {

	}
	
	public void fromBytes(ByteBuffer buffer){
		// Reads in exactly toBytes's order; each get(array) fills the whole array and throws
		// BufferUnderflowException if too few bytes remain, and msgLength takes whatever the
		// stream holds.
		msgLength = buffer.getInt();
		msgCode = buffer.getInt();
		msgCategory = buffer.getShort();
		msgTimeStamp = buffer.getInt();
		buffer.get(msgVersion);
		buffer.get(senderId);
		buffer.get(recieverId);
		buffer.get(reserved);
		buffer.get(error);
		
	}
	
	public void toBytes(ByteBuffer buffer){
		
		// Since msgLength may cover a whole message, room for all of it is checked first; if it is
		// below 166, the puts can still throw BufferOverflowException partway through.
		if (this.getLength() > buffer.remaining()){
			throw new BufferOverflowException();
		}
		
		buffer.putInt(msgLength);
		buffer.putInt(msgCode);
		buffer.putShort(msgCategory);
		buffer.putInt(msgTimeStamp);
		buffer.put(msgVersion);
		buffer.put(senderId);
		buffer.put(recieverId);
		buffer.put(reserved);
		buffer.put(error);
		
	}
	
	/**
	 * Returns false here; subclasses can override it.
	 */
	public boolean authRequired(){
		
		return false;
		
	}

}
