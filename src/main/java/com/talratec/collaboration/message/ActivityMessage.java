package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Message signalling user activity.
 *
 */
public class ActivityMessage extends AbstractMessage {

    /**
     * The header object
     */
    private MessageHeader header;

    /**
     * New messages default to the typing-end code; other activity codes go through setCode.
     */
    public ActivityMessage() {
        header = new MessageHeader();
        setCode(MessageConstants.CODE_ACTIVITY_TYPING_END_NOTIFICATION);
    }

    /** Fill function
     * @param bytes the ByteBuffer to get the message from. 
     */
    @Override
    public void fromBytes(ByteBuffer bytes) {
        // Only the header is carried; this message has no body.
        this.header.fromBytes(bytes);
    }

    /**
     * Put message into a ByteBuffer
     *
     * @param bytes ByteBuffer to write message into.
     */
    @Override
    public void toBytes(ByteBuffer bytes) {
        this.header.toBytes(bytes);
    }

    @Override
    public boolean authRequired() {
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    public MessageHeader getHeader() {
        return this.header;
    }

    /**
     * @inheritDoc
     * @param header The new header object (ignored).
     */
    @Override
    public void setHeader(MessageHeader header) {
    }
}
