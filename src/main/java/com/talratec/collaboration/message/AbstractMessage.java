package com.talratec.collaboration.message;

import com.talratec.collaboration.util.Logging;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Base class of all messages. Every message in this API has the same features.
 * These features are declared here.
 *
 *
 */
public abstract class AbstractMessage implements Serializable {

    /**
     * return the header object of this message.
     *
     * @return header object of this message.
     */
    public abstract MessageHeader getHeader();

    /**
     * Set the header object.
     *
     * @param header The new header object.
     */
    public abstract void setHeader(MessageHeader header);

    /**
     * Fill this message instance with values read from binary form <code>
     * bytes</code>.
     *
     * @param bytes Binary input.
     */
    public abstract void fromBytes(ByteBuffer bytes);

    /**
     * Write the values of this message instance into the binary output
     * <code>
     * bytes</code>.
     *
     * @param bytes Binary output buffer.
     */
    public abstract void toBytes(ByteBuffer bytes);

    /**
     * Can this message be received from/sent by anonymous clients.
     *
     * @return <CODE>true</CODE> if message not allowed for anonymous use,
     * <CODE>false</CODE> for anonymous messages.
     */
    public abstract boolean authRequired();

    /**
     * Set the sender name of this message.
     *
     * @param sender Sender name.
     */
    public void setSender(String sender) {
        getHeader().setSender(sender);
    }

    /**
     * Return the sender name of this message.
     *
     * @return Sender name.
     */
    public String getSender() {
        return getHeader().getSender();
    }

    /**
     * Return the name of the receiving user.
     *
     * @return The name of the receiving user.
     */
    public String getReceiver() {
        return getHeader().getReceiver();
    }

    /**
     * Set the receiver of this message.
     *
     * @param receiver The name of the receiver
     */
    public void setReceiver(String receiver) {
        getHeader().setReceiver(receiver);
    }

    /**
     * Return the category class of this message.
     *
     * @return The category code.
     */
    public short getCategory() {
        return getHeader().getCategory();
    }

    /**
     * Set the category code of this message.
     *
     * @param category The category code.
     */
    public void setCategory(short category) {
        getHeader().setCategory(category);
    }

    /**
     * Return the code of this message.
     *
     * @return The message code.
     */
    public int getCode() {
        return getHeader().getCode();
    }

    /**
     * Set the code of this message.
     *
     * @param code The message code.
     */
    public void setCode(int code) {
        getHeader().setCode(code);
    }

    /**
     * Return the length of this message.
     *
     * @return The length value.
     */
    public int getLength() {
        return getHeader().getLength();
    }

    /**
     * Set the length of this message instance.
     *
     * @param length The new message length.
     */
    public void setLength(int length) {
        getHeader().setLength(length);
    }

    /**
     * Return the utc time stamp of this message.
     *
     * @return The time stamp value.
     */
    public int getTimeStamp() {
        return getHeader().getTimeStamp();
    }

    /**
     * Set the time stamp of this message.
     *
     * @param timeStamp The new utc time stamp.
     */
    public void setTimeStamp(int timeStamp) {
        getHeader().setTimeStamp(timeStamp);
    }

    /**
     * Return the version number of this message.
     *
     * @return The version String.
     */
    public String getVersion() {
        return getHeader().getVersion();
    }

    /**
     * Set the version number for this message.
     *
     * @param version The new version number.
     */
    public void setVersion(String version) {
        getHeader().setVersion(version);
    }

    /**
     * Return the reserved field of the message header.
     *
     * @return The reserved bytes.
     */
    public byte[] getReserved() {
        return getHeader().getReserved();
    }

    /**
     * Set the reserved field of the message header. The user can use this for
     * his own parameters.
     *
     * @param reserved The new Reserved bytes.
     */
    public void setReserved(byte[] reserved) {
        getHeader().setReserved(reserved);
    }

    /**
     * Set the error message of the message header.
     *
     * @param error The error message.
     */
    public void setError(String error) {
        getHeader().setError(error);
    }

    /**
     * Get the error message of the message header.
     *
     * @return The error message.
     */
    public String getError() {
        return getHeader().getError();
    }

    /**
     * Write object for serialization, see Java Docu of serialization
     *
     * @param s ObjectOutputStream
     * @throws IOException thrown by the objectoutput stream if something is
     * wrong with the data stream.
     */
    public void writeObject(ObjectOutputStream s) throws IOException {
        // The buffer is exactly getLength bytes, so toBytes must not write past the length;
        // otherwise ByteBuffer throws BufferOverflowException.
        ByteBuffer bbuf = ByteBuffer.allocate(this.getLength());
        this.toBytes(bbuf);
        bbuf.rewind();
        // allocate sets the limit to the capacity, so all getLength bytes are written even if
        // toBytes filled fewer.
        s.write(bbuf.array(), bbuf.arrayOffset(), bbuf.limit());
    }

