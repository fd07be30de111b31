/*
 * Sound playback for the client. A shared volatile flag decides whether playSound does anything.
 * Each sound that passes the flag gets its own daemon thread, which loads the classpath resource
 * into a Clip and starts it. A listener closes the clip when it stops, and any failure goes to the
 * debug log.
 */
package com.talratec.collaboration.util;

import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

/**
 * Plays the client's notification sounds (classpath resources such as "/receive.wav").
 * Playing never blocks the caller and stays silent when sounds are off,
 * the resource is missing or there is no audio device.
 */
public class AudioService
{
    /**
     * Volatile so that the player threads and the UI thread see a change at once.
     */
    private static volatile boolean soundsEnabled = true;

    /**
     * Synchronized so that two toggles at the same time cannot both read the old value and lose a
     * flip.
     */
    public static synchronized boolean toggleSounds()
    {
        soundsEnabled = !soundsEnabled;
        return soundsEnabled;
    }

    public static void setSoundsEnabled(boolean enabled)
    {
        soundsEnabled = enabled;
    }

    /**
     * Checks the flag only once, when called; a sound that has already started keeps playing if
     * sounds are switched off.
     */
    public static void playSound(final String resource)
    {
        if (!soundsEnabled)
            return;
        Thread player = new Thread("AudioService")
        {
            @Override
            public void run()
            {
                play(resource);
            }
        };
        // A daemon thread does not keep the JVM alive after the application's other threads end.
        player.setDaemon(true);
        player.start();
    }

    private static void play(String resource)
    {
        try
        {
            URL url = AudioService.class.getResource(resource);
            if (url == null)
                return;
            final Clip clip = AudioSystem.getClip();
            // Closing on STOP frees the audio line once the clip ends; without it each played
            // sound would keep a line open.
            clip.addLineListener(event ->
            {
                if (event.getType() == LineEvent.Type.STOP)
                    clip.close();
            });
            // The stream can be closed right after open, because a Clip reads all of its data into
            // memory when it is opened.
            try (AudioInputStream in = AudioSystem.getAudioInputStream(url))
            {
                clip.open(in);
            }
            clip.start();
        }
        catch (Exception e)
        {
            // Logged at debug level only, so a missing device or a bad file never reaches the
            // user.
            Logging.debug("Cannot play sound " + resource + ": " + e);
        }
    }
}
