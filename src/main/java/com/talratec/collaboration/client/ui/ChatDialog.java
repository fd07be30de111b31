/*
 * Implements one chat window as a Swing panel, used either for a one-to-one chat or for a group
 * chat tied to a conference, a community or a channel. The String constructor always builds the
 * shared layout: a status bar, an HTML transcript, an input area, a button bar, and a member list
 * with its buttons. The conference, channel and community constructors call it first, then
 * rearrange those parts into a split pane whose buttons depend on the current user's role. Static
 * factories cache dialogs in two shared concurrent maps, and static append methods route incoming
 * text to the right dialog. sendMessage echoes typed text locally, forwards it through
 * ClientController and keeps the last five messages for Ctrl+Up/Down recall.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.Channel;
import com.talratec.collaboration.client.ChannelManager;
import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.ClientController;
import com.talratec.collaboration.client.ClientProperties;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.Community;
import com.talratec.collaboration.client.CommunityManager;
import com.talratec.collaboration.client.Conference;
import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.client.roster.Roster;
import com.talratec.collaboration.client.roster.RosterListModel;
import com.talratec.collaboration.message.AbstractMessage;
import com.talratec.collaboration.util.EscapeChars;
import com.talratec.collaboration.util.Logging;
import com.talratec.collaboration.util.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.PlainDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The panel is its own ActionListener: buttons set up through setButtonProperties, and the popup
 * menu items, report to actionPerformed, which tells them apart by event source or action command.
 */
