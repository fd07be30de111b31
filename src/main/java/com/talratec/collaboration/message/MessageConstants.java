/*
 * Defines the shared constants of the collaboration message protocol: packet framing markers and
 * length-header formats, byte widths of fixed-size fields and whole messages, message codes,
 * conference and community result texts, presence status values and privilege levels. Every member
 * is static, so classes read them without an instance, and all but VERSION14 are final. The field
 * widths add up to the message lengths, e.g. the fields MessageHeader writes total LEN_MSG_HEADER.
 * A length written with PACKET_LENGTH_FORMAT is zero-padded to PACKET_STRLENGTH_LENGTH digits, so
 * 166 becomes "00166". Some short constants of different groups share values (PRIVILEGE_GUEST and
 * PRIVILEGE_NONE are both 0), so the field a value sits in decides what it means.
 */
package com.talratec.collaboration.message;

public class MessageConstants {
	
	/**
	 * PRODUCT_EXE, PRODUCT_WEB and PRODUCT_TICKERSUITE have the distinct values 1, 2 and 64, each
	 * a single bit.
	 */
	public final static int PRODUCT_EXE = 1;
	
	public final static int PRODUCT_WEB = 2;
	
	public static final int PRODUCT_TICKERSUITE = 64;
	
	
	
	/** 
	* PACKET HEAD is present in all packets */
	public final static String PACKET_HEAD = "<DATA>\r\n";
	
	/**
	 * PACKET TAIL is present in all packets
	 */
	public final static String PACKET_TAIL = "\r\n</DATA>";
	
	/**
	 * length of packet head
	 */
	public static final int PACKET_HEAD_LENGTH = PACKET_HEAD.length();
	
	/**
	 * length of packet tail
	 */
	public static final int PACKET_TAIL_LENGTH = PACKET_TAIL.length();
	
	
	
	/**
	 * Made once by String.getBytes() with the platform default charset; the markers are ASCII, so
	 * under an ASCII-compatible charset PACKET_HEAD_BYTES holds 8 bytes ("<DATA>" plus CR LF) and
	 * PACKET_TAIL_BYTES 9, matching PACKET_HEAD_LENGTH and PACKET_TAIL_LENGTH. The references are
	 * final but the array contents can still be written, and every user shares the same arrays.
	 */
	public static final byte[] PACKET_HEAD_BYTES = PACKET_HEAD.getBytes();
	
	/**
	 * With both markers present in every packet, framing adds 8 + 9 = 17 bytes around the data
	 * between them.
	 */
	public static final byte[] PACKET_TAIL_BYTES = PACKET_TAIL.getBytes();
	
	
	/** length of the string length header
	 */
	public static final int PACKET_STRLENGTH_LENGTH = 5;

	/** length of the int length header
	 */
	public static final int PACKET_INTLENGTH_LENGTH = 4;
	
	
	/**
	 *  Length format in packet header
	 */
	public static final String PACKET_LENGTH_FORMAT = "%05d";
	

	/**
	 * Widths in bytes of fixed-size fields; MessageHeader holds its fields as byte arrays of these
	 * sizes, so changing a width shifts every later field and every message length that includes
	 * it.
	 */
	public static final int LEN_MSG_VERSION = 20;
	
	public static final int LEN_PRODUCT_VERSION = 20;
	
    /**
     * MessageHeader uses this width twice, once for the sender and once for the receiver.
     */
    public static final int LEN_USER_ID = 50;
 
    public static final int LEN_RESERVED = 16;
    
    public static final int LEN_ERROR = 16;
    
    public static final int LEN_GROUP_ID = 50;

    public static final int LEN_AUTHTOKEN = 8;
     
    public static final int LEN_STATUS_MESSAGE = 140; 
    
    public static final int LEN_USER_ID_RESTRICTED = 15; 
    
    /**
     * LEN_PASSWORD_MAX and LEN_PASSWORD_MIN are both 8, so a length check bounded by the two
     * accepts exactly 8 characters.
     */
    public static final int LEN_PASSWORD_MAX = 8;
    
