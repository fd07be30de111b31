/*
 * Sends every client request to the collaboration server over one shared TCP connection, and runs
 * a timer that sends keep-alive messages. One instance is created when the class loads. It holds
 * the serializer, the message handler and the connection. Almost every static request builder
 * fills in a message object and passes it to the synchronized sendMessage, which stamps the
 * current user as sender and records the send time in ClientSession. authenticate must run first:
 * it creates the connection, sends the login request, and starts a ten-second Swing timer that
 * reports failure unless the handler has marked the user logged in. KeepAliveTask uses the
 * recorded last-send time so that it only sends keep-alives while the client is idle.
 */
package com.talratec.collaboration.client;

import com.talratec.collaboration.client.net.NewTcpClient;
import com.talratec.collaboration.client.net.ProxyHandler;
import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.client.ui.ChatContainer;
import com.talratec.collaboration.client.ui.ClientMessenger;
import com.talratec.collaboration.message.AbstractMessage;
import com.talratec.collaboration.message.ActivityMessage;
import com.talratec.collaboration.message.ChannelRequest;
import com.talratec.collaboration.message.ChannelSearchRequest;
import com.talratec.collaboration.message.ChatMessage;
import com.talratec.collaboration.message.CommunityGroupChatMessage;
import com.talratec.collaboration.message.CommunityRequest;
import com.talratec.collaboration.message.ConferenceRequest;
import com.talratec.collaboration.message.GroupChatMessage;
import com.talratec.collaboration.message.LoginRequestMessage;
import com.talratec.collaboration.message.LogonResponseMessage;
import com.talratec.collaboration.message.LogoutRequestMessage;
import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.message.MessageHeader;
import com.talratec.collaboration.message.MessageSerializer;
import com.talratec.collaboration.message.ModifyFriendMessage;
import com.talratec.collaboration.message.ModifyGroupMessage;
import com.talratec.collaboration.message.PresenceMessage;
import com.talratec.collaboration.message.RemoveChannelMemberMessage;
import com.talratec.collaboration.message.RemoveMemberMessage;
import com.talratec.collaboration.message.ZipMessageSerializer;
import com.talratec.collaboration.util.Logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Singleton: the constructor is private and the only instance is built during static
 * initialization, so the static helpers below all reach it through the instance field.
 */
public class ClientController {

    /**
     * Set to System.currentTimeMillis() by sendPresence; the keep-alive check reads the
     * last-message time kept in ClientSession instead.
     */
    private long                        lastMsgTimeStamp;
    /**
     * Null until startKeepAliveTimer runs; each start call replaces it with a new executor, and
     * stopKeepAliveTimer shuts down whichever executor it currently holds.
     */
    public static ScheduledExecutorService keepAliveTimer;
    /**
     * Chosen once in the constructor and shared by the handler, every connection built in
     * authenticate, and CreateLogonResponsefrombytes, so all of them use one wire format.
     */
    MessageSerializer                   serializer;
    /**
     * Instance field initializers run before the constructor body, so this flag is already true
     * when the constructor picks the zip serializer.
     */
    boolean                             useCompression = true;
    /**
     * Built eagerly; because it is declared before loginTimer, the timer's listener can rely on it
     * being non-null.
     */
    private static ClientController     instance = new ClientController();
    /**
     * Starts at -1 and is set back to the local CONNECTION_FAILED value (-1) before each login
     * send.
     */
    private short                       connectionStatus = -1;
    ConcurrentLinkedQueue<byte[]>       recievedMsgQueue;
    /**
     * Built from the same serializer and handed to each new NewTcpClient, so incoming messages are
     * decoded in the format used for sending.
     */
    private final ClientMessageHandler  handler;
    /**
     * Null until the first authenticate; each login replaces it with a fresh connection. While it
     * is null, sendMessage returns -1 without sending.
     */
    private NewTcpClient                clientConnection;
    private boolean                     isReconnecting = false;
    