public class ChatDialog
   extends JPanel
   implements ActionListener
{
   /**
    * MAXIMUM_WIDTH_FOR_COMPONENTS is used as the width when initComponents resizes statusPanel,
    * and MAXIMUM_WIDTH is the member list's minimum width.
    */
   public static final int MAXIMUM_WIDTH_FOR_COMPONENTS = 245;
   public static final int MAXIMUM_WIDTH = 250;
   /**
    * The save, smiley and send buttons are fixed at 22 by 22 pixels; the member-list buttons are
    * made 24 by 24 through Utilities.setButtonProperties instead.
    */
   public static final int BUTTON_WIDTH = 22;
   public static final int BUTTON_HEIGHT = 22;

   /**
    * Text that toString returns. For a one-to-one chat it is the roster contact's toString, or the
    * raw id if the contact is unknown; group constructors set it to the topic. setStatusMessage
    * uses it as the roster lookup key and the kick request uses it as the room name.
    */
   public String title;
   
   public JPanel statusPanel;
   public JLabel statusLabel;

   public JPanel editorAndTextPanel;

   public JPanel TextandSettingPanel;
   public JScrollPane editorScrollPane;
   public JEditorPane editorPane;
   public JScrollPane textScrollPane;
   public JTextArea textArea;
   public JTextArea offLineArea;

   public JPanel settingsPanel;
   public JButton menuButton;
   public JButton saveButton;
   public JLabel messageLabel;
   public JButton smileyButton;
   public JButton popUpButton;
   public JButton sendButton;

   /**
    * The String constructor overwrites this with its argument before initComponents runs, so group
    * dialogs carry their topic here. CustomDocument sends typing notices addressed to this value.
    */
   protected String otherUserId = "";

   protected SmileyPicker smileyPicker;
   /**
    * Hex colour strings read from ClientProperties at construction and spliced into the HTML that
    * appendData builds; setBackgroundColor re-reads only the sender and receiver colours.
    */
   protected String senderColor;
   protected String recieverColor;
   protected String timeColor;
   protected Color contrastColor;
   final Font statusFont = new Font("Tahoma", Font.PLAIN, 12);
   public SettingsMenu settingMenu;
   /**
    * Registry of every open dialog, shared across instances. Keys are a user id, a conference
    * topic, a community id as a string, or a channel topic followed by "_CHANNEL"; the dispose
    * methods must be given the same key.
    */
   static final ConcurrentHashMap<String,ChatDialog>dialogHash =
      new ConcurrentHashMap<String,ChatDialog>();
   /**
    * Holds only group dialogs, under the same keys the factories use for dialogHash, so a group
    * dialog is normally registered in both maps.
    */
   public static final ConcurrentHashMap<String,ChatDialog>groupDialogHash =
       new ConcurrentHashMap<String,ChatDialog>();

   /**
    * Two formatters per dialog; formatTime returns one of them, depending on whether the message
    * date shares today's day of the month.
    */
   protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
   protected SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");

   int messageCount = 0;
   String periviousMsg = "";

   /**
    * Maximum window bounds of the local screen, captured once by the String constructor.
    */
   Rectangle screen;

   /**
    * Sent-message history. sendMessage appends at the end and drops the oldest entry once numHist
    * (5) entries exist; histNext and histPrev rotate the list in place rather than walking an
    * index.
    */
   public LinkedList<String> hist = new LinkedList<String>();
   int numHist = 5;

   protected JList list;
   /**
    * User ids whose chat lines appendData drops and that the member-list renderers paint red;
    * ignoreButton adds or removes the selected user.
    */
   public final LinkedList<String> ignoreList = new LinkedList<String>();
   /**
    * User ids painted blue in the member list, changed by blockButton (which also notifies the
    * server) and by addBlockUser/removeBlockUser (which do not).
    */
   public final LinkedList<String> blockList = new LinkedList<String>();
   protected JButton inviteButton;
   public JButton removeButton;
   protected JSplitPane splitPane;
   protected JPanel groupMainPanel;
   JScrollPane groupListPane;
   public JPanel groupSettingsPanel;
   protected JButton imButton;
   protected JButton ignoreButton;
   private RosterListModel model;
   /**
    * One invite dialog shared by every chat dialog; inviteFriend builds a new one only when none
    * exists or the current one is hidden.
    */
   public static InviteFriendDialog inviteFrienddialog;
   
   public JLabel activityLabel = new JLabel();
   /**
    * Colours for the two-part vertical gradient that the transcript pane paints behind its text;
    * the middle colour is white with alpha 200.
    */
   static final Color  defaultGradientStartColor = ClientProperties.getDefaultGradientStart(255);
   static final Color  defaultGradientMiddleColor = new Color(255,255,255,200);
   static final Color  defaultGradientEndColor = ClientProperties.getDefaultGradientEnd(255);

   private Conference conference;
   private ChatContainer _container;
   private Contact contact;
   private ImageIcon iconForStatus;
   /**
    * Labels for the popup menu items and action commands that actionPerformed compares
    * case-insensitively.
    */
   static final String COPY = "Copy";
   static final String CUT = "Cut";
   static final String PASTE = "Paste";
   static final String SELECTALL = "Select All";

   protected JButton banButton;
   protected JButton blockButton;
   protected JButton kickButton;
   /**
    * Starts true. The channel append methods post "You became new Admin." only when they find the
    * current user in the admin list while this is false, and then set it true, so the notice
    * appears at most once per false-to-true change.
    */
   public boolean adminFlag = true;
   public JButton makeAdminButton;
   public JButton removeAdminButton;
   public JButton makeChannelAdminButton;
   public JButton removeChannelAdminButton;

   /** This defines whether dialog box shown for chat is for a conference, a community or a channel */
   public enum ConferenceOrCommunity { CONFERENCE, COMMUNITY, CHANNEL }
   /**
    * Set by the group constructors to match the group type they received; it stays null in a
    * one-to-one dialog.
    */
   private ConferenceOrCommunity conferenceOrCommunity;   

   private Community community;
   private String communityId;

   public Channel channel;
   /**
    * Removes a member from the community and notifies the server.
    * @param contact
    * @param community
    */
   private void deleteMember(Contact contact, Community community){
      String userID = contact.toString();
      // CommunityManager is keyed by the numeric community id as a string, the same key
      // getCommunityDialog uses.
      String strCommunityKey = String.valueOf(community.m_objCommunityMaster.getCommunityId());
      String memberFullName = (contact == null) ? userID : contact.getDisplayName();
      String communityDeletemessage = memberFullName + " " + "has been removed from this Community.";
      CommunityManager.removeMember(strCommunityKey, userID);
      //Appending remove member message...
      Community objCommunityToBeModified = CommunityManager.getCommunity(strCommunityKey);
      ChatDialog.appendCommunityMessage(objCommunityToBeModified, "", userID, memberFullName, new Date(), communityDeletemessage);
      // The server request carries the community object fetched after the local removal.
      ClientController.sendRemoveMemberRequest(contact,objCommunityToBeModified);

   }
   
   /**
    * Same four-step sequence as deleteMember: promote locally, refetch, post a notification in the
    * community tab, then send the request.
    */
   private void makeUserAsAdmin(Contact contact, Community community){
      String userID = contact.toString();
      String strCommunityKey = String.valueOf(community.m_objCommunityMaster.getCommunityId());
      String memberFullName = (contact == null) ? userID : contact.getDisplayName();
      CommunityManager.makeAdmin(strCommunityKey, userID);
      String strMakeAdminMessage = memberFullName + " " + "has became Admin of this Community.";
      Community objCommunityToBeModified = CommunityManager.getCommunity(strCommunityKey);
      appendCommunityMessage(objCommunityToBeModified, "", userID, memberFullName, new Date(), strMakeAdminMessage);  
      ClientController.sendMakeUserAsAdminRequest(contact, objCommunityToBeModified);
   }

   /**
    * Channels are keyed by topic in ChannelManager; the removal notice is appended to the channel
    * object passed in.
    */
   private void ChanneldeleteMember(Contact contact, Channel channel){
      String userID = contact.toString();
      String strChannelKey = channel.getTopic();
      String memberFullName = (contact == null) ? userID : contact.getDisplayName();
      String channelDeletemessage = memberFullName + " " + "has been removed from the Channel.";
      ChannelManager.removeMember(strChannelKey, userID);
     
      ChannelManager.getChannel(strChannelKey);
      ChatDialog.appendChannelMessage(channel, "", userID, memberFullName, new Date(), channelDeletemessage);
      ClientController.sendChannelRemoveMemberRequest(contact,channel);

   }
   /**
    * Mirror of makeUserAsAdmin: demote locally, refetch, post a notification, then send the server
    * request.
    */
   private void removeUserAsAdmin(Contact contact, Community community){
      String userID = contact.toString();
      String strCommunityKey = String.valueOf(community.m_objCommunityMaster.getCommunityId());
      String memberFullName = (contact == null) ? userID : contact.getDisplayName();
      CommunityManager.removeAdmin(strCommunityKey, userID);
      String strMakeAdminMessage = memberFullName + " " + "is no longer the Admin of this Community.";
      Community objCommunityToBeModified = CommunityManager.getCommunity(strCommunityKey);
      appendCommunityMessage(objCommunityToBeModified, "", userID, memberFullName, new Date(), strMakeAdminMessage);  
      ClientController.sendRemoveUserAsAdminRequest(contact, objCommunityToBeModified);
    }

   /**
    * Only the community constructor sets this, so it is null in every other dialog; inviteFriend
    * passes it to InviteFriendDialog.
    */
   public String getCommunityId() {
      return communityId;
   }

    /**
    * Creates a group chat window
    *
    * @param conf
    * @param newDialog
    */
   public ChatDialog(Conference conf, final int newDialog, final short isPublicCommunity) {
      this(conf.getTopic());
      conference = conf;
      // Always true here because conference was assigned on the previous line.
      if ( isConference() )
           conferenceOrCommunity = ConferenceOrCommunity.CONFERENCE;
      // With the flag true, setOfflinePanel never adds the offline notice; it can only remove it,
      // and only when the topic is empty.
      this.setOfflinePanel(otherUserId, true);
      title = conf.getTopic();


      model = new RosterListModel(conf);
      list.setModel(model);

      // Colour priority: ignored users red, contacts whose isVisible is false gray, blocked users
      // blue, everyone else black. The first matching test wins, so an ignored user who is also
      // blocked stays red.
      list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent( JList list, Object value, int indexPos, boolean is_Selected, boolean cellHasFocus)
            {
                  Contact contact = (Contact) value;

                  if ( is_Selected )
                  {
                     setBackground(list.getSelectionBackground());
                  }
                  else
                  {
                     setBackground(list.getBackground());
                  }
                  if ( ignoreList.contains(value.toString()))
                  {
                     setForeground( Color.RED);
                  }
                  else if(! contact.isVisible())
                  {
                      setForeground( Color.GRAY);
                  }
                  else if ( blockList.contains(value.toString()))
                  {
                     setForeground( Color.BLUE);
                  }
                  else
                  {
                     setForeground( Color.BLACK);
                  }
                  setText( contact.getDisplayName());
                  return this;

            }
      });
      list.repaint();
      // Detached from the centre slot so it can become the left side of the split pane built
      // below; a Swing component has a single parent.
      this.remove(editorAndTextPanel);
      // Invites are disabled for public rooms, or when the caller passes 1 as isPublicCommunity.
      if(conf.isPublic || isPublicCommunity == 1){
    	  inviteButton.setEnabled(false);
      }
      // Mode 2 replaces the member buttons with Ban, Block and Kick and moves the chat, ignore and
      // invite buttons into the bottom bar.
      if (newDialog==2) {
       groupSettingsPanel.removeAll();
       groupSettingsPanel.add(banButton);
       groupSettingsPanel.add(blockButton);
       groupSettingsPanel.add(kickButton);
       // activityLabel, messageLabel, smileyButton and sendButton are already children of
       // settingsPanel. Adding them again moves each to the end, so the bar ends with this order
       // after the save button and the struts and glue left from initComponents.
       TextandSettingPanel.remove(settingsPanel);
         settingsPanel.add(activityLabel);
         settingsPanel.add(Box.createHorizontalGlue());
         settingsPanel.add(messageLabel);
         imButton.setBorder(new LineBorder(Color.gray));
         ignoreButton.setBorder(new LineBorder(Color.gray));
         inviteButton.setBorder(new LineBorder(Color.gray));
         settingsPanel.add(imButton);
         settingsPanel.add(Box.createHorizontalStrut(2));
         settingsPanel.add(ignoreButton);
         settingsPanel.add(Box.createHorizontalStrut(2));
         settingsPanel.add(inviteButton);
         // Re-enables invite in mode 2 even if the public check above disabled it.
         inviteButton.setEnabled(true);
         settingsPanel.add(Box.createHorizontalStrut(2));
         settingsPanel.add(smileyButton);
         settingsPanel.add(Box.createHorizontalStrut(2));
         settingsPanel.add(sendButton);
         TextandSettingPanel.add(settingsPanel,BorderLayout.SOUTH);
     
         
       
      }
      // Gives the transcript side a floor of 140 by 200 pixels when the divider is dragged.
      editorAndTextPanel.setMinimumSize(new Dimension(140,200));
      splitPane     = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, editorAndTextPanel, groupMainPanel);
      splitPane.setDividerLocation(.50);
      // A resize weight of 0.6 gives the transcript 60 percent of any extra width when the window
      // grows, and the member list the other 40 percent.
      splitPane.setResizeWeight(0.6);
      splitPane.setOneTouchExpandable(true);
      splitPane.setContinuousLayout(true);
      // Group windows show no status bar; the topic is carried by the title instead.
      this.remove(statusPanel);
      this.add(splitPane,BorderLayout.CENTER);
      validate();
   }

   /**
    * Builds a channel dialog the same way, but the layout depends on whether the current user is
    * in the channel's admin list. Admins get the split pane with a member list and remove/admin
    * buttons. Other users get only the transcript in the centre, with no input area and no member
    * list.
    */
   public ChatDialog(final Channel objChannelMaster, final int newDialog, final short isPublicCommunity) {
      this(objChannelMaster.getTopic());
      this.channel = objChannelMaster;
      if ( isChannel() )
           conferenceOrCommunity = ConferenceOrCommunity.CHANNEL;
      title = objChannelMaster.getTopic();
      model = new RosterListModel(objChannelMaster);
      // Drops the current user's own entry from the member model, matching user names
      // case-insensitively.
      for( int loop =0 ; loop < model.getSize() ; loop++)
      {
         Contact temp = (Contact)model.elementAt(loop);
         if(temp.getUserName().equalsIgnoreCase(ClientSession.getUserId()))
            model.remove(loop);

      }
      list.setModel(model);

      // When a row is rendered as selected and the current user is a channel admin, the renderer
      // also rebuilds groupSettingsPanel. Selecting an admin shows remove plus remove-admin in
      // three columns. Selecting a confirmed non-admin shows remove plus make-admin. Any other
      // member shows remove alone in two columns. This work repeats every time the selected row is
      // painted.
      list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent( JList list, Object value, int indexPos, boolean is_Selected, boolean cellHasFocus)
            {
                  Contact contact = (Contact) value;

                  if ( is_Selected )
                  {
                     setBackground(list.getSelectionBackground());
                     if(objChannelMaster.adminUsersList.contains(ClientSession.getUserId())){
                     	groupSettingsPanel.setLayout(new GridLayout(0, 2, 0, 0));
                     	Contact otherContact = (Contact)list.getSelectedValue();
                     		// The target's id is trimmed before the admin-list lookup, while the
                     		// current user's id on the line above is used untrimmed.
                     		if(objChannelMaster.adminUsersList.contains(otherContact.toString().trim())){
                     			
                     			groupSettingsPanel.remove(inviteButton);
                     			groupSettingsPanel.remove(removeButton);
                     			groupSettingsPanel.remove(removeChannelAdminButton);
                     			groupSettingsPanel.remove(makeChannelAdminButton);
                     			groupSettingsPanel.add(removeButton);
                     			groupSettingsPanel.setLayout(new GridLayout(0, 3, 0, 0));
                     			groupSettingsPanel.add(removeChannelAdminButton);
                     		}else{
                     			
    		                  	groupSettingsPanel.remove(inviteButton);
    		                	groupSettingsPanel.remove(removeButton);
    		                	groupSettingsPanel.remove(removeChannelAdminButton);
    		                	groupSettingsPanel.remove(makeChannelAdminButton);
    		                	groupSettingsPanel.add(removeButton);
    		                	if(objChannelMaster.confirmedMembers.contains(otherContact.toString().trim())){
    		                		 
    		                		groupSettingsPanel.setLayout(new GridLayout(0, 3, 0, 0));
    		                		groupSettingsPanel.add(makeChannelAdminButton);
    		                	}
                     		}
                     		// updateUI reinstalls the panel's look and feel so that the changed
                     		// children are laid out again.
                     		groupSettingsPanel.updateUI();
                     	}
                    
                     
                  }
                  else
                  {
                     setBackground(list.getBackground());
                  }
                  if ( ignoreList.contains(value.toString()))
                  {
                     setForeground( Color.RED);
                  }
                  else if ( blockList.contains(value.toString()))
                  {
                     setForeground( Color.BLUE);
                  }
                  else
                  {
                     setForeground( Color.BLACK);
                  }
                  // Admins are always drawn in a lighter blue, overriding the ignore, block or
                  // default colour chosen above.
                  if(objChannelMaster.adminUsersList.contains(value.toString())){
                  	setForeground( Color.BLUE.brighter());
                  }
                  setText( contact.getDisplayName());
                  return this;

            }
      });
      list.repaint();
      this.remove(editorAndTextPanel);
      // Public channels disable invite, and for admins also the remove button; mode 2 below
      // re-enables both.
      if(objChannelMaster.isPublic || isPublicCommunity == 1){
    	  inviteButton.setEnabled(false);
    	  if(objChannelMaster.adminUsersList.contains(ClientSession.getUserId().trim()))
    		  removeButton.setEnabled(false);
      }
      if(newDialog==2){
       groupSettingsPanel.removeAll();
       groupSettingsPanel.add(banButton);
       groupSettingsPanel.add(blockButton);
       groupSettingsPanel.add(kickButton);
       TextandSettingPanel.remove(settingsPanel);
         settingsPanel.add(activityLabel);
         settingsPanel.add(Box.createHorizontalGlue());
         settingsPanel.add(messageLabel);
         imButton.setBorder(new LineBorder(Color.gray));
         ignoreButton.setBorder(new LineBorder(Color.gray));
         inviteButton.setBorder(new LineBorder(Color.gray));
         if(objChannelMaster.adminUsersList.contains(ClientSession.getUserId().trim())){
        	 removeButton.setBorder(new LineBorder(Color.gray));
         }
         settingsPanel.add(imButton);
         settingsPanel.add(Box.createHorizontalStrut(2));
         settingsPanel.add(ignoreButton);
         settingsPanel.add(Box.createHorizontalStrut(2));
         settingsPanel.add(inviteButton);
         inviteButton.setEnabled(true);
         if(objChannelMaster.adminUsersList.contains(ClientSession.getUserId().trim())){
        	 settingsPanel.add(Box.createHorizontalStrut(2));
             settingsPanel.add(removeButton);
             removeButton.setEnabled(true);
         }
         settingsPanel.add(Box.createHorizontalStrut(2));
         settingsPanel.add(smileyButton);
         settingsPanel.add(Box.createHorizontalStrut(2));
         settingsPanel.add(sendButton);
         TextandSettingPanel.add(settingsPanel,BorderLayout.SOUTH);
      
         
      
      }

      // Final button set outside mode 2: admins keep the chat button and get remove in two
      // columns; others get a single column with ignore and invite taken out.
      if(objChannelMaster.adminUsersList.contains(ClientSession.getUserId().trim())){
         groupSettingsPanel.remove(ignoreButton);
         groupSettingsPanel.remove(inviteButton);
         groupSettingsPanel.remove(removeButton);
         groupSettingsPanel.setLayout(new GridLayout(0, 2, 0, 0));
         groupSettingsPanel.add(removeButton);
      }else{
    	  groupSettingsPanel.setLayout(new GridLayout(0, 1, 0, 0));
    	  groupSettingsPanel.remove(ignoreButton);
          groupSettingsPanel.remove(inviteButton);
      }
     
      editorAndTextPanel.setMinimumSize(new Dimension(140,200));
     // Only admins get the split pane. For everyone else the input area and button bar are removed
     // and the transcript alone fills the centre, which makes the channel read-only for them.
     if(objChannelMaster.adminUsersList.contains(ClientSession.getUserId().trim())){
      splitPane     = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, editorAndTextPanel, groupMainPanel);
      splitPane.setDividerLocation(.50);
      splitPane.setResizeWeight(0.6);
      splitPane.setOneTouchExpandable(true);
      splitPane.setContinuousLayout(true);
      this.add(splitPane,BorderLayout.CENTER);
     }else{
    	 TextandSettingPanel.remove(textScrollPane);
    	 TextandSettingPanel.remove(settingsPanel);
    	 this.remove(TextandSettingPanel);
    	 this.add(editorAndTextPanel);
     }
      this.remove(statusPanel);
      validate();
   }

   /**
    * Builds a community dialog. It keeps the community and its id for later requests, installs a
    * roster model and a renderer, and applies public and admin rules to the invite, remove and
    * admin buttons. It then always builds the split pane with the member list.
    */
   public ChatDialog(final Community objCommunityMaster, final int newDialog, final short isPublicCommunity) {
      this(objCommunityMaster.getTopic());
      this.community = objCommunityMaster;
      if ( isCommunity() )
           conferenceOrCommunity = ConferenceOrCommunity.COMMUNITY;
      this.setOfflinePanel(otherUserId, true);
      title = objCommunityMaster.getTopic();
      model = new RosterListModel(objCommunityMaster);
      list.setModel(model);
      community = objCommunityMaster;
      // The numeric community id as text; getCommunityDialog and inviteFriend key on the same
      // value.
      this.communityId = String.valueOf(community.m_objCommunityMaster.getCommunityId());
      // When a row is selected and the current user is a community admin, the button panel becomes
      // invite plus remove. Selecting a confirmed admin also shows remove-admin, and selecting a
      // confirmed non-admin shows make-admin, each in a four-column grid.
      list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent( JList list, Object value, int indexPos, boolean is_Selected, boolean cellHasFocus)
            {
                  Contact contact = (Contact) value;

                  if ( is_Selected )
                  {
                     setBackground(list.getSelectionBackground());
                     if(community.adminUsersList.contains(ClientSession.getUserId())){
                     	groupSettingsPanel.setLayout(new GridLayout(0, 3, 0, 0));
                     	Contact otherContact = (Contact)list.getSelectedValue();
                     		if(community.adminUsersList.contains(otherContact.toString().trim())){
                     			
                     			groupSettingsPanel.remove(inviteButton);
                     			groupSettingsPanel.remove(removeButton);
                     			groupSettingsPanel.remove(makeAdminButton);
                     			groupSettingsPanel.remove(removeAdminButton);
                     			groupSettingsPanel.add(inviteButton);
                     			
                     			groupSettingsPanel.add(removeButton);
                     			if(community.confirmedMembers.contains(otherContact.toString().trim())){
                     				groupSettingsPanel.setLayout(new GridLayout(0, 4, 0, 0));
                        			
                     				groupSettingsPanel.add(removeAdminButton);
                     			}
                     			
                     		}else{
                     			
    		                  	groupSettingsPanel.remove(inviteButton);
    		                	groupSettingsPanel.remove(removeButton);
    		                	groupSettingsPanel.remove(removeAdminButton);
    		                	groupSettingsPanel.remove(makeAdminButton);
    		                	groupSettingsPanel.add(inviteButton);
    		                	
    		                	groupSettingsPanel.add(removeButton);
    		                	if(community.confirmedMembers.contains(otherContact.toString().trim())){
    		                		groupSettingsPanel.setLayout(new GridLayout(0, 4, 0, 0));
    		                		groupSettingsPanel.add(makeAdminButton);
    		                	}
                     		}
                     	}
                     // Called on every selected-row render, for admins and non-admins alike.
                     groupSettingsPanel.updateUI();
                     
                  }
                  else
                  {
                     setBackground(list.getBackground());
                  }
                  
                  
                  // Members not yet in confirmedMembers show gray, confirmed ones black, and
                  // admins dark green whatever their confirmation state.
                  if ( !(community.confirmedMembers.contains(value.toString())))
                  {
                     setForeground( Color.GRAY);
                  }
                  else
                  {
                     setForeground( Color.BLACK);
                  }
                  if(community.adminUsersList.contains(value.toString())){
                	  	setForeground( Color.green.darker());
                  }
                  setText( contact.getDisplayName());
                  return this;

            }
      });
      list.repaint();
      this.remove(editorAndTextPanel);
      // In public communities invite is turned off, and for admins so are remove, make-admin and
      // remove-admin; mode 2 below turns them back on.
      if(objCommunityMaster.isPublic || isPublicCommunity == 1){
    	  inviteButton.setEnabled(false);
    	  if(objCommunityMaster.adminUsersList.contains(ClientSession.getUserId().trim())){
    		  removeButton.setEnabled(false);
    		  makeAdminButton.setEnabled(false);
    		  removeAdminButton.setEnabled(false);
    	  }
    		   
      }
      if(newDialog==2){
       groupSettingsPanel.removeAll();
       groupSettingsPanel.add(banButton);
       groupSettingsPanel.add(blockButton);
       groupSettingsPanel.add(kickButton);
       TextandSettingPanel.remove(settingsPanel);
         settingsPanel.add(activityLabel);
         settingsPanel.add(Box.createHorizontalGlue());
         settingsPanel.add(messageLabel);
         imButton.setBorder(new LineBorder(Color.gray));
         ignoreButton.setBorder(new LineBorder(Color.gray));
         inviteButton.setBorder(new LineBorder(Color.gray));
         if(objCommunityMaster.adminUsersList.contains(ClientSession.getUserId().trim())){
        	 removeButton.setBorder(new LineBorder(Color.gray));
             makeAdminButton.setBorder(new LineBorder(Color.gray));
        	 removeAdminButton.setBorder(new LineBorder(Color.gray));
         }
         settingsPanel.add(imButton);
         settingsPanel.add(Box.createHorizontalStrut(2));
         settingsPanel.add(ignoreButton);
         settingsPanel.add(Box.createHorizontalStrut(2));
         settingsPanel.add(inviteButton);
         inviteButton.setEnabled(true);
         if(objCommunityMaster.adminUsersList.contains(ClientSession.getUserId().trim())){
        	 settingsPanel.add(Box.createHorizontalStrut(2));
             settingsPanel.add(removeButton);
             removeButton.setEnabled(true);
             makeAdminButton.setEnabled(true);
             removeAdminButton.setEnabled(true);
         }
         settingsPanel.add(Box.createHorizontalStrut(2));
         settingsPanel.add(smileyButton);
         settingsPanel.add(Box.createHorizontalStrut(2));
         settingsPanel.add(sendButton);
         TextandSettingPanel.add(settingsPanel,BorderLayout.SOUTH);
      
         
      
      }

      // Outside mode 2, admins see chat, invite and remove in three columns; the admin buttons
      // appear only through the renderer when a member is selected. Non-admins are left with the
      // chat button alone.
      if(objCommunityMaster.adminUsersList.contains(ClientSession.getUserId().trim())){
    	 groupSettingsPanel.setLayout(new GridLayout(0, 3, 0, 0));
         groupSettingsPanel.remove(ignoreButton);
         groupSettingsPanel.remove(makeAdminButton);
         groupSettingsPanel.remove(removeAdminButton);
         groupSettingsPanel.add(removeButton);
      }else{
    	  groupSettingsPanel.setLayout(new GridLayout(0, 1, 0, 0));
    	  groupSettingsPanel.remove(ignoreButton);
    	  groupSettingsPanel.remove(makeAdminButton);
          groupSettingsPanel.remove(removeAdminButton);
    	  groupSettingsPanel.remove(inviteButton);
      }
     
      editorAndTextPanel.setMinimumSize(new Dimension(140,200));
      splitPane     = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, editorAndTextPanel, groupMainPanel);
      splitPane.setDividerLocation(.50);
      splitPane.setResizeWeight(0.6);
      splitPane.setOneTouchExpandable(true);
      splitPane.setContinuousLayout(true);
      this.remove(statusPanel);
      this.add(splitPane,BorderLayout.CENTER);
      validate();
      // revalidate schedules a fresh layout pass after the split pane replaces the centre
      // component.
      this.revalidate();
   }

   /**
    * Creates the user to user chat window
    *
    * @param otherUserId
    */

   public ChatDialog(String otherUserId) {
      try
      {
         setName(otherUserId);
         senderColor = Utilities.getHexaDecimalColorString(ClientProperties.getSenderColor());
         recieverColor = Utilities.getHexaDecimalColorString( ClientProperties.getReceiverColor());
         timeColor = Utilities.getHexaDecimalColorString( ClientProperties.getTimeColor());
         smileyPicker = new SmileyPicker(this);
         settingMenu = new SettingsMenu(this);
         // A null return means the id is not in the roster; both branches still store the id as
         // otherUserId.
         Contact c = ClientSession.getRoster().getContact(otherUserId);

         if ( c != null)
         {
            this.title = c.toString();
            this.otherUserId = otherUserId;
         }
         else
         {
            this.title = otherUserId;
            this.otherUserId= otherUserId;
         }

         // initComponents must run after otherUserId is set, because it calls setOfflinePanel with
         // that value.
         this.initComponents();

         screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

         this.initKeyMaps();

         // Moves keyboard focus to the input area whenever the panel is shown, so the user can
         // type at once.
         this.addComponentListener( new ComponentAdapter() {
            @Override
            public void componentShown( ComponentEvent ce )
            {
                  textArea.requestFocus();
            }
         });
      }
      catch (Exception e)
      {
         Logging.exception( this, e);
      }
   }

   /**
    * Binds Ctrl+Up to histNext and Ctrl+Down to histPrev on the input area; each replaces the
    * whole input text with the recalled message.
    */
   private void initKeyMaps()
   {
      UIUtilities.addInputMap( textArea,
                         KeyEvent.VK_UP,
                         InputEvent.CTRL_DOWN_MASK,
                         0,
                         new AbstractAction( "MessageUpTextArea")
                         {
                            public void actionPerformed(ActionEvent arg0)
                            {
                               onUp();
                            }
                         });

      UIUtilities.addInputMap( textArea,
                               KeyEvent.VK_DOWN,
                               InputEvent.CTRL_DOWN_MASK,
                               0,
                               new AbstractAction( "MessageDownTextArea")
                               {
                                  public void actionPerformed(ActionEvent arg0)
                                  {
                                     onDown();
                                  }
                               });
   }

   /**
    * initialises all the swing components
    */
   protected void initComponents(){
      this.setLayout(new BorderLayout());
      this.setMinimumSize(new Dimension(200,200));
      this.setPreferredSize(new Dimension(350,250));
      this.setSize(350,250);
      this.setFocusable(true);

      statusPanel = new JPanel();
      statusPanel.setBorder(new LineBorder(Color.LIGHT_GRAY,1));
      statusPanel.setBackground(new Color(216,228,241));
      // Reads the 350-pixel preferred width set a few lines above.
      setPanelProperties(statusPanel, (int)this.getPreferredSize().getWidth(), 30 );

      statusLabel = new JLabel();
      statusLabel.setAlignmentY(2);
      statusLabel.setFont(ClientProperties.getDialogFont(12));
      statusLabel.setBounds(0, 0, (int)this.getPreferredSize().getWidth(), 25);
      statusLabel.setBorder(new EmptyBorder(-1,2,5,2));
      statusLabel.setIconTextGap(10);
      statusLabel.setFont(statusFont);
      statusLabel.setOpaque(false);
      statusLabel.setBackground(ClientProperties.getBackgroundColor());
      statusLabel.setForeground(ClientProperties.getForegroundColor());
      statusLabel.setVisible(true);
      statusPanel.add(statusLabel);


      editorAndTextPanel = new JPanel(new BorderLayout());

      // getWidth and getHeight are 350 and 250 here because setSize ran earlier in this method.
      setPanelProperties( editorAndTextPanel, this.getWidth(), this.getHeight());

      // Fills the visible area with two gradients before the HTML is drawn: start to middle colour
      // over the top half, middle to end colour below it. For a visible height of 201, h/2 is 100,
      // so the second gradient runs from y+100 to y+201. setOpaque(false) keeps the superclass
      // from painting its own background over them.
      editorPane = new JEditorPane()
      {
         @Override
         public void paintComponent(Graphics g)
         {
               Graphics2D g2 = (Graphics2D)g;
               Rectangle r = editorPane.getVisibleRect();

               int x = r.x;
               int y = r.y;
               int h = (int)r.getHeight();
               int w = (int)r.getWidth();
               g2.setPaint( new GradientPaint( x, y, defaultGradientStartColor, x, y+(h/2), defaultGradientMiddleColor));
               g2.fillRect(x, y,w,y+(h/2));

               g2.setPaint( new GradientPaint( x, y+(h/2), defaultGradientMiddleColor, x, y+h, defaultGradientEndColor));
               g2.fillRect(x, (y+(h/2)),w,(y+(h-h/2)));
               super.paintComponent(g);

         }
      };

      editorPane.setOpaque(false);
      HTMLEditorKit kit = new HTMLEditorKit();
      kit.setStyleSheet(null);
      editorPane.setEditorKit(kit);
      editorPane.setEditable(false);
      editorPane.setVisible(true);
      editorPane.setFont(ClientProperties.font);

      // A right click opens a fresh popup. Copy (item 0) is enabled only when text is selected;
      // paste (item 1) is always disabled because the transcript is read-only.
      editorPane.addMouseListener(new MouseAdapter(){

         @Override
         public void mouseClicked(MouseEvent mouseevent)
         {
            editorPane.requestFocus();
            if (SwingUtilities.isRightMouseButton(mouseevent))
            {
               JPopupMenu jpopupmenu = addPopupMenu();
               String selectedText = editorPane.getSelectedText();
               if(selectedText != null && selectedText.length() != 0)
               {
                  jpopupmenu.getComponent(0).setEnabled(true);
               } else {
                  jpopupmenu.getComponent(0).setEnabled(false);
               }
               jpopupmenu.getComponent(1).setEnabled(false);
               jpopupmenu.show(editorPane, mouseevent.getX(), mouseevent.getY());
            }
         }

      });

      editorScrollPane = new JScrollPane(editorPane);
      editorScrollPane.setWheelScrollingEnabled(true);
      editorScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      editorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      editorScrollPane.setBorder(new EmptyBorder(2,2,2,2));
      editorScrollPane.setVisible(true);
      textArea = new JTextArea(2,1);
      textArea.setEditable(true);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setToolTipText("Press Ctrl+Up or Ctrl+Down to cycle through the last" +
            " five sent messages.");
      // In the input area the popup disables copy (item 0) and select all (item 3); item 2 is the
      // separator.
      textArea.addMouseListener(new MouseAdapter()
      {
         @Override
         public void mouseClicked(MouseEvent mouseevent)
         {
         if(SwingUtilities.isRightMouseButton(mouseevent))
         {
            JPopupMenu jpopupmenu = addPopupMenu();
            jpopupmenu.getComponent(0).setEnabled(false);
            jpopupmenu.getComponent(3).setEnabled(false);
            jpopupmenu.show(textArea, mouseevent.getX(), mouseevent.getY());
         }
         }
      });

      // Enter sends the message and Ctrl+Enter adds a line break. Consuming the event stops the
      // text area's own Enter key binding from also inserting a newline.
      textArea.addKeyListener(new KeyAdapter(){

         @Override
         public void keyPressed(KeyEvent e)
         {
            if(e.getKeyCode() == KeyEvent.VK_ENTER)
            {
               if(e.isControlDown())
               {
                  textArea.append("\n");
               } else {
                  sendMessage();
               }
               e.consume();
            }
         }
      });

      textArea.setVisible(true);
      textArea.setFont(ClientProperties.getFont());
      textArea.setFocusable(true);
      textArea.setForeground(ClientProperties.getForegroundColor());
      // The custom document enforces the message length limit, updates the remaining-characters
      // label and sends typing notifications.
      textArea.setDocument(new CustomDocument(textArea,this));

      textScrollPane = new JScrollPane(textArea);
      // The input scroll pane is capped at 25 pixels high, so long drafts scroll instead of
      // growing.
      textScrollPane.setSize(this.getWidth(),25);
      textScrollPane.setMaximumSize(new Dimension(this.getWidth(),25));
      textScrollPane.setWheelScrollingEnabled(true);
      textScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      textScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      textScrollPane.setVisible(true);

      // Offline notice properties
      offLineArea = new JTextArea(2,1);
      offLineArea.setEditable(false);
      offLineArea.setWrapStyleWord(true);
      offLineArea.setLineWrap(true);
      offLineArea.setForeground(Color.GRAY);
      offLineArea.setFont(ClientProperties.getDialogFont(9));
      // The notice is not attached yet at this point, and with the flag true this call can only
      // remove it.
      setOfflinePanel(otherUserId, true);



      editorAndTextPanel.add(editorScrollPane,BorderLayout.CENTER);
       TextandSettingPanel = new JPanel( new BorderLayout());

      // The input-plus-buttons area is pinned to 60 pixels high.
      setPanelProperties( TextandSettingPanel, this.getWidth(), 60);

      groupMainPanel = new JPanel( new BorderLayout());
      groupMainPanel.setBorder(new LineBorder(Color.LIGHT_GRAY,1));


      // Starts as chat, ignore and invite in three columns; every group constructor rebuilds this
      // panel.
      groupSettingsPanel = new JPanel(new GridLayout(0, 3, 0, 0));
      groupSettingsPanel.setBorder(new LineBorder(Color.LIGHT_GRAY,1));

      imButton = new JButton();
      // Clicks on these member buttons are matched by source in actionPerformed.
      Utilities.setButtonProperties( this,
                                     imButton,
                                     24,
                                     24,
                                     ClientConstants.ICON_CHAT_USER,
                                     "Chat");

      ignoreButton = new JButton();
      Utilities.setButtonProperties( this,
                                     ignoreButton,
                                     24,
                                     24,
                                     ClientConstants.ICON_IGNORE_USER,
                                     "Ignore user");

      inviteButton = new JButton();
      Utilities.setButtonProperties( this,
                                     inviteButton,
                                     24,
                                     24,
                                     ClientConstants.ICON_ADD_FRIEND,
                                     "InviteOther");
      makeChannelAdminButton = new JButton();
      Utilities.setButtonProperties( this,
    		  makeChannelAdminButton,
                                     24,
                                     24,
                                     ClientConstants.ICON_ADD_FRIEND,
                                     "Make Admin");
      removeChannelAdminButton = new JButton();
      Utilities.setButtonProperties( this,
    		 removeChannelAdminButton,
                                     24,
                                     24,
                                     ClientConstants.ICON_REMOVE_ADMIN,
                                     "Remove Admin");

      removeButton = new JButton();
      Utilities.setButtonProperties( this,
    		  removeButton,
                                     24,
                                     24,
                                     ClientConstants.ICON_REMOVE_FRIEND,
                                     "Remove Member");
      makeAdminButton = new JButton();
      Utilities.setButtonProperties( this,
    		  makeAdminButton,
                                     24,
                                     24,
                                     ClientConstants.ICON_MAKE_ADMIN,
                                     "Make Admin");
      removeAdminButton = new JButton();
      Utilities.setButtonProperties( this,
    		  removeAdminButton,
                                     24,
                                     24,
                                     ClientConstants.ICON_REMOVE_ADMIN,
                                     "Remove Admin");
      // Ban, Block and Kick are text buttons that appear only in the newDialog 2 layout.
      banButton = new JButton();
      banButton.setText("Ban");
      Utilities.setButtonProperties( this,
                                     banButton,
                                     24,
                                     24,
                                     null,
                                     "User Baned");
      blockButton = new JButton();
     blockButton.setText("Block");
      Utilities.setButtonProperties( this,
                                     blockButton,
                                     24,
                                     24,
                                     null,
                                     "User Block");
      kickButton = new JButton();
      kickButton.setText("Kick");
      Utilities.setButtonProperties( this,
                                     kickButton,
                                     24,
                                     24,
                                     null,
                                     "User Kick");
      groupSettingsPanel.add(imButton);
      groupSettingsPanel.add(ignoreButton);
      groupSettingsPanel.add(inviteButton);

      list = new JList();
      list.setLayout( new BorderLayout());
      list.setLayoutOrientation(JList.VERTICAL);
      // Single selection guarantees getSelectedValue returns the one contact each member action
      // works on.
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.setMinimumSize(new Dimension(MAXIMUM_WIDTH, getHeight()));

      groupListPane = new JScrollPane(list,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      groupMainPanel.add(groupSettingsPanel, BorderLayout.SOUTH);
      // The glue goes into the centre slot and is displaced there by the list pane added next.
      groupMainPanel.add(Box.createHorizontalGlue());
      groupMainPanel.add(groupListPane, BorderLayout.CENTER);
      settingsPanel = new JPanel();
      settingsPanel.setBorder(new LineBorder(Color.LIGHT_GRAY,1));
      settingsPanel.setLayout( new BoxLayout(settingsPanel, BoxLayout.X_AXIS));
      // Resizes statusPanel, not settingsPanel, replacing the 350 by 30 size set at the start of
      // this method with 245 by 23.
      setPanelProperties( statusPanel, MAXIMUM_WIDTH_FOR_COMPONENTS, 23 );
      settingsPanel.setBackground(new Color(216,228,241));
      saveButton = new JButton();
      // The local setButtonProperties registers this dialog as the listener, which is how save,
      // smiley and send reach actionPerformed.
      setButtonProperties( saveButton, BUTTON_WIDTH, BUTTON_HEIGHT, ClientConstants.ICON_SAVE_BUTTON, "Save");

      messageLabel = new JLabel();
      messageLabel.setFont(ClientProperties.getDialogFont(10));
      messageLabel.setVisible(true);
      smileyButton = new JButton();
      setButtonProperties( smileyButton, BUTTON_WIDTH, BUTTON_HEIGHT, ClientConstants.ICON_SMILEY_BUTTON, "Smiley");

      sendButton = new JButton();
      setButtonProperties( sendButton, BUTTON_WIDTH, BUTTON_HEIGHT, ClientConstants.ICON_SEND_BUTTON, "Send");

      settingsPanel.add(saveButton);
      settingsPanel.add(Box.createHorizontalStrut(2));
      settingsPanel.add(activityLabel);
      settingsPanel.add(Box.createHorizontalGlue());
      settingsPanel.add(messageLabel);
      settingsPanel.add(Box.createHorizontalStrut(2));
      settingsPanel.add(smileyButton);
      settingsPanel.add(Box.createHorizontalStrut(2));
      settingsPanel.add(sendButton);
      
      // Input on top, button bar underneath, both inside the 60-pixel bottom panel.
      TextandSettingPanel.add(textScrollPane,BorderLayout.NORTH);
      TextandSettingPanel.add(settingsPanel,BorderLayout.SOUTH);

      this.add(statusPanel,BorderLayout.PAGE_START);

      this.add(editorAndTextPanel,BorderLayout.CENTER);
      this.add(TextandSettingPanel, BorderLayout.PAGE_END);
      validate();

   }

   /**
    * Looks only in dialogHash and only by exact key, so a channel dialog is found only when the
    * "_CHANNEL" suffix is included.
    */
   static boolean contains( String userName)
   {
      return dialogHash.containsKey( userName);
   }

   /**
    * Locks a community dialog: input becomes read-only and the group buttons are disabled. It
    * reads the community's admin list, so it requires a dialog built for a community.
    */
   public void disableAll() {

      textArea.setEditable(false);
      imButton.setEnabled(false);
      inviteButton.setEnabled(false);
      if(community.adminUsersList.contains(ClientSession.getUserId().trim())){
   		   removeButton.setEnabled(false);
   		  makeAdminButton.setEnabled(false);
 		  removeAdminButton.setEnabled(false);
   	  }
      ignoreButton.setEnabled(false);
      smileyButton.setEnabled(false);

   }

   /**
    * setting the offline message if a user is offline
    * @param showMsg
    * @param bool
    */
   public void setOfflinePanel(String showMsg, boolean bool) {
      String msg = null;
      if ( showMsg != null)
      {
         if((!this.isConference() && showMsg.length() != 0) || (!this.isCommunity() && showMsg.length() != 0))
         {
            if(!bool){
               msg = contact.getDisplayName();
               // %1$s reuses the first argument, so the display name appears twice in the notice.
               msg = String.format("%1$s is currently offline, your message will be delivered when %1$s is online.", msg);
               offLineArea.setText(msg);
               // PAGE_END holds a single component, so attaching the notice again replaces it
               // rather than stacking copies.
               editorAndTextPanel.add(offLineArea,BorderLayout.PAGE_END);
            }
         }else{
            editorAndTextPanel.remove(offLineArea);
         }
      }else if(showMsg == null)
      {
         editorAndTextPanel.remove(offLineArea);
      }
   }

   private void onUp() {
      // histNext rotates the history, so repeated Ctrl+Up presses cycle through the saved messages
      // and wrap around.
      periviousMsg = histNext();
      textArea.setText(periviousMsg);
   }

   private void onDown() {
      periviousMsg = histPrev();
      textArea.setText(periviousMsg);
   }

   /**
    * Setting minimum, maximum and preferred size to the same value pins the panel to that size
    * under most layout managers.
    */
   private void setPanelProperties( JPanel panel, int width, int height) {
      panel.setVisible(true);
      panel.setEnabled(true);
      panel.setMaximumSize(new Dimension (width, height));
      panel.setMinimumSize(new Dimension (width, height));
      panel.setPreferredSize(new Dimension (width, height));
   }

   /**
    * Fixes the button to a single size, installs the icon and tooltip, and registers this dialog
    * as its action listener.
    */
   private void setButtonProperties(
         JButton button, int width, int height,  ImageIcon icon, String toolTipText) {
      button.setVisible(true);
      button.setEnabled(true);
      button.setIcon(icon);
      button.setMaximumSize(new Dimension (width, height));
      button.setMinimumSize(new Dimension (width, height));
      button.setPreferredSize(new Dimension (width, height));
      button.addActionListener(this);
      button.setFont(ClientProperties.font);

      button.setToolTipText(toolTipText);
   }

   /**
    * Removes the dialog from dialogHash and hands it to ChatContainer for disposal;
    * groupDialogHash is left unchanged.
    */
   public static void disposeDialog( String userId) {
      if ( dialogHash.containsKey(userId))
      {
         ChatContainer.disposeDialog(dialogHash.remove(userId), false);
      }

   }
   /**
    * Removes the key from both maps and closes the tab once for each map that held it. Channel
    * dialogs are stored as topic + "_CHANNEL", so callers must pass the suffixed key for those.
    */
   public static void disposeGroupChatDialog( String conference) {
      if ( dialogHash.containsKey(conference))
      {
         dialogHash.remove(conference);
         ChatContainer.disposeTab(conference);
      }
      if ( groupDialogHash.containsKey(conference))
      {
         groupDialogHash.remove(conference);
         ChatContainer.disposeTab(conference);
      }
   }
   /**
    * Only empties both registries; it does not dispose any window or tab.
    */
   public static void disposeAll()
   {
      dialogHash.clear();
      groupDialogHash.clear();

   }

   /**
    * Returns the cached dialog for the key, or builds one. The key is the conference topic when a
    * conference is given, otherwise the user id, and a new conference dialog is also put in
    * groupDialogHash. The put at the end runs on every call, even for a cache hit. The Error
    * thrown when both arguments are null is not an Exception, so it escapes the catch below;
    * construction failures are logged and may return null.
    */
   public static ChatDialog getDialog( String userId, Conference conf, final int newDialog,final short isPublicCommunity) {
      ChatDialog dialog = null;
      try
      {
         if ((userId == null)&&(conf == null))
         {
            throw new Error("Both userid and conference are null.");
         }
         String key = (conf == null) ? userId : conf.getTopic();

         if (dialogHash.containsKey(key))
         {
            dialog = dialogHash.get(key);
         }
         else
         {
            if ( conf != null)
            {
               dialog = new ChatDialog(conf, newDialog, isPublicCommunity);
               groupDialogHash.put( key, dialog);
            }else{
               dialog = new ChatDialog(key);
            }
         }
         dialogHash.put( key, dialog);
      }
      catch (Exception e)
      {
         Logging.error(e);
      }
      return dialog;
   }
   /**
    * Same pattern as getDialog, keyed by topic + "_CHANNEL": a channel with topic "news" is stored
    * as "news_CHANNEL". With no channel, a one-to-one dialog named after userId is built, but it
    * is still filed under userId + "_CHANNEL".
    */
   public static ChatDialog getChannelDialog( String userId, Channel channel, final int newDialog,final short isPublicCommunity) {
      ChatDialog dialog = null;
      try
      {
         if ((userId == null)&&(channel == null))
         {
            throw new Error("Both userid and community are null.");
         }
         String key = (channel == null) ? userId : channel.getTopic();

         if (dialogHash.containsKey(key+"_CHANNEL"))
         {
            dialog = dialogHash.get(key+"_CHANNEL");
         }
         else
         {
            if ( channel != null)
            {
               dialog = new ChatDialog(channel, newDialog, isPublicCommunity);
               groupDialogHash.put( key+"_CHANNEL", dialog);
            }else{
               dialog = new ChatDialog(key);
            }
         }
         dialogHash.put( key+"_CHANNEL", dialog);
      }
      catch (Exception e)
      {
         Logging.error(e);
      }
      return dialog;
   }
   /**
    * Keyed by the community's numeric id as text, matching deleteMember and getCommunityId.
    */
   public static ChatDialog getCommunityDialog( String userId, Community community, final int newDialog,final short isPublicCommunity) {
      ChatDialog dialog = null;
      try
      {
         if ((userId == null)&&(community == null))
         {
            throw new Error("Both userid and community are null.");
         }
         String key = (community == null) ? userId : String.valueOf(community.m_objCommunityMaster.getCommunityId());

         if (dialogHash.containsKey(key))
         {
            dialog = dialogHash.get(key);
         }
         else
         {
            if ( community != null)
            {
               dialog = new ChatDialog(community, newDialog, isPublicCommunity);
               groupDialogHash.put( key, dialog);
            }else{
               dialog = new ChatDialog(key);
            }
         }
         dialogHash.put( key, dialog);
      }
      catch (Exception e)
      {
         Logging.error(e);
      }
      return dialog;
   }
/**
 * The channel key is checked first, so if both a channel dialog and a plain dialog share a base
 * name, only the channel dialog is updated.
 */
public static void setStatus(String userId, short status, String statusMsg)
   {
      if(dialogHash.containsKey(userId+"_CHANNEL")){
         dialogHash.get(userId+"_CHANNEL").setStatusMessage(status, statusMsg);
      }else if (dialogHash.containsKey(userId))
      {
         dialogHash.get(userId).setStatusMessage(status, statusMsg);
      }
   }

   /**
    * Returns the clipboard text, or null when the clipboard is empty, holds no string data, or the
    * read fails (which is logged).
    */
   public static String getClipboard()
   {
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      Transferable transferable = clipboard.getContents(null);
      try
      {
         if((transferable != null) && transferable.isDataFlavorSupported( DataFlavor.stringFlavor))
         {
            return (String)transferable.getTransferData( DataFlavor.stringFlavor);
         }
      }
      catch (Exception e)
      {
         Logging.error(COPY,e);
      }
      return null;
   }

   /**
    * Passing null as owner means no callback when another application takes the clipboard.
    */
   public static void setClipboard(String s)
   {
      StringSelection stringselection = new StringSelection(s);
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      clipboard.setContents(stringselection, null);
   }

   /**
    * Dispatches every click and menu command. The menuButton test stands alone; save, smiley,
    * color and send form one else-if chain. A second chain then handles the member-list buttons,
    * the text-menu commands, the room-moderation buttons and the channel-admin buttons. Each
    * member action first requires a selected row and shows an error dialog otherwise.
    */
   public void actionPerformed(ActionEvent e)
   {
      String userName = "";
      int x,y;
      if (e.getSource() == menuButton)
      {
         x = (int)menuButton.getLocationOnScreen().getX();
         // Uses the menu button's screen position; setLocation then lifts the popup by the exit
         // item's height plus 5 pixels.
         y = (int)menuButton.getLocationOnScreen().getY()-menuButton.getHeight();
         settingMenu.popup.show(this, x, y);
         settingMenu.popup.setLocation( x+1, y-(5+settingMenu.exitMenuItem.getHeight()));
      }
      if (e.getSource() == saveButton)
      {
         settingMenu.saveConversationInFile();
      }
      else if (e.getSource() == smileyButton )
      {
         x=(int)smileyButton.getLocationOnScreen().getX();
         y=(int)smileyButton.getLocationOnScreen().getY();
         smileyPicker.setSize( smileyPicker. getWidth(), smileyPicker.getHeight());
         // Right-aligns the picker with the smiley button and places it just above. A button at
         // x=500 that is 22 wide, with a 200-wide picker, gives smileyX = 500 - 200 + 22 = 322.
         int smileyX = x-smileyPicker.getWidth()+smileyButton.getWidth();
         int smileyY = y-smileyPicker.getHeight();
         smileyPicker.show( this, smileyX, smileyY);

         smileyPicker.setLocation( smileyX, smileyY);
         textArea.requestFocus();

      }
      else if (e.getSource() == popUpButton)
      {
         // showDialog returns null on cancel, in which case nothing changes; otherwise the colour
         // is stored globally and reapplied.
         Color c = JColorChooser.showDialog(this,"Choose Background Color",this.getBackground());
         if (c != null)
         {
         ClientProperties.setBackgroundColor(c);
         setBackgroundColor();
         }
      }
      else if(e.getSource() == sendButton)
      {
         sendMessage();
      }

      
      if(e.getSource() == imButton){
         // getSelectedIndex returns -1 when no row is selected.
         if(list.getSelectedIndex() <= -1){
        	 
            new DialogFrame("Error","Please select contact.");
            return;
       }
         String contactId = list.getSelectedValue().toString() ;
        Roster roster = ClientSession.getRoster();
         if(roster.containsContact(contactId)){
            Contact contact = roster.getContact(contactId);
            // The last argument to showChatDialog is the contact's community flag; the other
            // arguments are the same in both calls.
            if(contact.isCommunity()){
               ChatContainer.showChatDialog(null, contactId, null, true, false, 0, true);
            }else{
               ChatContainer.showChatDialog(null, contactId, null, true, false, 0, false);
            }
            // Clears the selection, so the next member action needs a fresh pick.
            list.removeSelectionInterval( 0, list.getModel().getSize());
         }else{
        	 
        	 
            new DialogFrame("Error",contactId + " is not in your contact list, you can not start an IM chat.");
         }
         
        
      }else if (e.getSource() == ignoreButton) {
       if(list.getSelectedIndex() <= -1){
          new DialogFrame("Error","Please select contact.");
          return;
       }
         String userId =  ((Contact) list.getSelectedValue()).toString() ;
       // Toggles the selected user in the ignore list; the tooltip names the action the next click
       // will perform.
       if( ignoreList.contains(userId))
       {
         ignoreButton.setToolTipText( "Ignore User");
         ignoreList.remove( userId);
       }
       else
       {
         ignoreButton.setToolTipText( "Allow User");
         ignoreList.add( userId);
       }
       list.removeSelectionInterval(0, list.getModel().getSize());
      }
      else if (e.getSource() == inviteButton)
      {
       inviteFriend();
      }else if (e.getSource() == removeButton) {
    	  if(list.getSelectedIndex() <= -1){
              new DialogFrame("Error","Please select contact.");
              return;
           }
    	// addCheckBox with true starts the checkbox unchecked. With OK_CANCEL_OPTION, pressing OK
    	// returns OK_OPTION, which has the same value as YES_OPTION, so the branch below runs.
    	// Closing the dialog returns CLOSED_OPTION and does nothing.
    	int choice = JOptionPane.showConfirmDialog(this, addCheckBox("Are you sure you want to remove this user ?", true),"Message",JOptionPane.OK_CANCEL_OPTION);
        if(choice == JOptionPane.YES_OPTION){
        	Contact contactToBeDeleted = (Contact)list.getSelectedValue();
            // A community dialog removes from the community; any other dialog is treated as a
            // channel.
            if(community != null)
               deleteMember(contactToBeDeleted,community);
            else
               ChanneldeleteMember(contactToBeDeleted,channel);	
        }else if(choice == JOptionPane.CANCEL_OPTION)
           return;
    	  
      }else if (e.getSource() == makeAdminButton) {
    	  if(list.getSelectedIndex() <= -1){
              new DialogFrame("Error","Please select contact.");
              return;
           }
    	int choice = JOptionPane.showConfirmDialog(this, addCheckBox("Are you sure you want to make this user as Admin of this community ?", true),"Message",JOptionPane.OK_CANCEL_OPTION);
        if(choice == JOptionPane.YES_OPTION){
        	
            makeUserAsAdmin((Contact)list.getSelectedValue(),community);
        	
        }else if(choice == JOptionPane.CANCEL_OPTION)
           return;
    	  
      }else if (e.getSource() == removeAdminButton) {
    	  if(list.getSelectedIndex() <= -1){
              new DialogFrame("Error","Please select contact.");
              return;
           }
    	int choice = JOptionPane.showConfirmDialog(this, addCheckBox("Are you sure you want to remove this user as Admin of this community ?", true),"Message",JOptionPane.OK_CANCEL_OPTION);
        if(choice == JOptionPane.YES_OPTION){
        	
            removeUserAsAdmin((Contact)list.getSelectedValue(),community);
        	
        }else if(choice == JOptionPane.CANCEL_OPTION)
           return;
    	  
      }
      else if (e.getActionCommand().equalsIgnoreCase( COPY))
      {
         setClipboard( editorPane.getSelectedText());
      } else if (e.getActionCommand().equalsIgnoreCase( PASTE))
      {
         // Paste replaces the whole input text with the clipboard contents instead of inserting at
         // the caret.
         textArea.setText(getClipboard());
      }else if (e.getActionCommand().equalsIgnoreCase(SELECTALL))
      {
          editorPane.setSelectionStart(0);
          editorPane.setSelectionEnd( editorPane.getText().length());
      }
      else if (e.getSource() == banButton)
      {

         if(list.getSelectedIndex() <= -1){
                    new DialogFrame("Error","Please select contact.");
                    return;
                 }
         // Ban requests are sent with this dialog's conference object.
         ClientController.sendBanUserRequest(list.getSelectedValue().toString(), conference);
         list.removeSelectionInterval( 0, list.getModel().getSize());
      }else if(e.getSource() == blockButton)      {
         if(list.getSelectedIndex() <= -1){
            new DialogFrame("Error","Please select contact.");
            return;
         }
         String userId =  list.getSelectedValue().toString() ;
         // Toggles the block state locally and sends the matching block or unblock request for
         // this conference.
         if( blockList.contains(userId))
         {
            blockButton.setToolTipText( "Block User");
            blockList.remove( userId);
            ClientController.sendUnblockUserRequest(userId, conference);
         }
         else
         {
            blockButton.setToolTipText( "Unblock User");
            blockList.add( userId);
            ClientController.sendBlockUserRequest(userId, conference);
         }
         list.removeSelectionInterval(0, list.getModel().getSize());

      }
      else if (e.getSource() == kickButton)
      {
        if(list.getSelectedIndex() <=-1){
           new DialogFrame("Error","Please select contact.");
      return;
        }
        String userID = list.getSelectedValue().toString();
        // Kick targets the room by title, which holds the topic in group dialogs.
        ClientController.sendKickUserRequest(title,userID);
        list.removeSelectionInterval( 0, list.getModel().getSize());

      }
      else if (e.getSource() == makeChannelAdminButton) {
    	  if(list.getSelectedIndex() <= -1){
              new DialogFrame("Error","Please select contact.");
              return;
           }
    	int choice = JOptionPane.showConfirmDialog(this, addCheckBox("Are you sure you want to make this user as Admin of this Channel ?", true),"Message",JOptionPane.OK_CANCEL_OPTION);
        if(choice == JOptionPane.YES_OPTION){
        	
        	// The channel-admin buttons appear only when the channel renderer adds them, for
        	// admins selecting a member.
        	makeUserAsAdminInChannel((Contact)list.getSelectedValue(),channel);
        	
        }else if(choice == JOptionPane.CANCEL_OPTION)
           return;
    	  
      }else if (e.getSource() == removeChannelAdminButton) {
    	  if(list.getSelectedIndex() <= -1){
              new DialogFrame("Error","Please select contact.");
              return;
           }
    	int choice = JOptionPane.showConfirmDialog(this, addCheckBox("Are you sure you want to Remove this user as Admin of this Channel ?", true),"Message",JOptionPane.OK_CANCEL_OPTION);
        if(choice == JOptionPane.YES_OPTION){
        	
        	removeUserAsAdminInChannel((Contact)list.getSelectedValue(),channel);
        	
        }else if(choice == JOptionPane.CANCEL_OPTION)
           return;
    	  
      }
   }

   /**
    * Updates the local block list without sending any request; a user id not in the list is
    * ignored.
    */
   public void removeBlockUser(String userId) {
      if (blockList.contains(userId))
      {
         blockButton.setToolTipText( "Block User");
         blockList.remove( userId);
      }
  }

   /**
    * Adds only if absent, so a repeated notice does not create duplicates.
    */
   public void addBlockUser(String userId) {
      if (!blockList.contains(userId))
      {
         blockButton.setToolTipText( "Allow User");
         blockList.add( userId);
      }
  }

   /**
    * Builds a new popup on each right click with items at fixed indexes: copy 0, paste 1,
    * separator 2, select all 3. The mouse listeners enable or disable items by these indexes. The
    * text is set after setAction so the labels come from this class's constants.
    */
   private JPopupMenu addPopupMenu()
   {
      JPopupMenu popupMenu = new JPopupMenu();
      JMenuItem copyMenuItem = new JMenuItem();
      copyMenuItem.setActionCommand(SELECTALL);
      copyMenuItem.addActionListener(this);
      copyMenuItem.setAction(getActionMap().get(DefaultEditorKit.copyAction));
      copyMenuItem.setText(ChatDialog.COPY);
      JMenuItem pasteMenuItem = new JMenuItem("Paste");
      pasteMenuItem.setActionCommand(SELECTALL);
      pasteMenuItem.addActionListener(this);
      pasteMenuItem.setAction(getActionMap().get(DefaultEditorKit.pasteAction));
      pasteMenuItem.setText(ChatDialog.PASTE);
      JMenuItem selectAllMenuItem = new JMenuItem(ChatDialog.SELECTALL);
      selectAllMenuItem.setActionCommand(SELECTALL);
      selectAllMenuItem.addActionListener(this);
      selectAllMenuItem.setAction(getActionMap().get(DefaultEditorKit.selectAllAction));
      selectAllMenuItem.setText(ChatDialog.SELECTALL);
      popupMenu.add(copyMenuItem);
      popupMenu.add(pasteMenuItem);
      popupMenu.add(new JSeparator());
      popupMenu.add(selectAllMenuItem);
      return popupMenu;
   }

   /**
    * Reuses the shared invite dialog while it is visible; otherwise builds a new one bound to this
    * window, its title and its community id (null outside communities).
    */
   private void inviteFriend()
   {
    if ((inviteFrienddialog == null)||(!inviteFrienddialog.isVisible()))
       {
       inviteFrienddialog = new InviteFriendDialog(this, title, communityId);
       }
    inviteFrienddialog.setVisible(true);
   }

   /**
    * Trims the input and does nothing more if it is empty. Otherwise it clears the input, echoes
    * the text as "Me", and sends it by the first match among conference, community, channel, then
    * private chat. Public rooms go through sendPublicGroupChat with the topic; private ones
    * through sendGroupChatMessage. The three trailing flags are true,false,false for conferences,
    * false,true,false for communities, false,false,true for channels, and all false for private
    * chat.
    */
   public void sendMessage()
   {
      String msg = textArea.getText().trim();
      periviousMsg = msg;
      if(msg.length() != 0)
      {
         textArea.setText("");
         appendData(new Date(),"Me",msg,false);
         if(conference != null){
         if(conference.isPublic)
         ClientController.sendPublicGroupChat(conference.getTopic(), msg, 0,true,false,false);
         else
         ClientController.sendGroupChatMessage(conference.getTopic(), msg, 0,true,false,false);
         }else if(community != null){
            if(community.isPublic)
               ClientController.sendPublicGroupChat(community.getTopic(), msg, 0,false,true,false);
            else{
               // Private community messages are kept locally under a counter. If
               // tempCommunityMessageId is 7, the row {"0", user, text, timestamp, "7"} is stored
               // at key 7, the counter becomes 8, and 7 is sent with the message.
               String[] ar = new String[5];
                ar[0] = String.valueOf(0);
                ar[1] = ClientSession.getUserId();
                ar[2] = msg;
                ar[3] = String.valueOf(AbstractMessage.getMsgTimeStamp());
                String uniqueMsgId = CommunityManager.tempCommunityMessageId+"";
                ar[4] = uniqueMsgId;
                int temp = CommunityManager.tempCommunityMessageId;
                CommunityManager.tempCommunityMessageId++;
                community.communityMessages.put(temp, ar);
               ClientController.sendGroupChatMessage(String.valueOf(community.m_objCommunityMaster.getCommunityId()), msg, temp,false,true,false);
            }
         }else if(channel != null){
             if(channel.isPublic)
                ClientController.sendPublicGroupChat(channel.getTopic(), msg, 0,false,false,true);
             else{
                ClientController.sendGroupChatMessage(String.valueOf(channel.m_objChannelMaster.getM_nChannelId()), msg, 0,false,false,true);
             }
          }else
         ClientController.sendPrivateChatMessage( otherUserId, msg,0, false,false,false);
         textArea.setCaretPosition(0);
      // Appends at the end and, once five entries exist, drops the oldest from the front.
      if (hist.size() < numHist)
      {
         hist.add( periviousMsg);
      }
      else
      {
         hist.removeFirst();
         hist.addLast( periviousMsg);
      }
      }
   }

   /**
    * Refreshes the status line from the roster contact looked up by title, falling back to a new
    * Contact built from the title, so contact is never null after this call. The name and any
    * custom message are HTML-escaped, and an empty message is replaced by the default text for the
    * status. Status 1 shows the offline notice and any other status removes it; the tab icon is
    * updated when a container is attached. statusMessage must not be null.
    */
   public void setStatusMessage(short status, String statusMessage) {
      contact = ClientSession.getRoster().getContact(this.title);
      if(contact == null)
      contact =new Contact(title);
    if (contact != null) {
         String noteString = contact.getDisplayName();
         if (noteString != null)
            noteString = EscapeChars.forHTML(noteString);
         iconForStatus = Utilities.getIconForStatus(status);
         statusLabel.setText("<html><body>"+ noteString + " is <em>"+
                    ((statusMessage.length() == 0) ?
                    Utilities.getMessageForStatus(status,true) : EscapeChars.forHTML(statusMessage))
                    + "</em></body></html>");
         if (status == 1) {
            setOfflinePanel(otherUserId, false);
         } else {
            setOfflinePanel(null, false);
         }
         if ( _container != null) {
            _container.setStatusIcon(this, iconForStatus);
         }
      }
   }

   /**
    * Conferences always show the group icon. Otherwise it uses the icon from the last status
    * update, or the contact's current status, falling back to status 2 when no contact is known.
    */
   public Icon getStatusIcon() {
      if ( isConference() )
      {
         return ClientConstants.ICON_GROUP_CHAT;
      }
      else
      {
         if (iconForStatus != null)
         {
            return iconForStatus;
         }
         else
         {
            short status = 2;
            if (contact != null) {
               status = contact.getStatus();
            }
            return Utilities.getIconForStatus(status);
         }
      }
   }

   /**
    * Compares only the day of the month, so a message from the 5th of last month, viewed on the
    * 5th of this month, still gets the time-only format.
    */
   public SimpleDateFormat formatTime(Date sentDate)
   {
      // If both dates fall on the same day of the month, just show the time,
      // otherwise show the date and time.
      Calendar today = Calendar.getInstance();
      Calendar msgDate = Calendar.getInstance();
      msgDate.setTime(sentDate);
      if (today.get(Calendar.DAY_OF_MONTH) == msgDate.get(Calendar.DAY_OF_MONTH)) {
         return timeFormat;
      }
      return dateFormat;
   }

   /**
    * Drops the line if any field is null, the text is empty, or the sender is on the ignore list.
    * The text is HTML-escaped and each escaped smiley shortcut is replaced with an IMG tag for its
    * image. Incoming lines use senderColor and the escaped sender name; own lines use
    * recieverColor and "Me".
    */
   public void appendData(Date sentDate, String sender, String msgE, boolean isReceiver)
   {
       if ((sender != null) && (msgE != null) && (msgE.length() != 0) &&
           (sentDate != null) && !ignoreList.contains(sender))
       {
           msgE = EscapeChars.forHTML(msgE);
           SimpleDateFormat myFmt = formatTime( sentDate);
           StringBuilder msgBuilder = new StringBuilder(msgE);
           for( String shortcut : smileyPicker.getShortcut())
           {
               String urlString = "";
               String escapedShortcut = EscapeChars.forHTML(shortcut);
               // msgE is reset from the builder after each replacement, so indexOf always points
               // into the current text; every occurrence of a shortcut is replaced before the next
               // shortcut is tried.
               while( msgE.indexOf(escapedShortcut) != -1)
               {
                   int index = msgE.indexOf(escapedShortcut);
                   int length = escapedShortcut.length();
                   urlString = smileyPicker.imageShortcutHash.get(shortcut);
                   msgBuilder.replace(index, index + length, "<IMG SRC= " + urlString + ">");
                   msgE = msgBuilder.toString();
               }
           }
           appendMessage("<div>"+
           "<FONT COLOR = "+timeColor+" STYLE='font-size:9pt;font-family:Dialog'>("+
           myFmt.format(sentDate)+")"+
           "<FONT COLOR = "+(isReceiver ? senderColor : recieverColor)+" STYLE='font-size:9pt;font-family:Dialog'><B> "+
           (isReceiver ? EscapeChars.forHTML(sender) : "Me")+" </B>: </FONT>"+
           "<FONT COLOR = "+Utilities.getHexaDecimalColorString(this.getForeground())+
           " STYLE='font-size:12pt;font-family:Dialog'> "+msgE+
           "</FONT></div>");
       }
   }

   /**
    * Appends a system notice: timestamp plus escaped text in a fixed light purple. Empty text adds
    * nothing, and the ignore list is not consulted.
    */
   public void notificationMessage( Date sentDate, String msgE)
   {
     if(msgE.length() == 0)
        return;
     msgE = EscapeChars.forHTML(msgE);
     SimpleDateFormat myFmt = formatTime( sentDate);
     appendMessage("<FONT COLOR = "+timeColor+" STYLE='font-size:9pt;font-family:Dialog'>("+
         myFmt.format(sentDate)+")"+
         " "+
         "<FONT COLOR = "+Utilities.getHexaDecimalColorString(new Color(128,128,255))+
         " STYLE='font-size:9pt;font-family:Dialog'>"+
         msgE+
         "</FONT>");
   }

   /**
    * Parses the HTML fragment into the end of the transcript document and moves the caret to the
    * end, which scrolls to the newest line. Parse or insert errors are logged and the message is
    * dropped. The 5 ms sleep blocks the calling thread.
    */
   public void appendMessage(String msg)
   {
      try
      {
         Thread.sleep(5L);
         HTMLEditorKit kit = (HTMLEditorKit)editorPane.getEditorKit();
         StringReader stringreader = new StringReader(msg);
         kit.read(stringreader, editorPane.getDocument(), editorPane.getDocument().getLength());
         editorPane.setCaretPosition(editorPane.getDocument().getLength());
      }
      catch (Exception e)
      {
         Logging.error(e);
      }
   }

   /**
    * Disables only the input side: send, save, smiley and the text area.
    */
   public void disableAllComponents() {
      sendButton.setEnabled(false);
      saveButton.setEnabled(false);
      smileyButton.setEnabled(false);
      textArea.setEditable(false);
      textArea.setEnabled(false);
   }
   /**
    * Inserts the smiley code at the caret; the insert passes through CustomDocument, so the length
    * limit still applies.
    */
   public void setSmiley(String cmd) {
      textArea.insert(cmd,textArea.getCaretPosition());
   }

   /**
    * Reapplies background and foreground from ClientProperties and refreshes the sender and
    * receiver colours for later lines; timeColor keeps its construction value.
    */
   public void setBackgroundColor() {
      Color bgc = ClientProperties.getBackgroundColor();
      senderColor = Utilities.getHexaDecimalColorString(ClientProperties.getSenderColor());
      recieverColor =  Utilities.getHexaDecimalColorString( ClientProperties.getReceiverColor());
      this.setBackground(bgc);
      statusLabel.setBackground(bgc);
      statusLabel.setForeground(ClientProperties.getForegroundColor());
      editorPane.setBackground(bgc);
      editorPane.setForeground(ClientProperties.getForegroundColor());
      textArea.setBackground(bgc);
      textArea.setForeground(ClientProperties.getForegroundColor());
   }

   /**
    * Shows "Rem : n" for n remaining characters and hides the label once n drops to zero or below.
    */
   public void setMessageText( int value) {
      if(value > 0)
      {
         String msgText = "Rem : "+value+" ";
         messageLabel.setVisible(true);
         messageLabel.setText(msgText);
      }
      else
         messageLabel.setVisible(false);
   }
   /**
    * Input document that caps message length, keeps the remaining-character label current and
    * sends typing notices. The first insertion after an idle period sends activity code 1; three
    * seconds with no further insertion sends code 2.
    */
   static class CustomDocument
      extends PlainDocument {
      /**
       * Read once, when the class is initialised, and shared by all dialogs.
       */
      private static int MAX_LENGTH = ClientSession.getMessageSizeLimitPrivilege();
      private JTextArea tField;
      private final ChatDialog chatDialog;
      int curLen = 0;
      /**
       * Each insertion restarts this 3-second timer. When it fires it sends the stop notice, stops
       * itself and clears the flag so the next keystroke sends a new start notice.
       */
      Timer timer = new Timer( 3000, new ActionListener() {
         public void actionPerformed( ActionEvent ae )
         {
            // Send a STOP activity message
            ClientController.sendActivityNotificationMessage(
                  2,
                  chatDialog.otherUserId);
            ((Timer)ae.getSource()).stop();
            lastActivityStartSent = false;
         }
      });
      private boolean lastActivityStartSent;

      CustomDocument( JTextArea field, ChatDialog chatDialog)
      {
         this.chatDialog = chatDialog;
         tField = field;
      }
      /**
       * Drops null strings and all input once the text has reached MAX_LENGTH; otherwise it trims
       * the insert to fit. With MAX_LENGTH 100 and 95 characters present, a 10-character paste
       * gives 95 + 10 = 105, so it is cut to 10 - |100 - 105| = 5 characters. A sum of exactly 100
       * keeps the whole string.
       */
      public void insertString( int offs, String str, AttributeSet a)
         throws BadLocationException
      {
         // limit message size to MAX_LENGTH chars
      String oldString = tField.getText();
      int newLength = oldString.length();
      if (str == null) {
            return;
         }
      else if ((oldString.length() < MAX_LENGTH)) {
            if (str.length() + newLength >= MAX_LENGTH) {
               str = str.substring(0, str.length()-Math.abs(MAX_LENGTH - (str.length() + newLength)));
            }
            super.insertString(offs, str, a);
            curLen = tField.getText().length();
            chatDialog.setMessageText((MAX_LENGTH - curLen));
            timer.restart();
            if ( ! lastActivityStartSent )
            {
               lastActivityStartSent = true;
               ClientController.sendActivityNotificationMessage(
                     1,
                     chatDialog.otherUserId);
            }
         }
      }

      /**
       * Subtracts the removed length before the removal is applied, which keeps curLen and the
       * remaining-characters label in step when text is deleted or the input is cleared.
       */
      @Override
      public void removeUpdate(DefaultDocumentEvent chng)
      {
         curLen-= chng.getLength();
         chatDialog.setMessageText((MAX_LENGTH - curLen));
         super.removeUpdate(chng);
      }
   }

   public void clear( boolean clearText) {
      if ( clearText ) {
         editorPane.setText( "" );
      }
   }

   /**
    * Left-pads with zeros to the given length: ("7", 3) gives "007"; a value already that long or
    * longer is returned unchanged.
    */
   public String getZeroPaddedString(String value, int length) {
      if (value.length() < length) {
         String ret = "";
         int noz = length - value.length();
         for (int lc = 0; lc < noz; lc++) {
            ret += "0";
         }
         ret += value;

         return ret;
      } else {
         return value;
      }
   }

   /**
    * Finds or creates the conference tab through ChatContainer, then skips the message if
    * otherUserId is ignored. An empty otherUserId marks a system notice; anything else is shown as
    * a chat line from sender. otherUserId must not be null.
    */
   public static void appendConferenceMessage( Conference conf, String otherUserId, String sender,
                  String senderDisplayName, Date sentDate, String msgE )
   {
      if ( null != conf )
      {
         ChatDialog dlg = ChatContainer.getCreateTab( otherUserId, conf, 0,(short)0);
         if(!dlg.ignoreList.contains(otherUserId))
         {
         if (otherUserId.length() <= 0 )
         {
                dlg.notificationMessage(sentDate, msgE);
         }
         else
         {
                dlg.appendData( sentDate, sender, msgE, true);
         }
         }

      }
      else
      {
         Logging.warning("AppendConference:Conference Null");
      }

   }

   /**
    * Adds at the front and drops the last entry once five exist, the opposite end from
    * sendMessage's appends.
    */
   public void msgHistory(String msg) {
      if( hist.size() >= numHist){
         hist.removeLast();
      }
      hist.addFirst( msg );
   }

   /**
    * Moves the last entry to the front and returns it. With [a, b, c] it returns c and leaves [c,
    * a, b]; the next call returns b. An empty history returns "".
    */
   public String histNext()
   {
      String nxtMsg = "";

      if( !hist.isEmpty())
      {
         nxtMsg = hist.removeLast();
         hist.addFirst(nxtMsg);
      }

      return nxtMsg;

   }
   /**
    * Moves the first entry to the end and returns the new first. With [a, b, c] the list becomes
    * [b, c, a] and b is returned. An empty history returns "".
    */
   public String histPrev()
   {
      String prevMsg = "";

      if( !hist.isEmpty())
      {
         hist.addLast( hist.removeFirst());
         prevMsg = hist.getFirst();
      }

      return prevMsg;
   }
   @Override
   public String toString() {
      return title;
   }
   /**
    * Shows typing or activity text in the bottom bar in a small 9-point font.
    */
   public void setActivityNotificationLabel(String activity){
      activityLabel.setFont(new Font("verdana",Font.PLAIN,9));
     activityLabel.setText(activity);
}
   /**
    * A dialog counts as a conference, community or channel purely by which field is non-null; a
    * one-to-one dialog has all three null.
    */
   public boolean isConference()
   {
      return (conference!=null);
   }
   public boolean isCommunity(){
      return (community!=null);
   }

   public boolean isChannel(){
	      return (channel!=null);
	   }
   
   public ChatContainer getContainer() {
         return _container;
   }

   public void setContainer( ChatContainer container)
   {
      _container = container;
   }

   /**
    * Conferences report their topic as the status text; every other dialog reports an empty
    * string.
    */
   public String getStatusMessage() {
      return (isConference()) ? toString() : "";
   }

   /**
    * Sets chat window as activated or deactivated by enabling or disabling
    * the input components.
    *
    * @param activated
    */
   public void setActivated( final boolean activated )
   {
      textArea.setText( "" );
      textArea.setEnabled( activated );
      textArea.setEditable( activated );
      sendButton.setEnabled( activated );
      smileyButton.setEnabled( activated );
      ignoreButton.setEnabled(activated);
      imButton.setEnabled(activated);
   }

   /**
    * Sets conference and refreshes roster list.
    *
    * @param conf
    */
   public void setConference( Conference conf)
   {
      this.conference = conf;
      model = new RosterListModel( conf);
      list.setModel(model);
   }
   /**
    * Sets community and refreshes roster list.
    *
    * @param community
    */
   public void setCommunity( Community community){
      this.community = community;
      model = new RosterListModel( community);
      list.setModel(model);
   }
   /**
    * Routes an incoming channel message to its tab, creating it if needed. Notices (empty
    * otherUserId) are also where the current user learns of a promotion to admin, posted once
    * while adminFlag is false. The dialog is refreshed afterwards so renderer-driven button
    * changes show.
    */
   public static void appendChannelMessage( Channel channel, String otherUserId, String sender,
           String senderDisplayName, Date sentDate, String msgE )
   {
	   
      if ( null != channel )
      {
         ChatDialog dlg = ChatContainer.getCreateChannelTab( otherUserId, channel, 0,(short)0);
         if(!dlg.ignoreList.contains(otherUserId))
         {
         if (otherUserId.length() <= 0 )
         {
            dlg.notificationMessage(sentDate, msgE);
             if(channel.adminUsersList.contains(ClientSession.getUserId())   && !dlg.adminFlag){
                 dlg.adminFlag = true ;
                 dlg.notificationMessage(new Date(), "You became new Admin.");
             }
         }
         else
         {
            dlg.appendData( sentDate, sender, msgE, true);
         }
         dlg.updateUI();
         dlg.revalidate();
         }
      }
      else
      {
         Logging.warning("AppendConference:Community Null");
      }
   }
   /**
    * Same routing through the admin tab lookup; a null dialog from ChatContainer is logged instead
    * of used, and no refresh follows.
    */
   public static void appendAdminChannelMessage( Channel channel, String otherUserId, String sender,
           String senderDisplayName, Date sentDate, String msgE )
   {
      if ( null != channel )
      {
         ChatDialog dlg = ChatContainer.getCreateAdminChannelTab( otherUserId, channel, 0,(short)0);
         if(dlg != null)
         {
            if(!dlg.ignoreList.contains(otherUserId))
            {
               if (otherUserId.length() <= 0 )
               {
                  dlg.notificationMessage(sentDate, msgE);
                  if(channel.adminUsersList.contains(ClientSession.getUserId())   && !dlg.adminFlag){
                     dlg.adminFlag = true ;
                     dlg.notificationMessage(new Date(), "You became new Admin.");
                  }
               }
               else
               {
                  dlg.appendData( sentDate, sender, msgE, true);
               }
            }
         }
         else
         {
            Logging.warning("AppendConference:Community Null");
         }
      }

   }
   /**
    * Routes a community message or notice to its tab, creating it if needed; the dialog is
    * refreshed even when the message was dropped because the sender is ignored.
    */
   public static void appendCommunityMessage( Community community, String otherUserId, String sender,
           String senderDisplayName, Date sentDate, String msgE )
   {
      if ( null != community )
      {
         ChatDialog dlg = ChatContainer.getCreateCommunityTab( otherUserId, community, 0,(short)0);
         if(!dlg.ignoreList.contains(otherUserId))
         {
         if (otherUserId.length() <= 0 )
         {
            dlg.notificationMessage(sentDate, msgE);
           
         }
         else
         {
            dlg.appendData( sentDate, sender, msgE, true);
         }
         }
         dlg.updateUI();
         }
      
      else
      {
         Logging.warning("AppendConference:Community Null");
      }

   }
   /**
    * Builds the confirmation body: the question above a "Do not show this message again."
    * checkbox. Passing true starts the box unchecked. Each toggle stores the opposite of the
    * checked state through setChatDialogClose, so checking it stores false.
    */
   public Box addCheckBox(String str,boolean flag){

	    final JCheckBox jCheckBox;
	    Box box;
	    jCheckBox =new JCheckBox("Do not show this message again.",!flag);
	    jCheckBox.addActionListener( new ActionListener()
	    {
	       public void actionPerformed(ActionEvent ae)
	       {
	          ClientConfiguration.getInstance().setChatDialogClose(!jCheckBox.isSelected());
	       }
	    });
	   
	    box = Box.createVerticalBox();
	    box.add(new JLabel(str));
	    box.add(Box.createVerticalStrut(5));
	    box.add(jCheckBox);	    
	    
	    return box;
	 }
   /**
    * Promotes locally by channel name, then sends the request. The empty text given to
    * appendChannelMessage makes notificationMessage return at once, so the only visible result is
    * the possible "You became new Admin." notice and the tab refresh.
    */
   public void makeUserAsAdminInChannel(Contact contact, Channel channel){
	      String userID = contact.toString();
	      String strChannelKey = channel.m_objChannelMaster.getM_sChannelName();
	      String memberFullName = (contact == null) ? userID : contact.getDisplayName();
	      ChannelManager.makeChannelAdmin(strChannelKey, userID);
	     
	      appendChannelMessage(channel, "", userID, userID, new Date(), "");  
	      ClientController.sendMakeChannelUserAsAdminRequest(contact, channel);
	   }
   /**
    * Demotes locally by channel name, then sends the request; as with promotion, the empty notice
    * text leaves only the tab refresh visible.
    */
   public void removeUserAsAdminInChannel(Contact contact, Channel channel){
	      String userID = contact.toString();
	      String strChannelKey = channel.m_objChannelMaster.getM_sChannelName();
	      String memberFullName = (contact == null) ? userID : contact.getDisplayName();
	      
	      ChannelManager.removeChannelAdmin(strChannelKey, userID);
	     	     
	      appendChannelMessage(channel, "", userID, userID, new Date(), "");  
	      ClientController.sendRemoveChannelUserAsAdminRequest(contact, channel);
	   }
}