    public static final int LEN_PASSWORD_MIN = 8;
    
    public static final int LEN_USER_CATEGORY = 15;
    
    public static final int LEN_USER_ID_FIRST_NAME = 15;
    
    public static final int LEN_USER_ID_LAST_NAME  = 15;
     
    public static final int LEN_REPLY_TEXT          = 100;
    
    public static final int LEN_INFO_MSG = 100;
    
    public static final int LEN_IP_ADDRESS_MAX = 24;
    
    public static final int LEN_CHAT_TEXT_MESSAGE= 140;
    
    public static final int LEN_USER_ID_BULK_RESTRICTED = 11;
    
    public static final int LEN_USER_ID_RANGE     = 4;
    
    public static final int LEN_USERNAME = 50;
    
    public static final int LEN_USERNAME_MAX = 50;
    
    public static final int LEN_DOMAIN = 50;
    
    /**
     * Byte sizes of Java int, long and short, the amounts ByteBuffer.putInt, putLong and putShort
     * write; LEN_INT equals PACKET_INTLENGTH_LENGTH.
     */
    public static final int LEN_INT = 4;
    
    public static final int LEN_LONG = 8;

    public static final int LEN_SHORT = 2;
    
    public static final int LEN_MAX_CONFERENCE      =   50;
    
    public static final int LEN_TOPIC = 15;
    
    public static final int LEN_ERROR_MESSAGE = 140;
    
    public static final int LEN_DATETIME = 14;
    
    public static final int LEN_ROSTER_MAX_ENTRIES = 5;
    
    /**
     * Sum of MessageHeader's fields in write order: 4 length + 4 code + 2 category + 4 timestamp +
     * 20 version + 50 sender + 50 receiver + 16 reserved + 16 error = 166; it must change along
     * with any of those widths.
     */
    public static final int LEN_MSG_HEADER    =  166;
 
    /**
     * Whole-message lengths; most exceed LEN_MSG_HEADER, while LEN_CONFERENCE_ENTRY (52) and
     * LEN_COMMUNITY_CHAT_MESSAGE (8) are smaller than a header.
     */
    public static final int LEN_LOGIN_REQUEST = 280;
    
    public static final int LEN_LOGON_RESPONSE = 335;
    
    /**
     * Four bytes more than the header (170), the same value as LEN_SERVER_STASTICS.
     */
    public static final int LEN_LOGOUT_REQUEST = 170;
    
    /**
     * Equals LEN_MSG_HEADER, so a keep-alive of this length has room for the header only.
     */
    public static final int LEN_KEEP_ALIVE_REQUEST = 166;
    
    public static final int LEN_USER_ADMIN_MESSAGE = 399;
    
    public static final int LEN_MODIFY_GROUP_REQUEST = 318;
    
    public static final int LEN_IM_MESSAGE = 312;
 
    public static final int LEN_USER_KILL    = 216;
    
    public static final int LEN_SERVER_STASTICS = 170;
  
    public static final int LEN_INFO_REQEST     = 308;

    public static final int LEN_MODIFY_FRIEND_REQUEST = 316;
  
    public static final int LEN_REMOVE_MEMBER_REQUEST = 266;
    
    public static final int LEN_PRESENCE = 308;
	
    public static final int LEN_ROSTER_ENTRY = 292;

    public static final int LEN_ROSTER = 172;
    
    /**
     * Still fits in the five digits of PACKET_LENGTH_FORMAT; a limit above 99999 would need a
     * wider length field.
     */
    public static final int LEN_MAX_MESSAGE_SIZE    =  10000;	
	
    public static final int LEN_GROUP_CHAT		 =      327;
    
    public static final int LEN_COMMUNITY_GROUP_CHAT =  335;

    public static final int LEN_CONFERENCE_REQUEST  =   239;
    
    public static final int LEN_COMMUNITY_REQUEST  =   599;
	
    public static final int LEN_COMMUNITY_ENTRY = 385;
     
    public static final int LEN_PRIVILEGE_MESSAGE = 228;
     
