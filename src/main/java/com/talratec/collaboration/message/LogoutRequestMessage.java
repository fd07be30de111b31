/*
 * Holds a logout request whose body is a count followed by that many pending-request entries, each
 * three 50-byte fields. Setters turn strings into fixed-size arrays, and toBytes and fromBytes
 * handle the header and then the body in the same order. The count and the entry list are stored
 * apart, so a caller building a message sets both to match.
 */
package com.talratec.collaboration.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the logout request message.
 */
public class LogoutRequestMessage extends AbstractMessage {
	private MessageHeader header = new MessageHeader();

	/**
	 * This count is written to the wire and used by getLength, separate from
	 * pendingRequests.size().
	 */
	private int noOfPendingRequests;
	// each pending request holds three 50-byte fields
	private List<byte[][]> pendingRequests = new ArrayList<byte[][]>();

	public LogoutRequestMessage() {
		this.header = new MessageHeader();
		this.setLength(MessageConstants.LEN_LOGOUT_REQUEST);
		this.setCode(MessageConstants.CODE_LOGOUT_REQUEST);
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
	 * Sets the number of pending requests.
	 */
	public void setNoOfPendingRequests(int noOfPendingRequests) {
		this.noOfPendingRequests = noOfPendingRequests;
	}

	/**
	 * Returns the number of pending requests.
	 */
	public int getNoOfPendingRequests() {
		return noOfPendingRequests;
	}

	/**
	 * Returns the list of pending requests.
	 */
	public List<String[]> getPendingRequests() {
		// Decodes each stored field and trims it to strip padding, returning entries in stored
		// order as {requestId, identifier, communityId}.
		List<String[]> list = new ArrayList<String[]>(pendingRequests.size());
		for (int i = 0; i < pendingRequests.size(); i++) {
			String requestId = getString(pendingRequests.get(i)[0]).trim();
			String identifier = getString(pendingRequests.get(i)[1]).trim();
			String communityId = getString(pendingRequests.get(i)[2]).trim();
			list.add(new String[] {requestId, identifier, communityId});
		}
		return list;
	}

	/**
	 * Sets the list of pending requests.
	 */
	public void setPendingRequests(List<String[]> list) {
		// Clearing first makes this replace earlier entries; noOfPendingRequests is left
		// unchanged.
		this.pendingRequests.clear();
		for (int i = 0; i < list.size(); i++) {
			byte[] request = new byte[50];
			byte[] identifier = new byte[50];
			byte[] community = new byte[50];

			setBytes(list.get(i)[0], request);
			setBytes(list.get(i)[1], identifier);
			setBytes(list.get(i)[2], community);

			byte[][] line = {request, identifier, community};
			this.pendingRequests.add(line);
		}
	}

	@Override
	public void fromBytes(ByteBuffer bb) {
		header.fromBytes(bb);
		int count = bb.getInt();
		// Rejects a negative count, or one needing more bytes than remain, before reading any
		// entry: with 300 bytes left, 300 / 150 = 2 entries at most, so a count of 3 throws.
		if (count < 0 || count > bb.remaining() / (50 * 3)) {
			throw new BufferUnderflowException();
		}
		this.noOfPendingRequests = count;
		// Entries are appended, so decoding into a message that already holds entries keeps the
		// old ones.
		for (int i = 0; i < noOfPendingRequests; ++i) {
			byte[] request = new byte[50];
			bb.get(request);
			byte[] identifier = new byte[50];
			bb.get(identifier);
			byte[] community = new byte[50];
			bb.get(community);
			byte[][] line = {request, identifier, community};
			this.pendingRequests.add(line);
		}

	}

	@Override
	public void toBytes(ByteBuffer bb) {
		header.toBytes(bb);
		bb.putInt(this.noOfPendingRequests);
		for (byte[][] line : pendingRequests) {
			bb.put(line[0]);
			bb.put(line[1]);
			bb.put(line[2]);
		}

	}

	@Override
	public boolean authRequired() {
		return true;
	}

	@Override
	public int getLength() {
		// Base length plus 150 bytes per entry, so 2 entries add 300.
		return MessageConstants.LEN_LOGOUT_REQUEST + this.noOfPendingRequests * 50 * 3;
	}

}
