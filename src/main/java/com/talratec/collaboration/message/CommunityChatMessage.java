/*
 * Carries one fragment of a community's chat history: a header, the fragment count and number, the
 * community id, a message count, and that many fixed 340-byte records. Each record is five byte
 * arrays in a set order: message id, sender, text, time stamp and reserved, of 50, 50, 140, 50 and
 * 50 bytes. The setter turns String arrays into these padded arrays, and the getter turns them
 * back, trimmed. toBytes and fromBytes move the arrays in the same order. The stored count and the
 * list are kept separately, so callers set both.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Message of type 10076.
 */
public class CommunityChatMessage extends AbstractMessage {

    private MessageHeader header = new MessageHeader();
    private short noOfFragments;
    private short fragmentNo;
    private int communityId;
    private int noOfCommunityMessages;
    /**
     * Each element is a five-slot array, indexed 0 to 4 as message id, sender, text, time stamp
     * and reserved.
     */
    private List<byte[][]> communityChatMessages = new ArrayList<byte[][]>();

    public CommunityChatMessage() {
        header = new MessageHeader();
        // The count is still 0 here, so the length set is 178. getLength is overridden and
        // recomputes the length from the count.
        setLength(178 + getNoOfCommunityMessages() * 8);
        setCode(MessageConstants.CODE_GET_COMMUNITY_CHAT_MESSAGE_REQUEST);
    }

    public int getCommunityId() {
        return this.communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public short getFragmentNo() {
        return fragmentNo;
    }

    public void setFragmentNo(short fragmentNo) {
        this.fragmentNo = fragmentNo;
    }

    public short getNoOfFragments() {
        return noOfFragments;
    }

    public void setNoOfFragments(short noOfFragments) {
        this.noOfFragments = noOfFragments;
    }

    public void setGroupID(String groupID) {
    }

    public String getGroupID() {
        return "";
    }

    /**
     * Appends records without clearing the list first. A count larger than the bytes left makes
     * ByteBuffer.get throw BufferUnderflowException, and a negative count reads no records.
     */
    public void fromBytes(ByteBuffer _buf) {
        header.fromBytes(_buf);
        noOfFragments = _buf.getShort();
        fragmentNo = _buf.getShort();
        communityId = _buf.getInt();
        noOfCommunityMessages = _buf.getInt();
        for (int i = 0; i < noOfCommunityMessages; i++) {
            byte messageId[] = new byte[50];
            _buf.get(messageId);
            byte sender[] = new byte[50];
            _buf.get(sender);
            byte text[] = new byte[140];
            _buf.get(text);
            byte timeStamp[] = new byte[50];
            _buf.get(timeStamp);
            byte reserved[] = new byte[50];
            _buf.get(reserved);
            byte[][] communityEntry = {messageId, sender, text, timeStamp, reserved};
            communityChatMessages.add(communityEntry);
        }
    }

    public void toBytes(ByteBuffer _buf) {
        header.toBytes(_buf);
        _buf.putShort(noOfFragments);
        _buf.putShort(fragmentNo);
        _buf.putInt(communityId);
        _buf.putInt(noOfCommunityMessages);
        // Writes every stored record after the count field, whether or not noOfCommunityMessages
        // equals the list size.
        for (byte[][] communityEntry : communityChatMessages) {
            _buf.put(communityEntry[0]);
            _buf.put(communityEntry[1]);
            _buf.put(communityEntry[2]);
            _buf.put(communityEntry[3]);
            _buf.put(communityEntry[4]);
        }
    }

    public boolean authRequired() {
        return true;
    }

    public void setNoOfCommunityMessages(int noOfCommunityMessages) {
        this.noOfCommunityMessages = noOfCommunityMessages;
    }

    public int getNoOfCommunityMessages() {
        return noOfCommunityMessages;
    }

    /**
     * Returns new String arrays in slot order 0 to 4, each trimmed after getString.
     */
    public List<String[]> getCommunityChatMessages() {
        List<String[]> communityStringBeans = new ArrayList<String[]>(communityChatMessages.size());
        for (int i = 0; i < communityChatMessages.size(); i++) {
            String messageId = getString(communityChatMessages.get(i)[0]).trim();
            String sender = getString(communityChatMessages.get(i)[1]).trim();
            String text = getString(communityChatMessages.get(i)[2]).trim();
            String timeStamp = getString(communityChatMessages.get(i)[3]).trim();
            String reserved = getString(communityChatMessages.get(i)[4]).trim();
            communityStringBeans.add(new String[]{messageId, sender, text, timeStamp, reserved});
        }
        return communityStringBeans;
    }

    /**
     * Replaces the stored records but leaves noOfCommunityMessages alone, so
     * setNoOfCommunityMessages must also be called with the list size. Each input array needs at
     * least five elements, or indexing throws ArrayIndexOutOfBoundsException.
     */
    public void setCommunityChatMessages(List<String[]> communityBeans) {
        communityChatMessages.clear();
        for (int i = 0; i < communityBeans.size(); i++) {
            byte messageId[] = new byte[50];
            byte sender[] = new byte[50];
            byte text[] = new byte[140];
            byte timeStamp[] = new byte[50];
            byte reserved[] = new byte[50];
            setBytes(communityBeans.get(i)[0], messageId);
            setBytes(communityBeans.get(i)[1], sender);
            setBytes(communityBeans.get(i)[2], text);
            setBytes(communityBeans.get(i)[3], timeStamp);
            setBytes(communityBeans.get(i)[4], reserved);
            byte[][] communityEntry = {messageId, sender, text, timeStamp, reserved};
            this.communityChatMessages.add(communityEntry);
        }
    }

    @Override
    public MessageHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(MessageHeader header) {
    }

    /**
     * Each record counts 4 × 50 + 140 = 340 bytes, taken from the stored count. For 2 messages the
     * result is 178 + 400 + 280 = 858.
     */
    @Override
    public int getLength() {
        return 178 + noOfCommunityMessages*50*4 +  noOfCommunityMessages * 140;
    }
}
