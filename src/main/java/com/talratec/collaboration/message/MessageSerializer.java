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
  protected final ConcurrentHashMap<Short, LinkedList> chatFragmentHash = new ConcurrentHashMap();
  protected final ChatMessageComparator chatMessageComparator = new ChatMessageComparator();

  public MessageSerializer()
  {
  }

  public byte[] toBytesEx(AbstractMessage msg)  throws IOException
  {
     final ByteArrayOutputStream byteArrayOutStream = new ByteArrayOutputStream();
     final ObjectOutputStream objectOutStream = new ObjectOutputStream(byteArrayOutStream);
     objectOutStream.writeObject(msg);
     objectOutStream.close();
     return byteArrayOutStream.toByteArray();
  }

  public AbstractMessage fromBytesEx(byte[] arr)  throws IOException,ClassNotFoundException
  {
    final ByteArrayInputStream byteArrayInStream = new ByteArrayInputStream(arr);
    final ObjectInputStream objectInStream = new ObjectInputStream(byteArrayInStream)
    {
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

  private static boolean isMessageStreamClass(String className)
  {
    String name = className;
    final boolean isArray = name.startsWith("[");
    while(name.startsWith("[")) name = name.substring(1);
    if(isArray && name.length()==1) return true;
    if(isArray && name.startsWith("L") && name.endsWith(";")) name = name.substring(1, name.length()-1);
    final String ownName = MessageSerializer.class.getName();
    final String ownPackage = ownName.substring(0, ownName.lastIndexOf('.') + 1);
    return name.startsWith(ownPackage) || name.startsWith("java.lang.") || name.startsWith("java.util.");
  }

  public void serialize(AbstractMessage msg,ByteBuffer buffer)  throws Exception
  {
     if(msg==null) throw new NullPointerException("Message cannot be null.");
     if(msg.getLength()<MessageConstants.LEN_MSG_HEADER) throw new Exception("Message Lenght less than header length." + msg.toString());
     msg.toBytes(buffer);
  }

   public AbstractMessage deserialize(ByteBuffer buf) throws Exception
   {
	  AbstractMessage msg = null;
      MessageHeader hdr=new MessageHeader();
      hdr.fromBytes(buf);

      switch(hdr.getCode())
      {
      	case 100:
      	case 200:
      	case 700:
      	case 800:
      	case 902:
      		msg = new UserAdminMessage();break;
      	case 101:	msg = new ChannelRequest();break;
      	case 102:	msg = new ChannelMessage();break;
      	case 103:	msg = new ChannelRequest();break;
      	case 104:	msg = new GroupChatMessage();break;
      	case 105:	msg = new ChannelSearchRequest();break;
      	case 106:	msg = new ChannelRequest();break;
      	case 107:	msg = new ChannelMessage();break;
      	case 108:
      	case 112:
      		msg = new ChannelRequest();break;
      	case 109:	msg = new RemoveChannelMemberMessage();break;
      	case 110:
      	case 111:
      		msg = new RemoveChannelMemberMessage();break;
      	case 114:	msg = new ChannelChatMessage();break;
      	case 300:
      	case 400:
      		msg = new UserKillMessage(); break;
      	case 500:
      	case 10007:
      	case 99999:
      		msg = new ChatMessage(); break;
      	case 600:	msg = new ServerStasticsMessage(); break;
      	case 900:	msg = new ChatLogMessage(); break;
      	case 901:	msg = new LogMessage(); break;
      	case 1035:
      	case 1036:
      	case 1037:
      	case 1038:
      	case 1039:
      	case 10016:
      	case 10017:
      	case 10018:
      	case 10019:
      	case 10020:
      	case 10021:
      	case 10022:
      	case 10028:
      	case 10029:
      	case 10030:
      	case 10031:
      	case 10033:
      	case 10034:
      	case 10042:
      	case 10044:
      	case 10045:
      	case 10046:
      		msg = new ConferenceRequest(); break;
      	case 10001:	msg = new LoginRequestMessage("","");break;
      	case 10002:	msg = new LogonResponseMessage();break;
      	case 10003:	msg = new LogoutRequestMessage();break;
      	case 10004:	msg = new LogoutResponseMessage();break;
      	case 10005:	msg = new PresenceMessage();break;
      	case 10006:
      	case 10011:
      	case 10012:
      	case 10013:
      	case 10014:
      		msg = new ModifyFriendMessage();break;
      	case 10008:	msg = hdr;break;
      	case 10009:
      	case 10027:
      		msg = new RosterMessage();break;
      	case 10015:
      	case 10032:
      		msg = new GroupChatMessage();break;
      	case 10023:
      	case 10024:
      	case 10025:
      	case 10026:
      		msg = new ModifyGroupMessage();break;
      	case 10040:
      	case 10041:
      		msg = new ActivityMessage();break;
      	case 10043:	msg = new RoomListMessage(); break;
      	case 10050:	msg = new PrivilegeInfoMessage();break;
      	case 10052:
      	case 10053:
      	case 10054:
      	case 10055:
      	case 10056:
      	case 10057:
      	case 10061:
      	case 10071:
      		msg = new CommunityRequest();break;
      	case 10058:
      	case 10062:
      		msg = new CommunityMessage();break;
      	case 10059:	msg = new CommunityGroupChatMessage();break;
      	case 10063:
      	case 10073:
      	case 10074:
      		msg = new RemoveMemberMessage();break;
      	case 10076:	msg = new CommunityChatMessage();break;
        default:
                throw new ClassNotFoundException("Message code:"+hdr.getCode()+" doesnot have an associated class");
      }
      buf.rewind();
      if(msg!=null)msg.fromBytes(buf);
      return msg;
   }

   public String getString(AbstractMessage message)
   {
     return (message.getSender());
   }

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
        if(list.size()>=numFragments)
        {
            Collections.sort(list,chatMessageComparator);
            ChatMessage[] chatMessages = new ChatMessage[list.size()];
            chatMessages = (ChatMessage[])list.toArray(chatMessages);
            list.clear();
            chatFragmentHash.remove(chatId);
            return chatMessages;
         }
       return null; 
    }
 }
