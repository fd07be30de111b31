package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Represents the logon response message.
 */
public class LogonResponseMessage extends AbstractMessage {
	private MessageHeader header = new MessageHeader();

	/**
	 * Stays -1 until it is set or read from a buffer.
	 */
	private short errorCode = -1;
	private byte[] replyText = new byte[100];
	private byte[] userID = new byte[50];
	private byte[] userCategory = new byte[15];
	private short userStatus;
	private int noOfCommunitiesAllowed;

	public LogonResponseMessage() {
		// The body after the header is 2 + 100 + 50 + 15 + 2 + 4 = 173 bytes.
		this.setLength(339);
		this.setCode(MessageConstants.CODE_LOGON_RESPONSE);
	}

	@Override
	public MessageHeader getHeader() {
		return header;
	}

	@Override
	public void setHeader(MessageHeader header) {
		this.header = header;
	}

	/**
	 * Returns the error code.
	 */
	public short getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Sets the error code.
	 */
	public void setErrorCode(short errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Returns the reply text.
	 */
	public String getReplyText() {
		return getString(replyText);
	}

	/**
	 * Sets the reply text.
	 */
	public void setReplyText(String r) {
		setBytes(r, this.replyText);
	}

	/**
	 * Returns the user category.
	 */
	public String getUserCategory() {
		return getString(userCategory);
	}

	/**
	 * Sets the user category.
	 */
	public void setUserCategory(String c) {
		setBytes(c, this.userCategory);
	}

	/**
	 * Returns the user ID.
	 */
	public String getUserId() {
		return getString(this.userID);
	}

	/**
	 * Sets the user id.
	 */
	public void setUserId(String u) {
		setBytes(u, this.userID);
	}

	/**
	 * Returns the user status.
	 */
	public short getUserStatus() {
		return userStatus;
	}

	/**
	 * Sets the user status.
	 */
	public void setUserStatus(short status) {
		this.userStatus = status;
	}

	/**
	 * Returns the number of communities allowed.
	 */
	public int getNoOfCommunitiesAllowed() {
		return noOfCommunitiesAllowed;
	}

	/**
	 * Sets the number of communities allowed.
	 */
	public void setNoOfCommunitiesAllowed(int noc) {
		this.noOfCommunitiesAllowed = noc;
	}

	/**
	 * Field order must match toBytes: error code, reply text, user ID, category, status, then
	 * community count. Each array is read to its full size, so fewer than 173 bytes after the
	 * header throws BufferUnderflowException.
	 */
	@Override
	public void fromBytes(ByteBuffer bb) {
		header.fromBytes(bb);
		this.errorCode = bb.getShort();
		bb.get(replyText);
		bb.get(userID);
		bb.get(userCategory);
		this.userStatus = bb.getShort();
		this.noOfCommunitiesAllowed = bb.getInt();
	}

	@Override
	public void toBytes(ByteBuffer bb) {
		header.toBytes(bb);
		bb.putShort(errorCode);
		bb.put(replyText);
		bb.put(userID);
		bb.put(userCategory);
		bb.putShort(userStatus);
		bb.putInt(noOfCommunitiesAllowed);
	}

	@Override
	public boolean authRequired() {
		return false;
	}

}
