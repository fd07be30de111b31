/*
 * Converts messages to and from bytes in two ways: Java object serialization (toBytesEx,
 * fromBytesEx) and the fixed binary layout each message writes into a ByteBuffer (serialize,
 * deserialize). deserialize reads the header alone to learn the message code and picks the
 * matching message class. It then rewinds the buffer and lets that class parse the whole frame,
 * header included. The object-stream reader only resolves classes that pass isMessageStreamClass.
 * checkAddFragments keeps per-chat lists of ChatMessage fragments in a shared map until a chat's
 * expected count has arrived, then hands them back ordered by fragment number.
 */
package com.talratec.collaboration.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message Serizlizer utiltity class responsible for management of serialization/deserialization
 * 
 */
public class MessageSerializer 
{
  /**
   * Pending fragments keyed by chat id; an entry exists from the first fragment of a chat until
   * checkAddFragments returns the completed set and removes it.
   */
  protected final ConcurrentHashMap<Short, LinkedList> chatFragmentHash = new ConcurrentHashMap();
  /**
   * Single comparator shared by every sort in checkAddFragments; it holds no state of its own.
   */
  protected final ChatMessageComparator chatMessageComparator = new ChatMessageComparator();

  public MessageSerializer()
  {
  }

  /**
   * Writes msg with Java object serialization, so the bytes follow the object-stream format rather
   * than the fixed layout used by serialize.
   */
  public byte[] toBytesEx(AbstractMessage msg)  throws IOException
  {
     final ByteArrayOutputStream byteArrayOutStream = new ByteArrayOutputStream();
     final ObjectOutputStream objectOutStream = new ObjectOutputStream(byteArrayOutStream);
     objectOutStream.writeObject(msg);
     // Closing flushes the object stream's buffered data into the byte array; calling toByteArray
     // before this could return an incomplete stream.
     objectOutStream.close();
     return byteArrayOutStream.toByteArray();
  }

  /**
   * Reverses toBytesEx; the result is cast to AbstractMessage, so a stream whose top object is any
   * other permitted type fails with ClassCastException.
   */
  public AbstractMessage fromBytesEx(byte[] arr)  throws IOException,ClassNotFoundException
  {
    final ByteArrayInputStream byteArrayInStream = new ByteArrayInputStream(arr);
    final ObjectInputStream objectInStream = new ObjectInputStream(byteArrayInStream)
    {
      // Called for each class descriptor in the stream before the class is loaded, so a rejected
      // name stops reading before any object of that class is built.
      protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
      {
        if(!isMessageStreamClass(desc.getName()))
          throw new InvalidClassException(desc.getName(), "Class not permitted in message stream");
        return super.resolveClass(desc);
      }
    };
    final AbstractMessage msg=(AbstractMessage)objectInStream.readObject();
    objectInStream.close();
    return msg;
  }

  /**
   * Accepts primitive arrays, and otherwise plain or array class names in this class's own package
   * (subpackages too, since it is a prefix test) or under java.lang. or java.util.. For example
   * "[[I" strips to "I", one character, and passes; "[Ljava.lang.String;" strips to
   * "Ljava.lang.String;", then to "java.lang.String", and passes; "java.io.File" fails.
   */
  private static boolean isMessageStreamClass(String className)
  {
    String name = className;
    final boolean isArray = name.startsWith("[");
    while(name.startsWith("[")) name = name.substring(1);
    // After all leading '[' are removed, a one-letter rest is a primitive element type such as B
    // or I.
    if(isArray && name.length()==1) return true;
    if(isArray && name.startsWith("L") && name.endsWith(";")) name = name.substring(1, name.length()-1);
    final String ownName = MessageSerializer.class.getName();
    // Keeps the trailing dot, so a package whose name only begins with the same text but continues
    // without a dot does not match.
    final String ownPackage = ownName.substring(0, ownName.lastIndexOf('.') + 1);
    return name.startsWith(ownPackage) || name.startsWith("java.lang.") || name.startsWith("java.util.");
  }

