/*
 * Turns a java.util.logging LogRecord into a fixed-size message so it can be sent like any other
 * message. Numbers are copied as they are. Text is copied into fixed arrays of 50, 100, 50 and 182
 * bytes through the inherited setBytes helper. fromBytes and toBytes use one field order, so the
 * peer must read the same layout.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;
import java.util.logging.LogRecord;

/**
 * Message carrying a log record.
 */
public class LogMessage extends AbstractMessage
{
    private MessageHeader header = new MessageHeader();

    private int level;
    private long sequenceNumber;
    private long millis;
    private int threadID;
    private byte[] loggerName = new byte[50];
    private byte[] sourceClassName = new byte[100];
    private byte[] sourceMethodName = new byte[50];
    // the rest of the record
    private byte[] message = new byte[182];

    public LogMessage()
    {
        this.header = new MessageHeader();
        this.setLength(MessageConstants.LEN_LOGRECORD);
        this.setCode(MessageConstants.CODE_LOGRECORD);
    }

    /**
     * Copies the record's fields at construction; later changes to the record do not reach the
     * message.
     */
    public LogMessage(LogRecord record)
    {
        this();
        // Stores the numeric level rather than its name, e.g. 800 for Level.INFO and 1000 for
        // Level.SEVERE.
        this.level = record.getLevel().intValue();
        this.sequenceNumber = record.getSequenceNumber();
        this.millis = record.getMillis();
        this.threadID = record.getThreadID();
        setBytes(record.getLoggerName(), this.loggerName);
        setBytes(record.getSourceClassName(), this.sourceClassName);
        setBytes(record.getSourceMethodName(), this.sourceMethodName);
        setBytes(record.getMessage(), this.message);
    }

    public MessageHeader getHeader()
    {
        return header;
    }

    public void setHeader(MessageHeader header)
    {
        this.header = header;
    }

    /**
     * After the header it takes 4 + 8 + 8 + 4 + 50 + 100 + 50 + 182 = 406 bytes. The order must
     * match toBytes exactly, or every later field is read from the wrong offset.
     */
    public void fromBytes(ByteBuffer buf)
    {
        this.header.fromBytes(buf);
        this.level = buf.getInt();
        this.sequenceNumber = buf.getLong();
        this.millis = buf.getLong();
        this.threadID = buf.getInt();
        buf.get(this.loggerName);
        buf.get(this.sourceClassName);
        buf.get(this.sourceMethodName);
        buf.get(this.message);
    }

    public void toBytes(ByteBuffer buf)
    {
        this.header.toBytes(buf);
        buf.putInt(this.level);
        buf.putLong(this.sequenceNumber);
        buf.putLong(this.millis);
        buf.putInt(this.threadID);
        buf.put(this.loggerName);
        buf.put(this.sourceClassName);
        buf.put(this.sourceMethodName);
        buf.put(this.message);
    }

    public boolean authRequired()
    {
        return true;
    }
}
