/*
 * Saves and loads a serializable object through Preferences, which limits the length of each
 * value. putObject serializes the object, clears the key's child node and stores consecutive byte
 * slices under "0", "1" and so on. getObject reads those slices back in order, joins them and
 * deserializes the result, so the object's class has to be available to both calls.
 */
package com.talratec.collaboration.util.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stores a serializable object in Preferences: the serialized bytes are cut into
 * pieces kept under keys "0", "1", ... of a child node named after the key.
 */
public class PrefObj
{
    /**
     * putByteArray stores Base64, which grows data by 4/3. With a MAX_VALUE_LENGTH of 8192, pieces
     * of 6144 bytes encode to exactly 8192 characters.
     */
    private static final int PIECE_LENGTH = (3 * Preferences.MAX_VALUE_LENGTH) / 4;

    public static void putObject(Preferences prefs, String key, Object o)
    throws IOException, BackingStoreException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(o);
        }
        byte[] raw = bytes.toByteArray();
        Preferences node = prefs.node(key);
        // Removes pieces left by an earlier, longer object; otherwise getObject would append them
        // and the stream would be corrupt.
        node.clear();
        // For example, 15000 bytes give piece 0 = 0..6144, piece 1 = 6144..12288 and piece 2 =
        // 12288..15000.
        for (int i = 0; i * PIECE_LENGTH < raw.length; i++)
        {
            node.putByteArray(String.valueOf(i), Arrays.copyOfRange(raw, i * PIECE_LENGTH, Math.min(raw.length, (i + 1) * PIECE_LENGTH)));
        }
    }

    /** Throws when nothing is stored under the key. */
    public static Object getObject(Preferences prefs, String key)
    throws IOException, BackingStoreException, ClassNotFoundException
    {
        if (!prefs.nodeExists(key))
            throw new BackingStoreException("No object stored under " + key);
        Preferences node = prefs.node(key);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // Relies on the keys being exactly "0" to "n-1", which putObject's clear ensures; a
        // missing index adds nothing.
        for (int i = 0; i < node.keys().length; i++)
        {
            raw.write(node.getByteArray(String.valueOf(i), new byte[0]));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(raw.toByteArray())))
        {
            return in.readObject();
        }
    }
}
