/*
 * STAND-IN: this is not the Ticker Chat collaboration server, which cannot be had here. It is a small replacement
 * for it and for the two web addresses the client reads (ClientConstants.SEARCH_USER_WEB_ADDRESS and
 * USER_PROFILE_WEB_ADDRESS), written only so that the client can be run and tried on this machine.
 *
 * It listens on 127.0.0.1 only and keeps its state in memory, starting from the users data file (stubs/users.txt):
 *   java -cp target/classes com.talratec.stubs.CollaborationServerStub <chat port> <http port> <users file>
 * The chat port speaks the client's frames ("<DATA>\r\n", a 5-digit or 4-byte length, the zipped message,
 * "\r\n</DATA>") with the project's own message classes; it answers in the length form each connection uses.
 * The http port answers http://127.0.0.1:<http port>/chatsuite/<keyword>&UID=<user id> with "id|name" lines and
 * http://127.0.0.1:<http port>/profile/<user id> with that user's profile as HTML.
 */
package com.talratec.stubs;

import com.talratec.collaboration.message.AbstractMessage;
import com.talratec.collaboration.message.ChannelChatMessage;
import com.talratec.collaboration.message.ChannelEntry;
import com.talratec.collaboration.message.ChannelMessage;
import com.talratec.collaboration.message.ChannelRequest;
import com.talratec.collaboration.message.ChannelSearchRequest;
import com.talratec.collaboration.message.ChatMessage;
import com.talratec.collaboration.message.CommunityChatMessage;
import com.talratec.collaboration.message.CommunityEntry;
import com.talratec.collaboration.message.CommunityGroupChatMessage;
import com.talratec.collaboration.message.CommunityMessage;
import com.talratec.collaboration.message.CommunityRequest;
import com.talratec.collaboration.message.ConferenceRequest;
import com.talratec.collaboration.message.GroupChatMessage;
import com.talratec.collaboration.message.LoginRequestMessage;
import com.talratec.collaboration.message.LogonResponseMessage;
import com.talratec.collaboration.message.LogoutResponseMessage;
import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.message.MessageSerializer;
import com.talratec.collaboration.message.ModifyFriendMessage;
import com.talratec.collaboration.message.ModifyGroupMessage;
import com.talratec.collaboration.message.PresenceMessage;
import com.talratec.collaboration.message.PrivilegeInfoMessage;
import com.talratec.collaboration.message.RemoveChannelMemberMessage;
import com.talratec.collaboration.message.RemoveMemberMessage;
import com.talratec.collaboration.message.RosterEntry;
import com.talratec.collaboration.message.RosterMessage;
import com.talratec.collaboration.message.ZipMessageSerializer;
import com.talratec.collaboration.util.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollaborationServerStub
{
    static final int MAX_CONFERENCES = 5;
    static final int MAX_CONFERENCE_MEMBERS = 10;
    static final int MAX_COMMUNITIES = 5;
    static final int MESSAGE_SIZE_LIMIT = 1000;
    static final int ENTRIES_PER_FRAGMENT = 20;

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Session> online = new HashMap<String, Session>();
    private final Map<String, Conference> conferences = new LinkedHashMap<String, Conference>();
    private final Map<Integer, Community> communities = new LinkedHashMap<Integer, Community>();
    private final Map<Integer, Channel> channels = new LinkedHashMap<Integer, Channel>();
    // last id given to a community, a channel or a stored community/channel chat message
    private int lastId = 0;

    public static void main(String[] args) throws Exception
    {
        if (args.length < 3)
        {
            System.err.println("usage: CollaborationServerStub <chat port> <http port> <users file>");
            System.exit(2);
        }
        CollaborationServerStub server = new CollaborationServerStub();
        server.load(args[2]);
        server.startHttp(Integer.parseInt(args[1]));
        server.serve(Integer.parseInt(args[0]));
    }

    static class User
    {
        final String id;
        String password;
        final String name;
        final String company;
        final String city;
        final String email;
        final Set<String> groups = new LinkedHashSet<String>();
        // contact id -> the group it is in
        final Map<String, String> contacts = new LinkedHashMap<String, String>();
        // requester id -> the group the requester asked for, kept until this user answers
        final Map<String, String> friendRequests = new LinkedHashMap<String, String>();
        // chat messages that came while this user was offline
        final List<ChatMessage> offlineChats = new ArrayList<ChatMessage>();

        User(String[] field)
        {
            id = field[1];
            password = field[2];
            name = field[3];
            company = field[4];
            city = field[5];
            email = field[6];
        }
    }

    static class Conference
    {
        final String topic;
        final boolean isPublic;
        final String moderator;
        final Set<String> members = new LinkedHashSet<String>();
        // invitee -> inviter
        final Map<String, String> invited = new HashMap<String, String>();
        final Set<String> banned = new HashSet<String>();
        final Set<String> blocked = new HashSet<String>();

        Conference(String topic, boolean isPublic, String moderator)
        {
            this.topic = topic;
            this.isPublic = isPublic;
            this.moderator = moderator;
        }

        short privilegeOf(String userId)
        {
            return (short) (userId.equals(moderator) ? 2 : 1);
        }
    }

    // what a community and a channel both keep
    static class Room
    {
        int id;
        String name;
        short type;
        int statusFlag;
        String key;
        String icon;
        String createdBy;
        int creationDate;
        final Set<String> members = new LinkedHashSet<String>();
        final Set<String> admins = new LinkedHashSet<String>();
        final List<String[]> history = new ArrayList<String[]>();
    }

    static class Community extends Room
    {
        String description;
        int maxMembers;
        // invitee -> inviter, kept until the invitee answers
        final Map<String, String> invited = new LinkedHashMap<String, String>();
    }

    static class Channel extends Room
    {
    }

    void load(String file) throws IOException
    {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8))
        {
            String[] field = line.split("\\|");
            if (line.startsWith("#") || field.length < 3)
            {
                continue;
            }
            if (field[0].equals("user"))
            {
                users.put(field[1], new User(field));
            }
            else if (field[0].equals("friend"))
            {
                users.get(field[1]).groups.add(field[3]);
                users.get(field[1]).contacts.put(field[2], field[3]);
            }
            else if (field[0].equals("conference"))
            {
                conferences.put(field[1], new Conference(field[1], true, field[2]));
            }
        }
    }

    // ---------------------------------------------------------------- network

    void serve(int port) throws IOException
    {
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("Collaboration server stand-in: chat on 127.0.0.1:" + port + ", " + users.size() + " users");
        while (true)
        {
            new Session(listener.accept()).start();
        }
    }

    class Session extends Thread
    {
        final Socket socket;
        final MessageSerializer serializer = new ZipMessageSerializer();
        boolean intLength;
        User user;
        short status = 1;
        String statusMessage = "";

        Session(Socket socket)
        {
            this.socket = socket;
        }

        public void run()
        {
            try
            {
                InputStream stream = socket.getInputStream();
                ByteBuffer in = ByteBuffer.allocate(1 << 16);
                int n;
                while ((n = stream.read(in.array(), in.position(), in.remaining())) > 0)
                {
                    in.position(in.position() + n);
                    in.flip();
                    byte[] body;
                    while ((body = nextPacket(in)) != null)
                    {
                        try
                        {
                            handle(this, serializer.deserialize(ByteBuffer.wrap(body)));
                        }
                        catch (Exception e)
                        {
                            System.err.println("Message refused: " + e);
                        }
                    }
                    in.compact();
                }
            }
            catch (IOException e)
            {
                // the connection is gone
            }
            finally
            {
                close();
                disconnected(this);
            }
        }

        // the body of the next whole packet in the buffer, or null (the buffer left at the unfinished packet)
        byte[] nextPacket(ByteBuffer in)
        {
            int start = in.position();
            int head = Utils.findPacketHead(in);
            if (head < 0 || in.position() != head + MessageConstants.PACKET_HEAD_LENGTH
                    || in.remaining() < MessageConstants.PACKET_STRLENGTH_LENGTH)
            {
                in.position(head < 0 ? Math.max(start, in.limit() - MessageConstants.PACKET_HEAD_LENGTH) : head);
                return null;
            }
            int length = Utils.getPacketLength(in, MessageConstants.PACKET_LENGTH_FORMAT,
                    MessageConstants.PACKET_STRLENGTH_LENGTH, false);
            intLength = length < 0;
            if (intLength)
            {
                length = Utils.getPacketLength(in, MessageConstants.PACKET_LENGTH_FORMAT,
                        MessageConstants.PACKET_INTLENGTH_LENGTH, true);
            }
            if (in.remaining() < length + MessageConstants.PACKET_TAIL_LENGTH)
            {
                in.position(head);
                return null;
            }
            byte[] body = Arrays.copyOfRange(in.array(), in.position(), in.position() + length);
            in.position(in.position() + length + MessageConstants.PACKET_TAIL_LENGTH);
            return body;
        }

        synchronized void send(AbstractMessage message)
        {
            try
            {
                ByteBuffer body = ByteBuffer.allocate(MessageConstants.LEN_MAX_MESSAGE_SIZE + message.getLength());
                serializer.serialize(message, body);
                ByteBuffer frame = ByteBuffer.allocate(body.position() + MessageConstants.PACKET_HEAD_LENGTH
                        + MessageConstants.PACKET_STRLENGTH_LENGTH + MessageConstants.PACKET_TAIL_LENGTH);
                frame.put(MessageConstants.PACKET_HEAD_BYTES);
                Utils.setPacketLength(body.position(), frame, MessageConstants.PACKET_LENGTH_FORMAT,
                        MessageConstants.PACKET_STRLENGTH_LENGTH, intLength);
                frame.put(body.array(), 0, body.position());
                frame.put(MessageConstants.PACKET_TAIL_BYTES);
                socket.getOutputStream().write(frame.array(), 0, frame.position());
            }
            catch (Exception e)
            {
                System.err.println("Message " + message.getCode() + " not sent: " + e);
            }
        }

        void close()
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    void send(String userId, AbstractMessage message)
    {
        Session session = online.get(userId);
        if (session != null)
        {
            session.send(message);
        }
    }

    // the same message to each of the members but the one excepted (to all when it is null)
    void sendToMembers(Set<String> members, String except, AbstractMessage message)
    {
        for (String member : members)
        {
            if (!member.equals(except))
            {
                send(member, message);
            }
        }
    }

    synchronized void handle(Session session, AbstractMessage message)
    {
        if (message.getCode() == MessageConstants.CODE_LOGIN_REQUEST)
        {
            login(session, (LoginRequestMessage) message);
            return;
        }
        if (session.user == null)
        {
            return;
        }
        String from = session.user.id;
        switch (message.getCode())
        {
        case 10003:
            session.close();
            break;
        case 10005:
            PresenceMessage presence = (PresenceMessage) message;
            session.status = presence.getStatus();
            session.statusMessage = presence.getStatusMessage();
            sendPresence(from);
            break;
        case 10007:
            onChat(from, (ChatMessage) message);
            break;
        case 10011:
        case 10012:
        case 10013:
            onFriend(from, (ModifyFriendMessage) message);
            break;
        case 10023:
        case 10024:
        case 10025:
        case 10026:
            onGroup(session.user, (ModifyGroupMessage) message);
            break;
        case 10040:
        case 10041:
            message.setSender(from);
            send(message.getReceiver(), message);
            break;
        case 10017:
        case 10018:
        case 10019:
        case 10020:
        case 10031:
            onConference(from, (ConferenceRequest) message);
            break;
        case 10032:
            onConferenceChat(from, (GroupChatMessage) message);
            break;
        case 10028:
            sendConferenceList(from);
            break;
        case 1036:
        case 1037:
        case 1038:
        case 1039:
            onModeration(from, (ConferenceRequest) message);
            break;
        case 10052:
        case 10053:
        case 10054:
        case 10055:
        case 10071:
            onCommunity(from, (CommunityRequest) message);
            break;
        case 10059:
            onCommunityChat(from, (CommunityGroupChatMessage) message);
            break;
        case 10063:
        case 10073:
        case 10074:
            onCommunityMember(from, (RemoveMemberMessage) message);
            break;
        case 10076:
            sendCommunityHistory(from, communities.get(((CommunityChatMessage) message).getCommunityId()));
            break;
        case 101:
        case 103:
        case 106:
        case 108:
        case 112:
            onChannel(from, (ChannelRequest) message);
            break;
        case 104:
            onChannelChat(from, (GroupChatMessage) message);
            break;
        case 105:
            onChannelSearch(from, (ChannelSearchRequest) message);
            break;
        case 109:
        case 110:
        case 111:
            onChannelMember(from, (RemoveChannelMemberMessage) message);
            break;
        case 114:
            sendChannelHistory(from, find(channels, ((ChannelChatMessage) message).getChannelName()));
            break;
        default:
            // 10008 keep-alive and whatever else the client sends need no answer
            break;
        }
    }

    synchronized void disconnected(Session session)
    {
        if (session.user != null && online.remove(session.user.id, session))
        {
            leaveConferences(session.user.id);
            sendPresence(session.user.id);
        }
    }

    // ---------------------------------------------------------------- login, roster and presence

    void login(Session session, LoginRequestMessage request)
    {
        User user = users.get(request.getUserId());
        LogonResponseMessage response = new LogonResponseMessage();
        response.setUserId(request.getUserId());
        if (user == null || !user.password.equals(request.getPassword()))
        {
            response.setErrorCode((short) (user == null ? 1 : 2));
            response.setReplyText(user == null ? "Unknown user id." : "Wrong password.");
            session.send(response);
            return;
        }
        if (request.getNewPassword().length() > 0)
        {
            user.password = request.getNewPassword();
        }
        Session old = online.put(user.id, session);
        if (old != null && old != session)
        {
            // a second login of the same user ends the first
            old.send(new LogoutResponseMessage());
            old.close();
            leaveConferences(user.id);
        }
        session.user = user;
        response.setErrorCode((short) 0);
        response.setReplyText("Welcome " + user.name);
        response.setUserCategory("BUSINESS_USER");
        response.setUserStatus((short) 2);
        response.setNoOfCommunitiesAllowed(MAX_COMMUNITIES);
        session.send(response);

        PrivilegeInfoMessage privilege = new PrivilegeInfoMessage();
        privilege.setUserId(user.id);
        privilege.setMessageSizeLimit(MESSAGE_SIZE_LIMIT);
        session.send(privilege);

        List<RosterEntry> entries = new ArrayList<RosterEntry>();
        for (Community community : communities.values())
        {
            if (community.members.contains(user.id))
            {
                session.send(communityList(MessageConstants.CODE_COMMUNITY_LIST_REQUEST, community));
                RosterEntry entry = new RosterEntry(String.valueOf(community.id), (short) 5);
                entry.setUserName(community.name);
                entry.setCommunityFlag((short) 1);
                entries.add(entry);
            }
        }
        for (String group : user.groups)
        {
            RosterEntry entry = new RosterEntry("", (short) 1);
            entry.setGroupID(group);
            entries.add(entry);
        }
        for (Map.Entry<String, String> contact : user.contacts.entrySet())
        {
            RosterEntry entry = new RosterEntry(contact.getKey(), statusOf(contact.getKey()));
            entry.setGroupID(contact.getValue());
            entry.setStatusMessage(statusMessageOf(contact.getKey()));
            entry.setUserName(users.get(contact.getKey()).name);
            entries.add(entry);
        }
        sendRoster(session, MessageConstants.CODE_ROSTER_REQUEST, entries);

        for (Channel channel : channels.values())
        {
            if (channel.members.contains(user.id))
            {
                session.send(channelList(MessageConstants.CODE_CHANNEL_ALL_LIST_REQUEST, channel));
            }
        }
        for (String requester : user.friendRequests.keySet())
        {
            session.send(friendRequest(requester, user.id));
        }
        for (Community community : communities.values())
        {
            if (community.invited.containsKey(user.id))
            {
                CommunityRequest invite = communityRequest(MessageConstants.CODE_COMMUNITY_INVITE_REQUEST, community.invited.get(user.id), community, "");
                invite.setReceiver(user.id);
                session.send(invite);
            }
        }
        for (ChatMessage chat : user.offlineChats)
        {
            session.send(chat);
        }
        user.offlineChats.clear();
    }

    void sendRoster(Session session, int code, List<RosterEntry> entries)
    {
        List<List<RosterEntry>> parts = fragments(entries);
        for (int i = 0; i < parts.size(); i++)
        {
            RosterMessage roster = new RosterMessage();
            roster.setCode(code);
            roster.setNoOfFragments((short) parts.size());
            roster.setFragmentNo((short) (i + 1));
            roster.setRosterEntries(parts.get(i));
            session.send(roster);
        }
    }

    static <T> List<List<T>> fragments(List<T> items)
    {
        List<List<T>> parts = new ArrayList<List<T>>();
        for (int i = 0; i < items.size() || parts.isEmpty(); i += ENTRIES_PER_FRAGMENT)
        {
            parts.add(items.subList(i, Math.min(items.size(), i + ENTRIES_PER_FRAGMENT)));
        }
        return parts;
    }

    // what others see of a user: offline when not logged in or invisible (6)
    short statusOf(String userId)
    {
        Session session = online.get(userId);
        return session == null || session.status == 6 ? 1 : session.status;
    }

    String statusMessageOf(String userId)
    {
        return statusOf(userId) == 1 ? "" : online.get(userId).statusMessage;
    }

    PresenceMessage presenceOf(String userId)
    {
        PresenceMessage presence = new PresenceMessage();
        presence.setSender(userId);
        presence.setStatus(statusOf(userId));
        presence.setStatusMessage(statusMessageOf(userId));
        return presence;
    }

    // tells every online user who has this user in the roster
    void sendPresence(String userId)
    {
        for (Session other : online.values())
        {
            if (other.user.contacts.containsKey(userId))
            {
                other.send(presenceOf(userId));
            }
        }
    }

    // ---------------------------------------------------------------- friends, groups, chat

    ModifyFriendMessage friendRequest(String requester, String receiver)
    {
        ModifyFriendMessage request = new ModifyFriendMessage();
        request.setCode(MessageConstants.CODE_CONFIRM_REQUEST);
        request.setSender(requester);
        request.setReceiver(receiver);
        request.setUserID(requester);
        request.setGroupID(MessageConstants.DEFAULT_GROUP);
        request.setUserName(users.get(requester).name);
        return request;
    }

    void onFriend(String from, ModifyFriendMessage message)
    {
        User user = users.get(from);
        User other = users.get(message.getUserID());
        if (other == null)
        {
            return;
        }
        if (message.getCode() == MessageConstants.CODE_ADD_FRIEND_REQUEST)
        {
            other.friendRequests.put(from, message.getGroupID());
            ModifyFriendMessage response = new ModifyFriendMessage();
            response.setCode(MessageConstants.CODE_ADD_FRIEND_RESPONSE);
            response.setUserID(other.id);
            response.setUserName(other.name);
            response.setError(online.containsKey(other.id) ? "" : "OFFLINE");
            send(from, response);
            send(other.id, friendRequest(from, other.id));
        }
        else if (message.getCode() == MessageConstants.CODE_DELETE_FRIEND_REQUEST)
        {
            user.contacts.remove(other.id);
            other.contacts.remove(from);
            ModifyFriendMessage notice = new ModifyFriendMessage();
            notice.setCode(MessageConstants.CODE_DELETE_FRIEND_REQUEST);
            notice.setSender(from);
            notice.setUserName(user.name);
            send(other.id, notice);
        }
        else
        {
            // the answer of "from" to the request of "other"
            String group = user.friendRequests.remove(other.id);
            if (group == null)
            {
                return;
            }
            ModifyFriendMessage answer = new ModifyFriendMessage();
            answer.setCode(MessageConstants.CODE_ADD_FRIEND_REQUEST);
            answer.setSender(from);
            answer.setUserName(user.name);
            answer.setGroupID(group);
            answer.setError(message.getError());
            if (!"REJECTED".equals(message.getError()))
            {
                other.groups.add(group);
                other.contacts.put(from, group);
                user.groups.add(message.getGroupID());
                user.contacts.put(other.id, message.getGroupID());
            }
            send(other.id, answer);
            if (!"REJECTED".equals(message.getError()))
            {
                send(other.id, presenceOf(from));
                send(from, presenceOf(other.id));
            }
        }
    }

    void onGroup(User user, ModifyGroupMessage message)
    {
        String group = message.getGroupId();
        int code = message.getCode();
        if (code == MessageConstants.CODE_DELETE_GROUP_REQUEST)
        {
            user.groups.remove(group);
        }
        else if (code == MessageConstants.CODE_RENAME_GROUP_REQUEST)
        {
            user.groups.remove(message.getOldGroupId());
            user.groups.add(group);
        }
        else
        {
            user.groups.add(group);
        }
        Iterator<Map.Entry<String, String>> contacts = user.contacts.entrySet().iterator();
        while (contacts.hasNext())
        {
            Map.Entry<String, String> contact = contacts.next();
            if (code == MessageConstants.CODE_MODIFY_GROUP_REQUEST && contact.getKey().equals(message.getUserId())
                    || code == MessageConstants.CODE_RENAME_GROUP_REQUEST && contact.getValue().equals(message.getOldGroupId()))
            {
                contact.setValue(group);
            }
            else if (code == MessageConstants.CODE_DELETE_GROUP_REQUEST && contact.getValue().equals(group))
            {
                if (message.getDeleteContacts() == 1)
                {
                    contacts.remove();
                }
                else
                {
                    contact.setValue(MessageConstants.DEFAULT_GROUP);
                }
            }
        }
    }

    void onChat(String from, ChatMessage chat)
    {
        User receiver = users.get(chat.getReceiver());
        if (receiver == null)
        {
            return;
        }
        chat.setSender(from);
        chat.setTimeStamp(AbstractMessage.getMsgTimeStamp());
        if (online.containsKey(receiver.id))
        {
            send(receiver.id, chat);
        }
        else
        {
            receiver.offlineChats.add(chat);
        }
    }

    // ---------------------------------------------------------------- conferences

    ConferenceRequest conferenceRequest(int code, String sender, String topic, String errorDescription)
    {
        ConferenceRequest request = new ConferenceRequest();
        request.setCode(code);
        request.setSender(sender);
        request.setTopic(topic);
        request.setErrorDescription(errorDescription);
        return request;
    }

    void refuse(String userId, AbstractMessage answer, String error)
    {
        answer.setError(error);
        send(userId, answer);
    }

    int conferenceCount(String userId)
    {
        int count = 0;
        for (Conference conference : conferences.values())
        {
            if (!conference.isPublic && conference.members.contains(userId))
            {
                count++;
            }
        }
        return count;
    }

    void onConference(String from, ConferenceRequest request)
    {
        String topic = request.getTopic();
        Conference conference = conferences.get(topic);
        int code = request.getCode();
        if (code == MessageConstants.CODE_CONFERENCE_CREATE_REQUEST)
        {
            ConferenceRequest answer = conferenceRequest(code, from, topic, "");
            if (conference != null)
            {
                refuse(from, answer, "CONFEXISTS");
            }
            else if (conferenceCount(from) >= MAX_CONFERENCES)
            {
                refuse(from, answer, "USERMAXCONF");
            }
            else
            {
                conference = new Conference(topic, false, from);
                conference.members.add(from);
                conferences.put(topic, conference);
                send(from, answer);
            }
        }
        else if (code == MessageConstants.CODE_CONFERENCE_INVITE_REQUEST)
        {
            String invitee = request.getReceiver();
            ConferenceRequest answer = conferenceRequest(code, invitee, topic, "");
            answer.setPrivilege((short) MAX_CONFERENCES);
            if (conference == null || !conference.members.contains(from))
            {
                refuse(from, answer, "NOSUCHCONF");
            }
            else if (!online.containsKey(invitee))
            {
                refuse(from, answer, "NOSUCHUSER");
            }
            else if (conference.members.contains(invitee))
            {
                refuse(from, answer, "USEREXISTS");
            }
            else if (conference.members.size() + conference.invited.size() >= MAX_CONFERENCE_MEMBERS)
            {
                refuse(from, answer, "CONFLIMIT");
            }
            else
            {
                conference.invited.put(invitee, from);
                ConferenceRequest invite = conferenceRequest(code, from, topic, "");
                invite.setReceiver(invitee);
                invite.setPrivilege((short) MAX_CONFERENCES);
                send(invitee, invite);
                answer.setErrorDescription("ADD");
                send(from, answer);
            }
        }
        else if (code == MessageConstants.CODE_CONFERENCE_CONFIRM_REQUEST)
        {
            String inviter = conference == null ? null : conference.invited.remove(from);
            if (inviter == null)
            {
                return;
            }
            if ("REJECTED".equals(request.getError()))
            {
                refuse(inviter, conferenceRequest(code, from, topic, ""), "REJECTED");
                return;
            }
            for (String member : conference.members)
            {
                boolean known = member.equals(inviter) && users.get(member).contacts.containsKey(from);
                send(member, conferenceRequest(code, from, topic, known ? "JOINED" : "ADDJOINED"));
                send(from, conferenceRequest(code, member, topic, "ADDJOINED"));
            }
            conference.members.add(from);
        }
        else if (code == MessageConstants.CODE_CONFERENCE_LEAVE_REQUEST)
        {
            if (conference != null)
            {
                leave(conference, from);
                if (!conference.isPublic && conference.members.isEmpty())
                {
                    conferences.remove(topic);
                }
            }
        }
        else
        {
            joinPublicConference(from, conference, topic);
        }
    }

    void joinPublicConference(String from, Conference conference, String topic)
    {
        ConferenceRequest answer = conferenceRequest(MessageConstants.CODE_PUBLIC_CONFERENCE_JOIN_REQUEST, from, topic, "");
        if (conference == null || !conference.isPublic)
        {
            refuse(from, answer, "NOSUCHCONF");
            return;
        }
        if (conference.banned.contains(from))
        {
            refuse(from, answer, "BANUSER");
            return;
        }
        if (conference.members.size() >= MAX_CONFERENCE_MEMBERS)
        {
            refuse(from, answer, "CONFLIMIT");
            return;
        }
        if (conference.blocked.contains(from))
        {
            // a blocked user comes in to read only
            answer.setSender(conference.moderator);
            refuse(from, answer, "BLOCKUSER");
        }
        else
        {
            answer.setErrorDescription("ADDJOINED");
            answer.setPrivilege(conference.privilegeOf(from));
            send(from, answer);
        }
        for (String member : conference.members)
        {
            ConferenceRequest present = conferenceRequest(MessageConstants.CODE_PUBLIC_CONFERENCE_CONFIRM_REQUEST,
                    member, topic, "ADDJOINED");
            present.setPrivilege(conference.privilegeOf(from));
            present.setReserved(new byte[] { (byte) (conference.blocked.contains(member) && from.equals(conference.moderator) ? 4 : 0) });
            send(from, present);
            ConferenceRequest joined = conferenceRequest(MessageConstants.CODE_PUBLIC_CONFERENCE_CONFIRM_REQUEST,
                    from, topic, "ADDJOINED");
            joined.setPrivilege(conference.privilegeOf(member));
            joined.setReserved(new byte[] { (byte) (conference.blocked.contains(from) && member.equals(conference.moderator) ? 4 : 0) });
            send(member, joined);
        }
        conference.members.add(from);
    }

    void leave(Conference conference, String userId)
    {
        conference.invited.remove(userId);
        if (conference.members.remove(userId))
        {
            sendToMembers(conference.members, null, conferenceRequest(MessageConstants.CODE_CONFERENCE_LEAVE_REQUEST, userId, conference.topic, ""));
        }
    }

    void leaveConferences(String userId)
    {
        Iterator<Conference> all = conferences.values().iterator();
        while (all.hasNext())
        {
            Conference conference = all.next();
            leave(conference, userId);
            if (!conference.isPublic && conference.members.isEmpty())
            {
                all.remove();
            }
        }
    }

    void onConferenceChat(String from, GroupChatMessage chat)
    {
        Conference conference = conferences.get(chat.getTopic());
        if (conference == null || !conference.members.contains(from) || conference.blocked.contains(from))
        {
            return;
        }
        chat.setSender(from);
        chat.setTimeStamp(AbstractMessage.getMsgTimeStamp());
        sendToMembers(conference.members, from, chat);
    }

    void sendConferenceList(String from)
    {
        List<RosterEntry> entries = new ArrayList<RosterEntry>();
        for (Conference conference : conferences.values())
        {
            if (conference.isPublic)
            {
                entries.add(new RosterEntry(conference.topic, (short) conference.members.size()));
            }
        }
        sendRoster(online.get(from), MessageConstants.CODE_PUBLIC_CONFERENCE_LIST, entries);
    }

    // ban 1037, block 1036, kick 1038, unblock 1039 of the user in errorDescription, by the moderator
    void onModeration(String from, ConferenceRequest request)
    {
        Conference conference = conferences.get(request.getTopic());
        String target = request.getErrorDescription();
        if (conference == null || !from.equals(conference.moderator) || !conference.members.contains(target))
        {
            return;
        }
        int code = request.getCode();
        ConferenceRequest notice = conferenceRequest(code, from, conference.topic, "");
        if (code == MessageConstants.CODE_BLOCK_USER_REQUEST)
        {
            conference.blocked.add(target);
            notice.setError("BLOCKUSER");
        }
        else if (code == MessageConstants.CODE_UNBLOCK_USER_REQUEST)
        {
            conference.blocked.remove(target);
        }
        else
        {
            if (code == MessageConstants.CODE_BAN_USER_REQUEST)
            {
                conference.banned.add(target);
            }
            notice.setError(code == MessageConstants.CODE_BAN_USER_REQUEST ? "BANUSER" : "KICKED");
        }
        send(target, notice);
        if (code == MessageConstants.CODE_BAN_USER_REQUEST || code == MessageConstants.CODE_KICK_USER_REQUEST)
        {
            conference.blocked.remove(target);
            leave(conference, target);
        }
    }

    // ---------------------------------------------------------------- what communities and channels share

    // a community or channel by its id, as the client gives it for private ones, or by its name
    static <T extends Room> T find(Map<Integer, T> rooms, String idOrName)
    {
        for (T room : rooms.values())
        {
            if (String.valueOf(room.id).equals(idOrName) || room.name.equals(idOrName))
            {
                return room;
            }
        }
        return null;
    }

    // a new community or channel under a new id, made now by "from", its first member and admin
    <T extends Room> T open(Map<Integer, T> rooms, T room, String from)
    {
        room.id = ++lastId;
        room.createdBy = from;
        room.creationDate = AbstractMessage.getMsgTimeStamp();
        room.members.add(from);
        room.admins.add(from);
        rooms.put(room.id, room);
        return room;
    }

    // a member leaves a community or channel (and its admins), one left empty is dropped: true when others are left to tell
    boolean leaveRoom(Map<Integer, ? extends Room> rooms, Room room, String userId)
    {
        if (!room.members.remove(userId))
        {
            return false;
        }
        room.admins.remove(userId);
        if (room.members.isEmpty())
        {
            rooms.remove(room.id);
            return false;
        }
        return true;
    }

    // remove member, make admin or remove admin, by an admin; every member is told
    void changeMember(Room room, String from, String member, AbstractMessage message, int makeAdminCode, int removeCode)
    {
        if (room == null || !room.admins.contains(from) || !room.members.contains(member))
        {
            return;
        }
        message.setSender(from);
        sendToMembers(room.members, null, message);
        if (message.getCode() == makeAdminCode)
        {
            room.admins.add(member);
        }
        else
        {
            room.admins.remove(member);
            if (message.getCode() == removeCode)
            {
                room.members.remove(member);
            }
        }
    }

    // stamps a member's chat to a community or channel and keeps it in the history: the id it is kept under
    int keep(Room room, String from, GroupChatMessage chat, String topic, int code)
    {
        int id = ++lastId;
        chat.setSender(from);
        chat.setTopic(topic);
        chat.setTimeStamp(AbstractMessage.getMsgTimeStamp());
        room.history.add(new String[] { String.valueOf(id), from, chat.getBody(),
                String.valueOf(chat.getTimeStamp()), String.valueOf(code) });
        return id;
    }

    // ---------------------------------------------------------------- communities

    CommunityRequest communityRequest(int code, String sender, Community community, String errorDescription)
    {
        CommunityRequest request = new CommunityRequest();
        request.setCode(code);
        request.setSender(sender);
        request.setCommunityId(community.id);
        request.setCommunityName(community.name);
        request.setCommunityType(community.type);
        request.setCommunityDescription(community.description);
        request.setMaxMembersAllowed(community.maxMembers);
        request.setStatusFlag(community.statusFlag);
        request.setEncriptionKey(community.key);
        request.setCommunityIcon(community.icon);
        request.setCreatedBy(community.createdBy);
        request.setCreationDate(community.creationDate);
        request.setModifiedBy(community.createdBy);
        request.setModificationDate(community.creationDate);
        request.setErrorDescription(errorDescription);
        return request;
    }

    CommunityMessage communityList(int code, Community community)
    {
        CommunityEntry entry = new CommunityEntry();
        entry.setCommunityId(community.id);
        entry.setCommunityName(community.name);
        entry.setCommunityType(community.type);
        entry.setCommunityDescription(community.description);
        entry.setMaxMembersAllowed(community.maxMembers);
        entry.setStatusFlag(community.statusFlag);
        entry.setEncriptionKey(community.key);
        entry.setCommunityIcon(community.icon);
        entry.setCreatedBy(community.createdBy);
        entry.setCreationDate(community.creationDate);
        entry.setModifiedBy(community.createdBy);
        entry.setModificationDate(community.creationDate);
        entry.setNoOfParticipant(community.members.size());
        entry.setConfirmedMembers(new ArrayList<String>(community.members));
        entry.setNoOfCommunityAdminUsers(community.admins.size());
        entry.setCommunityAdminUsers(new ArrayList<String>(community.admins));
        entry.setNoOfUnconfirmedMembers(community.invited.size());
        entry.setUnConfirmedMembers(new ArrayList<String>(community.invited.keySet()));
        CommunityMessage message = new CommunityMessage();
        message.setCode(code);
        message.getRosterEntries().add(entry);
        return message;
    }

    void onCommunity(String from, CommunityRequest request)
    {
        Community community = communities.get(request.getCommunityId());
        int code = request.getCode();
        if (code == MessageConstants.CODE_COMMUNITY_CREATE_REQUEST)
        {
            int count = 0;
            boolean exists = false;
            for (Community other : communities.values())
            {
                if (other.members.contains(from))
                {
                    count++;
                    exists |= other.name.equals(request.getCommunityName()) && other.createdBy.equals(from);
                }
            }
            if (exists || count >= MAX_COMMUNITIES)
            {
                CommunityRequest answer = new CommunityRequest();
                answer.setCommunityName(request.getCommunityName());
                refuse(from, answer, exists ? "COMMEXISTS" : "USERMAXCOMM");
                return;
            }
            community = open(communities, new Community(), from);
            community.name = request.getCommunityName();
            community.type = request.getCommunityType();
            community.description = request.getCommunityDescription();
            community.maxMembers = request.getMaxMembersAllowed();
            community.statusFlag = request.getStatusFlag();
            community.key = request.getEncriptionKey();
            community.icon = request.getCommunityIcon();
            send(from, communityRequest(code, from, community, ""));
        }
        else if (community == null)
        {
            return;
        }
        else if (code == MessageConstants.CODE_COMMUNITY_INVITE_REQUEST)
        {
            String invitee = request.getReceiver();
            CommunityRequest answer = communityRequest(code, invitee, community, "ADD");
            if (!community.members.contains(from))
            {
                refuse(from, answer, "NOSUCHCOMM");
            }
            else if (!users.containsKey(invitee))
            {
                refuse(from, answer, "NOSUCHUSER");
            }
            else if (community.members.contains(invitee))
            {
                refuse(from, answer, "USEREXISTS");
            }
            else if (community.members.size() + community.invited.size() >= community.maxMembers)
            {
                refuse(from, answer, "COMMLIMIT");
            }
            else
            {
                // an offline invitee gets the invitation at the next login
                community.invited.put(invitee, from);
                CommunityRequest invite = communityRequest(code, from, community, "");
                invite.setReceiver(invitee);
                send(invitee, invite);
                send(from, answer);
            }
        }
        else if (code == MessageConstants.CODE_COMMUNITY_CONFIRM_REQUEST)
        {
            String inviter = community.invited.remove(from);
            if (inviter == null)
            {
                return;
            }
            if ("REJECTED".equals(request.getError()))
            {
                refuse(inviter, communityRequest(code, from, community, ""), "REJECTED");
                return;
            }
            community.members.add(from);
            for (String member : community.members)
            {
                // the client takes its confirmed members and admins only from the community list
                send(member, communityList(MessageConstants.CODE_COMMUNITY_FRIEND_LIST, community));
                if (!member.equals(from) && !member.equals(inviter))
                {
                    send(member, communityRequest(code, from, community, "ADDJOINED"));
                }
                CommunityRequest joined = communityRequest(code, from, community, "JOINED");
                joined.setCreatedBy(inviter);
                send(member, joined);
            }
        }
        else if (code == MessageConstants.CODE_COMMUNITY_LEAVE_REQUEST)
        {
            if (!leaveRoom(communities, community, from))
            {
                return;
            }
            String admin = "";
            if (community.admins.isEmpty())
            {
                // the first member left becomes the admin
                admin = community.members.iterator().next();
                community.admins.add(admin);
                RemoveMemberMessage made = new RemoveMemberMessage();
                made.setCode(MessageConstants.CODE_MAKE_USER_AS_ADMIN_REQUEST);
                made.setSender(from);
                made.setUserID(admin);
                made.setCommunityID(String.valueOf(community.id));
                sendToMembers(community.members, null, made);
            }
            for (String member : community.members)
            {
                send(member, communityRequest(code, from, community, member.equals(admin) ? "ADMIN_LEFT" : ""));
            }
        }
        else if (code == MessageConstants.CODE_COMMUNITY_DELETE_REQUEST && community.admins.contains(from))
        {
            communities.remove(community.id);
            sendToMembers(community.members, from, communityRequest(code, from, community, ""));
        }
    }

    // remove member 10063, make admin 10073, remove admin 10074, by an admin; every member is told
    void onCommunityMember(String from, RemoveMemberMessage message)
    {
        changeMember(communities.get(Integer.valueOf(message.getCommunityID().trim())), from, message.getUserID(), message,
                MessageConstants.CODE_MAKE_USER_AS_ADMIN_REQUEST, MessageConstants.CODE_REMOVE_MEMBER_REQUEST);
    }

    void onCommunityChat(String from, CommunityGroupChatMessage chat)
    {
        Community community = find(communities, chat.getTopic());
        if (community == null || !community.members.contains(from))
        {
            return;
        }
        chat.setNewChatId(keep(community, from, chat, String.valueOf(community.id),
                MessageConstants.CODE_ADD_COMMUNITY_CHAT_MESSAGE_REQUEST));
        // the sender too: its copy carries the id the message is stored under
        sendToMembers(community.members, null, chat);
    }

    void sendCommunityHistory(String from, Community community)
    {
        if (community == null || !community.members.contains(from))
        {
            return;
        }
        List<List<String[]>> parts = fragments(community.history);
        for (int i = 0; i < parts.size(); i++)
        {
            CommunityChatMessage history = new CommunityChatMessage();
            history.setCommunityId(community.id);
            history.setNoOfFragments((short) parts.size());
            history.setFragmentNo((short) (i + 1));
            history.setNoOfCommunityMessages(parts.get(i).size());
            history.setCommunityChatMessages(parts.get(i));
            send(from, history);
        }
    }

    // ---------------------------------------------------------------- channels

    ChannelRequest channelRequest(int code, String sender, Channel channel)
    {
        ChannelRequest request = new ChannelRequest();
        request.setCode(code);
        request.setSender(sender);
        request.setChannelId(channel.id);
        request.setChannelName(channel.name);
        request.setChannelType(channel.type);
        request.setStatusFlag(channel.statusFlag);
        request.setEncriptionKey(channel.key);
        request.setChannelIcon(channel.icon);
        request.setCreatedBy(channel.createdBy);
        request.setCreationDate(channel.creationDate);
        return request;
    }

    ChannelMessage channelList(int code, Channel channel)
    {
        ChannelEntry entry = new ChannelEntry();
        entry.setchannelId(channel.id);
        entry.setChannelName(channel.name);
        entry.setChannelType(channel.type);
        entry.setStatusFlag(channel.statusFlag);
        entry.setEncriptionKey(channel.key);
        entry.setChannelIcon(channel.icon);
        entry.setCreatedBy(channel.createdBy);
        entry.setCreationDate(channel.creationDate);
        entry.setNoOfParticipant(channel.members.size());
        entry.setConfirmedMembers(new ArrayList<String>(channel.members));
        entry.setNoOfChannelAdmminUsers(channel.admins.size());
        entry.setChannelAdminUsers(new ArrayList<String>(channel.admins));
        ChannelMessage message = new ChannelMessage();
        message.setCode(code);
        message.setNoOfFragments((short) 1);
        message.setFragmentNo((short) 1);
        message.setRosterEntries(Collections.singletonList(entry));
        return message;
    }

    void onChannel(String from, ChannelRequest request)
    {
        Channel channel = find(channels, request.getChannelName());
        int code = request.getCode();
        if (code == MessageConstants.CODE_CHANNEL_CREATE_REQUEST)
        {
            if (channel != null)
            {
                ChannelRequest answer = new ChannelRequest();
                answer.setChannelName(request.getChannelName());
                refuse(from, answer, "CONFEXISTS");
                return;
            }
            channel = open(channels, new Channel(), from);
            channel.name = request.getChannelName();
            channel.type = request.getChannelType();
            channel.statusFlag = request.getStatusFlag();
            channel.key = new String(request.getEncriptionKey()).trim();
            channel.icon = request.getChannelIcon();
            send(from, channelRequest(code, from, channel));
        }
        else if (channel == null)
        {
            return;
        }
        else if (code == MessageConstants.CODE_CHANNEL_ADD_FRIEND_REQUEST)
        {
            // join: the channel to the joiner, the join to the others in it (a join at the joiner would open
            // its tab, and an open tab is not filled with the channel's history when the joiner opens it)
            channel.members.add(from);
            send(from, channelList(MessageConstants.CODE_JOIN_CHANNEL_MEMBER_REQUEST, channel));
            sendToMembers(channel.members, from, channelRequest(code, from, channel));
        }
        else if (code == MessageConstants.CODE_ADD_CHANNEL_MEMBER_REQUEST)
        {
            String added = request.getReceiver();
            if (!channel.members.contains(from) || !users.containsKey(added) || channel.members.contains(added))
            {
                return;
            }
            sendToMembers(channel.members, null, channelRequest(MessageConstants.CODE_CHANNEL_ADD_FRIEND_REQUEST, added, channel));
            channel.members.add(added);
            send(added, channelList(MessageConstants.CODE_JOIN_CHANNEL_MEMBER_REQUEST, channel));
            send(added, channelRequest(code, from, channel));
        }
        else if (code == MessageConstants.CODE_CHANNEL_LEAVE_REQUEST)
        {
            if (leaveRoom(channels, channel, from))
            {
                sendToMembers(channel.members, null, channelRequest(code, from, channel));
            }
        }
        else if (code == MessageConstants.CODE_DELETE_CHANNEL_USER_AS_ADMIN_REQUEST && channel.admins.contains(from))
        {
            channels.remove(channel.id);
            sendToMembers(channel.members, from, channelRequest(code, from, channel));
        }
    }

    // remove member 109, make admin 110, remove admin 111, by an admin; every member is told
    void onChannelMember(String from, RemoveChannelMemberMessage message)
    {
        changeMember(channels.get(Integer.valueOf(message.getChannelID().trim())), from, message.getUserID(), message,
                MessageConstants.CODE_MAKE_CHANNEL_USER_AS_ADMIN_REQUEST, MessageConstants.CODE_CHANNEL_ADMIN_REMOVE_MEMBER_REQUEST);
    }

    void onChannelSearch(String from, ChannelSearchRequest request)
    {
        String keyword = request.getChannelList().toUpperCase();
        StringBuilder list = new StringBuilder();
        for (Channel channel : channels.values())
        {
            String item = (list.length() > 0 ? "~" : "") + channel.name;
            if (channel.name.toUpperCase().contains(keyword) && list.length() + item.length() <= 50)
            {
                list.append(item);
            }
        }
        ChannelSearchRequest answer = new ChannelSearchRequest();
        answer.setChannelList(list.toString());
        send(from, answer);
    }

    void onChannelChat(String from, GroupChatMessage chat)
    {
        Channel channel = find(channels, chat.getTopic());
        if (channel == null || !channel.members.contains(from))
        {
            return;
        }
        keep(channel, from, chat, channel.name, MessageConstants.CODE_ADD_CHANNEL_CHAT_MESSAGE_REQUEST);
        sendToMembers(channel.members, from, chat);
    }

    void sendChannelHistory(String from, Channel channel)
    {
        if (channel == null || !channel.members.contains(from))
        {
            return;
        }
        List<List<String[]>> parts = fragments(channel.history);
        for (int i = 0; i < parts.size(); i++)
        {
            ChannelChatMessage history = new ChannelChatMessage();
            history.setChannelId(channel.id);
            history.setChannelName(channel.name);
            history.setNoOfFragments((short) parts.size());
            history.setFragmentNo((short) (i + 1));
            history.setNoOfChannelMessages(parts.get(i).size());
            history.setChannelChatMessages(parts.get(i));
            send(from, history);
        }
    }

    // ---------------------------------------------------------------- user search and profile pages

    void startHttp(int port) throws IOException
    {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/chatsuite/", exchange -> search(exchange));
        http.createContext("/profile/", exchange -> profile(exchange));
        http.start();
        System.out.println("Collaboration server stand-in: user search and profiles on http://127.0.0.1:" + port + "/");
    }

    // /chatsuite/<keyword>&UID=<user id>: "id|name" lines for the users whose id or name holds the keyword
    void search(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getRawPath().substring("/chatsuite/".length());
        String keyword = URLDecoder.decode(path.split("&UID=")[0], "UTF-8").toLowerCase();
        StringBuilder answer = new StringBuilder();
        synchronized (this)
        {
            for (User user : users.values())
            {
                if (user.id.toLowerCase().contains(keyword) || user.name.toLowerCase().contains(keyword))
                {
                    answer.append(user.id).append('|').append(user.name).append('\n');
                }
            }
        }
        reply(exchange, 200, "text/plain", answer.toString());
    }

    // /profile/<user id>: that user's profile as HTML
    void profile(HttpExchange exchange) throws IOException
    {
        String id = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/profile/".length()), "UTF-8");
        User user;
        boolean isOnline;
        synchronized (this)
        {
            user = users.get(id);
            isOnline = statusOf(id) != 1;
        }
        if (user == null)
        {
            reply(exchange, 404, "text/html", "<html><body>No such user: " + id + "</body></html>");
            return;
        }
        reply(exchange, 200, "text/html", "<html><body><h3>" + user.name + "</h3><table>"
                + "<tr><td>User id</td><td>" + user.id + "</td></tr>"
                + "<tr><td>Company</td><td>" + user.company + "</td></tr>"
                + "<tr><td>City</td><td>" + user.city + "</td></tr>"
                + "<tr><td>E-mail</td><td>" + user.email + "</td></tr>"
                + "<tr><td>Status</td><td>" + (isOnline ? "Online" : "Offline") + "</td></tr>"
                + "</table></body></html>");
    }

    static void reply(HttpExchange exchange, int status, String type, String text) throws IOException
    {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
