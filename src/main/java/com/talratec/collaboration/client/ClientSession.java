/*
 * Holds the signed-in client's session state in one shared object: credentials, server and proxy
 * settings, presence status and message, the main contact roster and the privilege limits granted
 * to the user. Nearly every accessor is static and reads or writes the single instance, so any
 * part of the program sees the same values without passing the object around. setAuth fills the
 * connection fields in one call and also copies them into the ClientConfiguration singleton, which
 * keeps the two in step only for values written through that method.
 */
package com.talratec.collaboration.client;

import com.talratec.collaboration.client.roster.Group;
import com.talratec.collaboration.client.roster.Roster;
import com.talratec.collaboration.util.Utils;

public class ClientSession {

    /**
     * Created eagerly when the class loads, so getInstance never returns null; the class adds no
     * locking around reads or writes of this shared object.
     */
    private static ClientSession instance = new ClientSession();

    /**
     * user id
     */
    private String userId = "";
    /**
     * current password
     */
    private String password = "";

    private String newPassword = "";

    /**
     * Public and writable directly as well as through setAuth; a direct write changes what
     * getServerIP returns but never reaches ClientConfiguration.
     */
    public String serverIp = "";

    /**
     * The only field reached through instance methods rather than statics, so callers must go
     * through getInstance() to read or update it.
     */
    private long lastMessageTime;

    /**
     * Starts at 2 and is overwritten by setStatus with no range check.
     */
    private short status = 2;

    private String statusMessage = "Available";
    private Roster mainRoster;


    /**
     * Public like serverIp, so the same caveat applies: direct writes bypass ClientConfiguration.
     */
    public int serverPort;
    private String proxyIP;
    private int proxyPort;
    /**
     * setAuth treats any value above zero as "proxy enabled" when it fills ClientConfiguration.
     */
    private int proxyAuthentication;
    private String proxyUserID;
    private String proxyPassword;
    private int productID;
    private String productVersion;

    private short conferencePrivilege;
    private short publicConferencePrivilege;
    private int fileTransferPrivilege;

    /**
     * Applies until setMessageSizePrivilege overwrites it; the setter accepts any int, including
     * zero or negatives.
     */
    private int messageSizeLimitPrivilege = 140;

    /**
     * Private, so the static field is the only place an instance is made; it starts with a default
     * server address and port and an empty roster holding a single group named DEFAULT.
     */
    private ClientSession() {
        serverIp = "chat-server.example";

        serverPort = 443;
        mainRoster = new Roster(new Group("DEFAULT"));
    }

    public static void setConferencePrivilege(short privilege) {
        instance.conferencePrivilege = privilege;
    }

    /**
     * Writes the value that getFileTransferPrivilege returns.
     */
    public static void setFileTrandferPrivilege(int privilege) {
        instance.fileTransferPrivilege = privilege;
    }

    public static void setPublicConferencePrivilege(short privilege) {
        instance.publicConferencePrivilege = privilege;
    }

    public static void setMessageSizePrivilege(int max) {
        instance.messageSizeLimitPrivilege = max;
    }

    public static short getConferencePrivilege() {
        return instance.conferencePrivilege;
    }

    public static int getFileTransferPrivilege() {
        return instance.fileTransferPrivilege;
    }

    public static int getMessageSizeLimitPrivilege() {
        return instance.messageSizeLimitPrivilege;
    }

    public static short getPublicConferencePrivilege() {
        return instance.publicConferencePrivilege;
    }

    /**
     * Replaces the roster with a fresh one holding only the DEFAULT group, dropping every contact;
     * references obtained earlier from getRoster still point at the old roster.
     */
    public static void setRoster() {
        instance.mainRoster = new Roster(new Group("DEFAULT"));
    }

    public static ClientSession getInstance() {
        return instance;
    }

    /**
     * Must run before the connection settings are read, since it is the only method that sets the
     * proxy and product fields.
     */
    public static void setAuth(String userId, String password, String newPassword, String serverIp, int serverPort,
                               String proxyIP, int proxyPort, int proxyAuthentication, String proxyUserID,
                               String proxyPassword, int productID, String productVersion) {
        instance.userId = userId;
        instance.password = password;
        instance.newPassword = newPassword;
        instance.serverIp = serverIp;
        instance.serverPort = serverPort;
        instance.proxyIP = proxyIP;
        instance.proxyPort = proxyPort;
        instance.proxyAuthentication = proxyAuthentication;
        instance.proxyUserID = proxyUserID;
        instance.proxyPassword = proxyPassword;
        instance.productID = productID;
        instance.productVersion = productVersion;

        // ClientConfiguration is a separate singleton; only the server, proxy and password values
        // are mirrored into it, not the user id, new password or product fields.
        ClientConfiguration clientConfiguration = ClientConfiguration.getInstance();

        clientConfiguration.setServerIp(serverIp);
        clientConfiguration.setServerPort(serverPort);
        // A value of 0 disables the proxy, while 1 or 2 both enable it.
        clientConfiguration.setProxyEnabled(proxyAuthentication > 0);
        clientConfiguration.setPassword(password);
        // The proxy strings pass through Utils.checkNull before reaching the configuration, but
        // the session keeps the raw arguments, so getProxyIP and related getters return exactly
        // what the caller passed in.
        clientConfiguration.setProxyIp(Utils.checkNull(proxyIP));
        clientConfiguration.setProxyPass(Utils.checkNull(proxyPassword));
        clientConfiguration.setProxyPort(proxyPort);
        clientConfiguration.setProxyUser(Utils.checkNull(proxyUserID));
    }

    public static String getUserId() {
        return instance.userId;
    }

    public static Roster getRoster() {
        return instance.mainRoster;
    }

    /**
     * Changes only the session copy; ClientConfiguration is left untouched.
     */
    public static void setUserId(String userId) {
        instance.userId = userId;
    }

    public static String getPassword() {
        return instance.password;
    }

    /**
     * Unlike setAuth, this does not update the password held in ClientConfiguration.
     */
    public static void setPassword(String password) {
        instance.password = password;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    /**
     * An instance method, so it is called as getInstance().setLastMessageTime(...).
     */
    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public static short getStatus() {
        return instance.status;
    }

    /**
     * No validation; any short is stored and returned unchanged by getStatus.
     */
    public static void setStatus(short status) {
        instance.status = status;
    }

    public static String getStatusMessage() {
        return instance.statusMessage;
    }

    public static void setStatusMessage(String statusMessage) {
        instance.statusMessage = statusMessage;
    }

    public static int getServerPort() {
        return instance.serverPort;
    }

    public static String getProxyIP() {
        return instance.proxyIP;
    }

    public static int getProxyPort() {
        return instance.proxyPort;
    }

    public static int getProxyAuthentication() {
        return instance.proxyAuthentication;
    }

    public static String getProxyUserID() {
        return instance.proxyUserID;
    }

    public static String getProxyPassword() {
        return instance.proxyPassword;
    }

    public static int getProductID() {
        return instance.productID;
    }

    public static String getProductVersion() {
        return instance.productVersion;
    }

    public static String getNewPassword() {
        return instance.newPassword;
    }

    public static void setNewPassword(String newPassword) {
        instance.newPassword = newPassword;
    }

    /**
     * Reflects both setAuth and any direct write to the public serverIp field.
     */
    public static String getServerIP() {
        return instance.serverIp;
    }


}
