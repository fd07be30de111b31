/*
 * Holds one channel's record as fixed-width byte arrays and numbers, and moves it to and from a
 * ByteBuffer with toBytes and fromBytes, which must keep the same field order. String setters copy
 * text into the fixed arrays through setBytes, so each text field keeps its size on the wire.
 * Confirmed members and admin users are the two variable parts, each a list of 50-byte names. The
 * participant count opens the record, and the admin count sits just before the admin names. The
 * record has no header of its own: ChannelMessage writes entries back to back after its own
 * header.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ChannelEntry extends AbstractMessage {

	private int noOfParticipant;
	private int channelId;
	/**
	 * Fixed at 15 bytes on the wire. setChannelName fills it through setBytes, and fromBytes
	 * overwrites it in place.
	 */
	private byte[] channelName = new byte[15];
	private short channelType = 1;
	private int maxMembersAllowed;
	private int statusFlag;
	private byte[] encriptionKey = new byte[50];
	private byte[] channelIcon = new byte[50];
	private byte[] createdBy = new byte[50];
	private int creationDate;
	/**
	 * Each element is a 50-byte padded name. The list's size is not tied to noOfParticipant, which
	 * is the value toBytes writes as the count.
	 */
	private List<byte[]> confirmedMembers = new ArrayList<byte[]>();
	private int noOfChannelAdminUsers;
	private List<byte[]> channelAdminUsers = new ArrayList<byte[]>();

	public ChannelEntry() {
	}

	/**
	 * Adds 50 bytes per participant and per admin to a fixed 385, using the count fields rather
	 * than the list sizes; for example, 2 participants and 1 admin give 385 + 100 + 50 = 535.
	 */
	public int getLength() {
		return (385 + noOfParticipant * 50 + getNoOfChannelAdminUsers() * 50);
	}

	public List<String> getConfirmedMembers() {
		List<String> confirmedMembersStringBean = new ArrayList<String>(
				confirmedMembers.size());
		for (int i = 0; i < confirmedMembers.size(); i++) {
			confirmedMembersStringBean.add(new String(confirmedMembers.get(i))
					.trim());
		}
		return confirmedMembersStringBean;
	}

	/**
	 * Appends to any members already held and leaves noOfParticipant unchanged, so callers also
	 * call setNoOfParticipant to keep the count written by toBytes equal to the number of names
	 * written after it.
	 */
	public void setConfirmedMembers(List<String> members) {

		byte temp[];
		for (int i = 0; i < members.size(); i++) {
			temp = new byte[50];
			setBytes(members.get(i), temp);
			confirmedMembers.add(temp);
		}
	}

	public List<String> getChannelAdminUsers() {
		List<String> channelAdminUsersStringBean = new ArrayList<String>(
				channelAdminUsers.size());
		for (int i = 0; i < channelAdminUsers.size(); i++) {
			channelAdminUsersStringBean.add(new String(channelAdminUsers.get(i))
					.trim());
		}
		return channelAdminUsersStringBean;
	}

	/**
	 * Works like setConfirmedMembers: it appends 50-byte names and leaves noOfChannelAdminUsers to
	 * setNoOfChannelAdmminUsers.
	 */
	public void setChannelAdminUsers(List<String> users) {
		byte temp[];
		for (int i = 0; i < users.size(); i++) {
			temp = new byte[50];
			setBytes(users.get(i), temp);
			channelAdminUsers.add(temp);
		}
	}

	public void setGroupID(String value) {

	}

	public String getGroupID() {
		return "";
	}

	public int getchannelId() {
		return channelId;
	}

	public void setchannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return getString(channelName);
	}

	public void setChannelName(String channel) {
		setBytes(channel, channelName);
	}

	public short getChannelType() {
		return channelType;
	}

	public void setChannelType(short channelType) {
		this.channelType = channelType;
	}

	public int getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(int statusFlag) {
		this.statusFlag = statusFlag;
	}

	/**
	 * Returns all 50 bytes decoded with the platform charset, without trimming, unlike
	 * getChannelName, which goes through getString.
	 */
	public String getEncriptionKey() {
		return new String(encriptionKey);
	}

	public void setEncriptionKey(String key) {
		setBytes(key, encriptionKey);
	}

	public String getChannelIcon() {
		return new String(channelIcon);
	}

	public void setChannelIcon(String icon) {
		setBytes(icon, channelIcon);
	}

	public String getCreatedBy() {
		return new String(createdBy);
	}

	public void setCreatedBy(String by) {
		setBytes(by, createdBy);
	}

	public int getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(int date) {
		creationDate = date;
	}

	public void setNoOfParticipant(int no) {
		noOfParticipant = no;
	}

	public int getNoOfParticipant() {
		return noOfParticipant;
	}

	public void setNoOfChannelAdmminUsers(int no) {
		noOfChannelAdminUsers = no;
	}

	public int getNoOfChannelAdminUsers() {
		return noOfChannelAdminUsers;
	}

	/**
	 * Reads fields in exactly the order toBytes writes them. The participant count read first
	 * decides how many 50-byte names follow creationDate, and the admin count is read only after
	 * those names. Names are appended, so an entry that already holds names keeps them. A count
	 * larger than the bytes left makes ByteBuffer.get throw BufferUnderflowException, and a
	 * negative count reads no names.
	 */
	public void fromBytes(ByteBuffer _buf) {
		noOfParticipant = _buf.getInt();
		channelId = _buf.getInt();
		_buf.get(channelName);
		channelType = _buf.getShort();
		maxMembersAllowed = _buf.getInt();
		statusFlag = _buf.getInt();
		_buf.get(encriptionKey);
		_buf.get(channelIcon);
		_buf.get(createdBy);
		creationDate = _buf.getInt();
		for (int i = 0; i < noOfParticipant; i++) {
			byte data[] = new byte[50];
			_buf.get(data);
			confirmedMembers.add(data);
		}
		noOfChannelAdminUsers = _buf.getInt();
		for (int i = 0; i < noOfChannelAdminUsers; i++) {
			byte data[] = new byte[50];
			_buf.get(data);
			channelAdminUsers.add(data);
		}

	}

	/**
	 * Writes the stored counts, then every list element, so each count must equal its list's size
	 * for fromBytes to split the names the same way.
	 */
	public void toBytes(ByteBuffer _buf) {
		_buf.putInt(noOfParticipant);
		_buf.putInt(channelId);
		_buf.put(channelName);
		_buf.putShort(channelType);
		_buf.putInt(maxMembersAllowed);
		_buf.putInt(statusFlag);
		_buf.put(encriptionKey);
		_buf.put(channelIcon);
		_buf.put(createdBy);
		_buf.putInt(creationDate);
		for (byte[] data : confirmedMembers) {
			_buf.put(data);
		}
		_buf.putInt(noOfChannelAdminUsers);
		for (byte[] data : channelAdminUsers) {
			_buf.put(data);
		}
	}

	/**
	 * Returns null: an entry is written inside ChannelMessage's body after that message's header,
	 * not as a message of its own.
	 */
	@Override
	public MessageHeader getHeader() {
		return null;
	}

	@Override
	public void setHeader(MessageHeader header) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean authRequired() {
		return true;
	}
}

/*
 * dynamic length fileds are : List<byte[]> confirmedMembers List<byte[]>
 * channelAdminUsers
 */