    public static final int LEN_COMMUNITY_CHAT_MESSAGE = 8;
     
    public static final int LEN_LOGRECORD       = 572;
	
	public static final int LEN_CONFERENCE_ENTRY    =   52;
    
    public static final int LEN_ROOM_LIST			= 187;
    
    public static final short DEFAULT_MESSAGE_CATEGORY = 0;	
    
    /**
     * All-zero 20-byte array as wide as LEN_MSG_VERSION; because final does not stop writes to its
     * elements, MessageHeader clones it rather than keeping the shared reference.
     */
    public static final byte DEFAULT_MESSAGE_VERSION[] = new byte[20];
    
    public static final String SERVER = "Server";  
    
    public static final int TIME_IN_SECS_FROM_1970_TO_1980 = 315513000;
    
    public static final short SUCCESS                   =  0; 
    
    public static final short FAILURE                     =  -1;
    
    public static final short SEND_KEEP_ALIVE_HEADER      =  1;
    
    public static final long  LOGON_TIMEOUT	           = 180000;
    
    public static final short LOGON_RESPONSE_WAIT_THREAD_SLEEP_TIME = 100;

    public static final short READ_SLEEP_TIME = 10;
	 
	public static final int SEND_KEEP_ALIVE_DELAY = 90000;// delay in milliseconds
     
    public static final String BUSINESS_USER_CATEGORY = "BUSINESS_USER";
	 
	public static final String ADMIN_USER_CATEGORY = "ADMIN_USER";
		
    public static final String DEFAULT_GROUP = "DEFAULT";	
	
    public static final String USER_ADD_REJECTED = "REJECTED";
	
    /**
     * Admin codes step by 100 from 100 to 800, then 900 to 902 for logging and support, all below
     * the client codes that start at 10001.
     */
    public static final int CODE_ADD_USER = 100;
	
   public static final int CODE_MODIFY_USER = 200;
	
   public static final int CODE_REMOVE_USER = 300;
	
   public static final int CODE_FORCED_RESET_USER = 400;
	
   public static final int CODE_ADMIN_BROADCAST = 500;
	
   public static final short TYPE_BROADCAST_WARNING = 1;
				
   public static final int CODE_SERVER_STASTICS_BROADCAST = 600;
	
   public static final int CODE_ADMIN_RELOAD = 700;
	
   public static final int CODE_ADMIN_USERLIST = 800;
	
   public static final int CODE_LOG = 900;
	
   public static final int CODE_LOGRECORD = 901;
				
   public static final int CODE_SET_SUPPORT_USER        = 902;
	
   /**
    * Client codes from 10001 upward; values are not in declaration order
    * (CODE_CONFERENCE_CREATE_REQUEST, 10020, is declared between 10016 and 10017) and 10010 is not
    * assigned here, so look codes up by value, not position.
    */
   public static final int CODE_LOGIN_REQUEST  =  10001;
	
   public static final int CODE_LOGON_RESPONSE   = 10002;
	
   public static final int CODE_LOGOUT_REQUEST   = 10003;
	
   public static final int CODE_LOGOUT_RESPONSE  = 10004;
	
   public static final int CODE_PRESENSE_REQUEST = 10005;
	
   public static final int CODE_MODIFY_FRIEND_REQUEST = 10006;
	
   public static final int CODE_INFO_REQUEST = 10007;
	
   public static final int CODE_KEEP_ALIVE    =   10008;
	
   public static final int CODE_ROSTER_REQUEST = 10009;
	
   public static final int CODE_ADD_FRIEND_REQUEST = 10011;
	
   public static final int CODE_DELETE_FRIEND_REQUEST = 10012;
  
   public static final int CODE_CONFIRM_REQUEST   =     10013;			
	
   public static final int CODE_ADD_FRIEND_RESPONSE = 10014;			

   public static final int CODE_GROUPCHAT_REQUEST =     10015;
   
   public static final int CODE_CONFERENCE_ROSTER =     10016;			

