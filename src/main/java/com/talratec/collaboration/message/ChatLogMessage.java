/*
 * Extends a group chat message with participant names, each in a 50-byte slot after the parent's
 * fields and a 4-byte count. The public constructor takes the header and body from an existing
 * message, sets the log code, then sets the participants, which also fixes the length.
 */
package com.talratec.collaboration.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class ChatLogMessage extends GroupChatMessage {

    private byte participants[][];
    private int numParticipants;

    public ChatLogMessage(GroupChatMessage message, String participants[]) {
        header = message.getHeader();
        setCode(MessageConstants.CODE_LOG);
        setBody(message.getBody());
        setParticipants(participants);
    }

    ChatLogMessage() {
        header = new MessageHeader();
        setCode(MessageConstants.CODE_LOG);
    }

    public void fromBytes(ByteBuffer _buf) {
        super.fromBytes(_buf);
        numParticipants = _buf.getInt();
        // Rejects a count that is negative or needs more bytes than remain, before allocating. For
        // example, with 120 bytes left at most 120 / 50 = 2 names fit, so a count of 3 throws.
        if (numParticipants < 0 || numParticipants > _buf.remaining() / 50) {
            throw new BufferUnderflowException();
        }
        participants = new byte[numParticipants][50];
        for (int i = 0; i < numParticipants; i++) {
            _buf.get(participants[i]);
        }
    }

    /**
     * participants must first be set by setParticipants or fromBytes, because the no-argument
     * constructor leaves it null.
     */
    public void toBytes(ByteBuffer _buf) {
        super.toBytes(_buf);
        _buf.putInt(numParticipants);

        for (byte[] p : participants) {
            _buf.put(p);
        }
    }

    public MessageHeader getHeader() {
        return header;
    }

    public void setHeader(MessageHeader header) {
        this.header = header;
    }

    public String[] getParticipants() {
        String part[] = new String[numParticipants];
        for (int i = 0; i < numParticipants; i++) {
            part[i] = getString(participants[i]);
        }
        return part;
    }

    public void setParticipants(String[] part) {
        numParticipants = part.length;
        participants = new byte[numParticipants][50];
        for (int i = 0; i < numParticipants; i++) {
            setBytes(part[i], participants[i]);
        }
        // The length is the group chat length plus the 4-byte count plus 50 per name; for example,
        // 3 names add 154.
        setLength(MessageConstants.LEN_GROUP_CHAT + 4 + numParticipants * 50);
    }

    public int getNumParticipants() {
        return numParticipants;
    }

}
