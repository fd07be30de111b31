/*
 * Instant message made of a header, a 140-byte UTF-8 body, a chat id, and a fragment count and
 * number, written and read in that fixed order. The part after the header is always 146 bytes.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

public class ChatMessage extends AbstractMessage {

    protected MessageHeader header = new MessageHeader();
    /**
     * Always 140 bytes: setBody encodes into it, and fromBytes overwrites it in place.
     */
    protected byte body[] = new byte[140];
    protected short chatId = 0;
    protected short numFragments;
    protected short fragmentNum;

    public ChatMessage() {
        super();
        header = new MessageHeader();
        setLength(MessageConstants.LEN_IM_MESSAGE);
        setCode(MessageConstants.CODE_INFO_REQUEST);
    }

    public MessageHeader getHeader() {
        return header;
    }

    public void setHeader(MessageHeader header) {
        this.header = header;
    }

    /**
     * Encodes as UTF-8 from offset 0. A multi-byte character uses more than one of the bytes, so
     * fewer than 140 characters may fit.
     */
    public void setBody(String body) {
        setBytes(body, this.body, 0, "UTF8");  //140 bytes
    }

    public String getBody() {
        return getString(this.body, 0, this.body.length, "UTF8");  //140 bytes
    }

    /**
     * Reads in the same order toBytes writes, so 146 bytes must remain after the header.
     */
    public void fromBytes(ByteBuffer _buf) {
        header.fromBytes(_buf);
        _buf.get(body);
        chatId = _buf.getShort();
        numFragments = _buf.getShort();
        fragmentNum = _buf.getShort();

    }

    public void toBytes(ByteBuffer _buf) {
        header.toBytes(_buf);
        _buf.put(body);
        _buf.putShort(chatId);
        _buf.putShort(numFragments);
        _buf.putShort(fragmentNum);

    }

    /**
     * @return the chatId
     */
    public short getChatId() {
        return chatId;
    }

    /**
     * @param chatId the chatId to set
     */
    public void setChatId(short chatId) {
        this.chatId = chatId;
    }

    /**
     * @return the numFragments
     */
    public short getNumFragments() {
        return numFragments;
    }

    /**
     * @return the fragmentNum
     */
    public short getFragmentNum() {
        return fragmentNum;
    }

    /**
     * @param numFragments the numFragments to set
     */
    public void setNumFragments(short numFragments) {
        this.numFragments = numFragments;
    }

    /**
     * @param fragmentNum the fragmentNum to set
     */
    public void setFragmentNum(short fragmentNum) {
        this.fragmentNum = fragmentNum;
    }

    public boolean authRequired() {
        return true;
    }
}
