package com.talratec.collaboration.util;

import java.util.Base64;

/**
 * Base64 (RFC 4648, padded, no line breaks) for the proxy authentication header.
 */
public class CBase64Encoder
{
    public static String encode(byte[] data)
    {
        // Each 3 bytes give 4 characters; 5 bytes give 8, ending in one '='.
        return Base64.getEncoder().encodeToString(data);
    }
}