   public static final int CODE_CONFERENCE_CREATE_REQUEST =     10020;
	
   public static final int CODE_CONFERENCE_CONFIRM_REQUEST =	10017;		

   public static final int CODE_CONFERENCE_INVITE_REQUEST =	    10019;	
				
   public static final int CODE_CONFERENCE_LEAVE_REQUEST =		10018;

   public static final int CODE_CONFERENCE_UPDATE =	            10021;

   public static final int CODE_CONFERENCE_JOIN =               10022;		
		
   /**
    * CODE_ECHO (99999) and CODE_ERROR (66666) stand apart from the numbered ranges.
    */
   public static final int CODE_ECHO =	                        99999;
	
   public static final int CODE_ERROR =	                        66666;

   public static final int CODE_ADD_GROUP_REQUEST =	            10023;
	
   public static final int CODE_MODIFY_GROUP_REQUEST =	        10024;
	
   public static final int CODE_DELETE_GROUP_REQUEST =	        10025;
	
   public static final int CODE_RENAME_GROUP_REQUEST =	        10026;
	
   public static final int CODE_PUBLIC_CONFERENCE_LIST =	    10027;
		
   public static final int CODE_PUBLIC_CONFERENCE_LIST_REQUEST =    10028;
	
   public static final int CODE_PUBLIC_CONFERENCE_CREATE_REQUEST =  10029;
	
   public static final int CODE_PUBLIC_CONFERENCE_REMOVE_REQUEST=   10030;					
	
   public static final int CODE_PUBLIC_CONFERENCE_JOIN_REQUEST =    10031;			

   public static final int CODE_PUBLIC_CONFERENCE_CHAT_REQUEST =    10032;			
	
   public static final int CODE_PUBLIC_CONFERENCE_CONFIRM_REQUEST = 10033;		

   public static final int CODE_RESTRICTED_CONFERENCE_CREATE_REQUEST = 10034;

   /**
    * These five moderation codes have four digits (1035 to 1039), unlike the 10034 and 10040
    * around them, so a range test over 10001 to 10079 does not include them.
    */
   public static final int CODE_SET_MODERATOR_REQUEST      = 1035;
				
   public static final int CODE_BLOCK_USER_REQUEST         = 1036;
				
   public static final int CODE_BAN_USER_REQUEST           = 1037;
	
   public static final int CODE_KICK_USER_REQUEST          = 1038;
	
   public static final int CODE_UNBLOCK_USER_REQUEST       = 1039;
	
   public static final int CODE_ACTIVITY_TYPING_START_NOTIFICATION = 10040;

   public static final int CODE_ACTIVITY_TYPING_END_NOTIFICATION = 10041;

   public static final int CODE_CONF_ROOM_LIST_REQUEST = 10042;

   public static final int CODE_CONF_ROOM_LIST_RESPONSE = 10043;

   public static final int CODE_CONF_ROOM_ADD_MEMBER = 10044;

   public static final int CODE_SET_BLOCK_REQUEST = 10045;

   public static final int CODE_SET_BAN_REQUEST = 10046;

   public static final int CODE_PRIVILEGE_REQUEST          = 10050;

   public static final int CODE_PRIVILEGE_RESPONSE         = 10051;

   /**
    * Community codes run from 10052 to 10079; CODE_COMMUNTIY_GROUPCHAT_REQUEST (10077) and
    * CODE_COMMUNITY_GROUPCHAT_REQUEST (10060) differ only in letter order but carry different
    * values.
    */
   public static final int CODE_COMMUNITY_CREATE_REQUEST =     10052;
	
   public static final int CODE_COMMUNITY_CONFIRM_REQUEST =	   10053;		

   public static final int CODE_COMMUNITY_INVITE_REQUEST =	   10054;	
				
   public static final int CODE_COMMUNITY_LEAVE_REQUEST =       10055;
   
   public static final int CODE_COMMUNITY_UPDATE =              10056;

   public static final int CODE_COMMUNITY_JOIN =                10057;

   public static final int CODE_COMMUNITY_LIST_REQUEST  	    = 10058;
	
