/*
 * Group chat message: the parent chat message's fields followed by a 15-byte topic. It reuses the
 * parent's serialization and only changes the code and length and appends the topic.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Chat message to a conference or a channel: a chat message with a topic.
 */
public class GroupChatMessage extends ChatMessage
{
    private byte topic[] = new byte[15];

    /**
     * setLength and setCode run after super(), so they replace any code or length the parent
     * constructor set.
     */
    public GroupChatMessage()
    {
        super();
        setLength(MessageConstants.LEN_GROUP_CHAT);
        setCode(MessageConstants.CODE_GROUPCHAT_REQUEST);
    }

    public GroupChatMessage(String topic, String body)
    {
        this();
        setTopic(topic);
        setBody(body);
    }

    public String getTopic()
    {
        return getString(topic);
    }

    public void setTopic(String topic)
    {
        setBytes(topic, this.topic);
    }

    /**
     * The topic sits after all of the parent's fields, so it is read and written last in both
     * directions.
     */
    public void fromBytes(ByteBuffer _buf)
    {
        super.fromBytes(_buf);
        _buf.get(topic);
    }

    public void toBytes(ByteBuffer _buf)
    {
        super.toBytes(_buf);
        _buf.put(topic);
    }
}
