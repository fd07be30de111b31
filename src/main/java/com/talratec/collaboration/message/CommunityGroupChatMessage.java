package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Chat message to a community. The topic holds the community id; the client
 * sends its temporary id as old chat id and the server answers with the id
 * it stored the message under as new chat id.
 */
public class CommunityGroupChatMessage extends GroupChatMessage
{
    private int oldChatId;
    private int newChatId;

    public CommunityGroupChatMessage()
    {
        // Length and code are set after super(), so these values replace the parent's.
        super();
        setLength(MessageConstants.LEN_COMMUNITY_GROUP_CHAT);
        setCode(MessageConstants.CODE_PRIVATE_COMMUNITY_CHAT_REQUEST);
    }

    public CommunityGroupChatMessage(String topic, String body)
    {
        this();
        setTopic(topic);
        setBody(body);
    }

    public int getOldChatId()
    {
        return oldChatId;
    }

    public void setOldChatId(int oldChatId)
    {
        this.oldChatId = oldChatId;
    }

    public int getNewChatId()
    {
        return newChatId;
    }

    public void setNewChatId(int newChatId)
    {
        this.newChatId = newChatId;
    }

    public void fromBytes(ByteBuffer _buf)
    {
        super.fromBytes(_buf);
        // The two ids follow the parent's fields, in the same order as toBytes.
        oldChatId = _buf.getInt();
        newChatId = _buf.getInt();
    }

    public void toBytes(ByteBuffer _buf)
    {
        super.toBytes(_buf);
        _buf.putInt(oldChatId);
        _buf.putInt(newChatId);
    }
}