   public static final int CODE_PRIVATE_COMMUNITY_CHAT_REQUEST   = 10059;

   public static final int CODE_COMMUNITY_GROUPCHAT_REQUEST = 10060;
	
   public static final int CODE_COMMUNITY_FRIEND_REQUEST    = 10061;

   public static final int CODE_COMMUNITY_FRIEND_LIST       = 10062;

   public static final int CODE_REMOVE_MEMBER_REQUEST      = 10063;

   public static final int CODE_ADD_COMMUNITY_MEMBER_REQUEST = 10064;

   public static final int CODE_DELETE_COMMUNITY_MEMBER_REQUEST = 10065;

   public static final int CODE_CONFIRM_COMMUNITY_MEMBER_REQUEST = 10066;

   public static final int CODE_REJECT_COMMUNITY_MEMBER_REQUEST = 10067;

   public static final int CODE_OFFLINE_LEAVE_COMMUNITY_REQUEST = 10068;

   public static final int CODE_OFFLINE_ADMIN_LEFT_REQUEST = 10069;

   public static final int CODE_OFFLINE_DELETE_COMMUNITY_REQUEST = 10070;

   public static final int CODE_COMMUNITY_DELETE_REQUEST = 10071;

   public static final int CODE_MAKE_USER_AS_ADMIN = 10072;

   public static final int CODE_MAKE_USER_AS_ADMIN_REQUEST = 10073;

   public static final int  CODE_REMOVE_USER_AS_ADMIN_REQUEST = 10074;

   public static final int CODE_ADD_COMMUNITY_CHAT_MESSAGE_REQUEST = 10075;

   public static final int CODE_GET_COMMUNITY_CHAT_MESSAGE_REQUEST = 10076;

   public static final int CODE_COMMUNTIY_GROUPCHAT_REQUEST = 10077;

   public static final int CODE_ADD_COMMUNITY_MEMBER_PENDING_REQUEST = 10078;

   public static final int CODE_ADD_COMMUNITY_NOTIFICATION_MESSAGE_REQUEST = 10079;

   /**
    * Role values for community members, 1 for the admin user and 2 for a participant.
    */
   public static final int USER_ROLE_COMMUNITY_ADMINUSER = 1;

   public static final int USER_ROLE_COMMUNITY_PARTICIPANT    = 2;
	
   /**
    * Channel codes 101 to 115 fall between CODE_ADD_USER (100) and CODE_MODIFY_USER (200) and
    * match no admin code.
    */
   public static final int CODE_CHANNEL_CREATE_REQUEST    = 101;

   public static final int CODE_CHANNEL_ALL_LIST_REQUEST = 102;

   public static final int CODE_ADD_CHANNEL_MEMBER_REQUEST = 103;

   public static final int CODE_PRIVATE_CHANNEL_CHAT_REQUEST   = 104;

   public static final int CODE_PRIVATE_CHANNEL_SEARCH_REQUEST = 105;

   public static final int CODE_CHANNEL_ADD_FRIEND_REQUEST    = 106;

   public static final int CODE_JOIN_CHANNEL_MEMBER_REQUEST    = 107;

   public static final int CODE_CHANNEL_LEAVE_REQUEST    = 108;

   public static final int CODE_CHANNEL_ADMIN_REMOVE_MEMBER_REQUEST    = 109;

   public static final int CODE_MAKE_CHANNEL_USER_AS_ADMIN_REQUEST    = 110;

   public static final int CODE_REMOVE_CHANNEL_USER_AS_ADMIN_REQUEST    = 111;

   public static final int CODE_DELETE_CHANNEL_USER_AS_ADMIN_REQUEST    = 112;

   public static final int CODE_ADD_CHANNEL_CHAT_MESSAGE_REQUEST    = 113;

   public static final int CODE_GET_CHANNEL_CHAT_MESSAGE_REQUEST    = 114;

   public static final int CODE_ADD_CHANNEL_NOTIFICATION_MESSAGE_REQUEST    = 115;


