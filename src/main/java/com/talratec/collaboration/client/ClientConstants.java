/*
 * Holds the client's shared constants: version numbers, run-time switches, web addresses,
 * user-facing status, error, confirmation and tooltip texts, image and sound paths, and numeric
 * limits and timing values. Each icon field is loaded during class initialization through getIcon,
 * which passes the path to UIUtilities.getIcon. Reading a member that is not a compile-time
 * constant, such as an icon, DEBUG or getIcon, initializes the class and loads every icon in
 * declaration order. Fields that read other fields by simple name must stay below them, because
 * Java rejects that read placed before the declaration.
 */
package com.talratec.collaboration.client;

import com.talratec.collaboration.util.ui.UIUtilities;

import javax.swing.ImageIcon;

/**
     * Client Constants.
*/
public class ClientConstants
    {
    /**
     * Every icon initializer below goes through this one call at class load, so a change here
     * alters how all icon fields are built.
     */
    public static final ImageIcon getIcon(String rsrc)
        {
        return UIUtilities.getIcon(rsrc);
        }

    /**
     * Sets nothing; it returns the given title as is, null included.
     */
    public static String setTitleName (String title)
        {

        return title;

        }

    /**
     * These two are not final, so any code can change them at run time, and readers always see the
     * current value rather than one inlined at compile time.
     */
    public static boolean DEBUG = false;
    public static boolean fancyFrameEnabled = false;

    /**
     * A final boolean initialized with a literal is a compile-time constant, so the compiler
     * copies its value into classes that use it; changing it means recompiling those classes too.
     * The same holds for every final String and number in this class.
     */
    public static final boolean liveRelease=true;

    /**
     * Client Version Number.
*/

    public static final String VERSION_NO = "1.4.09";

    /**
     * Equals the first two dot-separated parts of VERSION_NO ("1.4.09" gives "1.4") but is a
     * separate literal, so both must be changed together.
     */
    public static final String MAJOR_VERSION_NO = "1.4";

    public static final int productId = 2;

    /**
     * Not final, so either address can be replaced at run time. The profile address holds one %s,
     * so String.format with a single argument puts that value after the last slash.
     */
    public static String SEARCH_USER_WEB_ADDRESS = "http://suite.example/chatsuite/";
    public static String USER_PROFILE_WEB_ADDRESS = "http://profile-host.example:8888/profile/%s";

    /**
         * Statuses for Client's Friends.
         */
    public static final String STR_STATUS_AWAY = "Away";
    /**
     * Display labels for presence. The online label reads "Available", not "Online", and is the
     * same text as STATUS_MSG_AVAILAIBLE, so compare against the constants rather than a typed
     * word.
     */
    public static final String STR_STATUS_BUSY = "Busy";
    public static final String STR_STATUS_OFFLINE = "Offline";
    public static final String STR_STATUS_ONLINE = "Available";
    public static final String STR_STATUS_INVISIBLE = "Invisible";

    /**
     * Image paths start with a slash. The community path is passed again as its own literal for
     * ICON_COMMUNITY_CHAT, so that image goes through getIcon twice.
     */
    public static final String STATUS_AVAILAIBLE_IMAGE = "/Images/available.png";

    public static final String STATUS_BUSY_IMAGE = "/Images/busy.png";
    public static final String STATUS_AWAY_IMAGE = "/Images/away.png";
    public static final String STATUS_OFFLINE_IMAGE = "/Images/offline.png";
    public static final String STATUS_INVISIBLE_IMAGE = "/Images/invisible.png";
    public static final String STATUS_COMMUNITY_IMAGE = "/Images/Community.png";
    public static final String STATUS_CHANNEL_IMAGE = "/Images/Channel.png";

    /**
     * Built from the path constants above, which must stay declared before these initializers.
     */
    public static final ImageIcon ICON_STATUS_AVAILAIBLE =
            getIcon(STATUS_AVAILAIBLE_IMAGE);
    public static final ImageIcon ICON_STATUS_BUSY =
            getIcon(STATUS_BUSY_IMAGE);

    public static final ImageIcon ICON_STATUS_AWAY =
            getIcon(STATUS_AWAY_IMAGE);
    public static final ImageIcon ICON_STATUS_OFFLINE =
            getIcon(STATUS_OFFLINE_IMAGE);
    /**
     * Shares the offline ImageIcon object instead of loading its own, so an invisible contact
     * shows the offline picture, and a change made to that object appears in both places.
     */
    public static final ImageIcon ICON_STATUS_INVISIBLE =
            ICON_STATUS_OFFLINE;
    public static final ImageIcon ICON_STATUS_COMMUNITY =
            getIcon(STATUS_COMMUNITY_IMAGE);
    public static final ImageIcon ICON_STATUS_CHANNEL =
            getIcon(STATUS_CHANNEL_IMAGE);



    public static final String STR_COMMUNICATION_LINK_FAILURE_STRING =
            "Service not available";



    /**
     * Preference ID for the client.
      */
    public static final String PREF_ID = "Client";


    /**
     *Icons used in the tool bar of the main client window.
     * NOTIFICATION - Icon to set the notification preference.
     * MINIMIZE-Icon for minimizing window.
     * MAXIMIZE- Icon for maximizing window.
     * TICK- checked
     * TITLEIMAGE:image in title bar.
     * CONNECT : icon for connection
     * DISCONNECT: for on demand disconnections.
     * SOUND_ON: when the audio is switched on.
     * SOUND_OFF = Audio is switched off.
     *
     */
    public static final ImageIcon ICON_NOTIFICATION = getIcon("/Images/lightbulb.png");
    /**
     * Each toolbar icon is loaded once, at class initialization, in the order written.
     */
    public static final ImageIcon ICON_MAXIMIZE = getIcon("/Images/maximize.png");
    public static final ImageIcon ICON_CREATECHANNEL = getIcon("/Images/createchannel.png");
    public static final ImageIcon ICON_SEARCHCHANNEL = getIcon("/Images/searchchannel.png");
    public static final ImageIcon ICON_MINIMIZE = getIcon("/Images/minimize.png");
    public static final ImageIcon ICON_TICK = getIcon("/Images/tick.png");
    public static final ImageIcon ICON_CROSS= getIcon("/Images/cross.png");
    public static final ImageIcon ICON_COLORPICKER= getIcon("/Images/colorpicker.png");
    public static final ImageIcon ICON_TITLEIMAGE = getIcon("/Images/tpil.png");
    public static final ImageIcon ICON_TASKBARIMAGE = getIcon("/Images/tpil1.png");
    public static final ImageIcon ICON_MESSAGE = getIcon("/Images/messageicon.png");
    public static final ImageIcon ICON_CONNECT = getIcon("/Images/connect.png");
    public static final ImageIcon ICON_DISCONNECT = getIcon("/Images/disconnect.png");
    public static final ImageIcon ICON_SOUND_ON = getIcon("/Images/soundon.png");
    public static final ImageIcon ICON_SOUND_OFF = getIcon("/Images/soundoff.png");

    /**
     * The same path as ICON_ADD_USERS further down, so two separate getIcon calls load one file.
     */
    public static final ImageIcon ICON_ADD_FRIEND = getIcon("/Images/add_user.png");
    public static final ImageIcon ICON_ERROR = getIcon("/Images/error.png");
    /**
     * Package-private result code. Together with SUCCESS (0) and FAILURE (-1) below, the short
     * values in use are 1, 0 and -1, so a new code must avoid these three.
     */
    static final short SUCCESS_WO_COMPLETION=1;
    /**
     * Icons used in the tray menu of the main client window.
     * ADD_FRIEND = Icon for adding friend.
     * REMOVE_FRIEND = Icon for removing friend.
     *
     */

    public static final ImageIcon ICON_REMOVE_FRIEND = getIcon("/Images/user_delete.png");
    /**
     * The admin and tray icons follow the same pattern: one getIcon call per field during class
     * initialization.
     */
    public static final ImageIcon ICON_MAKE_ADMIN = getIcon("/Images/user_add11.png");
    public static final ImageIcon ICON_REMOVE_ADMIN = getIcon("/Images/user_delete22.png");
    public static final ImageIcon ICON_ONLINE_USER = getIcon("/Images/online_user.png");
    public static final ImageIcon ICON_SMILEY_BUTTON = getIcon("/Images/socket.png");
    public static final ImageIcon ICON_GROUP_CHAT = getIcon("/Images/group_chat.png");
    public static final ImageIcon ICON_GROUP_CREATE = getIcon("/Images/groupicon.png");
    public static final ImageIcon ICON_PROFILE_PAGE = getIcon("/Images/profilepage.png");
    public static final ImageIcon ICON_ALLOW_USER = getIcon("/Images/allow_user.png");
    public static final ImageIcon ICON_IGNORE_USER = getIcon("/Images/ignore_user.png");
    public static final ImageIcon ICON_CHAT_USER = getIcon("/Images/imchat.png");
    public static final ImageIcon ICON_SAVE_BUTTON = getIcon("/Images/bullet_disk.png");
    public static final ImageIcon ICON_ALL_USER_LIST = getIcon("/Images/all_users.png");
    public static final ImageIcon ICON_SEND_BUTTON = getIcon("/Images/send_msg.png");
    public static final ImageIcon ICON_ADD_USERS = getIcon("/Images/add_user.png");
    public static final ImageIcon ICON_SEARCH_USER = getIcon("/Images/search.png");
    public static final ImageIcon ICON_ACCEPT = getIcon("/Images/accept.png");
    public static final ImageIcon ICON_REJECT = getIcon("/Images/delete.png");
    public static final ImageIcon ICON_RETRY = getIcon("/Images/retry.png");
    public static final ImageIcon ICON_CHAT_TITLE = getIcon("/Images/chattitle.png");
    public static final ImageIcon ICON_GROUPCHAT_TITLE = getIcon("/Images/grouptitle.png");
    public static final ImageIcon ICON_CHATMSG = getIcon("/Images/chatmsg.png");
    /**
     * Collapsed and expanded icons form a pair for a group's two tree states.
     */
    public static final ImageIcon ICON_GROUP_COLLAPSED = getIcon("/Images/groupcollapsed.png");
    public static final ImageIcon ICON_GROUP_EXPANDED = getIcon("/Images/groupexpanded.png");
    public static final ImageIcon ICON_GROUP_DELETE = getIcon("/Images/groupdelete.png");
    public static final ImageIcon ICON_GROUP_RENAME = getIcon("/Images/grouprename.png");
    public static final ImageIcon ICON_TOOLBAR_HORIZONTAL = getIcon("/Images/toolhorizontal.png");
    public static final ImageIcon ICON_TOOLBAR_VERTICAL = getIcon("/Images/toolvertical.png");
    public static final ImageIcon ICON_DETACH = getIcon("/Images/detach.png");
    public static final ImageIcon ICON_DOWN_ARROW = getIcon("/Images/downarrow.png");
    public static final ImageIcon ICON_UP_ARROW = getIcon("/Images/uparrow.png");
    public static final ImageIcon ICON_PUBLIC_CONFERENCE = getIcon("/Images/publicconference.png");
    /**
     * Loads the same file as STATUS_COMMUNITY_IMAGE by its literal path, so a rename of that file
     * must be made in both places.
     */
    public static final ImageIcon ICON_COMMUNITY_CHAT = getIcon("/Images/Community.png");
    public static final ImageIcon ICON_NEXT_TAB = getIcon("/Images/nexttab.png");
    public static final ImageIcon ICON_PREVIOUS_TAB = getIcon("/Images/previoustab.png");
    public static final ImageIcon ICON_PROFILE = getIcon("/Images/profile.png");
    public static final ImageIcon ICON_DATE_PICKER = getIcon("/Images/calendar.png");

    /**
     * The suffix includes the dot: "log" + TEXT_FILE_CHOOSER gives "log.txt", and a name can be
     * tested with endsWith directly.
     */
    public static final String HTML_FILE_CHOOSER = ".html";
    public static final String TEXT_FILE_CHOOSER = ".txt";


    /**
     * Audio Messages for Client application.
     *
     * AUDIO_CONTACT_ONLINE = Audio plays on a contact becoming online.
     * AUDIO_MSG_RECIEVED = Message tone for reception of a message.
     * AUDIO_CONTACT_OFFLINE = Audio on contact going offline.
     *
     */
    public static final String AUDIO_MSG_RECEIVED = "/receive.wav";
    /**
     * Sound paths sit at the resource root, not under /Images/ like the pictures.
     */
    public static final String AUDIO_CONTACT_ONLINE = "/notify.wav";
    public static final String AUDIO_CONTACT_OFFLINE = "/msg.wav";

    /*
     * Connection state strings of the user.
     */
    public static final String STR_USER_CONNECTED_STRING = "Connected";
    /**
     * The disconnected state reads "Logged off", not "Disconnected", which matters to any code
     * that matches on the shown text.
     */
    public static final String STR_USER_DISCONNECTED_STRING = "Logged off";
    public static final String STR_CONNECTING_STRING = "Connecting...";
    public static final String STR_RECONNECTING_STRING = "Reconnecting...";

    /**
     * The embedded \n splits the prompt into two lines wherever the text is shown with line breaks
     * honoured.
     */
    public static final String REMOVE_FRIEND_CONFIRMATION_MESSAGE =
            "Do you want to remove this friend from \n your contact list?";
            public static final String STATUS_MSG_AVAILAIBLE = "Available";

    /**
     * constants used for client responses to server.
     * STR_APPROVED - Used for Approved friendship requests.
     * STR_REJECTED - For rejected friendship messages.
     * STR_LOGON_SUCCESFULL_RESPONSE: This is the string display on a successfull
     * login.
     * STR_LOGON_UNSUCCESFULL_RESPONSE: This is the string display on an un-successfull
     * login.
     * STR_ADD_FRIEND_RESPONSE: Used to notify the client that the friend has accepted
     * it's friendship request.
     * STR_DELETE_FRIEND_RESPONSE: This is used to notify the client that the
     * friend has removed it from his list.
     * STR_CONFIRM_MESSAGE_TO_ADD_FRIEND: Confirmation message on adding a friend.
     * STR_ADD_FRIEND_RESPONSE_REJECTED: When the friend rejects the request.
     * STR_USER_HIMSELF_RESPONSE: When a user tries to add himself as a friend.
     * STR_USER_DELETE_CONFIRMATION: Used to confirm deletion of a friend.
     * STR_USER_OFFLINE_RESPONSE: when the message receiver is offline then this
     * string is used to notify user with this.
     */
    public static final String STR_REJECTED = "REJECTED";
    /**
     * Upper-case single words, unlike the sentences around them, so any comparison must use them
     * exactly as written.
     */
    public static final String STR_APPROVED = "APPROVED";

    public static final String STR_LOGON_SUCCESFULL_RESPONSE =
            "User logged in successfully";

    public static final String STR_LOGOUT_SUCCESFULL_RESPONSE =
            "User logged out successfully";
    public static final String STR_LOGON_UNSUCCESFULL_RESPONSE =
            "User id or password is incorrect.";

    /**
     * Starts with a space and no subject, so the caller puts the friend's name in front: "user1" +
     * STR_ADD_FRIEND_RESPONSE gives "user1 has accepted your friendship request."
     */
    public static final String STR_ADD_FRIEND_RESPONSE =  " has accepted your friendship request.";

    public static final String STR_DELETE_FRIEND_RESPONSE =
            " has removed you from his/her contact list.";

    /**
     * String.format(STR_CONFIRM_MESSAGE_TO_ADD_FRIEND, "user1") gives "Do you want to add user1 to
     * your contact list ?".
     */
    public static final String STR_CONFIRM_MESSAGE_TO_ADD_FRIEND = "Do you want to add %s to your contact list ?";
    /**
     * %S is Formatter's upper-case conversion, so the first argument appears in capitals: with
     * "team" and "user1" the text reads " You have been invited to join conference TEAM by user1.
     * Do you want to join?", leading space included.
     */
    public static final String STR_CONFIRM_MESSAGE_TO_CONFERENCE_JOIN = " You have been invited to join conference %S by %s. Do you want to join?";
    
    /**
     * %1$s is used twice, so one argument fills both places: "user1" gives "user1 is currently
     * offline, and may approve/reject your request when user1 comes online."
     */
    public static final String STR_CONFIRM_MESSAGE_TO_ADD_FRIEND_OFFLINE = "%1$s is currently offline, and may approve/reject your request when %1$s comes online.";

    public static final String STR_CONFIRM_MESSAGE_TO_ADD_FRIEND_ONLINE = "Your add friend request has been sent.";

    /**
     * Same leading-space form as STR_ADD_FRIEND_RESPONSE: the caller prefixes the name.
     */
    public static final String STR_ADD_FRIEND_RESPONSE_REJECTED = " has declined your friendship request.";

    /**
     * Takes two arguments in order, the declining user and then the conference name.
     */
    public static final String STR_ADD_CONFERENCE_RESPONSE_REJECTED = "%s has declined your request to join the confrence (%s).";
    public static final String STR_USER_HIMSELF_RESPONSE = "You cannot add yourself as a friend.";

    /**
     * Takes one name argument; the \n puts the name on the second line.
     */
    public static final String STR_USER_DELETE_CONFIRMATION = "Are you sure you want to remove \n %s from your contact list?";

    /**
     * One argument fills both %1$s places, as in the offline add-friend message.
     */
    public static final String STR_USER_OFFLINE_RESPONSE =
            "%1$s is currently offline, your message will be delivered when %1$s is online.";

    /**
     * Validation texts only; nothing in this class checks the input they describe.
     */
    public static final String STR_USER_ID_BLANK_MSG = "User id cannot be blank.";
    public static final String STR_PASSWORD_BLANK_MSG = "Enter a valid password.";
    public static final String STR_FIRST_NAME_BLANK_MSG = "Enter a valid first name.";
    public static final String STR_LAST_NAME_BLANK_MSG = "Enter a valid last name.";

    /**
     * The lengths in these texts are for display; no length is enforced here, so any check
     * elsewhere must match the numbers written.
     */
    public static final String STR_PASSWORD_IMPROPER_LEN_MSG ="Password should be of minimum 8 characters.";
    public static final String STR_FIRST_NAME_IMPROPER_LEN_MSG = "User first name should be of minimum 15 characters.";

    public static final String STR_LAST_NAME_IMPROPER_LEN_MSG = "User last name should be of minimum 15 characters.";
    /**
     * Takes the conference name as its one argument.
     */
    public static final String STR_CONFERENCENAME_EXSIST_MSG = "This conference (%s) already exists.";
    public static final String STR_CONFERENCENAME_ERROR_MSG = "Not a valid conferences name";

    public static final String STR_BUTTON_SELECTION_ERROR_MSG ="Please select a contact.";
    public static final String STR_CONFERENCEUSER_OFFLINE_RESPONSE =
           "You cannot invite offline users to a conference.";
    /**
     * Unlike the friend responses, this text has no leading space, so the caller must add one:
     * "user1 " + STR_CONFERENCE_LEAVE_RESPONSE gives "user1 has left the conference."
     */
    public static final String STR_CONFERENCE_LEAVE_RESPONSE =
           "has left the conference.";

     public static final String STR_PUBLIC_CONFERENCE_LEAVE_RESPONSE =
           "Public conference has been terminated.";
      /**
       * One argument for the inviter; the \n splits the prompt.
       */
      public static final String STR_CONFERENCE_CONFIRM_RETRY =
           "To join conference invited by(%s)\nplease leave a conference and try again ";


    /**
     * Tooltip texts name keyboard shortcuts, but no key binding is made in this class, so the
     * texts must be kept in step with wherever the keys are bound.
     */
    public static final String STR_TABBEDPANE_TOOLTIP =
            "Press Ctrl+N or Ctrl+P to cycle through the next tab, Ctrl+W to close.";

     public static final String STR_TEXT_AREA_TOOLTIP =
             "Press Ctrl+Up or Ctrl+Down to cycle through the last five sent messages.";


     /**
      * Both fragments start with a space and are appended after a user's name.
      */
     public static final String STR_ACTIVITY_NOTIFICATION_START = " is typing a message...";
      public static final String STR_ACTIVITY_NOTIFICATION_END = " is idle.";


      public static final String STR_TOOLTIP_MINIMIZE= "Minimize.";


    /**
     * Because the text starts with <html>, Swing renders it as HTML, and each <br> starts a new
     * tooltip line.
     */
    public static final String STR_TOOLTIP_MAXIMIZE= "<html><body>Left click to maximize.<br>Middle click to maximize vertically.</body></html>";

     public static final String STR_TOOLTIP_CLOSE= "<html><body>Left click close to system tray.<br> Right click to exit.</body></html>";

     /**
      * The "more than one" in this text matches MAX_PUBLIC_CONFERENCE_ALLOWED = 1 below; the two
      * are separate values and should change together.
      */
     public static final String STR_MAX_PUBLIC_CONFERENCE_ERROR= "You can not join more than one public conference.";

     /**
      * Limits as shorts: 5 conferences, 1 public conference and 10 users per conference.
      */
     public static final short MAX_CONFERENCE_ALLOWED=5;
     public static final short  MAX_PUBLIC_CONFERENCE_ALLOWED=1;
     public static final short MAX_CONFERENCE_USER_ALLOWED=10;

     /** Status group with buddy in groups and have state, message etc. */
    public static final short STATUS_GROUP_ALLOWED = 0;
    /**
     * Status group that ignore the state. Usually also the buddy that belong to this group
     * does not have status message.
     */
    public static final short STATUS_GROUP_IGNORE = 1;
    /**
     * Package-private, so only classes in this package can read these result codes.
     */
    static final short SUCCESS = 0;
     static final short FAILURE = -1;
    /**
     * No unit is stated here. If the logon wait sleeps LOGON_RESPONSE_WAIT_THREAD_SLEEP_TIME
     * between checks and both use the same unit, the timeout allows 180000 / 100 = 1800 checks.
     */
    static final long LOGON_TIMEOUT = 180000;

    /**
     * Sleep time for waiting for Logon response.
     */
    static final short LOGON_RESPONSE_WAIT_THREAD_SLEEP_TIME = 100;

    /**
     * Same value as the logon wait sleep, but a separate constant, so each can be tuned on its
     * own.
     */
    static final short READ_SLEEP_TIME = 100;

    public static final int MAXIMUM_WIDTH = 250;

    /**
     * Buttons are square, 24 by 24.
     */
    public static final int BUTTON_WIDTH= 24;
    public static final int BUTTON_HEIGHT= 24;



    /**
     * Same text as STR_TEXT_AREA_TOOLTIP; both literals need editing if the shortcut changes.
     */
    public static final String STR_CHATTEXT_TOOLTIP =
            "Press Ctrl+Up or Ctrl+Down to cycle through the last five sent messages.";
    public static final String STR_TOOLTIP_SAVE =
            "Save";
    public static final String STR_TOOLTIP_SMILEY =
            "Smiley";
    public static final String STR_TOOLTIP_SEND =
            "Send";
    public static final String STR_TOOLTIP_CLOSE_TAB =
            "Close Tab";

    /**
     * Error texts for empty names; the check itself is not made here.
     */
    public static final String STR_GROUPNAME_EMPTY_ERROR=
            "Group name can not be empty.";

     public static final String STR_COMMUNITY_NAME_EMPTY_ERROR=
            "Communtiy name can not be empty.";


    /**
     * The shortcut is written in parentheses. The hide and show offline tooltips share Ctrl+H, and
     * the sound tooltips share Ctrl+M, so each pair describes one toggle key with the text swapped
     * by state.
     */
    public static final String STR_TOOLTIP_STATUSSELECTOR =
            "Double click to set status. (Ctrl+S)";
    public static final String STR_TOOLTIP_HIDEOFFLINE =
            "Hide offline users. (Ctrl+H)";
    public static final String STR_TOOLTIP_SHOWOFFLINE =
            "Show offline users. (Ctrl+H)";
    public static final String STR_TOOLTIP_SOUNDOFF =
            "Sound off. (Ctrl+M)";
    public static final String STR_TOOLTIP_SOUNDON=
            "Sound on. (Ctrl+M)";

    public static final String STR_TOOLTIP_NEWCONFRENCE =
            "Start new conference. (Ctrl+O)";
    public static final String STR_TOOLTIP_NEWGROUP=
            "Add new group. (Ctrl+G)";
    public static final String STR_TOOLTIP_PUBLIC_CONFERENCE=
            "Public Conference. (Ctrl+P)";
    public static final String STR_TOOLTIP_COMMUNITY_CHAT=
            "Create Community. (Ctrl+T)";
    public static final String STR_TOOLTIP_ADDFRIEND =
            "Add friend. (Ctrl+I)";
    public static final String STR_TOOLTIP_REMOVEFRIEND =
            "Remove friend. (Ctrl+D)";
    public static final String STR_TOOLTIP_SEARCHTEXT =
            "Search contacts. (Ctrl+F)";

    /**
     * Leading-space fragment: the user's name goes in front.
     */
    public static final String STR_CONFERENCE_IM_CHAT_DENIED =
           " is not in your contact list, you can not start an IM chat.";

    public static final String STR_TOOLTIP_NEWCHANNEL=
            "Create Channel (Ctrl+U)";
     public static final String STR_TOOLTIP_SEARCHCHANNEL=
            "Search Channel";

    /**
     * Community and channel responses have no leading space, so the caller adds a space after the
     * name.
     */
    public static final String STR_COMMUNITY_LEAVE_RESPONSE =
           "has left the Community.";

    public static final String STR_MEMBER_REMOVE_RESPONSE =
           "has been removed from this Community.";

     public static final String STR_MAKE_ADMIN_RESPONSE =
           "has became Admin of this Community.";

     public static final String STR_REMOVE_ADMIN_RESPONSE =
           "is no longer the Admin of this Community.";

     public static final String STR_CHANNEL_MEMBER_REMOVE_RESPONSE =
           "has been removed from the Channel.";


     /**
      * Uses %S like the conference invitation, so the community name comes out in capitals, and
      * the text begins with a space.
      */
     public static final String STR_CONFIRM_MESSAGE_TO_COMMUNITY_JOIN = " You have been invited to join community %S by %s. Do you want to join?";
  /**
   * One argument for the inviter; the \n splits the prompt.
   */
  public static final String STR_COMMUNITY_CONFIRM_RETRY =
           "To join community invited by(%s)\nplease leave a community and try again ";
  public static final String STR_COMMUNITYNAME_EXSIST_MSG = "This community (%s) already exists.";

  /**
   * Two arguments in order: the declining user, then the community name.
   */
  public static final String STR_ADD_COMMUNITY_RESPONSE_REJECTED = "%s has declined your request to join the community (%s).";

   /**
    * Formatted with the community name and then prefixed with the actor: "user1" +
    * String.format(STR_DELETE_COMMUNITY_RESPONSE, "team") gives "user1 has deleted team
    * community."
    */
   public static final String STR_DELETE_COMMUNITY_RESPONSE = " has deleted %s community.";

}