    /**
     * Read object for serialization, see java docu.
     *
     * @param s ObjectInputStream
     * @throws IOException thrown by the objectinputstrean if the data are not
     * compatible
     */
    public void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        // Reads exactly getLength bytes, so the length must be right before reading, as set by the
        // constructor or an overridden getLength.
        byte[] bbuf = new byte[this.getLength()];
        s.readFully(bbuf);
        this.fromBytes(ByteBuffer.wrap(bbuf));
    }

    /**
     * for serialization, see java docu
     *
     * @throws ObjectStreamException always
     */
    public void readObjectNoData() throws ObjectStreamException {
        // ObjectStreamException is abstract, hence the empty anonymous subclass.
        throw new ObjectStreamException(this.getClass().getName()) {
        };
    }

    /**
     * Put a String object into a byte array of at most bytes.length bytes.
     *
     * @param in String (if in == null, method does nothing)
     * @param bytes byte array to put in.
     * @return number of bytes actual put into the array
     */
    protected static int setBytes(String in, byte[] bytes) {
        // A null string writes nothing and leaves the array unchanged.
        if (in == null) {
            return 0;
        } else {
            // An empty charset name selects the platform default encoding.
            return setBytes(in, bytes, 0, "");
        }
    }

    /**
     * Writes a fixed field of strLen bytes at bsOff. A field reaching past the array writes
     * nothing and returns 0. A shorter string gets a zero terminator inside the field; a longer
     * one is cut to strLen with no terminator. Always returns strLen: "abc" with strLen 10 writes
     * 3 bytes plus a zero and returns 10.
     */
    protected static int setBytes(String in, byte[] bytes, int bsOff, int strLen) {
        byte[] inBytes = in.getBytes();
        if (bsOff + strLen > bytes.length) {
            return 0;
        }
        if (inBytes.length < strLen) {
            System.arraycopy(inBytes, 0, bytes, bsOff, inBytes.length);
            bytes[inBytes.length + bsOff] = 0;
        } else {
            System.arraycopy(inBytes, 0, bytes, bsOff, strLen);
        }
        return strLen;
    }

    /**
     * Fills up to the end of the array and returns the byte count copied.
     */
    protected static int setBytes(String in, byte[] bytes, int bsOff, String charSet) {
        byte[] stringBytes = null;
        if (charSet.length() > 0) {
            try {
                stringBytes = in.getBytes(charSet);
            } catch (UnsupportedEncodingException ex) {
                Logging.warning("Encoding to" + charSet + " failed. " + ex.toString());
                // Falls back to the platform default encoding.
                stringBytes = in.getBytes();
            }
        } else {
            stringBytes = in.getBytes();
        }
        // Strictly less, so room is left for the zero terminator. With a 50-byte array at offset
        // 0, a 60-byte string is cut to 50 bytes, gets no terminator, and 50 is returned.
        if (stringBytes.length < bytes.length - bsOff) {
            System.arraycopy(stringBytes, 0, bytes, bsOff, stringBytes.length);
            bytes[stringBytes.length + bsOff] = 0;
            return stringBytes.length;
        } else {
            System.arraycopy(stringBytes, 0, bytes, bsOff, bytes.length - bsOff);
            return bytes.length - bsOff;
        }
    }

    protected static String getString(byte[] bytes, int bsOff, int strLen, String charSet) {
        int endOfString = bsOff;
        if ((bsOff + strLen) > bytes.length) {
            strLen = bytes.length;
        }
        // the string ends before the first zero byte
        while ((endOfString < (bsOff + strLen)) && bytes[endOfString] != 0) {
            endOfString++;
        }
        if (charSet.length() > 0) {
            try {
                // Bytes after the first zero are ignored, so stale bytes left behind a terminator
                // do no harm.
                return new String(bytes, bsOff, endOfString - bsOff, charSet);
            } catch (UnsupportedEncodingException ex) {
                Logging.warning("Decoding from " + charSet
                        + " failed." + ex.toString());
                return new String(bytes, bsOff, endOfString - bsOff);
            }
        } else {
            return new String(bytes, bsOff, endOfString - bsOff);
        }
    }

    protected static String getString(byte[] bytes) {
        // Decodes the whole array in the default encoding, up to the first zero.
        return getString(bytes, 0, bytes.length, "");
    }

    /**
     * Converts an integer into a byte array.
     *
     * @param iVal Integer value
     * @param buf byte array into which the integer is to be encoded.
     * @param pos Encoding starts at this position in the byte array
     * @return Next byte position following the encoded value.
     */
    public static int intToByteArray(int iVal, byte[] buf, int pos) {
        // Big-endian, shifting by 24, 16, 8, then 0. For example, 0x01020304 is written as 01 02
        // 03 04 starting at pos.
        for (int i = pos; i < 4 + pos; i++) {
            buf[i] = (byte) ((iVal >>> (3 - (i - pos)) * 8) & 0xff);
        }
        return pos + 4;
    }

    /**
     * Return an integer from a byte array.
     *
     * @param bytes The byte array.
     * @param pos The starting point in the byte array.
     * @return The integer, the next value starts at <code>pos+4</code>
     */
    public static final int intFromByteArray(byte bytes[], int pos) {
        // Big-endian, the reverse of intToByteArray, and the same as ByteBuffer's default order.
        int val = 0;
        val = val | (bytes[pos] & 0xFF);
        val = val << 8;
        val = val | (bytes[pos + 1] & 0xFF);
        val = val << 8;
        val = val | (bytes[pos + 2] & 0xFF);
        val = val << 8;
        val = val | (bytes[pos + 3] & 0xFF);
        return val;
    }

    /**
     * Return UTC time stamp. The seconds since January 1, 1970 minus
     * 315513000.
     *
     * @return Current UTC time stamp.
     */
    public static int getMsgTimeStamp() {
        long nowMillis = System.currentTimeMillis();
        long nowSeconds = nowMillis / 1000L;
        // Seconds since the epoch, minus the offset in MessageConstants, narrowed to int.
        return (int) (nowSeconds - MessageConstants.TIME_IN_SECS_FROM_1970_TO_1980);
    }

    /**
     * Return the msg time stamp from a system time stamp.
     *
     * @param timestamp System.currentTimeMillis() equivalent.
     * @return Value of the msg timestamp.
     */
    public static int getMsgTimeStamp(long timestamp) {
        return (int) ((timestamp / 1000L) - MessageConstants.TIME_IN_SECS_FROM_1970_TO_1980);
    }

    /**
     * Return the java Date from a collaboration message timestamp.
     *
     * @param timestamp The timestamp from a collaboration message.
     * @return The Date.
     */
    public static Date getMsgDateTime(int timestamp) {
        // The calendar's time zone does not change the returned Date, which is a fixed instant.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("IST"));
        // The long cast happens before the multiply; timestamp * 1000 in int arithmetic would
        // overflow past about 2.1 million seconds.
        cal.setTimeInMillis((timestamp + (long) MessageConstants.TIME_IN_SECS_FROM_1970_TO_1980) * 1000L);
        return cal.getTime();
    }

    /**
     * Calculates the size of the biggest message.
     *
     * @param zipped If we use zipped messages.
     * @return Maximum size in bytes.
     */
    public static int calcMaxMessageSize(boolean zipped) {
        // The largest serialized size over a fixed set of sample messages. Any failure gives 1024,
        // which is also the scratch buffer size.
        int max = 0;
        MessageSerializer ser;
        if (zipped) {
            ser = new ZipMessageSerializer();
        } else {
            ser = new MessageSerializer();
        }
        // One 1024-byte buffer is reused. A sample larger than this throws, which ends in the 1024
        // fallback.
        ByteBuffer bbuf = ByteBuffer.allocate(1024);
        try {
            int t = calcByteSize(bbuf, new LogonResponseMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new LogoutRequestMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new LogoutResponseMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new ModifyFriendMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new UserKillMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new UserAdminMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new PresenceMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new ChatMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new ActivityMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new ConferenceRequest(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new GroupChatMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new ModifyFriendMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new ModifyGroupMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new PrivilegeInfoMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new RosterEntry(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new RosterMessage(), ser);
            max = t > max ? t : max;
            t = calcByteSize(bbuf, new ServerStasticsMessage(), ser);
            max = t > max ? t : max;
            // LogMessage needs a record, so a fixed sample record is built.
            LogRecord logr = new LogRecord(Level.OFF, "Message");
            t = calcByteSize(bbuf, new LogMessage(logr), ser);
            max = t > max ? t : max;
            return max;
        } catch (Exception ex) {
            Logging.error(ex);
            return 1024;
        }
    }

    /**
     * Calculate the size which would result if the given message would be
     * converted into a byte array.
     *
     * @param bbuf The buffer to write message into.
     * @param msg The message instance.
     * @param serializer Use this serializer to write the object.
     * @return The expected size in bytes.
     * @throws Exception if the message cannot be serialized or deserialized.
     */
    public static int calcByteSize(ByteBuffer bbuf, AbstractMessage msg, MessageSerializer serializer) throws Exception {
        int result = 0;
        bbuf.rewind();
        // Resets position and limit so that nothing from the previous sample carries over.
        bbuf.clear();
        // put some reserved bytes to the message 
        msg.setReserved("123456789012345".getBytes());
        serializer.serialize(msg, bbuf);
        // After serializing, the position is the number of bytes written.
        result = bbuf.position();
        bbuf.rewind();
        // A round trip checks that the bytes read back. Its result is discarded, and any exception
        // propagates.
        serializer.deserialize(bbuf);
        return result;
    }
}