  /**
   * Writes the message's fixed binary layout at the buffer's current position; the caller supplies
   * the buffer, and with too little room the underlying put fails with BufferOverflowException.
   */
  public void serialize(AbstractMessage msg,ByteBuffer buffer)  throws Exception
  {
     if(msg==null) throw new NullPointerException("Message cannot be null.");
     // A length below the header size means the message cannot even hold its header, so it is
     // rejected before anything is written.
     if(msg.getLength()<MessageConstants.LEN_MSG_HEADER) throw new Exception("Message Lenght less than header length." + msg.toString());
     msg.toBytes(buffer);
  }

   /**
    * Expects the frame to start at position 0. The header is read once to get the code, then
    * rewind returns to 0 so the chosen class reads the header again along with its body. Codes
    * without a case throw ClassNotFoundException.
    */
   public AbstractMessage deserialize(ByteBuffer buf) throws Exception
   {
	  AbstractMessage msg = null;
      MessageHeader hdr=new MessageHeader();
      hdr.fromBytes(buf);

      switch(hdr.getCode())
      {
      	case MessageConstants.CODE_ADD_USER:
      	case MessageConstants.CODE_MODIFY_USER:
      	case MessageConstants.CODE_ADMIN_RELOAD:
      	case MessageConstants.CODE_ADMIN_USERLIST:
      	case MessageConstants.CODE_SET_SUPPORT_USER:
      		msg = new UserAdminMessage();break;
      	case MessageConstants.CODE_CHANNEL_CREATE_REQUEST:	msg = new ChannelRequest();break;
      	case MessageConstants.CODE_CHANNEL_ALL_LIST_REQUEST:	msg = new ChannelMessage();break;
      	case MessageConstants.CODE_ADD_CHANNEL_MEMBER_REQUEST:	msg = new ChannelRequest();break;
      	case MessageConstants.CODE_PRIVATE_CHANNEL_CHAT_REQUEST:	msg = new GroupChatMessage();break;
      	case MessageConstants.CODE_PRIVATE_CHANNEL_SEARCH_REQUEST:	msg = new ChannelSearchRequest();break;
      	case MessageConstants.CODE_CHANNEL_ADD_FRIEND_REQUEST:	msg = new ChannelRequest();break;
      	case MessageConstants.CODE_JOIN_CHANNEL_MEMBER_REQUEST:	msg = new ChannelMessage();break;
      	case MessageConstants.CODE_CHANNEL_LEAVE_REQUEST:
      	case MessageConstants.CODE_DELETE_CHANNEL_USER_AS_ADMIN_REQUEST:
      		msg = new ChannelRequest();break;
      	case MessageConstants.CODE_CHANNEL_ADMIN_REMOVE_MEMBER_REQUEST:	msg = new RemoveChannelMemberMessage();break;
      	case MessageConstants.CODE_MAKE_CHANNEL_USER_AS_ADMIN_REQUEST:
      	case MessageConstants.CODE_REMOVE_CHANNEL_USER_AS_ADMIN_REQUEST:
      		msg = new RemoveChannelMemberMessage();break;
      	case MessageConstants.CODE_GET_CHANNEL_CHAT_MESSAGE_REQUEST:	msg = new ChannelChatMessage();break;
      	case MessageConstants.CODE_REMOVE_USER:
      	case MessageConstants.CODE_FORCED_RESET_USER:
      		msg = new UserKillMessage(); break;
      	case MessageConstants.CODE_ADMIN_BROADCAST:
      	case MessageConstants.CODE_INFO_REQUEST:
      	case MessageConstants.CODE_ECHO:
      		msg = new ChatMessage(); break;
      	case MessageConstants.CODE_SERVER_STASTICS_BROADCAST:	msg = new ServerStasticsMessage(); break;
      	case MessageConstants.CODE_LOG:	msg = new ChatLogMessage(); break;
      	case MessageConstants.CODE_LOGRECORD:	msg = new LogMessage(); break;
      	case MessageConstants.CODE_SET_MODERATOR_REQUEST:
      	case MessageConstants.CODE_BLOCK_USER_REQUEST:
      	case MessageConstants.CODE_BAN_USER_REQUEST:
      	case MessageConstants.CODE_KICK_USER_REQUEST:
      	case MessageConstants.CODE_UNBLOCK_USER_REQUEST:
      	case MessageConstants.CODE_CONFERENCE_ROSTER:
      	case MessageConstants.CODE_CONFERENCE_CONFIRM_REQUEST:
      	case MessageConstants.CODE_CONFERENCE_LEAVE_REQUEST:
      	case MessageConstants.CODE_CONFERENCE_INVITE_REQUEST:
      	case MessageConstants.CODE_CONFERENCE_CREATE_REQUEST:
      	case MessageConstants.CODE_CONFERENCE_UPDATE:
      	case MessageConstants.CODE_CONFERENCE_JOIN:
      	case MessageConstants.CODE_PUBLIC_CONFERENCE_LIST_REQUEST:
      	case MessageConstants.CODE_PUBLIC_CONFERENCE_CREATE_REQUEST:
      	case MessageConstants.CODE_PUBLIC_CONFERENCE_REMOVE_REQUEST:
      	case MessageConstants.CODE_PUBLIC_CONFERENCE_JOIN_REQUEST:
      	case MessageConstants.CODE_PUBLIC_CONFERENCE_CONFIRM_REQUEST:
      	case MessageConstants.CODE_RESTRICTED_CONFERENCE_CREATE_REQUEST:
      	case MessageConstants.CODE_CONF_ROOM_LIST_REQUEST:
      	case MessageConstants.CODE_CONF_ROOM_ADD_MEMBER:
      	case MessageConstants.CODE_SET_BLOCK_REQUEST:
      	case MessageConstants.CODE_SET_BAN_REQUEST:
      		msg = new ConferenceRequest(); break;
      	case MessageConstants.CODE_LOGIN_REQUEST:	msg = new LoginRequestMessage("","");break;
      	case MessageConstants.CODE_LOGON_RESPONSE:	msg = new LogonResponseMessage();break;
      	case MessageConstants.CODE_LOGOUT_REQUEST:	msg = new LogoutRequestMessage();break;
      	case MessageConstants.CODE_LOGOUT_RESPONSE:	msg = new LogoutResponseMessage();break;
      	case MessageConstants.CODE_PRESENSE_REQUEST:	msg = new PresenceMessage();break;
      	case MessageConstants.CODE_MODIFY_FRIEND_REQUEST:
      	case MessageConstants.CODE_ADD_FRIEND_REQUEST:
      	case MessageConstants.CODE_DELETE_FRIEND_REQUEST:
      	case MessageConstants.CODE_CONFIRM_REQUEST:
      	case MessageConstants.CODE_ADD_FRIEND_RESPONSE:
      		msg = new ModifyFriendMessage();break;
      	// A keep-alive is only a header, so the header object itself is the result and is parsed a
      	// second time after the rewind.
      	case MessageConstants.CODE_KEEP_ALIVE:	msg = hdr;break;
      	case MessageConstants.CODE_ROSTER_REQUEST:
      	case MessageConstants.CODE_PUBLIC_CONFERENCE_LIST:
      		msg = new RosterMessage();break;
      	case MessageConstants.CODE_GROUPCHAT_REQUEST:
      	case MessageConstants.CODE_PUBLIC_CONFERENCE_CHAT_REQUEST:
      		msg = new GroupChatMessage();break;
      	case MessageConstants.CODE_ADD_GROUP_REQUEST:
      	case MessageConstants.CODE_MODIFY_GROUP_REQUEST:
      	case MessageConstants.CODE_DELETE_GROUP_REQUEST:
      	case MessageConstants.CODE_RENAME_GROUP_REQUEST:
      		msg = new ModifyGroupMessage();break;
      	case MessageConstants.CODE_ACTIVITY_TYPING_START_NOTIFICATION:
      	case MessageConstants.CODE_ACTIVITY_TYPING_END_NOTIFICATION:
      		msg = new ActivityMessage();break;
      	case MessageConstants.CODE_CONF_ROOM_LIST_RESPONSE:	msg = new RoomListMessage(); break;
      	case MessageConstants.CODE_PRIVILEGE_REQUEST:	msg = new PrivilegeInfoMessage();break;
      	case MessageConstants.CODE_COMMUNITY_CREATE_REQUEST:
      	case MessageConstants.CODE_COMMUNITY_CONFIRM_REQUEST:
      	case MessageConstants.CODE_COMMUNITY_INVITE_REQUEST:
      	case MessageConstants.CODE_COMMUNITY_LEAVE_REQUEST:
      	case MessageConstants.CODE_COMMUNITY_UPDATE:
      	case MessageConstants.CODE_COMMUNITY_JOIN:
      	case MessageConstants.CODE_COMMUNITY_FRIEND_REQUEST:
      	case MessageConstants.CODE_COMMUNITY_DELETE_REQUEST:
      		msg = new CommunityRequest();break;
      	case MessageConstants.CODE_COMMUNITY_LIST_REQUEST:
      	case MessageConstants.CODE_COMMUNITY_FRIEND_LIST:
      		msg = new CommunityMessage();break;
      	case MessageConstants.CODE_PRIVATE_COMMUNITY_CHAT_REQUEST:	msg = new CommunityGroupChatMessage();break;
      	case MessageConstants.CODE_REMOVE_MEMBER_REQUEST:
      	case MessageConstants.CODE_MAKE_USER_AS_ADMIN_REQUEST:
      	case MessageConstants.CODE_REMOVE_USER_AS_ADMIN_REQUEST:
      		msg = new RemoveMemberMessage();break;
      	case MessageConstants.CODE_GET_COMMUNITY_CHAT_MESSAGE_REQUEST:	msg = new CommunityChatMessage();break;
        default:
                throw new ClassNotFoundException("Message code:"+hdr.getCode()+" doesnot have an associated class");
      }
      // rewind sets the position to 0, not to the position the buffer had on entry, which is why
      // the frame must begin at 0.
      buf.rewind();
      if(msg!=null)msg.fromBytes(buf);
      return msg;
   }