    /**
     * Swing timer with a 10000 ms delay, so its listener runs on the event dispatch thread. A
     * Swing Timer repeats by default, so the stop in the finally block is what makes it fire once
     * per start.
     */
    public static final javax.swing.Timer loginTimer = new javax.swing.Timer(10000, new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent ae) {
            //A connection may succeed while no login response ever arrives.
            //Show login denied message in such case.
            try {
                // Reads the static logged-in flag in ClientMessageHandler, which sendLogOutMessage
                // clears; while it is false, the login is treated as failed.
                if (!ClientMessageHandler.isLoggedin()) {
                    ClientMessenger.getInstance().setLoginState(false, "Service not available");
                    // The connection can still be null if NewTcpClient's constructor threw inside
                    // authenticate, so the close is guarded.
                    if (instance.clientConnection != null) {
                        instance.clientConnection.close();
                    }
                }
            } catch (Exception e) {
                Logging.exception(this,e);
            }finally{
                // In finally, so the timer stops even when setLoginState or close throws;
                // otherwise it would keep firing every 10 seconds.
                loginTimer.stop();
            }
        }
    });
    
    
    
    /**
     * Never returns null, because the instance is created during class initialization and no code
     * in this class resets it.
     */
    public static ClientController getInstance() {
        return instance;
    }

    private ClientController() {
        // Chooses between ZipMessageSerializer and plain MessageSerializer from useCompression,
        // then builds the handler around the chosen one.
        serializer = (useCompression) ? new ZipMessageSerializer() : new MessageSerializer();     
        handler = new ClientMessageHandler(serializer);
    }

    /**
     * Repeats a login with the settings saved in ClientSession. The long overload writes them back
     * unchanged through setAuth, so the stored session stays the same. Synchronized on the
     * controller, like sendMessage.
     */
    public synchronized boolean authenticate() {
        return authenticate(ClientSession.getUserId(),
                ClientSession.getPassword(),
                ClientSession.getNewPassword(),
                ClientSession.getServerIP(),
                ClientSession.getServerPort(),
                ClientSession.getProxyIP(),
                ClientSession.getProxyPort(),
                ClientSession.getProxyAuthentication(),
                ClientSession.getProxyUserID(),
                ClientSession.getProxyPassword(),
                ClientSession.getProductID(),
                ClientSession.getProductVersion());
    }

    /**
     * Stores the settings, builds the login request, optionally configures the proxy, opens a new
     * connection, sends the login and starts loginTimer. It always returns true. The outcome
     * reaches the user through ClientMessenger: at once if building the request throws, after 10
     * seconds through loginTimer if no login is recorded, or through the handler when a response
     * arrives.
     */
    public boolean authenticate(final String strUserId, String strPassword, String newPassword,
            String strIP, int nPort, String strproxyIP, int nProxyPort, int nProxyAuthenticationRequired, String strProxyUserID, String strProxyPassword, int nProductid, String strProductVersion) {
        
        // Local marker (-1) used both for connectionStatus and as the privileged action's result
        // when connecting throws.
        final short CONNECTION_FAILED = -1;
        
        try {
            // Saved first so that ClientSession getters, including those used by the no-argument
            // overload and by sendMessage for the sender id, see the new values.
            ClientSession.setAuth(strUserId, strPassword, newPassword, strIP, nPort, strproxyIP, nProxyPort, nProxyAuthenticationRequired, strProxyUserID, strProxyPassword, nProductid, strProductVersion);
            // Category 0 and the receiver "Server" match the other requests sent to the server in
            // this class.
            final LoginRequestMessage loginRequestMessage = new LoginRequestMessage(strUserId, strPassword);
            loginRequestMessage.setCategory((short) 0);
            loginRequestMessage.setReceiver("Server");
            loginRequestMessage.setSender(strUserId);
            loginRequestMessage.setProductId(nProductid);
            loginRequestMessage.setProductVersion("1.4.09");
            loginRequestMessage.setNewPassword(newPassword);
            
            //Configure the proxy when a proxy user id is given.
            if (strProxyUserID.length() != 0) {
                // Reached only for a non-empty proxy user id. A null id throws
                // NullPointerException at the length check, and the outer catch turns that into a
                // "Service not available" login state.
                ProxyHandler.setProxy(strproxyIP, nProxyPort, strProxyUserID, strProxyPassword);
            }
            
            // Runs the connect and send with this code's own permissions via
            // AccessController.doPrivileged. The action's return value is not used, so a failed
            // connect is seen only in the log and, later, through loginTimer.
            AccessController.doPrivileged(new PrivilegedAction() {
                
                @Override
                public Object run() {
                    try {
                        // Each call builds a new NewTcpClient from the configuration, sharing this
                        // controller's handler and serializer, and stores it in the field that
                        // sendMessage uses.
                        clientConnection = new NewTcpClient(ClientConfiguration.getInstance(),handler, serializer);
                        connectionStatus = CONNECTION_FAILED;
                        // Sends the login on the new connection directly, not through sendMessage,
                        // so the sender stays strUserId and ClientSession's last-message time is
                        // not updated.
                        return (clientConnection.sendMessage(loginRequestMessage));
                       
                    } catch (Exception e) {
                        Logging.exception(instance, e);
                        return CONNECTION_FAILED;
                    }
                }
            });
            // Started even when the privileged block failed, because that block catches its own
            // exceptions. A refused connection is therefore reported about 10 seconds later as
            // "Service not available".
            loginTimer.start();
        } catch (Exception ex) {
            // Reached when setting up the request fails, for example a null proxy user id. The
            // failure is shown at once, and loginTimer is not started.
            Logging.error(ex);
            ClientMessenger.getInstance().setLoginState(false, "Service not available");            
        }

        // Returns true on every path, including errors.
        return true;
    }

    //Sends the logout request and stops the keep alive timer
    public static boolean sendLogOutMessage(final String strUserId) {
        if(instance == null){
            return false;
        }
        
        try {
            // Cleared before the logout is sent, so KeepAliveTask stops sending keep-alives and a
            // pending loginTimer tick treats the session as not logged in.
            ClientMessageHandler.setLoggedin(false);
            
            final LogoutRequestMessage logoutRequestMessage = new LogoutRequestMessage();
            logoutRequestMessage.setCategory((short) 0);
            logoutRequestMessage.setReceiver("Server");
            logoutRequestMessage.setSender(strUserId);
            
            // Copies the values of CommunityManager.pendingRequests into a new list, so the
            // message carries a snapshot of the pending requests together with their count.
            List pendingRequests = new ArrayList<>();
            pendingRequests.addAll(CommunityManager.pendingRequests.values());
            logoutRequestMessage.setNoOfPendingRequests(pendingRequests.size());
            logoutRequestMessage.setPendingRequests(pendingRequests);

            AccessController.doPrivileged(new PrivilegedAction() {

                @Override
                public Object run() {
                    // Goes through sendMessage, so the logout is dropped silently with -1 when no
                    // connection exists.
                    instance.sendMessage(logoutRequestMessage);
                    try {
                        // Blocks the calling thread for about one second after the logout is sent,
                        // before the keep-alive timer is stopped.
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(ClientController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    return 0;
                }
            });

            // Stop the keep alive timer.
            stopKeepAliveTimer();
        } catch (IllegalArgumentException ex) {
        } catch (Exception ex) {
            // Other failures are logged only at debug level; the method still returns true.
            Logging.debug(ex.getMessage());
        }

        return true;
    }

    /**
     * Closes the connection without sending a logout and without stopping the keep-alive timer;
     * the clientConnection field keeps its reference.
     */
    public static void disposeObject(){
        if(instance!=null && instance.clientConnection != null)
            instance.clientConnection.close();
    }
    
    /**
     * Puts the search text into the channel-list field. No code is set here, so the request
     * carries the code that ChannelSearchRequest has on its own.
     */
    public static boolean sendChannelListRequest(String channelName) {
        ChannelSearchRequest req = new ChannelSearchRequest();
        req.setCategory((short) 0);
        req.setReceiver("Server");
        req.setChannelList(channelName);
        req.setSender(ClientSession.getUserId());
        instance.sendMessage(req);
        return true;

    }

    /**
     * Sends only the channel name with the channel add-friend code; the receiver is the server,
     * not another user.
     */
    public static boolean sendChannelAddFriendRequest(String channelName, String group) {
        ChannelRequest req = new ChannelRequest();
        req.setCategory((short) 0);
        req.setCode(MessageConstants.CODE_CHANNEL_ADD_FRIEND_REQUEST);
        req.setReceiver("Server");
        req.setChannelName(channelName);
        req.setSender(ClientSession.getUserId());
        instance.sendMessage(req);
        return true;
    }

    /**
     * The friend's id goes in the userID field while the message itself is addressed to "Server";
     * the group id tells the server where to file the contact.
     */
    public static boolean sendAddFriendRequest(String receiver, String group) {
        ModifyFriendMessage req = new ModifyFriendMessage();
        req.setCategory((short) 0);
        req.setCode(MessageConstants.CODE_ADD_FRIEND_REQUEST);
        req.setReceiver("Server");
        req.setUserID(receiver);
        req.setGroupID(group);
        req.setSender(ClientSession.getUserId());
        instance.sendMessage(req);
        return true;
    }

    /**
     * No sender is set here; sendMessage stamps the current user before sending.
     */
    public static boolean sendDeleteFriendRequest(String receiver, String group) {
        ModifyFriendMessage req = new ModifyFriendMessage();
        req.setCategory((short) 0);
        req.setCode(MessageConstants.CODE_DELETE_FRIEND_REQUEST);
        req.setReceiver("Server");
        req.setUserID(receiver);
        req.setGroupID(group);
        instance.sendMessage(req);
        
        // The chat tab for this contact is closed right after the request is queued, without
        // waiting for the server to confirm.
        ChatContainer.disposeTab(receiver);
        return true;
    }

    /**
     * Unpacks a Status into its code and message fields.
     */
    public static boolean sendPresence(Status status) {
        return sendPresence(status.status, status.message);
    }

    /**
     * Saves the status in ClientSession before sending, so the local state changes even when
     * sendMessage returns -1 because there is no connection.
     */
    public static boolean sendPresence(short statusCode, String statusMessge) {
        ClientSession.setStatus(statusCode);
        ClientSession.setStatusMessage(statusMessge);
        instance.lastMsgTimeStamp = System.currentTimeMillis();
        PresenceMessage presMessage = new PresenceMessage();
        presMessage.setSender(ClientSession.getUserId());
        presMessage.setStatus(statusCode);
        presMessage.setStatusMessage(statusMessge);
        instance.sendMessage(presMessage);
        return true;
    }

    /**
     * The group requests set only a code and the group fields. Category and receiver keep the
     * message class's own values, and sendMessage adds the sender.
     */
    public static boolean sendCreateGroupRequest(String newGroupName) {
        ModifyGroupMessage req = new ModifyGroupMessage();
        req.setCode(MessageConstants.CODE_ADD_GROUP_REQUEST);
        req.setGroupId(newGroupName);
        instance.sendMessage(req);
        return true;
    }

    /**
     * Moves or adds the contact identified by email from oldGroup into groupName, using the
     * modify-group code.
     */
    public static boolean sendAddGroupContactRequest(String groupName, String oldGroup, String email) {
        ModifyGroupMessage req = new ModifyGroupMessage();
        req.setCode(MessageConstants.CODE_MODIFY_GROUP_REQUEST);
        req.setGroupId(groupName);
        req.setUserId(email);
        req.setOldGroupId(oldGroup);
        instance.sendMessage(req);
        return true;
    }

    public static boolean sendRenameGroupRequest(String oldGroupName, String groupName) {
        ModifyGroupMessage req = new ModifyGroupMessage();
        req.setCode(MessageConstants.CODE_RENAME_GROUP_REQUEST);
        req.setGroupId(groupName);
        req.setOldGroupId(oldGroupName);
        instance.sendMessage(req);
        return true;
    }

    public static boolean sendDeleteGroupRequest(String groupName) {
        ModifyGroupMessage req = new ModifyGroupMessage();
        req.setCode(MessageConstants.CODE_DELETE_GROUP_REQUEST);
        req.setGroupId(groupName);
        instance.sendMessage(req);
        return true;        
    }

    public static boolean sendAllGroupDeleteRequest(String groupName) {
        ModifyGroupMessage req = new ModifyGroupMessage();
        req.setCode(MessageConstants.CODE_DELETE_GROUP_REQUEST);
        req.setGroupId(groupName);
        // Same code as sendDeleteGroupRequest; only this flag, 1 here, tells the server to delete
        // the group's contacts as well.
        req.setDeleteContacts((short) 1);
        instance.sendMessage(req);
        return true;
    }

    /**
     * The conference topic is also its identifier in the leave, join and moderation requests
     * below.
     */
    public static boolean sendCreateConferenceRequest(String topic) {
        ConferenceRequest req = new ConferenceRequest();
        req.setTopic(topic);
        req.setCode(MessageConstants.CODE_CONFERENCE_CREATE_REQUEST);
        req.setSender(ClientSession.getUserId());
        instance.sendMessage(req);
        return true;
    }

    /**
     * The invitee's id is taken from contact.toString().
     */
    public static boolean sendInviteConferenceRequest(Contact contact, String topic) {
        ConferenceRequest req = new ConferenceRequest();
        req.setTopic(topic);
        req.setReceiver(contact.toString());
        req.setCode(MessageConstants.CODE_CONFERENCE_INVITE_REQUEST);
        instance.sendMessage(req);
        return true;
    }

    public static boolean sendLeaveConferenceRequest(String topic, boolean silent) {
        ConferenceRequest req = new ConferenceRequest();
        req.setTopic(topic);
        req.setCode(MessageConstants.CODE_CONFERENCE_LEAVE_REQUEST);
        req.setSender(ClientSession.getUserId());
        instance.sendMessage(req);
        // Removes the conference locally right after sending, whether or not the server accepts
        // the leave.
        ConferenceManager.removeConference(topic);
        return true;
    }

    public static boolean sendPublicConferenceListRequest() {
        ConferenceRequest req = new ConferenceRequest();
        req.setCode(MessageConstants.CODE_PUBLIC_CONFERENCE_LIST_REQUEST);
        instance.sendMessage(req);
        return true;
    }

    public static boolean sendJoinPublicConferenceRequest(String topic) {
        ConferenceRequest req = new ConferenceRequest();
        req.setCode(MessageConstants.CODE_PUBLIC_CONFERENCE_JOIN_REQUEST);
        req.setTopic(topic);
        instance.sendMessage(req);
        return true;
    }

    /**
     * Ban, block, unblock and kick all carry the target user's id in the error-description field
     * of a ConferenceRequest, and differ only in their code.
     */
    public static boolean sendBanUserRequest(String receiver, Conference conference) {
        ConferenceRequest req = new ConferenceRequest();
        req.setCode(MessageConstants.CODE_BAN_USER_REQUEST);
        req.setTopic(conference.getTopic());
        req.setErrorDescription(receiver);
        instance.sendMessage(req);
        return true;
    }

    public static boolean sendBlockUserRequest(String receiver, Conference conference) {
        ConferenceRequest req = new ConferenceRequest();
        req.setCode(MessageConstants.CODE_BLOCK_USER_REQUEST);
        req.setTopic(conference.getTopic());
        req.setErrorDescription(receiver);
        instance.sendMessage(req);
        return true;
    }

    public static boolean sendUnblockUserRequest(String receiver, Conference conference) {
        ConferenceRequest req = new ConferenceRequest();
        req.setCode(MessageConstants.CODE_UNBLOCK_USER_REQUEST);
        req.setTopic(conference.getTopic());
        req.setErrorDescription(receiver);
        instance.sendMessage(req);
        return true;
    }

    public static boolean sendKickUserRequest(String topic, String receiver) {
        ConferenceRequest req = new ConferenceRequest();
        req.setCode(MessageConstants.CODE_KICK_USER_REQUEST);
        req.setTopic(topic);
        req.setErrorDescription(receiver);
        instance.sendMessage(req);
        return true;
    }

    /**
     * Returns 0 or throws. For example, null and "" both throw the blank message, while "a"
     * returns 0.
     */
    public static short userIdValidation(String sUserId) throws IllegalArgumentException {
        
        if (sUserId == null || sUserId.length() == 0) {
            throw new IllegalArgumentException("User id cannot be blank.");
        }
        return 0;
    }
    
    /**
     * Length checks in order: null or "" throws the first message, "abc" (3 characters) throws the
     * minimum-length message, and "abcdefgh" (8 characters) returns 0.
     */
    public static short passwordValidation(String sPassword) throws IllegalArgumentException {
        
        if (sPassword == null || sPassword.length() == 0) {
            throw new IllegalArgumentException("Enter a valid password.");
        } else if (sPassword.length() < 8) {
            throw new IllegalArgumentException("Password should be of minimum 8 characters.");
        }
        return 0;
    }
    
    /**
     * Accepts 1 to 15 characters. For example, "Alexandria" (10) returns 0, while a 16-character
     * name throws.
     */
    public static short firstNameValidation(String sFirstName) throws IllegalArgumentException {
        // If the first name text field is blank
        if (sFirstName == null || sFirstName.length() == 0) {
            throw new IllegalArgumentException("Enter a valid first name.");
        }
        
        else if ( sFirstName.length() > 15) {
            throw new IllegalArgumentException("User first name should be of minimum 15 characters.");
        }
        return 0;
    }
    
    /**
     * Same rule as firstNameValidation: 1 to 15 characters, otherwise an IllegalArgumentException
     * with the matching message.
     */
    public static short lastNameValidation(String sLastName) throws IllegalArgumentException {
        if (sLastName == null || sLastName.length() == 0) {
            throw new IllegalArgumentException("Enter a valid last name.");
        }
        else if (sLastName.length() > 15) {
            throw new IllegalArgumentException("User last name should be of minimum 15 characters.");
        }
        return 0;
    }

    /**
     * Builds a new header on every call, with the same fields KeepAliveTask sets. Neither
     * parameter is read, and the result is always true.
     */
    public boolean keepAliveRequest(String source, Object keepAliveMess) {
        //Dont use keepalive string, use KeepAlive object.
        MessageHeader keepAlive = new MessageHeader();
        keepAlive.setCategory((short) 0);
        keepAlive.setCode(MessageConstants.CODE_KEEP_ALIVE);
        keepAlive.setLength(MessageConstants.LEN_KEEP_ALIVE_REQUEST);
        keepAlive.setReceiver("Server");
        keepAlive.setSender(ClientSession.getUserId());
        sendMessage(keepAlive);
        return true;
    }

    /**
     * Both wrappers pass everything to sendChatMessage; the three flags, not the method name,
     * choose the message type.
     */
    public static void sendGroupChatMessage(String receiver, String body, int chatId, boolean isGroup, boolean isCommunity,boolean isChannel) {
        sendChatMessage(receiver, body, chatId, isGroup, isCommunity, isChannel);
    }

    public static void sendPrivateChatMessage(String receiver, String body,int chatId, boolean isGroup,boolean isCommunity,boolean isChannel) {
        sendChatMessage(receiver, body, chatId, isGroup, isCommunity, isChannel);
    }
    
    /**
     * Forwards a confirmation message built elsewhere; sendMessage overwrites its sender with the
     * current user.
     */
    public static void sendConfirmFriendMessage(ModifyFriendMessage mfMessage){
        instance.sendMessage(mfMessage);
    }
    
    public static void sendConfirmConferenceMessage(ConferenceRequest cfMessage){
        instance.sendMessage(cfMessage);
    }
    
    public static void sendConfirmCommunityMessage(CommunityRequest cfMessage){
        instance.sendMessage(cfMessage);
    }
    
    //Notification type 1 sends code 10040, type 2 sends code 10041
    public static void sendActivityNotificationMessage(int notificationType,String receiver)
    {
        // Any notificationType other than 1 or 2 leaves the code unset, so the message goes out
        // with ActivityMessage's own code.
        ActivityMessage activity = new ActivityMessage();
        switch (notificationType) {
            case 1:
                activity.setCode(MessageConstants.CODE_ACTIVITY_TYPING_START_NOTIFICATION);
                break;
            case 2:
                activity.setCode(MessageConstants.CODE_ACTIVITY_TYPING_END_NOTIFICATION);
                break;
            default:
                break;
        }
        activity.setReceiver(receiver);
        activity.setSender(ClientSession.getUserId());
        instance.sendMessage(activity);

    }
    
    /**
     * Uses standard Java object deserialization, not the configured serializer. It returns null
     * when the bytes cannot be read or the object is not an AbstractMessage.
     */
    public AbstractMessage messageFromConnection(byte[] byData) {

        try {
            ByteArrayInputStream  bis = new ByteArrayInputStream(byData);
            ObjectInputStream ois = new ObjectInputStream(bis);
            // A ClassCastException here is caught by the catch below, so a wrong object type also
            // yields null.
            return (AbstractMessage) ois.readObject();
        } catch (Exception ex) {
            Logging.error(ex);
        }
        return null;
    }

    /**
     * Java serialization of the message. If writeObject fails, the error is logged and whatever
     * bytes were already written are returned, possibly only the stream header.
     */
    byte[] getbytes(AbstractMessage message) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(message);
            out.flush();
        } catch (Exception ex) {
            Logging.error(ex);
        }
        return bos.toByteArray();
    }

    /**
     * Decodes a logon response with the configured serializer and copies its header and fields
     * into the caller's object. It returns 0 on success and -1 when decoding or the cast fails; on
     * failure, only fields set before the exception change.
     */
    private short CreateLogonResponsefrombytes(LogonResponseMessage message, byte[] msgByteArry) {
        short result = -1;
        try {
			ByteBuffer bb = ByteBuffer.wrap(msgByteArry);
            // ByteBuffer.wrap shares the array rather than copying it, so the serializer reads the
            // caller's bytes in place.
            LogonResponseMessage temp = (LogonResponseMessage)this.serializer.deserialize(bb);
            message.setHeader(temp.getHeader());
            message.setErrorCode(temp.getErrorCode());
            message.setReplyText(temp.getReplyText());
            message.setUserId(temp.getUserId());
            message.setUserCategory(temp.getUserCategory());
            message.setUserStatus(temp.getUserStatus());
            result = 0;
        } catch (Exception ex) {
            Logging.error(ex);
        }
        return result;
    }

    /**
     * Synchronized, so sends from UI code, the keep-alive executor thread and the logout path go
     * through the connection one at a time. Returns 0 when the send does not throw and -1
     * otherwise.
     */
    private synchronized short sendMessage(AbstractMessage message) {
        try {
            // Before the first authenticate there is no connection, so every request is dropped
            // with -1 and nothing is logged.
            if (clientConnection == null) {
                return -1;
            }
            // Overwrites any sender already set on the message with the current session user.
            message.setSender(ClientSession.getUserId());
            clientConnection.sendMessage(message);
            // Recorded only after a send that did not throw; KeepAliveTask compares against this
            // time to decide whether the client is idle.
            ClientSession.getInstance().setLastMessageTime(System.currentTimeMillis());
            return 0;
        } catch (Exception ex) {
            Logging.error(ex);
            return -1;
        }
    }

    /**
     * The flags are checked in the order isGroup, isCommunity, isChannel, so the first true one
     * wins and all false sends a private chat. The chatId argument is used only for community
     * chats, where it is stored as the old chat id.
     */
    public static void sendChatMessage(String strReceiverId, String body, int chatId ,boolean isGroup,boolean isCommunity,boolean isChannel) 
    {
        ChatMessage chat = null;
        
        short fragNum = 0;
        short chatid = 0;
        int bodyLen = 0;
        String fragment = null;
        
        // A null body throws NullPointerException here, before any message is built.
        bodyLen = body.length();
        fragNum = 0;
        // Random id in 0..32766, since Math.random() is below 1. It is drawn once per call, so
        // every fragment of one body shares it.
        chatid = (short) (Math.random() * Short.MAX_VALUE);

        if (isGroup) {
            GroupChatMessage gm = new GroupChatMessage(strReceiverId, "");
            gm.setCode(10032);
            gm.setTopic(strReceiverId);
            chat = gm;
        } else if (isCommunity) {
            CommunityGroupChatMessage gm = new CommunityGroupChatMessage(strReceiverId, "");
            gm.setCode(MessageConstants.CODE_PRIVATE_COMMUNITY_CHAT_REQUEST);
            gm.setTopic(strReceiverId);
            gm.setOldChatId(chatId);
            chat = gm;
        } else if(isChannel) {
            GroupChatMessage gm = new GroupChatMessage(strReceiverId, "");
            gm.setCode(MessageConstants.CODE_PRIVATE_CHANNEL_CHAT_REQUEST);
            gm.setTopic(strReceiverId);
            chat = gm;
        } else {
            chat = new ChatMessage();
            chat.setCode(10007);
        }

        chat.setNumFragments(fragNum);
        chat.setFragmentNum(fragNum);
        chat.setChatId(chatid);
        // A receiver of "SUPPORT", compared case-insensitively, gets category 2; every other
        // receiver gets 0.
        if (strReceiverId.equalsIgnoreCase("SUPPORT")) {
            chat.setCategory((short) 2);
        } else {
            chat.setCategory((short) 0);
        }
        chat.setSender(ClientSession.getUserId());
        chat.setReceiver(strReceiverId);
        
        // Bodies longer than 140 characters are sent in 140-character fragments.
        if (bodyLen > MessageConstants.LEN_CHAT_TEXT_MESSAGE) {
            // Worked example with a 140-character limit: a 300-character body gives ceil(300 /
            // 140.0) = 3 fragments, sent as characters 0-139, 140-279 and 280-299 with fragment
            // numbers 0, 1 and 2.
            fragNum = (short) Math.ceil((float) bodyLen / MessageConstants.LEN_CHAT_TEXT_MESSAGE);
            int prevPos = 0;
            // currentPos starts at 140 and grows by 140 per step; the check below clips the last
            // fragment to the body length.
            for (int i = 0, currentPos = (i + 1) * MessageConstants.LEN_CHAT_TEXT_MESSAGE; i < fragNum; i++, currentPos = (i + 1) * MessageConstants.LEN_CHAT_TEXT_MESSAGE) {
                if (bodyLen < currentPos) {
                    currentPos = bodyLen;
                }
                fragment = body.substring(prevPos, currentPos);
                prevPos = currentPos;
                // The same message object is reused, so each send carries the body, count and
                // fragment index set just before it.
                chat.setBody(fragment);
                chat.setNumFragments(fragNum);
                chat.setFragmentNum((short) i);
                instance.sendMessage(chat);
            }
        } else {
            // A body of exactly 140 characters or fewer goes in one message, with both fragment
            // fields left at 0.
            chat.setBody(body);
            instance.sendMessage(chat);
        }
    }
    
    public static void sendPublicGroupChat(String strReceiverId, String body , int chatId ,boolean isGroup,boolean isCommunity,boolean isChannel)
    {
        sendChatMessage(strReceiverId, body,chatId,isGroup, isCommunity,isChannel);
    }

    /**
     * Creates a new single-thread executor on each call. The first run comes after 10 ms, and
     * later runs every SEND_KEEP_ALIVE_DELAY ms.
     */
    static void startKeepAliveTimer() {
        try {
                keepAliveTimer = Executors.newSingleThreadScheduledExecutor();
                // Exceptions from the scheduled task are not caught here; under
                // ScheduledExecutorService rules, one thrown from run stops all later runs.
                keepAliveTimer.scheduleAtFixedRate(new KeepAliveTask(), 10, MessageConstants.SEND_KEEP_ALIVE_DELAY, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logging.exception(keepAliveTimer, e);
        }
    }

    /**
     * shutdownNow cancels future runs and interrupts one in progress. The field keeps the stopped
     * executor until the next start replaces it.
     */
    static void stopKeepAliveTimer() {
        try {
                if (keepAliveTimer != null) {
                    keepAliveTimer.shutdownNow();
                }
        } catch (Exception e) {
            Logging.debug(e.getMessage());
        }
    }

    /**
     * sends create community request
     */
    public static boolean sendCreateCommunityRequest(String sCommunityName,String sCommunityDesc) {
        // The community type 0 and the limit of 5 members are fixed here, not taken from
        // arguments.
        CommunityRequest communityRequestmsg = new CommunityRequest();
        communityRequestmsg.setCommunityName(sCommunityName);
        communityRequestmsg.setCommunityType(Short.valueOf("0"));
        communityRequestmsg.setCommunityDescription(sCommunityDesc);
        communityRequestmsg.setMaxMembersAllowed(5);
        communityRequestmsg.setEncriptionKey("");
        communityRequestmsg.setCreatedBy(ClientSession.getUserId());
        communityRequestmsg.setCode(MessageConstants.CODE_COMMUNITY_CREATE_REQUEST);
        communityRequestmsg.setSender(ClientSession.getUserId());
        instance.sendMessage(communityRequestmsg);

        return true;
    }
    
    /**
     * sends create channel request
     */
    public static boolean sendCreateChannelRequest(Channel objCurrentChannel) {
        // Copies the channel master's fields into the request, including its id and creation data;
        // the sender is the current user.
        ChannelMaster masterChannel = objCurrentChannel.m_objChannelMaster;
        ChannelRequest channelRequestmsg = new ChannelRequest();
        channelRequestmsg.setChannelId(masterChannel.getM_nChannelId());
        channelRequestmsg.setChannelName(masterChannel.getM_sChannelName());
        channelRequestmsg.setChannelType(masterChannel.getM_nChannelType());
        channelRequestmsg.setStatusFlag(masterChannel.getM_nStatusFlag());
        channelRequestmsg.setEncriptionKey(masterChannel.getM_sEncriptionKey());
        channelRequestmsg.setChannelIcon(masterChannel.getM_sChannelIcon());
        channelRequestmsg.setCreatedBy(masterChannel.getM_sCreatedBy());
        channelRequestmsg.setCreationDate(masterChannel.getM_nCreationDate());
        channelRequestmsg.setCode(MessageConstants.CODE_CHANNEL_CREATE_REQUEST);
        channelRequestmsg.setSender(ClientSession.getUserId());
        instance.sendMessage(channelRequestmsg);
        return true;
    }
    
    /**
     * sends leave community request
     */
    public static boolean sendLeaveCommunityRequest(Community objCurrentCommunity, boolean silent) {
        // Leave and delete send the community master's fields without its description; invite adds
        // the description and a receiver.
        CommunityMaster masterCommunity = objCurrentCommunity.m_objCommunityMaster;
        CommunityRequest communityRequestmsg = new CommunityRequest();
        communityRequestmsg.setCommunityId(masterCommunity.getCommunityId());
        communityRequestmsg.setCommunityName(masterCommunity.getCommunityName());
        communityRequestmsg.setCommunityType(masterCommunity.getCommunityType());
        communityRequestmsg.setMaxMembersAllowed(masterCommunity.getMaxMembersAllowed());
        communityRequestmsg.setStatusFlag(masterCommunity.getStatusFlag());
        communityRequestmsg.setEncriptionKey(masterCommunity.getEncriptionKey());
        communityRequestmsg.setCommunityIcon(masterCommunity.getCommunityIcon());
        communityRequestmsg.setCreatedBy(masterCommunity.getCreatedBy());
        communityRequestmsg.setCreationDate(masterCommunity.getCreationDate());
        communityRequestmsg.setModifiedBy(masterCommunity.getModifiedBy());
        communityRequestmsg.setModificationDate(masterCommunity.getModificationDate());
        communityRequestmsg.setCode(MessageConstants.CODE_COMMUNITY_LEAVE_REQUEST);
        communityRequestmsg.setSender(ClientSession.getUserId());
        instance.sendMessage(communityRequestmsg); //**code 10055**
        // Removes the community locally by its id as a string right after sending, without waiting
        // for the server's reply.
        CommunityManager.removeCommunity(String.valueOf(masterCommunity.getCommunityId()));
        return true;
    }
    
    /**
     * sends Invite community request
     */
    public static boolean sendInviteCommunityRequest(Contact contact, Community objCurrentCommunity) {
        CommunityMaster masterCommunity = objCurrentCommunity.m_objCommunityMaster;
        CommunityRequest communityRequestmsg = new CommunityRequest();
        communityRequestmsg.setCommunityId(masterCommunity.getCommunityId());
        communityRequestmsg.setCommunityName(masterCommunity.getCommunityName());
        communityRequestmsg.setCommunityType(masterCommunity.getCommunityType());
        communityRequestmsg.setCommunityDescription(masterCommunity.getCommunityDescription());
        communityRequestmsg.setMaxMembersAllowed(masterCommunity.getMaxMembersAllowed());
        communityRequestmsg.setStatusFlag(masterCommunity.getStatusFlag());
        communityRequestmsg.setEncriptionKey(masterCommunity.getEncriptionKey());
        communityRequestmsg.setCommunityIcon(masterCommunity.getCommunityIcon());
        communityRequestmsg.setCreatedBy(masterCommunity.getCreatedBy());
        communityRequestmsg.setCreationDate(masterCommunity.getCreationDate());
        communityRequestmsg.setModifiedBy(masterCommunity.getModifiedBy());
        communityRequestmsg.setModificationDate(masterCommunity.getModificationDate());
        // The invited member's id comes from contact.toString(); no sender is set here, because
        // sendMessage adds it.
        communityRequestmsg.setReceiver(contact.toString());
        communityRequestmsg.setCode(MessageConstants.CODE_COMMUNITY_INVITE_REQUEST);
        instance.sendMessage(communityRequestmsg);
        return true;
    }
    /**
     * sends Invite channel request
     */
    public static boolean sendAddChannelRequest(Contact contact, Channel objCurrentChannel) {
        // Same master-field copy as sendCreateChannelRequest, addressed to the added contact under
        // the add-member code.
        ChannelMaster masterChannel = objCurrentChannel.m_objChannelMaster;
        ChannelRequest ChannelRequestmsg = new ChannelRequest();
        ChannelRequestmsg.setChannelId(masterChannel.getM_nChannelId());
        ChannelRequestmsg.setChannelName(masterChannel.getM_sChannelName());
        ChannelRequestmsg.setChannelType(masterChannel.getM_nChannelType());
        ChannelRequestmsg.setStatusFlag(masterChannel.getM_nStatusFlag());
        ChannelRequestmsg.setEncriptionKey(masterChannel.getM_sEncriptionKey());
        ChannelRequestmsg.setChannelIcon(masterChannel.getM_sChannelIcon());
        ChannelRequestmsg.setCreatedBy(masterChannel.getM_sCreatedBy());
        ChannelRequestmsg.setCreationDate(masterChannel.getM_nCreationDate());
        ChannelRequestmsg.setReceiver(contact.toString());
        ChannelRequestmsg.setCode(MessageConstants.CODE_ADD_CHANNEL_MEMBER_REQUEST);
        instance.sendMessage(ChannelRequestmsg);
        return true;
    }
    
    /**
     * Sends remove member message from community request
     */
    public static boolean sendRemoveMemberRequest(Contact contact,Community objCommunity) {
        // The user id comes from contact.toString() and the community id is sent as a decimal
        // string.
        String userId = contact.toString();
        int communityId = objCommunity.m_objCommunityMaster.getCommunityId();
        RemoveMemberMessage removeMemberMessage = new RemoveMemberMessage();
        removeMemberMessage.setUserID(userId);
        removeMemberMessage.setCommunityID(String.valueOf(communityId));
        removeMemberMessage.setCode(MessageConstants.CODE_REMOVE_MEMBER_REQUEST);
        removeMemberMessage.setSender(ClientSession.getUserId());
        instance.sendMessage(removeMemberMessage);
        return true;
    }
    
    /**
     * Sends make user admin request for a community
     */
    public static boolean sendMakeUserAsAdminRequest(Contact contact,Community objCommunity) {
        // Reuses RemoveMemberMessage; the make-admin, remove-admin and remove-member requests
        // differ only in their code.
        String userId = contact.toString();
        int communityId = objCommunity.m_objCommunityMaster.getCommunityId();
        RemoveMemberMessage removeMemberMessage = new RemoveMemberMessage();
        removeMemberMessage.setUserID(userId);
        removeMemberMessage.setCommunityID(String.valueOf(communityId));
        removeMemberMessage.setCode(MessageConstants.CODE_MAKE_USER_AS_ADMIN_REQUEST);
        removeMemberMessage.setSender(ClientSession.getUserId());
        instance.sendMessage(removeMemberMessage);
        return true;
    }
    
    /**
     * Sends remove user admin request for a community
     */
    public static boolean sendRemoveUserAsAdminRequest(Contact contact,Community objCommunity) {
        String userId = contact.toString();
        int communityId = objCommunity.m_objCommunityMaster.getCommunityId();
        RemoveMemberMessage removeMemberMessage = new RemoveMemberMessage();
        removeMemberMessage.setUserID(userId);
        removeMemberMessage.setCommunityID(String.valueOf(communityId));
        removeMemberMessage.setCode(MessageConstants.CODE_REMOVE_USER_AS_ADMIN_REQUEST);
        removeMemberMessage.setSender(ClientSession.getUserId());
        instance.sendMessage(removeMemberMessage);
        return true;
    }
    
    /**
     * sends delete community request
     */
    public static boolean sendDeleteCommunityRequest(Community objCurrentCommunity, boolean silent) {
        CommunityMaster masterCommunity = objCurrentCommunity.m_objCommunityMaster;
        CommunityRequest communityRequestmsg = new CommunityRequest();
        communityRequestmsg.setCommunityId(masterCommunity.getCommunityId());
        communityRequestmsg.setCommunityName(masterCommunity.getCommunityName());
        communityRequestmsg.setCommunityType(masterCommunity.getCommunityType());
        communityRequestmsg.setMaxMembersAllowed(masterCommunity.getMaxMembersAllowed());
        communityRequestmsg.setStatusFlag(masterCommunity.getStatusFlag());
        communityRequestmsg.setEncriptionKey(masterCommunity.getEncriptionKey());
        communityRequestmsg.setCommunityIcon(masterCommunity.getCommunityIcon());
        communityRequestmsg.setCreatedBy(masterCommunity.getCreatedBy());
        communityRequestmsg.setCreationDate(masterCommunity.getCreationDate());
        communityRequestmsg.setModifiedBy(masterCommunity.getModifiedBy());
        communityRequestmsg.setModificationDate(masterCommunity.getModificationDate());
        communityRequestmsg.setCode(MessageConstants.CODE_COMMUNITY_DELETE_REQUEST);
        communityRequestmsg.setSender(ClientSession.getUserId());
        instance.sendMessage(communityRequestmsg);
        CommunityManager.removeCommunity(String.valueOf(masterCommunity.getCommunityId()));
        return true;
    }
    
    /**
     * sends leave channel request
     */
    public static boolean sendLeaveChannelRequest(Channel objCurrentChannel, boolean silent) {
        ChannelMaster masterChannel = objCurrentChannel.m_objChannelMaster;
        ChannelRequest channelRequestmsg = new ChannelRequest();
        channelRequestmsg.setChannelId(masterChannel.getM_nChannelId());
        channelRequestmsg.setChannelName(masterChannel.getM_sChannelName());
        channelRequestmsg.setChannelType(masterChannel.getM_nChannelType());
        channelRequestmsg.setStatusFlag(masterChannel.getM_nStatusFlag());
        channelRequestmsg.setEncriptionKey(masterChannel.getM_sEncriptionKey());
        channelRequestmsg.setChannelIcon(masterChannel.getM_sChannelIcon());
        channelRequestmsg.setCreatedBy(masterChannel.getM_sCreatedBy());
        channelRequestmsg.setCreationDate(masterChannel.getM_nCreationDate());
        channelRequestmsg.setCode(MessageConstants.CODE_CHANNEL_LEAVE_REQUEST);
        channelRequestmsg.setSender(ClientSession.getUserId());
        instance.sendMessage(channelRequestmsg);
        ChannelManager.remove(masterChannel.getM_sChannelName());
        return true;
    }

    /**
     * Invokes Send Message
     * @param message
     */
    public static void send(AbstractMessage message){
        instance.sendMessage(message);
    }
    
    /**
     * Sends remove member message from channel request
     */
    public static boolean sendChannelRemoveMemberRequest(Contact contact,Channel objCurrentChannel) {
        // No code is set here, unlike the two channel admin requests below, so the message carries
        // RemoveChannelMemberMessage's own code.
        String userId = contact.toString();
        int channelId = objCurrentChannel.m_objChannelMaster.getM_nChannelId();
        RemoveChannelMemberMessage removeMemberMessage = new RemoveChannelMemberMessage();
        removeMemberMessage.setUserID(userId);
        removeMemberMessage.setChannelID(String.valueOf(channelId));
        removeMemberMessage.setSender(ClientSession.getUserId());
        instance.sendMessage(removeMemberMessage);
        return true;
    }
    
    /**
     * Sends make user admin request for a channel
     */
    public static boolean sendMakeChannelUserAsAdminRequest(Contact contact,Channel objCurrentChannel) {
        String userId = contact.toString();
        int channelId = objCurrentChannel.m_objChannelMaster.getM_nChannelId();
        RemoveChannelMemberMessage removeMemberMessage = new RemoveChannelMemberMessage();
        removeMemberMessage.setUserID(userId);
        removeMemberMessage.setChannelID(String.valueOf(channelId));
        removeMemberMessage.setCode(MessageConstants.CODE_MAKE_CHANNEL_USER_AS_ADMIN_REQUEST);
        removeMemberMessage.setSender(ClientSession.getUserId());
        instance.sendMessage(removeMemberMessage);
        return true;
    }

    /**
     * Sends remove user admin request for a channel
     */
    public static boolean sendRemoveChannelUserAsAdminRequest(Contact contact,Channel objCurrentChannel) {
        String userId = contact.toString();
        int channelId = objCurrentChannel.m_objChannelMaster.getM_nChannelId();
        RemoveChannelMemberMessage removeMemberMessage = new RemoveChannelMemberMessage();
        removeMemberMessage.setUserID(userId);
        removeMemberMessage.setChannelID(String.valueOf(channelId));
        removeMemberMessage.setCode(MessageConstants.CODE_REMOVE_CHANNEL_USER_AS_ADMIN_REQUEST);
        removeMemberMessage.setSender(ClientSession.getUserId());
        instance.sendMessage(removeMemberMessage);
        return true;
    }
    
    /**
     * sends delete channel request
     */
    public static boolean sendDeleteChannelRequest(Channel objCurrentChannel, boolean silent) {
        // Same field copy as the other channel requests, sent with the numeric code 112 rather
        // than a MessageConstants name.
        ChannelMaster masterChannel = objCurrentChannel.m_objChannelMaster;
        ChannelRequest channelRequestmsg = new ChannelRequest();
        channelRequestmsg.setChannelId(masterChannel.getM_nChannelId());
        channelRequestmsg.setChannelName(masterChannel.getM_sChannelName());
        channelRequestmsg.setChannelType(masterChannel.getM_nChannelType());
        channelRequestmsg.setStatusFlag(masterChannel.getM_nStatusFlag());
        channelRequestmsg.setEncriptionKey(masterChannel.getM_sEncriptionKey());
        channelRequestmsg.setChannelIcon(masterChannel.getM_sChannelIcon());
        channelRequestmsg.setCreatedBy(masterChannel.getM_sCreatedBy());
        channelRequestmsg.setCreationDate(masterChannel.getM_nCreationDate());
        channelRequestmsg.setCode(112);
        channelRequestmsg.setSender(ClientSession.getUserId());
        instance.sendMessage(channelRequestmsg);
        // Removes the channel locally by name right after sending, as sendLeaveChannelRequest
        // does.
        ChannelManager.remove(masterChannel.getM_sChannelName());
        return true;
    }
    
    /**
     * Runs on the keep-alive executor thread. Each task holds one header and reuses it for every
     * keep-alive it sends.
     */
    static class KeepAliveTask implements Runnable {

        /**
         * Built once per task with fixed fields; only the sender is refreshed before each send.
         */
        private final MessageHeader keepalive = new MessageHeader();

        public KeepAliveTask() {
            keepalive.setCategory((short) 0);
            keepalive.setCode(MessageConstants.CODE_KEEP_ALIVE);
            keepalive.setLength(MessageConstants.LEN_KEEP_ALIVE_REQUEST);
            keepalive.setReceiver("Server");
        }

        /**
         * Sends only while a session exists and the logged-in flag is set, so after logout the
         * executor may keep running but sends nothing. It always returns true.
         */
        public boolean sendKeepAlive() {
            if (ClientSession.getInstance() != null && ClientMessageHandler.isLoggedin()) {
                // The user id is read at each send, so a later login under another id is reflected
                // without building a new task.
                keepalive.setSender(ClientSession.getUserId());
                instance.sendMessage(keepalive);
            }
            return true;
        }

        @Override
        public void run() {
            // Sends a keep alive request when no message has been sent for over 90 sec.
            ClientSession objCurrentSession = ClientSession.getInstance();

            // Let D be SEND_KEEP_ALIVE_DELAY: ticks come at 10 ms, 10+D, 10+2D and so on. If the
            // last send was at 20 ms, the tick at 10+D sees D-10, which is not above D, so nothing
            // is sent; the tick at 10+2D sees 2D-10 and sends. Idle gaps can therefore approach
            // 2D. Since keep-alives go through sendMessage, each one resets the idle time.
            if (objCurrentSession != null && System.currentTimeMillis() - objCurrentSession.getLastMessageTime() > MessageConstants.SEND_KEEP_ALIVE_DELAY) {
                sendKeepAlive();
            }
        }       
    }
}
