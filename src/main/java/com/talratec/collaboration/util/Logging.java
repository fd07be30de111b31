/*
 * Static facade over one java.util.logging Logger for the client. Each public method maps to a
 * level: FINE for debug, WARNING for warnings, SEVERE for errors. All of them go through log,
 * which swallows anything the logger or its handlers throw. Handlers are added with addHandler and
 * receive every record.
 */
package com.talratec.collaboration.util;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static logging for the whole client, over one java.util.logging Logger.
 * Never throws; null messages and sources are accepted.
 */
public class Logging
{
    private static final Logger logger = Logger.getLogger("com.talratec.collaboration");

    static
    {
        // Lets every record through at the logger; each handler's own level still decides what it
        // prints.
        logger.setLevel(Level.ALL);
    }

    private Logging()
    {
    }

    public static void addHandler(Handler handler)
    {
        if(handler != null)
            logger.addHandler(handler);
    }

    public static void debug(String message)
    {
        log(Level.FINE, message, null);
    }

    public static void warning(String message)
    {
        log(Level.WARNING, message, null);
    }

    /**
     * Uses the throwable's toString as the message; a null throwable gives a null message.
     */
    public static void error(Throwable t)
    {
        log(Level.SEVERE, t == null ? null : String.valueOf(t), t);
    }

    public static void error(String message, Throwable t)
    {
        log(Level.SEVERE, message, t);
    }

    /**
     * Logs only the source's class name as the message, or "null" for a null source.
     */
    public static void exception(Object source, Throwable t)
    {
        log(Level.SEVERE, source == null ? "null" : source.getClass().getName(), t);
    }

    public static void critical(String message, Throwable t)
    {
        log(Level.SEVERE, "CRITICAL: " + message, t);
    }

    /**
     * Catches Throwable so that a failing handler never breaks the code that was logging.
     */
    private static void log(Level level, String message, Throwable t)
    {
        try
        {
            logger.log(level, message, t);
        }
        catch(Throwable ignored)
        {
        }
    }
}
