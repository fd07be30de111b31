/*
 * Round-trips a Font and a Color through PrefObj.putObject and PrefObj.getObject in a user
 * preferences node, and expects getObject to throw for a key that was never written.
 */
package com.talratec.collaboration.util.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.awt.Font;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PrefObjTest {

    /**
     * Each test uses this one fixed node under the user root, so removeNode after each test keeps
     * one test's keys out of the next.
     */
    private final Preferences prefs = Preferences.userRoot().node("PrefObjTest");

    @AfterEach
    void removeNode() throws Exception {
        prefs.removeNode();
    }

    // J19: what SetSettings writes, GetSettings reads back
    @Test
    void fontAndColorRoundTrip() throws Exception {
        PrefObj.putObject(prefs, "font", new Font("Courier", Font.PLAIN, 24));
        PrefObj.putObject(prefs, "color", new Color(255, 204, 153));
        // flush pushes the node's writes to the persistent store before the values are read back.
        prefs.flush();

        // Font and Color compare by value (name, style and size; RGB and alpha), so the read-back
        // objects need only be equal, not the same instances.
        assertEquals(new Font("Courier", Font.PLAIN, 24), PrefObj.getObject(prefs, "font"));
        assertEquals(new Color(255, 204, 153), PrefObj.getObject(prefs, "color"));
    }

    // ClientConfiguration.getStatusHistory falls back to an empty history only if this throws
    @Test
    void missingKeyThrows() {
        assertThrows(Exception.class, () -> PrefObj.getObject(prefs, "statushist"));
    }

}
