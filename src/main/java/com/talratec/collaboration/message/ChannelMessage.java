/*
 * Carries one fragment of a channel list: a header, the fragment count and number, an entry count,
 * and that many ChannelEntry records serialized back to back. toBytes and fromBytes walk the same
 * order and hand each entry to ChannelEntry's own methods, so each entry consumes its own variable
 * length. getLength adds each entry's getLength to a fixed 172.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ChannelMessage extends AbstractMessage {

    private MessageHeader header = new MessageHeader();
    private short noOfFragments;
    private short fragmentNo;
    private short noOfChannelEntry;
    private List<ChannelEntry> channelEntries = new ArrayList<ChannelEntry>();

    public ChannelMessage() {
        setLength(172);
        setCode(MessageConstants.CODE_CHANNEL_ALL_LIST_REQUEST);
    }

    public List<ChannelEntry> getRosterEntries() {
        return this.channelEntries;
    }

    /**
     * Keeps the caller's list itself and sets the entry count from its size cast to short, so more
     * than 32767 entries wrap to a negative count.
     */
    public void setRosterEntries(List<ChannelEntry> channelEntries) {
        this.channelEntries = channelEntries;
        setNoOfEntry((short) channelEntries.size());
    }

    public short getFragmentNo() {
        return fragmentNo;
    }

    public void setFragmentNo(short fragmentNo) {
        this.fragmentNo = fragmentNo;
    }

    public short getNoOfEntry() {
        return noOfChannelEntry;
    }

    public void setNoOfEntry(short noOfChannelEntry) {
        this.noOfChannelEntry = noOfChannelEntry;
    }

    public short getNoOfFragments() {
        return noOfFragments;
    }

    public void setNoOfFragments(short noOfFragments) {
        this.noOfFragments = noOfFragments;
    }

    @Override
    public void fromBytes(ByteBuffer _buf) {
        header.fromBytes(_buf);
        noOfFragments = _buf.getShort();
        fragmentNo = _buf.getShort();
        noOfChannelEntry = _buf.getShort();
        // A negative count read from the buffer makes this ArrayList constructor throw
        // IllegalArgumentException. Otherwise exactly that many entries are read.
        channelEntries = new ArrayList<ChannelEntry>(noOfChannelEntry);
        for (int i = 0; i < noOfChannelEntry; i++) {
            ChannelEntry entry = new ChannelEntry();
            entry.fromBytes(_buf);
            channelEntries.add(entry);
        }
    }

    @Override
    public void toBytes(ByteBuffer _buf) {

        header.toBytes(_buf);
        _buf.putShort(noOfFragments);
        _buf.putShort(fragmentNo);
        _buf.putShort(noOfChannelEntry);
        // Writes every listed entry regardless of noOfChannelEntry, which setRosterEntries keeps
        // in step with the list.
        for (ChannelEntry entry : channelEntries) {
            entry.toBytes(_buf);
        }
    }

    @Override
    public MessageHeader getHeader() {
        return header;
    }

    /**
     * The argument is ignored; the header created with this message stays in use.
     */
    @Override
    public void setHeader(MessageHeader header) {
    }

    /**
     * Example: two entries of 535 and 385 bytes give 172 + 535 + 385 = 1092.
     */
    public int getLength() {
        int length = 172;
        for (ChannelEntry entry : channelEntries) {
            length += entry.getLength();
        }
        return length;
    }

    public boolean authRequired() {
        return true;
    }

}
