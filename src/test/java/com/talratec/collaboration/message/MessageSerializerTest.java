package com.talratec.collaboration.message;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class MessageSerializerTest {

    private static final MessageSerializer[] SERIALIZERS = {new MessageSerializer(), new ZipMessageSerializer()};

    /** Sends msg as NewTcpClient.sendMessage does, reads the body back and checks every field came back. */
    private static AbstractMessage roundTrip(MessageSerializer serializer, AbstractMessage msg) throws Exception {
        ByteBuffer packet = ByteBuffer.allocate(msg.getLength() + 8 + 8 + 5);
        packet.put(MessageConstants.PACKET_HEAD_BYTES);
        ByteBuffer body = packet.slice();
        serializer.serialize(msg, body);
        body.flip();
        byte[] sent = new byte[body.limit()];
        body.get(sent);
        if (serializer instanceof ZipMessageSerializer) {
            assertEquals(0x78, sent[0] & 0xff, "zlib stream");
            sent = Arrays.copyOf(sent, sent.length + 4); // slack after the data must be ignored
        } else {
            assertEquals(msg.getLength(), sent.length, msg.getClass().getSimpleName() + " length");
        }
        AbstractMessage back = serializer.deserialize(ByteBuffer.wrap(sent));
        assertSame(msg.getClass(), back.getClass());
        assertArrayEquals(bytes(msg), bytes(back), msg.getClass().getSimpleName());
        return back;
    }

    private static byte[] bytes(AbstractMessage msg) {
        ByteBuffer buf = ByteBuffer.allocate(MessageConstants.LEN_MAX_MESSAGE_SIZE);
        msg.toBytes(buf);
        return Arrays.copyOf(buf.array(), buf.position());
    }

    private static byte[] text(String s, int width) {
        return Arrays.copyOf(s.getBytes(), width);
    }

    @Test
    void conferenceRequestsRoundTrip() throws Exception {
        for (MessageSerializer serializer : SERIALIZERS) {
            ConferenceRequest create = new ConferenceRequest();
            create.setTopic("Morning desk");
            create.setSender("alice");
            ConferenceRequest ban = new ConferenceRequest();
            ban.setCode(1037);
            ban.setTopic("Morning desk");
            ban.setErrorDescription("bob");
            ban.setError("BANUSER");
            ConferenceRequest list = new ConferenceRequest();
            list.setCode(10028);
            for (ConferenceRequest req : List.of(create, ban, list)) {
                ConferenceRequest back = (ConferenceRequest) roundTrip(serializer, req);
                assertEquals(req.getCode(), back.getCode());
                assertEquals(req.getTopic(), back.getTopic());
                assertEquals(req.getErrorDescription(), back.getErrorDescription());
                assertEquals(1, back.getPrivilege());
                assertEquals(1, back.getConferenceType());
            }
        }
    }

    @Test
    void groupChatMessagesRoundTrip() throws Exception {
        for (MessageSerializer serializer : SERIALIZERS) {
            GroupChatMessage conference = new GroupChatMessage("Morning desk", "");
            conference.setCode(10032);
            conference.setBody("Grüße, 5% up");
            conference.setNumFragments((short) 2);
            conference.setFragmentNum((short) 1);
            GroupChatMessage channel = new GroupChatMessage("17", "hello");
            channel.setCode(104);
            CommunityGroupChatMessage community = new CommunityGroupChatMessage("42", "hi all");
            community.setOldChatId(7);
            for (GroupChatMessage chat : List.of(conference, channel, community)) {
                GroupChatMessage back = (GroupChatMessage) roundTrip(serializer, chat);
                assertEquals(chat.getTopic(), back.getTopic());
                assertEquals(chat.getBody(), back.getBody());
                assertEquals(chat.getFragmentNum(), back.getFragmentNum());
            }
        }
    }

    @Test
    void communityRequestRoundTrip() throws Exception {
        for (MessageSerializer serializer : SERIALIZERS) {
            CommunityRequest req = new CommunityRequest();
            req.setCode(10054);
            req.setCommunityId(42);
            req.setCommunityName("Bullion club");
            req.setCommunityType((short) 1);
            req.setCommunityDescription("Gold and silver talk");
            req.setMaxMembersAllowed(5);
            req.setStatusFlag(3);
            req.setEncriptionKey("key");
            req.setCommunityIcon("icon.png");
            req.setCreatedBy("alice");
            req.setCreationDate(1000);
            req.setModifiedBy("bob");
            req.setModificationDate(2000);
            CommunityRequest back = (CommunityRequest) roundTrip(serializer, req);
            assertEquals(42, back.getCommunityId());
            assertEquals("Bullion club", back.getCommunityName());
            assertEquals("Gold and silver talk", back.getCommunityDescription());
            assertEquals("bob", back.getModifiedBy());
            assertEquals(2000, back.getModificationDate());
        }
    }

    @Test
    void adminLogAndRoomListMessagesRoundTrip() throws Exception {
        ConferenceEntry room = new ConferenceEntry();
        room.fromBytes(ByteBuffer.allocate(52).put(text("Lobby", 50)).putShort((short) 4).flip());
        RoomListMessage rooms = new RoomListMessage();
        rooms.setConferenceEntries(List.of(room, new ConferenceEntry()));
        UserAdminMessage admin = new UserAdminMessage();
        admin.setCode(902);
        UserKillMessage kill = new UserKillMessage();
        kill.setCode(400);
        kill.setReceiver("bob");
        LogRecord record = new LogRecord(Level.WARNING, "disk almost full");
        record.setLoggerName("server");
        for (MessageSerializer serializer : SERIALIZERS) {
            for (AbstractMessage msg : List.of(rooms, admin, kill, new ServerStasticsMessage(), new LogMessage(record))) {
                assertEquals(msg.getCode(), roundTrip(serializer, msg).getCode());
            }
        }
    }

    private static void putEntry(ByteBuffer buf, int id, String[] confirmed, String[] admins, String[] unconfirmed) {
        buf.putInt(confirmed.length).putInt(id).put(text("Comm" + id, 15)).putShort((short) 0)
                .put(text("About " + id, 140)).putInt(5).putInt(1).put(text("", 50)).put(text("", 50))
                .put(text("alice", 50)).putInt(1000).put(text("bob", 50)).putInt(2000);
        for (String user : confirmed) {
            buf.put(text(user, 50));
        }
        buf.putInt(admins.length);
        for (String user : admins) {
            buf.put(text(user, 50));
        }
        buf.putInt(unconfirmed.length);
        for (String user : unconfirmed) {
            buf.put(text(user, 50));
        }
    }

    @Test
    void communityListWithMemberListsOfDifferentSizesReadBackWhole() throws Exception {
        ByteBuffer buf = ByteBuffer.allocate(2000);
        new CommunityMessage().getHeader().toBytes(buf);
        buf.putShort((short) 1).putShort((short) 1).putShort((short) 2);
        putEntry(buf, 41, new String[] {"alice", "bob"}, new String[] {"alice"}, new String[0]);
        putEntry(buf, 42, new String[0], new String[0], new String[] {"carol", "dave", "erin"});
        byte[] wire = Arrays.copyOf(buf.array(), buf.position());

        CommunityMessage msg = (CommunityMessage) new MessageSerializer().deserialize(ByteBuffer.wrap(wire));
        assertEquals(wire.length, msg.getLength());
        assertArrayEquals(wire, bytes(msg));
        for (MessageSerializer serializer : SERIALIZERS) {
            List<CommunityEntry> entries = ((CommunityMessage) roundTrip(serializer, msg)).getRosterEntries();
            assertEquals(2, entries.size());
            CommunityEntry first = entries.get(0);
            CommunityEntry second = entries.get(1);
            assertEquals(41, first.getCommunityId());
            assertEquals(List.of("alice", "bob"), first.getConfirmedMembers());
            assertEquals(List.of("alice"), first.getCommunityAdminUsers());
            assertEquals(List.of(), first.getUnConfirmedMembers());
            assertEquals("Comm42", second.getCommunityName());
            assertEquals(List.of(), second.getConfirmedMembers());
            assertEquals(3, second.getNoOfUnconfirmedMembers());
            assertEquals(List.of("carol", "dave", "erin"), second.getUnConfirmedMembers());
            assertEquals(2000, second.getModificationDate());
        }
    }

    @Test
    void longChatFragmentsReassembledInOrder() throws Exception {
        String text = "A".repeat(140) + "B".repeat(140) + "C".repeat(20);
        MessageSerializer serializer = new ZipMessageSerializer();
        ChatMessage[] received = null;
        // fragments as ClientController.sendChatMessage cuts them, arriving out of order
        for (int i : new int[] {2, 0, 1}) {
            ChatMessage chat = new ChatMessage();
            chat.setNumFragments((short) 3);
            chat.setFragmentNum((short) i);
            chat.setBody(text.substring(i * 140, Math.min(text.length(), (i + 1) * 140)));
            ChatMessage[] parts = serializer.checkAddFragments((ChatMessage) roundTrip(serializer, chat));
            if (i != 1) {
                assertNull(parts);
            } else {
                received = parts;
            }
        }
        StringBuilder body = new StringBuilder();
        for (ChatMessage part : received) {
            body.append(part.getBody());
        }
        assertEquals(text, body.toString());
    }

    @Test
    void unknownCodeRefused() throws Exception {
        for (MessageSerializer serializer : SERIALIZERS) {
            ChatMessage msg = new ChatMessage();
            msg.setCode(12345);
            ByteBuffer buf = ByteBuffer.allocate(1024);
            serializer.serialize(msg, buf);
            buf.flip();
            assertThrows(ClassNotFoundException.class, () -> serializer.deserialize(buf));
        }
    }
}
