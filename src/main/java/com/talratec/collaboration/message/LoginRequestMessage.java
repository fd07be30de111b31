package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * This class represents the login request message.
 */
public class LoginRequestMessage extends AbstractMessage {
	private MessageHeader header;

	/**
	 * The array sizes fix the wire layout. After the header come 50, 8, 8 and 24 bytes, a 4-byte
	 * product ID, then 20 bytes: 114 bytes in all.
	 */
	private byte[] userId = new byte[50];
	private byte[] password = new byte[8];
	private byte[] newPassword = new byte[8];
	private byte[] ipAddress = new byte[24];
	private int productId = 0;
	private byte[] productVersion = new byte[20];

	public LoginRequestMessage(String userId, String password) {
		this.header = new MessageHeader();
		this.setLength(MessageConstants.LEN_LOGIN_REQUEST);
		this.setCode(MessageConstants.CODE_LOGIN_REQUEST);
		this.setUserId(userId);
		this.setPassword(password);
	}

	/**
	 * Sets the message header.
	 */
	@Override
	public void setHeader(MessageHeader header) {
		this.header = header;
	}

	/**
	 * Returns the IP address.
	 */
	public String getIPAddress() {
		return getString(ipAddress);
	}

	/**
	 * Sets the IP address.
	 */
	public void setIPAddress(String ipa) {
		setBytes(ipa, this.ipAddress);
	}

	/**
	 * Returns the new password.
	 */
	public String getNewPassword() {
		return getString(newPassword);
	}

	/**
	 * Sets the new password.
	 */
	public void setNewPassword(String np) {
		setBytes(np, this.newPassword);
	}

	/**
	 * Returns the password.
	 */
	public String getPassword() {
		return getString(password);
	}

	/**
	 * Sets the password.
	 */
	public void setPassword(String password) {
		setBytes(password, this.password);
	}

	/**
	 * Returns the product ID.
	 */
	public int getProductId() {
		return productId;
	}

	/**
	 * Sets the product ID.
	 */
	public void setProductId(int pid) {
		this.productId = pid;
	}

	/**
	 * Returns the product version.
	 */
	public String getProductVersion() {
		return getString(productVersion);
	}

	/**
	 * Sets the product version.
	 */
	public void setProductVersion(String v) {
		setBytes(v, this.productVersion);
	}

	/**
	 * Returns the user ID.
	 */
	public String getUserId() {
		return getString(userId);
	}

	/**
	 * Sets the user ID.
	 */
	public void setUserId(String userId) {
		setBytes(userId, this.userId);
	}

	@Override
	public MessageHeader getHeader() {
		return header;
	}

	/**
	 * Fields are read in exactly the order toBytes writes them, so changing either order or any
	 * array size breaks the other side. Each read fills the existing array to its full length.
	 */
	@Override
	public void fromBytes(ByteBuffer bb) {
		header.fromBytes(bb);
		bb.get(userId);
		bb.get(password);
		bb.get(newPassword);
		bb.get(ipAddress);
		productId = bb.getInt();
		bb.get(productVersion);
	}

	@Override
	public void toBytes(ByteBuffer bb) {
		header.toBytes(bb);
		bb.put(userId);
		bb.put(password);
		bb.put(newPassword);
		bb.put(ipAddress);
		bb.putInt(productId);
		bb.put(productVersion);

	}

	/**
	 * A login request is not marked as needing authentication.
	 */
	@Override
	public boolean authRequired() {
		return false;
	}

}