   /**
    * Returns the sender of the given message; message must not be null.
    */
   public String getString(AbstractMessage message)
   {
     return (message.getSender());
   }

    /**
     * Orders ChatMessage fragments by ascending fragment number. Equal numbers compare as 0, and
     * Collections.sort is stable, so duplicates keep their arrival order. Passing any other type
     * throws ClassCastException.
     */
    public class ChatMessageComparator implements Comparator 
    {
        public int compare(Object o1, Object o2) {
            ChatMessage msg1 = (ChatMessage)o1;
            ChatMessage msg2 = (ChatMessage)o2;

            final short id1 = msg1.getFragmentNum();
            final short id2 = msg2.getFragmentNum();

            if(id1 > id2)
            {
               return 1;
            }
            else if(id1 < id2)
            {
                return -1;
            }
            else
            {
                return 0;
            }  
        }
    }
    
    /**
     * Adds one fragment to its chat's pending list and returns null until the list holds at least
     * getNumFragments() messages; then it returns them all sorted by fragment number and drops the
     * chat's entry. For example, with 3 fragments arriving as 2, 0, 1, the first two calls return
     * null and the third returns [0, 1, 2]. A count of 0 or 1 returns the single message at once,
     * and a repeated fragment counts toward the total.
     */
    public ChatMessage[] checkAddFragments(ChatMessage msg)
    {
        final short numFragments = msg.getNumFragments();
        final Short chatId = msg.getChatId();
        LinkedList list = null;
        if(chatFragmentHash.containsKey(chatId))
        {
            list = chatFragmentHash.get(chatId);
        }
        else
        {
            list = new LinkedList();
            chatFragmentHash.put(chatId,list);
        }
        list.add(msg);
        // The count taken from the latest fragment decides completion, so fragments of one chat
        // are expected to agree on it.
        if(list.size()>=numFragments)
        {
            Collections.sort(list,chatMessageComparator);
            ChatMessage[] chatMessages = new ChatMessage[list.size()];
            chatMessages = (ChatMessage[])list.toArray(chatMessages);
            // Clearing and removing the entry means a later fragment with the same chat id starts
            // a new set.
            list.clear();
            chatFragmentHash.remove(chatId);
            return chatMessages;
         }
       return null; 
    }
 }
