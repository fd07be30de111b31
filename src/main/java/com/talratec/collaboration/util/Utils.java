/*
 * Static helpers for Java version checks, null-to-empty strings, sleeping and numeric version
 * comparison. Most of it frames packets in a ByteBuffer: findPacketHead and findPacketTail search
 * for fixed head and tail byte patterns, and get/setPacketLength read and write a length field as
 * text or as a 4-byte int. The searches use Knuth-Morris-Pratt matching. The failure tables for
 * the head and tail patterns are built once when the class loads.
 */
package com.talratec.collaboration.util;

import com.talratec.collaboration.message.MessageConstants;

import java.nio.ByteBuffer;

public class Utils
{	
    static int[] headFailure = computeFailure(MessageConstants.PACKET_HEAD_BYTES);
    static int[] tailFailure = computeFailure(MessageConstants.PACKET_TAIL_BYTES);
	
    public static boolean isJava17() {
        // Matches on the "1.7" prefix of java.version, so "1.7.0_80" counts but a version string
        // like "17.0.1" does not.
        return System.getProperty("java.version").startsWith("1.7");
    }
    
    public String getProxyConnectrequest(String port) {
        
        return ":" ;
    }
    public static String checkNull(String value) {
        
        return null == value ? "" : value;
        
    }
    public static boolean isJava16() {
        return System.getProperty("java.version").startsWith("1.6");
    }
  
    /**
     * An interrupt or any other exception ends the sleep early and is swallowed.
     */
    public static void delay(int mills) {
        
          try {
                        Thread.sleep(mills);
            } catch (Exception e) {}
    }
    
    /**
     * Returns true when checkVersion is at least curVersion, comparing dot-separated numbers left
     * to right. For example, "1.2.3" against "1.2.0" is true, "1.2" against "1.2.1" is false, and
     * equal strings are true. An empty check string or a non-numeric part gives false.
     */
    public static boolean checkProductVersion(String checkVersion,String curVersion) {
       
        try
        {
            if (!(checkVersion.length() > 0)) {
                return false;
            }
            
            String checkParts[] = checkVersion.split("\\.");
            String curParts[] = curVersion.split("\\.");
            
            int length = checkParts.length > curParts.length ? curParts.length : checkParts.length;

            for(int i=0; i < length; i++)
            {
                int checkPart = Integer.parseInt(checkParts[i]);
                int curPart = Integer.parseInt(curParts[i]);
                
                if(checkPart < curPart) 
                    return false;
                else if(checkPart > curPart) 
                    return true;
            }		

            // After an equal common prefix, a shorter check version counts as older, so it fails.
            if(checkParts.length < curParts.length)
                return false;
                
                return true;
        }
        catch(NumberFormatException e)
        {
                return false;
        }
    }

	
	/**
	 * Returns the absolute index of the head pattern at or after the position, or -1. The position
	 * moves past the head only when at least one byte follows it inside the limit.
	 */
	public static int findPacketHead(ByteBuffer buffer)
	{
            int index = indexOf(buffer, MessageConstants.PACKET_HEAD_BYTES, headFailure);
            
            if(index >= 0 && index + MessageConstants.PACKET_HEAD_LENGTH < buffer.limit())
                buffer.position(index + MessageConstants.PACKET_HEAD_LENGTH);
            
            return index;
	}

	
	public static int findPacketTail(ByteBuffer buffer)
	{
		return indexOf(buffer, MessageConstants.PACKET_TAIL_BYTES, tailFailure);
	}

	
	/**
	 * Builds a failure table for each call; unlike findPacketHead, it moves the position past any
	 * match without checking for bytes after it.
	 */
	public static int searchSubSequence(ByteBuffer buffer, byte[] seek)
	{
            int[] failure = computeFailure(seek);
        
            int index = indexOf(buffer, seek, failure);
            if(index >= 0)
                buffer.position(index + seek.length);
            
            return index;
	}

	
	/**
	 * Returns -1 when fewer than `length` bytes remain. In text mode it parses `length` bytes from
	 * the backing array at the position as a decimal and advances past them only on success. In
	 * binary mode it reads a 4-byte int with getInt, which always advances.
	 */
	public static int getPacketLength(ByteBuffer buffer, String mask, int length, boolean binary)
	{
            int packetLength = -1; 

            if(buffer.remaining() < length)
                return packetLength;

            if(!binary)
            {
                String messageLength = new String(buffer.array(), buffer.position(), length);

                try
                {
                    packetLength = Integer.parseInt(messageLength);
                }
                catch(NumberFormatException e)
                {
                    packetLength = -1;
                }

                if(packetLength >= 0)
                    buffer.position(buffer.position() + length);
            }
            else
                packetLength = buffer.getInt();

            return packetLength;
	}

	
	/**
	 * Text mode writes String.format(mask, packetLength) as bytes in the platform charset. For
	 * example, a mask of "%08d" and 42 write "00000042".
	 */
	public static void setPacketLength(int packetLength, ByteBuffer buffer, String mask, int length, boolean binary)
	{
		if(binary) 
            buffer.putInt(packetLength);
        else
        	buffer.put(String.format(mask, packetLength).getBytes());
	}
	
	
	/**
	 * Searches from the position up to the limit using absolute get, so the position is unchanged,
	 * and returns the absolute start index or -1. On a mismatch, j falls back through the failure
	 * table instead of rescanning the buffer.
	 */
	public static int indexOf(ByteBuffer buffer, byte[] value, int[] failure) 
	{
	    int start = buffer.position();
	    if (buffer.limit() - buffer.position() < value.length)
	    	return -1;
	
	    int j = 0;
	    for (int i = start; i < buffer.limit(); i++) 
	    {
	        while (j > 0 && value[j] != (buffer.get(i))) 
	        {
	            j = failure[j - 1];
	        }
	        if (value[j] == (buffer.get(i))) 
	        {
	            j++;
	        }
	        if (j == value.length) 
	        	return i - value.length + 1;
		}
		return -1;
	}
	
	
	/**
	 * Same matching as the ByteBuffer version, over a whole array; empty data returns -1.
	 */
	public static int indexOf(byte[] data, byte[] pattern) 
	{
	    int[] failure = computeFailure(pattern);
	
	    int j = 0;
	    if (data.length == 0) 
	    	return -1;
	
	    for (int i = 0; i < data.length; i++) 
	    {
	        while (j > 0 && pattern[j] != data[i]) 
	        {
	            j = failure[j - 1];
	        }
	        if (pattern[j] == data[i]) 
	        {
	            j++;
	        }
	        if (j == pattern.length) 
	        	return i - pattern.length + 1;
	    }
	    return -1;
	}
	
	
	/**
	 * failure[i] is the length of the longest proper prefix of pattern[0..i] that is also a suffix
	 * of it. For example, the pattern A B A B gives 0, 0, 1, 2.
	 */
	private static int[] computeFailure(byte[] pattern) 
	{
	    int[] failure = new int[pattern.length];
	
	    int j = 0;
	    for (int i = 1; i < pattern.length; i++) 
	    {
	        while (j > 0 && pattern[j] != pattern[i]) 
	        {
	            j = failure[j - 1];
	        }
	        if (pattern[j] == pattern[i]) 
	        {
	            j++;
	        }
	        failure[i] = j;
	    }
	
	    return failure;
	}
    
}
