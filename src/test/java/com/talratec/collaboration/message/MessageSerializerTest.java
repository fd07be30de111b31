/*
 * Round-trips messages through both MessageSerializer and ZipMessageSerializer and checks each
 * result by its class, by comparing the re-encoded bytes of both messages, and by chosen getters.
 * roundTrip writes the body after the packet head, as sending does, then deserializes only the
 * written bytes. Community lists are built by hand with text and putEntry to test member lists of
 * different sizes. Other tests cover fragment reassembly, an unknown code, a bad participant count
 * and length-sized buffers.
 */
package com.talratec.collaboration.message;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class MessageSerializerTest {

    /**
     * Every test that loops over this array runs once for plain encoding and once for zlib
     * encoding.
     */
    private static final MessageSerializer[] SERIALIZERS = {new MessageSerializer(), new ZipMessageSerializer()};

    /** Sends msg as NewTcpClient.sendMessage does, reads the body back and checks every field came back. */
    private static AbstractMessage roundTrip(MessageSerializer serializer, AbstractMessage msg) throws Exception {
        ByteBuffer packet = ByteBuffer.allocate(msg.getLength() + 8 + 8 + 5);
        packet.put(MessageConstants.PACKET_HEAD_BYTES);
        // The slice starts after the head bytes, so the serializer writes from position 0 of its
        // own view, and flip then limits the view to exactly what was written.
        ByteBuffer body = packet.slice();
        serializer.serialize(msg, body);
        body.flip();
        byte[] sent = new byte[body.limit()];
        body.get(sent);
        if (serializer instanceof ZipMessageSerializer) {
            // A zlib stream with the default window size starts with the byte 0x78.
            assertEquals(0x78, sent[0] & 0xff, "zlib stream");
            // Four zero bytes are appended, so deserialize must stop at the end of the compressed
            // stream and ignore the rest.
            sent = Arrays.copyOf(sent, sent.length + 4); // slack after the data must be ignored
        } else {
            // The plain serializer must write exactly getLength bytes, which ties getLength to the
            // encoding.
            assertEquals(msg.getLength(), sent.length, msg.getClass().getSimpleName() + " length");
        }
        AbstractMessage back = serializer.deserialize(ByteBuffer.wrap(sent));
        assertSame(msg.getClass(), back.getClass());
        // Comparing the toBytes output of both messages checks every encoded field without listing
        // getters.
        assertArrayEquals(bytes(msg), bytes(back), msg.getClass().getSimpleName());
        return back;
    }

    private static byte[] bytes(AbstractMessage msg) {
        // The buffer is sized for the largest message, and only the bytes up to the final position
        // are kept.
        ByteBuffer buf = ByteBuffer.allocate(MessageConstants.LEN_MAX_MESSAGE_SIZE);
        msg.toBytes(buf);
        return Arrays.copyOf(buf.array(), buf.position());
    }

    private static byte[] text(String s, int width) {
        // Pads with zeros or truncates to the fixed field width; for example "Lobby" becomes 5
        // letters followed by 45 zero bytes.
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
                // None of the three requests sets a privilege or a conference type, so these
                // assertions check that the default of 1 survives the round trip.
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
            // The body mixes non-ASCII letters and a percent sign, and fragment numbers are set,
            // to check that both are carried through unchanged.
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
        // The room is read from 52 bytes, a 50-byte name followed by a short, and flip makes those
        // bytes readable.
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
        // One raw community entry: the confirmed-member count comes first, then fixed fields
        // adding up to 381 bytes, then the confirmed names, the admin count and names, and the
        // unconfirmed count and names, each name 50 bytes.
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
        // These three shorts are written between the header and the entries, as the decoder
        // expects.
        buf.putShort((short) 1).putShort((short) 1).putShort((short) 2);
        putEntry(buf, 41, new String[] {"alice", "bob"}, new String[] {"alice"}, new String[0]);
        // Both entries hold three names in total, so each takes 389 + 3 × 50 = 539 bytes, but the
        // names are split across different lists.
        putEntry(buf, 42, new String[0], new String[0], new String[] {"carol", "dave", "erin"});
        byte[] wire = Arrays.copyOf(buf.array(), buf.position());

        CommunityMessage msg = (CommunityMessage) new MessageSerializer().deserialize(ByteBuffer.wrap(wire));
        // A length equal to the wire size and identical re-encoded bytes show that getLength and
        // toBytes follow each list's own count.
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
        // The text is 300 characters long, so the fragments cover 0–140, 140–280 and 280–300;
        // Math.min clamps the last one to its 20 characters.
        String text = "A".repeat(140) + "B".repeat(140) + "C".repeat(20);
        MessageSerializer serializer = new ZipMessageSerializer();
        ChatMessage[] received = null;
        // fragments as ClientController.sendChatMessage cuts them, arriving out of order
        for (int i : new int[] {2, 0, 1}) {
            ChatMessage chat = new ChatMessage();
            chat.setNumFragments((short) 3);
            chat.setFragmentNum((short) i);
            chat.setBody(text.substring(i * 140, Math.min(text.length(), (i + 1) * 140)));
            // checkAddFragments holds each fragment and returns null until all three are present,
            // and then returns them in fragment order.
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
            // The body encodes without trouble; only decoding rejects the code, because no message
            // class matches it.
            serializer.serialize(msg, buf);
            buf.flip();
            assertThrows(ClassNotFoundException.class, () -> serializer.deserialize(buf));
        }
    }

    // a chat log record (code 900); a participant count its bytes cannot hold is refused as a short message
    @Test
    void chatLogRoundTripAndWrongParticipantCountRefused() throws Exception {
        ChatLogMessage log = new ChatLogMessage(new GroupChatMessage("DESK", "Gold is up"), new String[] {"ALICE", "BOB"});
        for (MessageSerializer serializer : SERIALIZERS) {
            assertArrayEquals(new String[] {"ALICE", "BOB"}, ((ChatLogMessage) roundTrip(serializer, log)).getParticipants());
        }
        for (int count : new int[] {-1, Integer.MAX_VALUE}) {
            byte[] wire = bytes(log);
            // This absolute put overwrites, at offset LEN_GROUP_CHAT, the count the decoder reads
            // for the participant names; both -1 and Integer.MAX_VALUE must fail with an underflow
            // instead of reading a list.
            ByteBuffer.wrap(wire).putInt(MessageConstants.LEN_GROUP_CHAT, count);
            assertThrows(BufferUnderflowException.class, () -> new MessageSerializer().deserialize(ByteBuffer.wrap(wire)));
        }
    }

    // J14: a channel of five members, one of them its admin, as the server lists it
    @Test
    void channelListWithMembersFitsItsLength() throws Exception {
        List<String> members = List.of("ALICE", "BOB", "CAROL", "DAVE", "DEMOUSER0001");
        ChannelEntry entry = new ChannelEntry();
        entry.setChannelName("METALS");
        entry.setNoOfParticipant(members.size());
        entry.setConfirmedMembers(members);
        entry.setNoOfChannelAdmminUsers(1);
        entry.setChannelAdminUsers(List.of("ALICE"));
        ChannelMessage list = new ChannelMessage();
        list.setRosterEntries(List.of(entry));
        for (MessageSerializer serializer : SERIALIZERS) {
            // The buffer holds exactly getLength bytes, so with the plain serializer a length that
            // undercounts the member and admin names would overflow it.
            ByteBuffer body = ByteBuffer.allocate(list.getLength());
            serializer.serialize(list, body);
            // Only the bytes written up to position are decoded.
            ChannelMessage back = (ChannelMessage) serializer.deserialize(ByteBuffer.wrap(body.array(), 0, body.position()));
            assertEquals(members, back.getRosterEntries().get(0).getConfirmedMembers());
            assertEquals(List.of("ALICE"), back.getRosterEntries().get(0).getChannelAdminUsers());
        }
    }

    // J6: a roster with a contact, a community and a channel, as the server sends it at login
    @Test
    void rosterWithCommunityAndChannelEntriesFitsItsLength() throws Exception {
        RosterEntry contact = new RosterEntry("BOB", (short) 2);
        contact.setGroupID("Friends");
        RosterEntry community = new RosterEntry("42", (short) 5);
        community.setUserName("Bullion club");
        community.setCommunityFlag((short) 1);
        // The channel entry has an empty id and is told apart by its name and its channel flag.
        RosterEntry channel = new RosterEntry("", (short) 1);
        channel.setUserName("METALS");
        channel.setChannelFlag((short) 3);
        RosterMessage roster = new RosterMessage();
        roster.setRosterEntries(List.of(contact, community, channel));
        for (MessageSerializer serializer : SERIALIZERS) {
            List<RosterEntry> back = ((RosterMessage) roundTrip(serializer, roster)).getRosterEntries();
            assertEquals("Friends", back.get(0).getGroupID());
            assertEquals(1, back.get(1).getCommunityFlag());
            assertEquals(3, back.get(2).getChannelFlag());
        }
    }

    // J14: the error description of a channel request is a 50-byte field whatever array is set
    @Test
    void channelRequestWithShortErrorDescriptionRoundTrip() throws Exception {
        ChannelRequest join = new ChannelRequest();
        join.setCode(103);
        // The six-byte array is shorter than the 50-byte field, so encoding must pad it, and
        // decoding must give back "JOINED" without the padding.
        join.setErrorDescription("JOINED".getBytes());
        join.setChannelName("METALS");
        join.setCreatedBy("ALICE");
        ChannelRequest back = (ChannelRequest) roundTrip(new ZipMessageSerializer(), join);
        assertEquals("JOINED", back.getErrorDescription());
        assertEquals("METALS", back.getChannelName());
        assertEquals("ALICE", back.getCreatedBy());
    }
}
