/*
 * Checks that EncryptionProvider's encrypt output differs from the plain text and decrypts back to
 * it, even with a non-ASCII character, and that decrypting an empty or non-encrypted string gives
 * an empty string.
 */
package com.talratec.collaboration.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class EncryptionProviderTest {

    @Test
    void passwordRoundTripAndEmptyDefault() {
        EncryptionProvider provider = new EncryptionProvider();
        String stored = provider.encrypt("s3cret päss");
        assertNotEquals("s3cret päss", stored);
        assertEquals("s3cret päss", provider.decrypt(stored));
        // first run: TPConfiguration.getPassword decrypts the default ""
        assertEquals("", provider.decrypt(""));
        assertEquals("", provider.decrypt("not encrypted"));
    }

}
