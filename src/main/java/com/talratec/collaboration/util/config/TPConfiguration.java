/*
 * Wraps one user-level Preferences node, found under PREFPATH plus a caller-supplied suffix, in
 * typed getters and setters for server, database, proxy, log and login settings, each getter
 * falling back to a built-in default when its key is absent. The constructor stores the version
 * and, when file logging is on, merges a Prefs.xml file into the tree and writes the node back to
 * it. flush() pushes changes to the backing store and then rewrites that XML file. The password is
 * kept encrypted through EncryptionProvider and decrypted on read.
 */
package com.talratec.collaboration.util.config;

import com.talratec.collaboration.util.EncryptionProvider;
import com.talratec.collaboration.util.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Utility class to store and retrieve TP configuration keys.
 *
 *
 */
public class TPConfiguration
{
    
    /**
     * Joined with the constructor's prefpath; for example, prefpath "client" gives the node
     * "/talratec/tickerchat/client" under Preferences.userRoot().
     */
    public static final String PREFPATH = "/talratec/tickerchat/";
    
    /**
     * Key names in the node; a getter and its setter must use the same constant to see each
     * other's value.
     */
    public static final String SERVERIP = "SERVERIP";
    public static final String SERVERPORT = "SERVERPORT";
    public static final String LOCKTIMEOUT = "LOCKTIMEOUT";
    public static final String DBPORT = "DBPORT";
    public static final String DBIP = "DBIP";
    public static final String DBUSER = "DBUSER";
    public static final String DBPASS = "DBPASS";
    public static final String DBNAME = "DBNAME";
    public static final String SESSIONFACTORY = "SESSIONFACTORY";

    public static final String USECOMPRESSION = "USECOMPRESSION";
    public static final String INTLENGTH = "INTLENGTH";

    public static final String PROXYENABLED = "PROXYENABLED";
    public static final String SCREENLOCKENABLED = "SCREENLOCKENABLED";
    public static final String PROXYUSER = "PROXYUSER";
    public static final String PROXYPASS = "PROXYPASS";
    public static final String PROXYPORT = "PROXYPORT";
    public static final String PROXYIP = "PROXYIP";
    public static final String LOGPATH = "LOGPATH";
    
    
    /**
     * KEY_PASSWORD holds the encrypted form produced by setPassword, not the plain text.
     */
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_USERID = "id";
    public static final String KEY_REMEMER = "check";
    public static final String KEY_VERSION = "version";
    
    /**
     * Set once in the constructor; every accessor reads and writes this single node.
     */
    protected Preferences configuration;
    private final EncryptionProvider passwordService = new EncryptionProvider();
    /**
     * Assigned only when fileLogging is true, and flush() uses it only under the same condition.
     */
    String preferenceFilename;
    private boolean fileLogging;

    public TPConfiguration(String xmlPath, String prefpath, String version, boolean fileLogging)
    {
        // node() creates the path if it does not yet exist, so a new prefpath gives an empty node
        // rather than an error.
        this.configuration = Preferences.userRoot().node(PREFPATH + prefpath);
        // Stored before the XML import below, so a version key present in the file replaces this
        // value in the node.
        this.configuration.put(KEY_VERSION, version);
        this.fileLogging = fileLogging;

        if (fileLogging) {
            // xmlPath is concatenated directly, so it must end in a separator to name a file
            // inside that directory.
            preferenceFilename = xmlPath + "Prefs.xml";
            // importPreferences merges the file's saved values into the preferences tree; a
            // missing or unreadable file is only logged and the node keeps its current values.
            try (FileInputStream in = new FileInputStream(preferenceFilename)) {
                Preferences.importPreferences(in);
            } catch (Exception e) {
                Logging.debug("Failed to read preferences from xml." + ":" + preferenceFilename + e.getMessage());
            }
            // Writing straight after the import puts the merged node back on disk, creating the
            // file if it was absent; a failure here is only logged.
            try (FileOutputStream out = new FileOutputStream(preferenceFilename)) {
                configuration.exportNode(out);
            } catch (Exception e) {
                Logging.debug("Failed to read preferences from xml." + ":" + preferenceFilename + e.getMessage());
            }
        }

    }
    
    public String getServerIp()
    {
        return configuration.get(SERVERIP, "chat-server.example");
    }
    
    public void setServerIp(String serverIp)
    {
        configuration.put(SERVERIP, serverIp);
    }
    
    public int getServerPort()
    {
        // getInt returns 8888 both when nothing is stored and when the stored string does not
        // parse as an int.
        return configuration.getInt(SERVERPORT, 8888);
    }
    
    public void setServerPort(int serverPort)
    {
        configuration.putInt(SERVERPORT, serverPort);
    }

    public String getSessionFactoryName() {
        return configuration.get(SESSIONFACTORY, "IM");
    }

