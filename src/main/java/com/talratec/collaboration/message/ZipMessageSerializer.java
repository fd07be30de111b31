package com.talratec.collaboration.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Message serializer writing the messages zlib compressed.
 * 
 */
public class ZipMessageSerializer extends MessageSerializer
{
  public ZipMessageSerializer()
  {
  }

  /**
   * Writes the compressed message at the position of the buffer; the position
   * ends after the compressed bytes.
   */
  public void serialize(AbstractMessage msg,ByteBuffer buffer)  throws Exception
  {
     // at least LEN_MAX_MESSAGE_SIZE bytes: room for any message
     final ByteBuffer plain = ByteBuffer.allocate(Math.max(msg.getLength(), MessageConstants.LEN_MAX_MESSAGE_SIZE));
     super.serialize(msg, plain);
     final ByteArrayOutputStream byteArrayOutStream = new ByteArrayOutputStream();
     final DeflaterOutputStream zipOutStream = new DeflaterOutputStream(byteArrayOutStream);
     zipOutStream.write(plain.array(), 0, plain.position());
     // Closing finishes the deflate stream; without it the trailing bytes would be missing from
     // toByteArray.
     zipOutStream.close();
     // Throws BufferOverflowException when the compressed bytes need more room than is left in
     // buffer.
     buffer.put(byteArrayOutStream.toByteArray());
  }

  /**
   * Reads the compressed message from the start of the buffer; bytes after the
   * end of the compressed data are ignored.
   */
  public AbstractMessage deserialize(ByteBuffer buf) throws Exception
  {
     // Reads from index 0 up to the limit, whatever the current position is.
     buf.rewind();
     final byte[] packed = new byte[buf.remaining()];
     buf.get(packed);
     final InflaterInputStream zipInStream = new InflaterInputStream(new ByteArrayInputStream(packed));
     final byte[] bytes = zipInStream.readAllBytes();
     zipInStream.close();
     return super.deserialize(ByteBuffer.wrap(bytes));
  }
}