   /**
    * Result texts for conference operations; CONF_USEREXISTS, CONF_NOSUCHUSER and CONF_BADVERSION
    * hold the same text as COMM_USEREXISTS, COMM_NOSUCHUSER and COMM_BADVERSION, so those texts
    * alone don't show which kind of request they answer.
    */
   public static final String CONF_USERMAXCONF     = "USERMAXCONF";

   public static final String CONF_USEREXISTS      = "USEREXISTS";

   public static final String CONF_USERBLOCK = "USERBLOCK";

   public static final String CONF_USERBANED = "USERBANED";

   public static final String CONF_NOSUCHCONF  = "NOSUCHCONF";

   public static final String CONF_NOSUCHUSER  = "NOSUCHUSER";

   public static final String CONF_CONFLIMIT  = "CONFLIMIT";

   public static final String CONF_GLOBALMAXCONF = "GLOBALMAXCONF";

   public static final String CONF_CONFEXISTS = "CONFEXISTS";

   public static final String CONF_BADVERSION = "BADVERSION"; 

   public static final String CONF_EXPIRED = "CONFEXPIRED";

   /**
    * A String among the result texts, not an int code, and separate from the short
    * CODE_NO_PRIVILEGE (0).
    */
   public static final String CODE_NOPRIVILEGE = "NOPRIVILEGE";

   public static final String CONF_JOINED = "JOINED";
	
   public static final String CONF_ADD = "ADD";

   public static final String CONF_ADDJOINED = "ADDJOINED";

   public static final String COMM_USERMAXCOMM     = "USERMAXCOMM";

   public static final String COMM_GLOBALMAXCOMM = "GLOBALMAXCOMM";

   public static final String COMM_COMMEXISTS = "COMMEXISTS";

   public static final String COMM_NOSUCHCOMM  = "NOSUCHCOMM";

   public static final String COMM_COMMLIMIT  = "COMMLIMIT";

   public static final String COMM_BADVERSION = "BADVERSION";

   public static final String COMM_NOSUCHUSER  = "NOSUCHUSER";

   public static final String COMM_EXPIRED     = "COMMEXPIRED";

   public static final String COMM_USEREXISTS      = "USEREXISTS";

   /**
    * Presence values 1 to 6 plus STATUS_CHANNEL at 11; STATUS_INVISIBLE (6) is declared after it,
    * so numeric and declaration order differ.
    */
   public static final short STATUS_OFFLINE = 1;
	
   public static final short STATUS_ONLINE = 2;

   public static final short STATUS_BUSY = 3;

   public static final short STATUS_AWAY = 4;

   public static final short STATUS_COMMUNITY = 5;

   public static final short STATUS_CHANNEL = 11;

   public static final short STATUS_INVISIBLE = 6;

   /**
    * Two short scales share numbers: role privileges 0 to 3 with PRIVILEGE_BLOCKED 4 and
    * PRIVILEGE_BANNED 5, and the FT scale 0 to 2 starting at PRIVILEGE_NONE, so PRIVILEGE_GUEST
    * and PRIVILEGE_NONE are both 0.
    */
   public static final short PRIVILEGE_GUEST      = 0;
	
   public static final short PRIVILEGE_PARTICIPANT= 1;
	
   public static final short PRIVILEGE_MODERATOR = 2;
	
   public static final short PRIVILEGE_ADMIN = 3;

   public static final short PRIVILEGE_NONE= 0;
	
   public static final short PRIVILEGE_FT_LIMITED = 1;
	
   public static final short PRIVILEGE_FT_UNLIMITED = 2;

   public static final short CODE_PUBLIC = 1;

   public static final short CODE_NO_PRIVILEGE = 0;

   public static final short PRIVILEGE_BLOCKED= 4;
	
   public static final short PRIVILEGE_BANNED = 5;

   /**
    * Not final, so any class can reassign it and every reader then sees the new value.
    */
   public static String VERSION14 = "1.4.09";

   public static final short LIST_START = 1;

   public static final short LIST_END = 2;
}