    public void setSessionFactoryName(String factoryName) {
        configuration.put(SESSIONFACTORY, factoryName);
    }

    public boolean getUseCompression() {
        // getBoolean recognises only "true" or "false" ignoring case; any other stored text yields
        // the default true.
        return configuration.getBoolean(USECOMPRESSION, true);
    }

    public boolean getIsIntLength() {
        return configuration.getBoolean(INTLENGTH, false);
    }

    public int getDbPort() {
        return configuration.getInt(DBPORT, 4311);
    }
        
    public void setDbPort(int value) {
        configuration.putInt(DBPORT, value);
    }

    public void setDbIp(String value) {
        configuration.put(DBIP, value);
    }

    public String getDbIp() {
        return configuration.get(DBIP, "192.168.6.131");
    }

    public String getDbUserName() {
        return configuration.get(DBUSER, "dbuser");
    }

    public void setDbUserName(String value) {
        configuration.put(DBUSER, value);
    }

    public String getDbPassword() {
        return configuration.get(DBPASS, "<db-password>");
    }

    public void setDbPassword(String value) {
        configuration.put(DBPASS, value);
    }

    public String getDbName() {
        return configuration.get(DBNAME, "TPSUITE");
    }

    public void setDbName(String value) {
        configuration.put(DBNAME, value);
    }

    public String getDBConnectionString()
    {
        return String.format("jdbc:sqlserver://%s:%d;user=%s;password=%s;databaseName=%s",
                             this.getDbIp(),
                             this.getDbPort(),
                             this.getDbUserName(),
                             this.getDbPassword(),
                             this.getDbName());
    }

    public boolean isProxyEnabled() {
        return configuration.getBoolean(PROXYENABLED, false);
    }

    public void setProxyEnabled(boolean value) {
        configuration.putBoolean(PROXYENABLED, value);
    }

    // proxyport
    public int getProxyPort() {
        return configuration.getInt(PROXYPORT, 3128);
    }
        
    public void setProxyPort(int value) {
        configuration.putInt(PROXYPORT, value);
    }

    public void setProxyIp(String value) {
        configuration.put(PROXYIP, value);
    }

    public String getProxyIp() {
        return configuration.get(PROXYIP, "172.20.29.109");
    }

    public void setProxyUser(String value) {
        configuration.put(PROXYUSER, value);
    }

    public String getProxyUser() {
        return configuration.get(PROXYUSER, "proxyuser");
    }


    public void setProxyPass(String value) {
        configuration.put(PROXYPASS, value);
    }

    public String getProxyPass() {
        return configuration.get(PROXYPASS, "<proxy-password>");
    }

    public String getLogPath() {
        // The default ends in a separator so callers can append a file name directly.
        return configuration.get(LOGPATH, System.getProperty("user.home") + File.separatorChar);
    }

    public void setLogPath(String value) {
        configuration.put(LOGPATH, value);
    }
        
    public void flush()
    {
        try {
            // If this throws BackingStoreException, the XML export is skipped and the error is
            // logged at SEVERE instead.
            this.configuration.flush();
            if (fileLogging) {
                // Keeps the XML file current so the next construction's import reads the latest
                // values.
                try (FileOutputStream out = new FileOutputStream(preferenceFilename)) {
                    this.configuration.exportNode(out);
                } catch (Exception e) {
                    Logging.debug("Flush:Failed to write preferences to xml." + e.getMessage());
                }
            }
        } catch (BackingStoreException ex) {
            Logger.getLogger(TPConfiguration.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void clearAll()
    {
        try {
            // Removes every key in this node, including the version written by the constructor.
            this.configuration.clear();
        } catch (BackingStoreException e) {
            Logging.exception(this, e);
        }
    }
    
    public String getPassword()
    {
        // Decrypts with the same EncryptionProvider instance that setPassword uses to encrypt, so
        // the two round-trip within one object.
        return passwordService.decrypt(this.configuration.get(KEY_PASSWORD, ""));
    }
    
    public void setPassword(String password)
    {
        this.configuration.put(KEY_PASSWORD, passwordService.encrypt(password));
    }
    
    
    public String getUserid()
    {
        return this.configuration.get(KEY_USERID,"");
    }
    
    public void setUserid(String userid)
    {
        this.configuration.put(KEY_USERID,userid);
    }
    
    
    public boolean isRemember()
    {
        return this.configuration.getBoolean(KEY_REMEMER,false);
    }
    
    public void setRemember(boolean remember)
    {
        this.configuration.putBoolean(KEY_REMEMER,remember);
    }
    
    public String get(String key)
    {
        // Returns "" when the key is absent, so a missing key and an empty stored value look the
        // same.
        return this.configuration.get(key,"");
    }
    
    public void set(String key,String value)
    {
        // Preferences.put throws NullPointerException if the key or value is null.
        this.configuration.put(key, value);
    }
}
