package com.talratec.collaboration.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the remembered login password before it goes into Preferences.
 * The key is fixed in the application, so this only keeps the password from being stored in plain text.
 */
public class EncryptionProvider
{
    /**
     * AES accepts only 16, 24 or 32 key bytes; any other length makes every call fail and return
     * "".
     */
    private static final SecretKeySpec KEY = new SecretKeySpec("TickerChatClient".getBytes(StandardCharsets.UTF_8), "AES");

    public String encrypt(String text)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            // PKCS5 pads to whole 16-byte blocks: a 5-byte password gives 16 bytes, which is 24
            // Base64 characters.
            return Base64.getEncoder().encodeToString(cipher.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
        }
        catch (Exception e)
        {
            // Any failure yields "", which decrypt also turns back into "".
            return "";
        }
    }

    /** Returns "" for an empty, corrupt or foreign value. */
    public String decrypt(String text)
    {
        if (text == null || text.isEmpty())
            return "";
        try
        {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
