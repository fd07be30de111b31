/*
 * Receives decoded server messages for a chat client and routes each one, by its numeric code, to
 * a handler that updates shared static state (roster, session, conference, community and channel
 * managers) and the Swing windows. messageFromBytes turns a buffer into a message through the
 * serializer, and handleMessage then switches on the code; most handlers return true once the
 * message is consumed. Many handlers call checkError first. For conference, community and channel
 * requests it shows the matching error dialog or notice itself and reports that the message
 * carried an error. Login state and the reconnect flag are static, so every instance shares them,
 * and onDisconnect starts at most one reconnection thread at a time. Invitations rewrite the
 * incoming request in place into the reply that the Yes, No, Retry or Cancel buttons later send
 * back.
 */
package com.talratec.collaboration.client;

import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.client.roster.Roster;
import com.talratec.collaboration.client.ui.ChatContainer;
import com.talratec.collaboration.client.ui.ChatDialog;
import com.talratec.collaboration.client.ui.ClientMessenger;
import com.talratec.collaboration.client.ui.DialogFrame;
import com.talratec.collaboration.client.ui.FindUserDialog;
import com.talratec.collaboration.client.ui.PublicConferenceList;
import com.talratec.collaboration.client.ui.Utilities;
import com.talratec.collaboration.message.AbstractMessage;
import com.talratec.collaboration.message.ActivityMessage;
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
import com.talratec.collaboration.message.LogonResponseMessage;
import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.message.MessageSerializer;
import com.talratec.collaboration.message.ModifyFriendMessage;
import com.talratec.collaboration.message.PresenceMessage;
import com.talratec.collaboration.message.PrivilegeInfoMessage;
import com.talratec.collaboration.message.RemoveChannelMemberMessage;
import com.talratec.collaboration.message.RemoveMemberMessage;
import com.talratec.collaboration.message.RosterEntry;
import com.talratec.collaboration.message.RosterMessage;
import com.talratec.collaboration.util.AudioService;
import com.talratec.collaboration.util.Logging;
import com.talratec.collaboration.util.NotificationService;
import com.talratec.collaboration.util.Utils;
import com.talratec.collaboration.util.ui.Tray;
import com.talratec.nio.RspHandler;

import java.awt.event.ActionEvent;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class ClientMessageHandler extends RspHandler {

	/**
	 * Set by onLogonResponse from the server's error code. onDisconnect reads it to choose between
	 * reconnecting and simply showing a logged-out state.
	 */
	private static boolean loggedin = false;

	/**
	 * Guards the reconnection thread. onDisconnect flips it from false to true with compareAndSet
	 * before starting a thread, and ReconnectionTask clears it once authenticate returns, so a
	 * disconnect arriving while a reconnect is in flight starts no second thread.
	 */
	private static AtomicBoolean reconnecting = new AtomicBoolean(false);

	/**
	 * Conference limit, overwritten by every incoming conference invite with that request's
	 * privilege value. The Yes button closure reads this static field at click time, so a later
	 * invite changes the limit that an earlier, still-open prompt will use.
	 */
	static int limit = 0;
	/**
	 * Starts at 5 and is replaced on each community invite by
	 * CommunityManager.maxNoOfCommunitiesAllowed, which onLogonResponse fills from the logon
	 * reply. Like limit, the Yes closure reads the current static value when clicked.
	 */
	static int CommunityLimit=5;
	public static boolean isLoggedin() {
		return loggedin;
	}

	public static void setLoggedin(boolean loggedin) {
		ClientMessageHandler.loggedin = loggedin;
	}

	/**
	 * Registers the handler name with RspHandler and hands it the serializer, which the handlers
	 * below reach as the inherited serializer field for deserializing and reassembling fragmented
	 * chat bodies.
	 */
	public ClientMessageHandler(MessageSerializer serializer) {
		super("ClientMessageHandler", serializer);
	}

	/**
	 * Each case casts to the subtype its code implies, so a message whose class does not match its
	 * code throws ClassCastException here. Some literal codes share a handler with a named
	 * constant: 107 with the channel list, 10007 with one-to-one chat, 10032 with conference chat,
	 * 10062 with the community list. Keep-alive is consumed with no work, and any unknown code
	 * returns false.
	 */
	public boolean handleMessage(AbstractMessage message) {
		switch (message.getCode()) {
		case MessageConstants.CODE_CHANNEL_CREATE_REQUEST:
			return onChannelCreation((ChannelRequest) message);
		case MessageConstants.CODE_CHANNEL_ALL_LIST_REQUEST:
			return onGetAllChannelListMessage((ChannelMessage) message);
		case MessageConstants.CODE_ADD_CHANNEL_MEMBER_REQUEST:
			return onGetChannelAddedMemberMessage((ChannelRequest) message);
		case MessageConstants.CODE_PRIVATE_CHANNEL_CHAT_REQUEST:
			return onChannelChatMessage((GroupChatMessage) message);
		case MessageConstants.CODE_PRIVATE_CHANNEL_SEARCH_REQUEST:
			return onChannelSearchMessage((ChannelSearchRequest) message);
		case MessageConstants.CODE_CHANNEL_ADD_FRIEND_REQUEST:
			return onJoinChannel((ChannelRequest) message);
		case 107:
			return onGetAllChannelListMessage((ChannelMessage) message);
		case MessageConstants.CODE_CHANNEL_LEAVE_REQUEST:
			return onChannelLeaveMessage((ChannelRequest) message);
		case MessageConstants.CODE_CHANNEL_ADMIN_REMOVE_MEMBER_REQUEST:
			System.out.println("admin remove member");
			return onAdminRemoveChannelMemberRquest((RemoveChannelMemberMessage) message);
		case MessageConstants.CODE_MAKE_CHANNEL_USER_AS_ADMIN_REQUEST:
			return onMakeChannelAdminResponse((RemoveChannelMemberMessage) message);
		case MessageConstants.CODE_REMOVE_CHANNEL_USER_AS_ADMIN_REQUEST:
			return onRemoveChannelAdminResponse((RemoveChannelMemberMessage) message);
		case 112:
			return onChannelDeleteResponse((ChannelRequest) message);
		case MessageConstants.CODE_GET_CHANNEL_CHAT_MESSAGE_REQUEST:
			return onGetChannelChatMessageRequest((ChannelChatMessage) message);
		case MessageConstants.CODE_BLOCK_USER_REQUEST:
			return onBlockMessage((ConferenceRequest) message);
		case MessageConstants.CODE_BAN_USER_REQUEST:
			return onBanUserMessage((ConferenceRequest) message);
		case MessageConstants.CODE_KICK_USER_REQUEST:
			return onKickMessage((ConferenceRequest) message);
		case MessageConstants.CODE_UNBLOCK_USER_REQUEST:
			return onUnblockMessage((ConferenceRequest) message);
		case MessageConstants.CODE_LOGON_RESPONSE:
			return onLogonResponse((LogonResponseMessage) message);
		case MessageConstants.CODE_LOGOUT_RESPONSE:
			return onLogout(message);
		case MessageConstants.CODE_PRESENSE_REQUEST:
			return onPresenceMessage((PresenceMessage) message);
		case 10007:
			return onChatMessage((ChatMessage) message);
		case MessageConstants.CODE_KEEP_ALIVE:
			return true;
		case MessageConstants.CODE_ROSTER_REQUEST:
			return onRosterMessage((RosterMessage) message);
		case MessageConstants.CODE_ADD_FRIEND_REQUEST:
			return onAddFriendRequest((ModifyFriendMessage) message);
		case MessageConstants.CODE_DELETE_FRIEND_REQUEST:
			return onDeleteFriend((ModifyFriendMessage) message);
		case MessageConstants.CODE_CONFIRM_REQUEST:
			return onConfirmFriendMessage((ModifyFriendMessage) message);
		case MessageConstants.CODE_ADD_FRIEND_RESPONSE:
			return onAddFriendResponse((ModifyFriendMessage) message);
		case MessageConstants.CODE_GROUPCHAT_REQUEST:
			return onConferenceChatMessage((GroupChatMessage) message);
		case MessageConstants.CODE_CONFERENCE_CONFIRM_REQUEST:
			return onConfirmConferenceMessage((ConferenceRequest) message);
		case MessageConstants.CODE_CONFERENCE_LEAVE_REQUEST:
			return onConferenceLeaveMessage((ConferenceRequest) message);
		case MessageConstants.CODE_CONFERENCE_INVITE_REQUEST:
			return onInviteConferenceMessage((ConferenceRequest) message);
		case MessageConstants.CODE_CONFERENCE_CREATE_REQUEST:
			return onCreateConferenceMessage((ConferenceRequest) message);
		case MessageConstants.CODE_PUBLIC_CONFERENCE_LIST:
			return onPublicConferenceList((RosterMessage) message);
		case MessageConstants.CODE_PUBLIC_CONFERENCE_REMOVE_REQUEST:
			return onPublicConferenceLeaveMessage((ConferenceRequest) message);
		case MessageConstants.CODE_PUBLIC_CONFERENCE_JOIN_REQUEST:
			return onConfirmPublicConferenceMessage((ConferenceRequest) message);
		case 10032:
			return onConferenceChatMessage((GroupChatMessage) message);
		case MessageConstants.CODE_PUBLIC_CONFERENCE_CONFIRM_REQUEST:
			return onConfirmPublicConferenceMessage((ConferenceRequest) message);
		// Typing start and end share one handler, which reads the code again to choose between the
		// typing and idle labels.
		case MessageConstants.CODE_ACTIVITY_TYPING_START_NOTIFICATION:
		case MessageConstants.CODE_ACTIVITY_TYPING_END_NOTIFICATION:
			return onActivityNotificationMessage((ActivityMessage) message);
		case MessageConstants.CODE_PRIVILEGE_REQUEST:
			return onPrivilegeInfo((PrivilegeInfoMessage) message);
		case MessageConstants.CODE_COMMUNITY_CREATE_REQUEST:
			return onCreateCommunityMessage((CommunityRequest) message);
		case MessageConstants.CODE_COMMUNITY_CONFIRM_REQUEST:
			return onConfirmCommunityMessage((CommunityRequest) message);
		case MessageConstants.CODE_COMMUNITY_INVITE_REQUEST:
			return onInviteCommunityMessage((CommunityRequest) message);
		case MessageConstants.CODE_COMMUNITY_LEAVE_REQUEST:
			return onCommunityLeaveMessage((CommunityRequest) message);
		case MessageConstants.CODE_COMMUNITY_LIST_REQUEST:
			return onGetCommunityListMessage((CommunityMessage) message);
		case MessageConstants.CODE_PRIVATE_COMMUNITY_CHAT_REQUEST:
			return onCommunityChatMessage((CommunityGroupChatMessage) message);
		case 10062:
			return onGetCommunityListMessage((CommunityMessage) message);
		case MessageConstants.CODE_REMOVE_MEMBER_REQUEST:
			return onRemoveCommunityMemberMessage((RemoveMemberMessage) message);
		case MessageConstants.CODE_COMMUNITY_DELETE_REQUEST:
			return onCommunityDeleteMessage((CommunityRequest) message);
		case MessageConstants.CODE_MAKE_USER_AS_ADMIN_REQUEST:
			return onMakeUserAsAdminMessage((RemoveMemberMessage) message);
		case MessageConstants.CODE_REMOVE_USER_AS_ADMIN_REQUEST:
			return onRemoveUserAsAdminMessage((RemoveMemberMessage) message);
		case MessageConstants.CODE_GET_COMMUNITY_CHAT_MESSAGE_REQUEST:
			return onGetCommunityChatMessageRequest((CommunityChatMessage) message);
		// False tells the caller that this handler did not recognise the code.
		default:
			return false;
		}
	}

	/**
	 * Handles a member joining a channel. The channel must already be registered under its name,
	 * otherwise the dereference throws and the catch only prints the trace. The method returns
	 * true in every case, including after an exception.
	 */
	private boolean onJoinChannel(ChannelRequest channelRequest) {
		try {
			String userid = channelRequest.getSender();
			String errorDesc = channelRequest.getError();
			String channelName = channelRequest.getChannelName();
			String msgdigest = channelRequest.getErrorDescription();
			byte b = channelRequest.getReserved()[0];

			if (!checkError(channelRequest)) {
				Channel channel = ChannelManager.getChannel(channelName);
				// Stores the server-assigned channel id in the local master record, so later
				// id-based lookups such as getChannelwithId can find this channel.
				channel.m_objChannelMaster.setM_nChannelId(channelRequest.getChannelId());

				Contact contact = ClientSession.getRoster().getContact(userid);

				// The contains check keeps confirmedMembers free of duplicates when the same join
				// arrives twice.
				if (channel.confirmedMembers.contains(userid) == false) {
					channel.confirmedMembers.add(userid);
				}

				// A roster contact is preferred so the channel shows the user's display name.
				// Otherwise a bare Contact built from the id stands in.
				if (contact != null) {
					channel.addContact(contact);
				} else {
					channel.addContact(new Contact(userid));
				}

				String messages = "";
				String from_user = channelRequest.getCreatedBy();
				if (contact != null) {
					ChatDialog.appendChannelMessage(channel, "",
							userid, contact.getDisplayName(), new Date(), messages);
				} else {
					ChatDialog.appendChannelMessage(channel, "",
							userid, userid, new Date(), messages);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * The error check runs first, and checkError returns false for message types it does not
	 * inspect. The serializer's checkAddFragments decides when a body is ready. A null result
	 * shows nothing; otherwise the fragment bodies are joined in array order into one text.
	 */
	private boolean onChatMessage(ChatMessage message) {
		if (!checkError(message)) {
			StringBuilder body = new StringBuilder();
			String sender = message.getSender();
			Date timeStamp = AbstractMessage.getMsgDateTime(message
					.getTimeStamp());

			ChatMessage[] bodyFragments = serializer.checkAddFragments(message);

			if (bodyFragments != null) {
				for (ChatMessage fragment : bodyFragments) {
					body.append(fragment.getBody());
				}

				// put it to the ChatContainer
				ChatContainer.showChatDialog(timeStamp, sender, body.toString(), false, true,
                                        message.getCategory(), false);
				AudioService.playSound("/receive.wav");
			}
		}

		return true;
	}

	/**
	 * Reacts to another user dropping this user. The notice is keyed by sender plus "Delete", the
	 * contact leaves the roster, and the single-argument removeMember clears them from
	 * conferences. An open chat tab with them is made read-only and gets a notice, so no further
	 * text can be typed there.
	 */
	private boolean onDeleteFriend(ModifyFriendMessage addFriendMsg) {
		String str = "";
		String from = addFriendMsg.getSender();
		String nametoDisplay = addFriendMsg.getUserName();
		if (nametoDisplay.equals(""))
			nametoDisplay = from;
		str = from + " has removed you from his/her contact list.";

		NotificationService.showNotification(str, null, from + "Delete");
		ClientSession.getRoster().removeContact(from);
		ConferenceManager.removeMember(from);
		// A null tab means no chat with this user is open, so only roster and conference state
		// change.
		ChatDialog tab = ChatContainer.getTab(from, null);
		if (tab != null) {
			tab.textArea.setEditable(false);
			tab.notificationMessage(new Date(), from + " has removed you from his/her contact list.");
		}

		return true;
	}

	/**
	 * Builds the roster from a fragmented message. Fragment 1 resets the session roster and the
	 * contact list, later fragments add to it, and the last one fires onRosterEvent. For three
	 * fragments: fragment 1 resets, fragments 1 to 3 add entries, and fragment 3 fires the event.
	 * Any exception is logged and returns false, leaving the roster as far as it got.
	 */
	private boolean onRosterMessage(RosterMessage rosterMsg) {
		try {
			int fragNo = rosterMsg.getFragmentNo();
			// Resetting only on fragment 1 lets later fragments accumulate. A lost first fragment
			// would leave the previous roster in place beneath the new entries.
			if (fragNo == 1) {
				ClientSession.setRoster();
				ClientMessenger.getInstance().setContactList();
			}

			Roster roster = ClientSession.getRoster();

			for (RosterEntry rosterEntry : rosterMsg.getRosterEntries()) {
				String groupid = rosterEntry.getGroupID();
				// The substituted "DEFAULT" name reaches only addGroup. The contact branches below
				// pass rosterEntry.getGroupID() unchanged.
				if (groupid.length() == 0)
					groupid = "DEFAULT";

				String userid = rosterEntry.getUserID();
				short status = rosterEntry.getStatus();

				String statusMsg = getStatusMessage(status, rosterEntry.getStatusMessage());

				// An entry with an empty user id describes a group, not a contact. Entries with
				// both flags zero are plain people, community flag 1 marks a community, and
				// channel flag 3 marks a channel.
				if (userid.equals("")) {
					roster.addGroup(groupid);
				} else if (rosterEntry.getCommunityFlag() == 0
						&& rosterEntry.getChannelFlag() == 0) {
					roster.addContact(
							rosterEntry.getUserID(),
							rosterEntry.getGroupID(),
							status,
							statusMsg,
							rosterEntry.getUserName(), false);
				} else if (rosterEntry.getCommunityFlag() == 1) {
					// A community contact is added only when CommunityManager already knows that
					// id. A community list processed after the roster therefore leaves such
					// entries out of the roster.
					Community community = CommunityManager.getCommunity(rosterEntry.getUserID());
					if (community != null) {
						String communityDesc = community.m_objCommunityMaster.getCommunityDescription();
						// A null description becomes an empty status text, so the roster never
						// receives null here.
						if (communityDesc == null) {
							roster.addContact(rosterEntry.getUserID(), rosterEntry.getGroupID(),
									MessageConstants.STATUS_COMMUNITY, "", rosterEntry.getUserName(), true);
						} else {
							roster.addContact(rosterEntry.getUserID(), rosterEntry.getGroupID(),
									MessageConstants.STATUS_COMMUNITY, communityDesc, rosterEntry.getUserName(), true);
						}
					}
				} else if (rosterEntry.getChannelFlag() == 3) {
					// Channel entries are keyed by the user name field, used both as id and as
					// display name, through the seven-argument addContact overload.
					roster.addContact(rosterEntry.getUserName(), rosterEntry.getGroupID(), MessageConstants.STATUS_CHANNEL,
							"Channel", rosterEntry.getUserName(), false, true);
				}
			}
			// Equality of fragment count and fragment number marks the final fragment. If those
			// fields never match, onRosterEvent is not fired for this roster.
			if (rosterMsg.getNoOfFragments() == rosterMsg.getFragmentNo()) {
				ClientMessenger.onRosterEvent();
			}
		} catch (Exception ex) {
			Logging.error(ex);
			return false;
		}
		return true;
	}

	/**
	 * Offline always yields "Offline" and ignores the text. Any other status uses the trimmed
	 * text, falling back to Utilities.getMessageForStatus when that is empty. For example, an
	 * online status with "  " trims to "" and takes the default wording. A null text with a
	 * non-offline status throws at trim.
	 */
	private String getStatusMessage(short status, String message){
		String msg = status == MessageConstants.STATUS_OFFLINE ? "Offline" : message.trim();
		if (msg.length() <= 0) {
			msg = Utilities.getMessageForStatus(status, true);
		}
		return msg;
	}

	/**
	 * Updates the roster entry and any open chat dialog with the new status. A sound plays only
	 * for online and offline, so other statuses change silently.
	 */
	private boolean onPresenceMessage(PresenceMessage statusMessage) {
		short status = statusMessage.getStatus();
		String userid = statusMessage.getSender();
		String statusMsg = getStatusMessage(status,statusMessage.getStatusMessage());

		ClientSession.getRoster().updateContact(userid, status, statusMsg);
		ChatDialog.setStatus(userid, status, statusMsg);

		if (status == MessageConstants.STATUS_ONLINE) {
			AudioService.playSound("/notify.wav");
		} else if (status == MessageConstants.STATUS_OFFLINE) {
			AudioService.playSound("/msg.wav");
		}

		return true;
	}

	/**
	 * Reports the other user's answer to this user's friendship request. Error text "REJECTED"
	 * means declined; any other value counts as accepted and adds the contact with status 1 and a
	 * blank status text. The notification keys differ per outcome.
	 */
	private boolean onAddFriendRequest(final ModifyFriendMessage addFriendMsg) {
		String from = addFriendMsg.getSender();
		String nametoDisplay = addFriendMsg.getUserName();
		String status = addFriendMsg.getError();

		// An empty name or the literal "NULL NULL" falls back to the sender id for display.
		if (nametoDisplay.length() == 0 || nametoDisplay.equals("NULL NULL"))
			nametoDisplay = from;

		String str = "";
		if (status.equals("REJECTED")) {
			str = nametoDisplay + " has declined your friendship request.";
			NotificationService.showNotification(str, null, from + "AddFriendRej");
		} else {
			str = nametoDisplay + " has accepted your friendship request.";
			NotificationService.showNotification(str, null, from + "AddFriendOk");
			ClientSession.getRoster().addContact(from, addFriendMsg.getGroupID(), (short) 1, " ", nametoDisplay, false);

		}

		return true;
	}

	/**
	 * Acknowledges that a friend request was sent. An "OFFLINE" error, compared
	 * case-insensitively, picks wording that uses %1$s twice. An empty name and id "bob" gives
	 * "bob is currently offline, and may approve/reject your request when bob comes online." The
	 * default text has no placeholder, so format ignores the name.
	 */
	private boolean onAddFriendResponse(ModifyFriendMessage response) {

		final String name = response.getUserName();
		final String to = response.getUserID();
		String status = response.getError();

		String nametoDisplay = name;
		if (name.length() == 0 || name.equals("NULL NULL"))
			nametoDisplay = to;

		String str = "Your add friend request has been sent.";
		if (status.equalsIgnoreCase("OFFLINE")) {
			str = "%1$s is currently offline, and may approve/reject your request when %1$s comes online.";

			NotificationService.showNotification(String.format(str, nametoDisplay), null, to + "AddFriendResp");
		} else {
			NotificationService.showNotification(String.format(str, nametoDisplay), null, to + "AddFriendResp");

		}

		return true;
	}

	/**
	 * Asks whether to accept an incoming friend request. The message object is rewritten in place
	 * into the confirm reply before the buttons exist, so both closures send an already-addressed
	 * message. Yes adds the contact locally before sending. No sets the error to "REJECTED" and
	 * sends the same object.
	 */
	private boolean onConfirmFriendMessage(final ModifyFriendMessage friendRequest) {
		final String from = friendRequest.getUserID();
		final String to = friendRequest.getGroupID();
		final String nametoDisplay = friendRequest.getUserName();

		friendRequest.setCode(MessageConstants.CODE_CONFIRM_REQUEST);
		friendRequest.setSender(ClientSession.getUserId());
		friendRequest.setUserID(from);
		friendRequest.setReceiver(from);
		friendRequest.setGroupID(to);

		NotificationService.showNotification(String.format("Do you want to add %s to your contact list ?", from),
				new JButton[] {
				new JButton(new AbstractAction("Yes", ClientConstants.ICON_ACCEPT) {
					public void actionPerformed(ActionEvent e) {
						ClientSession.getRoster().addContact(from, to, (short) 1, "", nametoDisplay, false);
						ClientController.sendConfirmFriendMessage(friendRequest);
					}
				}),
				new JButton(new AbstractAction("No", ClientConstants.ICON_REJECT) {
					public void actionPerformed(ActionEvent e) {
						friendRequest.setError("REJECTED");
						ClientController.sendConfirmFriendMessage(friendRequest);
					}
				}) }, from + "conffriend");

		return true;

	}

	/**
	 * Confirmation of a conference this user created. confirmConference looks it up by topic, and
	 * the group dialog opens with the creator flag set. Exceptions are logged and return false.
	 */
	private boolean onCreateConferenceMessage(ConferenceRequest conferenceReq) {
		try {
			String topic = conferenceReq.getTopic();

			if (!checkError(conferenceReq)) {
				Conference conference = ConferenceManager.confirmConference(topic);
				ChatContainer.showGroupChatDialog(null, null, null, conference, true, false, 0, (short) 0);
			}
		} catch (Exception ex) {
			Logging.error(ex);
			return false;
		}
		return true;
	}

	/**
	 * Shown when joining would exceed the conference limit. Retry refreshes the main window and
	 * proceeds only when the count is now below the limit, marking the button "Accepted" and
	 * calling approveInvite. Otherwise the click does nothing. Cancel sends the rejection. The
	 * format string has one %s, so the topic argument does not appear in the text.
	 */
	public void showRetryConferenceAcceptNotification(final ConferenceRequest conferenceInviteRequest,
			final String conf_topic, final String from, final int conferenceLimit) {
		final JButton btn = new JButton("Retry", ClientConstants.ICON_RETRY);
		AbstractAction rejectRetryAction = new AbstractAction("Retry", ClientConstants.ICON_RETRY) {
			public void actionPerformed(ActionEvent e) {
				ClientMessenger.getInstance().repaint();
				ClientMessenger.getInstance().revalidate();
				ClientMessenger.getInstance().validate();
				if (ConferenceManager.getConferenceCount() < conferenceLimit) {
					btn.setActionCommand("Accepted");
					approveInvite(from, conf_topic, conferenceInviteRequest, conferenceLimit);
				}
			}
		};
		NotificationService.showNotification(String.format("To join conference invited by(%s)\n" +
				"please leave a conference and try again ", from,conf_topic), new JButton[] { 
				btn, 
				new JButton(new AbstractAction("Cancel", ClientConstants.ICON_REJECT) {
					public void actionPerformed(ActionEvent e) {
						conferenceInviteRequest.setError("REJECTED");
						ClientController.sendConfirmConferenceMessage(conferenceInviteRequest);
					}
				}) }, conf_topic + "RetryConf");
		// The listener is attached to the same button instance placed in the notification. Because
		// the action is not installed as the button's Action, the label and icon come from the
		// constructor.
		btn.addActionListener(rejectRetryAction);
	}
	
	/**
	 * Community counterpart of the conference retry prompt. Retry calls approveCommunityInvite
	 * only when the community count is below the limit passed in, and Cancel sends a "REJECTED"
	 * confirm.
	 */
	public void showRetryCommunityAcceptNotification(final CommunityRequest commInviteRequest,
			final String comm_topic, final String from, final int communityLimit) {
		final JButton btn = new JButton("Retry", ClientConstants.ICON_RETRY);
		AbstractAction rejectRetryAction = new AbstractAction("Retry", ClientConstants.ICON_RETRY) {
			public void actionPerformed(ActionEvent e) {
				ClientMessenger.getInstance().repaint();
				ClientMessenger.getInstance().revalidate();
				ClientMessenger.getInstance().validate();
				if (CommunityManager.getCommunityCount() < communityLimit) {
					btn.setActionCommand("Accepted");
					approveCommunityInvite(from, comm_topic, commInviteRequest, communityLimit);
				}
			}
		};
		NotificationService.showNotification(String.format("To join community invited by(%s)\n" +
				"please leave a community and try again ", from,comm_topic), new JButton[] { 
				btn, 
				new JButton(new AbstractAction("Cancel", ClientConstants.ICON_REJECT) {
					public void actionPerformed(ActionEvent e) {
					  commInviteRequest.setError("REJECTED");
					  ClientController.sendConfirmCommunityMessage(commInviteRequest);
					}
				}) }, comm_topic + "RetryCommunity");
		btn.addActionListener(rejectRetryAction);
	}

	/**
	 * limit is updated before the error check, so even an erroneous invite changes it. Status
	 * "ADD", compared case-insensitively, only records the sender as a member of that topic. Every
	 * other invite is rewritten into a confirm reply addressed back to the inviter before a prompt
	 * is shown.
	 */
	public boolean onInviteConferenceMessage(final ConferenceRequest conferenceInviteRequest) {
		final String from = conferenceInviteRequest.getSender();
		final String to = conferenceInviteRequest.getReceiver();
		final String conf_topic = conferenceInviteRequest.getTopic();
		String status = conferenceInviteRequest.getErrorDescription();


		limit=conferenceInviteRequest.getPrivilege();
		if (checkError(conferenceInviteRequest)) {
			return true;
		}

		if (status.equalsIgnoreCase("ADD")) {
			ConferenceManager.addMember(conf_topic, from);
			return true;
		}

		conferenceInviteRequest.setSender(ClientSession.getUserId());
		conferenceInviteRequest.setReceiver(from);
		conferenceInviteRequest.setCode(MessageConstants.CODE_CONFERENCE_CONFIRM_REQUEST);

		// This check uses greater-than, while approveInvite uses less-than. With limit 3 and 3
		// conferences the Yes/No prompt appears, but clicking Yes leads approveInvite to show the
		// retry prompt. A group dialog already open for the topic skips the limit check here.
		if (ConferenceManager.getConferenceCount() > limit
				&& ChatDialog.groupDialogHash.containsKey(conf_topic) == false) {
			showRetryConferenceAcceptNotification(
					conferenceInviteRequest, conf_topic, from, limit);
		} else {

			// %S renders the topic in upper case, while %s keeps the sender as given.
			NotificationService.showNotification(String.format(" You have been invited to join conference %S by %s. Do you want to join?", 
					conf_topic,from), new JButton[] {
					new JButton(new AbstractAction("Yes", 
							ClientConstants.ICON_ACCEPT) {
						public void actionPerformed(ActionEvent e) {
							approveInvite(from, conf_topic, conferenceInviteRequest, limit);
						}
					}), 
					new JButton(new AbstractAction("No", ClientConstants.ICON_REJECT) {
						public void actionPerformed(ActionEvent e) {
							conferenceInviteRequest.setError("REJECTED");
							ClientController.sendConfirmConferenceMessage(conferenceInviteRequest);
						}
					}) }, conf_topic + "Invite");
		}
		return true;
	}
	
	

	/**
	 * Accepts only while the conference count is below the limit. A conference unknown to the
	 * manager is added as non-public and attached to any existing tab for the topic. The confirm
	 * reply is sent even when the conference already existed; at the limit the retry prompt
	 * appears instead.
	 */
	private void approveInvite(final String from, String conf_topic,
			ConferenceRequest conferenceInviteRequest, int conferenceLimit) {
		if (ConferenceManager.getConferenceCount() < conferenceLimit) {
			if (ConferenceManager.getConference(conf_topic) == null) {	
				Conference conference=ConferenceManager.addConference(conf_topic, false);
				ChatDialog tab = ChatContainer.getTab(conf_topic,
						conference);
				if (tab != null) {
					tab.setConference(conference);
                }
			}
			ClientController.sendConfirmConferenceMessage(conferenceInviteRequest);
		} else {
			showRetryConferenceAcceptNotification(
					conferenceInviteRequest, conf_topic, from, conferenceLimit);
		}
	}

	/**
	 * Conference chat shares the error check and fragment joining with one-to-one chat. The
	 * conference is looked up by topic and may be null if unknown; the dialog receives it as is,
	 * with the sender as author.
	 */
	private boolean onConferenceChatMessage(GroupChatMessage message) {
		String errorDesc = message.getError();
		if (checkError(message)) {
			return true;
		}

		String user = message.getSender();
		
		StringBuilder body = new StringBuilder();
		String conf_topic = message.getTopic();
		ChatMessage[] bodyFragments = serializer.checkAddFragments(message);
		if (bodyFragments != null) {
			for (ChatMessage fragment : bodyFragments) {
				body.append(fragment.getBody());
			}

			Date timeStamp = AbstractMessage.getMsgDateTime(message.getTimeStamp());
			Conference conference = ConferenceManager.getConference(conf_topic);

			ChatContainer.showGroupChatDialog(timeStamp, body.toString(), user, conference, false, true, 0, (short)0);
		}

		return true;
	}

	/**
	 * Another member's reply to a conference. The group dialog is shown first with the first
	 * reserved byte passed through. The status then decides: "JOINED" announces and confirms the
	 * member, "ADDJOINED" adds and confirms silently, "ADD" only adds, and other values change
	 * nothing further.
	 */
	private boolean onConfirmConferenceMessage(ConferenceRequest conferenceConfirmMessage) {
		String from = conferenceConfirmMessage.getSender();
		String errordes = conferenceConfirmMessage.getError();
		String conf_topic = conferenceConfirmMessage.getTopic();
		String status = conferenceConfirmMessage.getErrorDescription();
		byte reserved = conferenceConfirmMessage.getReserved()[0];

		if (!checkError(conferenceConfirmMessage)) {
			Conference conference = ConferenceManager.getConference(conf_topic);
			Contact contact = ClientSession.getRoster().getContact(from);
			if (contact == null) {
				contact = new Contact(from);
			}

			String messages = "";
			ChatContainer.showGroupChatDialog(null, null, null, conference, false, true, reserved, (short)0);

			if (status.equals("JOINED")) {
				messages = contact.getDisplayName() + " " + "has joined the conference.";
				ChatDialog.appendConferenceMessage(conference, "", from, contact.getDisplayName(), new Date(), messages);
				ConferenceManager.confirmMember(conf_topic, from);
			} else if (status.equals("ADDJOINED")) {
				ConferenceManager.addMember(conf_topic, from);
				ConferenceManager.confirmMember(conf_topic, from);
			} else if (status.equals("ADD")) {
				ConferenceManager.addMember(conf_topic, from);
			}
		}

		return true;
	}

	/**
	 * Handles joining and confirming public conferences. On success the conference is created as
	 * public if unknown, confirmed and shown with the request's privilege and type. Reserved 0
	 * unblocks the sender in the tab, and reserved 4 with privilege 2 blocks them. "ADDJOINED"
	 * also announces the join and activates the tab unless the conference is blocked or reserved
	 * is 4.
	 */
	private boolean onConfirmPublicConferenceMessage(ConferenceRequest request) {
		String from = request.getSender();
		String errordes = request.getError();
		String conf_topic = request.getTopic();
		String status = request.getErrorDescription();
		short privilege = request.getPrivilege();
		short conftype = request.getConferenceType();

		// The reserved byte widens to short with its sign, so byte values above 127 arrive
		// negative and match neither 0 nor 4.
		short reserved = request.getReserved()[0];

		if (!checkError(request)) {
			Conference conference = ConferenceManager.getConference(conf_topic);
			if (conference == null) {
				conference = ConferenceManager.addConference(conf_topic, true);
			}

			ConferenceManager.confirmConference(conf_topic);
			ChatContainer.showGroupChatDialog(new Date(), "", null, conference, false, false, privilege, conftype);
			ChatDialog tab = ChatContainer.getTab(conf_topic, conference);

			if (reserved == 0) {
				tab.removeBlockUser(from);
			} else if (reserved == 4 && privilege == 2) {
				tab.addBlockUser(from);
			}

			if (status.equals("ADDJOINED")) {
				ConferenceManager.addMember(conf_topic, from);
				ConferenceManager.confirmMember(conf_topic, from);
				String message = from + " has joined the conference.";
				ChatDialog.appendConferenceMessage(conference, "", from, from, new Date(), message);
				if (!conference.isBlock() && reserved != 4) {
					tab.setActivated(true);
				}
			} else if (status.equals("ADD")) {
				ConferenceManager.addMember(conf_topic, from);
			}
		} else if (errordes.equalsIgnoreCase("BLOCKUSER")) {
			Conference conference = ConferenceManager.getConference(conf_topic);
			if (conference == null) {
				conference = ConferenceManager.addConference(conf_topic, true);
			}
			conference.setBlocked(true);
			ChatContainer.showGroupChatDialog(new Date(), "", conf_topic, conference, false, false, 0, conftype);
			ChatDialog tab = ChatContainer.getTab(conf_topic, conference);

			// A block sent by "SERVER", compared case-insensitively, produces no chat line. Any
			// other sender is named by display name when in the roster.
			if (from.equalsIgnoreCase("SERVER") == false) {
				Contact contact = ClientSession.getRoster().getContact(from);
				String name = from;
				if(contact != null) {
					name = contact.getDisplayName();
				}
				ChatDialog.appendConferenceMessage(conference, "", from, name, new Date(), "You have been blocked by " + name);
			}

			tab.setActivated(false);
		}

		return true;
	}

	/**
	 * Removes the leaving member before the conference is fetched for the notice. The conference
	 * object itself stays registered.
	 */
	private boolean onConferenceLeaveMessage(ConferenceRequest request) {
		String from = request.getSender();
		String conf_topic = request.getTopic();

		Contact contact = ClientSession.getRoster().getContact(from);
		String name = from;
		if(contact != null)
			name = contact.getDisplayName();
		String message = name + " " + "has left the conference.";

		ConferenceManager.removeMember(conf_topic, from);
		ChatDialog.appendConferenceMessage(ConferenceManager.getConference(conf_topic), "", from, name, new Date(), message);

		return true;
	}

	/**
	 * Fragment 1 clears the public conference list, and each entry adds its user id field as the
	 * conference name with its status. The list window is made visible after every fragment, not
	 * only the last.
	 */
	private boolean onPublicConferenceList(RosterMessage message) {
		PublicConferenceList list = PublicConferenceList.getInstance();
		if (message.getFragmentNo() == 1) {
			list.clear();
		}

		for (RosterEntry entry : message.getRosterEntries()) {
			list.addConference(entry.getUserID(), entry.getStatus());
		}

		list.setVisible(true);

		return true;
	}

	/**
	 * Marks a public conference as ended: an open tab becomes read-only and an "ADMIN" line is
	 * appended. The conference stays registered with ConferenceManager.
	 */
	private boolean onPublicConferenceLeaveMessage(ConferenceRequest request) {
		String conf_topic = request.getTopic();
		Conference conference = ConferenceManager.getConference(conf_topic);
		ChatDialog tab = ChatContainer.getTab(conf_topic, conference);
		if (tab != null)
			tab.textArea.setEditable(false);

		ChatDialog.appendConferenceMessage(conference, "", "ADMIN", "ADMIN", new Date(), "Public conference has been terminated.");

		return true;
	}

	/**
	 * Acts only when checkError returns true, meaning the ban arrives as an error on the request.
	 * For "BANUSER", checkError has already shown its dialog. With an open tab, the tab is
	 * deactivated, the ban is posted and the conference is removed. Without a tab nothing else
	 * changes.
	 */
	private boolean onBanUserMessage(ConferenceRequest request) {
		String from = request.getSender();
		String errordes = request.getError();
		String conf_topic = request.getTopic();

		if (checkError(request)) {
			Conference conference = ConferenceManager.getConference(conf_topic);
			ChatDialog tab = ChatContainer.getTab(conf_topic, conference);
			if (tab != null) {
				tab.setActivated(false);
				Contact contact = ClientSession.getRoster().getContact(from);
				String name = from;
				if(contact != null)
					name = contact.getDisplayName();
				ChatDialog.appendConferenceMessage(conference, "", from, name, new Date(), String.format("You have been banned from conference \"%s\" by %s", 
						conference.toString(), name));

				ConferenceManager.removeConference(conf_topic);
			}
		}

		return true;
	}

	/**
	 * Also acts only on an error. checkError shows nothing for "BLOCKUSER", so this handler is
	 * what the user sees. getCreateTab supplies the tab, the block is posted and the tab is
	 * deactivated, provided the conference is known.
	 */
	private boolean onBlockMessage(ConferenceRequest request) {
		String from = request.getSender();
		String errordes = request.getError();
		String topic = request.getTopic();
		String msgdigest = request.getErrorDescription();
		byte reserved = request.getReserved()[0];

		if (checkError(request)) {
			Conference conference = ConferenceManager
					.getConference(topic);
			if (conference != null) {
				Contact contact = ClientSession.getRoster().getContact(from);
				String name = from;
				if(contact != null)
					name = contact.getDisplayName();
				ChatDialog tab = ChatContainer.getCreateTab(topic, conference, 0, (short) 0);
				ChatDialog.appendConferenceMessage(conference, "", from, name, new Date(), "You have been blocked by "+ name);
				tab.setActivated(false);
			}
		}

		return true;
	}

	/**
	 * The reverse of a block, but this branch runs only when the request carries no error. It
	 * reactivates the tab after posting who lifted the block.
	 */
	private boolean onUnblockMessage(ConferenceRequest request) {
		String from = request.getSender();
		String errordes = request.getError();
		String topic = request.getTopic();
		String msgdigest = request.getErrorDescription();
		byte reserved = request.getReserved()[0];

		if (!checkError(request)) {
			Conference conference = ConferenceManager.getConference(topic);
			if (conference != null) {
				Contact contact = ClientSession.getRoster().getContact(from);
				String name = from;
				if(contact != null)
					name = contact.getDisplayName();
				ChatDialog tab = ChatContainer.getCreateTab(topic, conference, 0, (short) 0);
				ChatDialog.appendConferenceMessage(conference, "", from, name, new Date(), "You have been unblocked by "
						+ name);
				tab.setActivated(true);
			}
		}

		return true;
	}

	/**
	 * Like a ban, a kick is read from the error path. The tab is deactivated and the kick posted,
	 * then removeAll is called on the conference fetched again by topic, keeping the conference
	 * registered.
	 */
	private boolean onKickMessage(ConferenceRequest request) {
		String from = request.getSender();
		String errordes = request.getError();
		String conf_topic = request.getTopic();

		if (checkError(request)) {
			Conference conference = ConferenceManager.getConference(conf_topic);
			ChatDialog tab = ChatContainer.getTab(conf_topic, conference);

			if (tab != null) {
				tab.setActivated(false);

				Contact contact = ClientSession.getRoster().getContact(from);
				String name = from;
				if(contact != null)
					name = contact.getDisplayName();
				ChatDialog.appendConferenceMessage(conference, "", from,
						name, new Date(), String.format("You have been kicked from conference \"%s\" by %s", conference.toString(), name));
				ConferenceManager.getConference(conf_topic).removeAll();
			}
		}

		return true;
	}

	/**
	 * Only updates an existing tab for the sender, so typing notices never open a new chat. Start
	 * code shows "is typing", and every other code routed here shows "is idle".
	 */
	private boolean onActivityNotificationMessage(ActivityMessage activityMessage) {
		String userId = activityMessage.getSender();
		if (ChatContainer.isTabExists(userId)) {
			ChatDialog tab = ChatContainer.getCreateTab(userId, null, 0, (short)0);
			if (activityMessage.getCode() == MessageConstants.CODE_ACTIVITY_TYPING_START_NOTIFICATION) {
				tab.setActivityNotificationLabel(userId + " is typing a message...");
			} else {
				tab.setActivityNotificationLabel(userId + " is idle.");
			}
		}
		return true;
	}

	/**
	 * Delegates logout to the messenger window.
	 */
	private boolean onLogout(AbstractMessage message) {
		ClientMessenger.getInstance().MessengerLogOut();
		return true;
	}

	/**
	 * Returns false when the error text is empty. For ConferenceRequest, CommunityRequest and
	 * ChannelRequest with any non-empty error it returns true after its side effects, even for
	 * error codes it does not name. For any other message type it returns false despite an error,
	 * so the caller proceeds normally. "BLOCKUSER" shows no dialog in either branch;
	 * onBlockMessage and onConfirmPublicConferenceMessage react to it.
	 */
	private boolean checkError(AbstractMessage message) {
		String error = message.getError();
		String sender = message.getSender();
		String receiver = message.getReceiver();

		if (error.length() <= 0)
			return false;

		if (message instanceof ConferenceRequest) {
			ConferenceRequest request = (ConferenceRequest) message;
			String conf_topic = request.getTopic();
			String status = request.getErrorDescription();

			// A conference decline from a sender not in the roster returns early with no notice
			// and no member removal. Otherwise the member is removed, and the decline is posted in
			// an open dialog for the topic or shown as a notification keyed by topic plus status.
			if(error.equals("REJECTED")) {
				 Contact contact = ClientSession.getRoster().getContact(sender);
				 if(contact == null){
					 return true;
				 }
				 String declineText = String.format("%s has declined your request to join the confrence (%s).", contact.getDisplayName(), conf_topic);
				 
				 Conference conference = ConferenceManager.getConference(conf_topic);
				 ConferenceManager.removeMember(conf_topic, sender);

				 if (ChatDialog.groupDialogHash.containsKey(conf_topic)) {
					 ChatDialog.appendConferenceMessage(conference, "", sender, contact.getDisplayName(), new Date(), declineText);
				 } else {
					 NotificationService.showNotification(declineText, null, conf_topic + status);
				 }
			 } else if ("USERMAXCONF".equals(error)) {
				 ConferenceManager.removeMember(conf_topic, sender);
				 new DialogFrame("Error", "Maximum number of conferences has reached.");
			 } else if ("NOSUCHCONF".equals(error)) {
				 new DialogFrame("Error", String.format("Conference %s does not exits.", conf_topic));
				 ChatDialog.disposeDialog(conf_topic);
			 } else if ("CONFEXPIRED".equals(error)) {
				 new DialogFrame("Error", "Your invitation has expired.");
				 ChatDialog.disposeDialog(conf_topic);
			 } else if ("NOSUCHUSER".equals(error)) {
				 new DialogFrame("Error", "No such user.");
				 ChatDialog.disposeDialog(conf_topic);
			 } else if ("CONFLIMIT".equals(error)) {
				 new DialogFrame("Error", "Maximum no. of users in conference.");
			 } else if ("GLOBALMAXCONF".equals(error)) {
				 new DialogFrame("Error", "Maximum conference limit on server has reached.");
			 } else if ("USEREXISTS".equals(error)) {
				 new DialogFrame("Error", "User already present in conference.");
			 } else if ("BADVERSION".equals(error)) {
				 new DialogFrame("Error", sender + " " + "client version does not support conference.");
			 } else if ("CONFEXISTS".equals(error)) {
				 new DialogFrame("Error", String.format("This conference (%s) already exists.", conf_topic));
			 } else if ("NOPRIVILEGE".equals(error)) {
				 new DialogFrame("Error", "Invited user has no privilege for public conference.");
			 } else if ("BANUSER".equals(error)) {
				 new DialogFrame("Error", "You have been banned from " + conf_topic + " conference");
			 } else if ("BLOCKUSER".equals(error)) {
			 } else if ("INVITEBLOCKUSER".equals(error)) {
				 new DialogFrame("Error", "User has been blocked from " + conf_topic + " conference");
			 }else if ("REJECTED".equals(error)) {
				
			 }


			return true;
		}else if(message instanceof CommunityRequest)
		{
			// Community errors are keyed by community id converted to a string, while dialogs for
			// disposal are addressed by community name.
			CommunityRequest request = (CommunityRequest) message;
			
			int community_id = request.getCommunityId();
			String community_name = request.getCommunityName();
			String errordes = request.getErrorDescription();
			if(error.equals("REJECTED")) {
				 // Unlike the conference branch, an unknown sender gets a bare Contact, so a
				 // community decline is always processed.
				 Contact contact = ClientSession.getRoster().getContact(sender);
				 if(contact == null){
					 contact = new Contact(sender);
				 }
				 String declineText = String.format("%s has declined your request to join the community (%s).", contact.getDisplayName(), community_name);
				 
				 Community community = CommunityManager.getCommunity(String.valueOf(community_id));
				
				 CommunityManager.removeMember(String.valueOf(community_id), sender);

				
					 // The decline is appended to the community without checking whether a dialog
					 // is open.
					 ChatDialog.appendCommunityMessage(community, "", sender, contact.getDisplayName(), new Date(), declineText);
			
			 } else if ("USERMAXCOMM".equals(error)) {
				 new DialogFrame("Error", "Maximum number of Communities has reached.");
			 } else if ("NOSUCHCOMM".equals(error)) {
				 new DialogFrame("Error", String.format("Community %s does not exits.", community_name));
				 ChatDialog.disposeDialog(community_name);
			 } else if ("COMMEXPIRED".equals(error)) {
				 new DialogFrame("Error", "Your invitation has expired.");
				 ChatDialog.disposeDialog(community_name);
			 } else if ("NOSUCHUSER".equals(error)) {
				 new DialogFrame("Error", "No such user.");
				 ChatDialog.disposeDialog(community_name);
			 } else if ("COMMLIMIT".equals(error)) {
				 new DialogFrame("Error", "Maximum no. of users in Community.");
			 } else if ("GLOBALMAXCOMM".equals(error)) {
				 new DialogFrame("Error", "Maximum Community limit on server has reached.");
			 } else if ("USEREXISTS".equals(error)) {
				 new DialogFrame("Error", "User already present in Community.");
			 } else if ("BADVERSION".equals(error)) {
				 new DialogFrame("Error", sender + " " + "client version does not support Community.");
			 } else if ("COMMEXISTS".equals(error)) {
				 new DialogFrame("Error", String.format("This community (%s) already exists.", community_name));
			 } else if ("NOPRIVILEGE".equals(error)) {
				 new DialogFrame("Error", "Invited user has no privilege for public community.");
			 } else if ("BANUSER".equals(error)) {
				 new DialogFrame("Error", "You have been banned from " + community_name + " community");
			 } else if ("BLOCKUSER".equals(error)) {
			 } else if ("INVITEBLOCKUSER".equals(error)) {
				 new DialogFrame("Error", "User has been blocked from " + community_name + " community");
			 }else if ("REJECTED".equals(error)) {
				
			 }


			return true;
			
		
		}
		else if(message instanceof ChannelRequest){
			// For channels only "CONFEXISTS" has an action: the locally created channel is dropped
			// by name and a dialog shown. Other channel errors still return true with nothing
			// shown.
			ChannelRequest request = (ChannelRequest) message;
			int con = request.getChannelId();
			String channel_name = new String(request.getChannelName());
			String errordes = new String(request.getErrorDescription());
			
			
			if ("CONFEXISTS".equals(error)) {
				
				
				ChannelManager.removeChannel(channel_name);
				new DialogFrame("Error", "Channel Already Exists.");
			
			 }

			return true;
		}
		
		else
			return false;
	}

	/**
	 * Deserialization failures are logged and yield null rather than an exception.
	 */
	public AbstractMessage messageFromBytes(ByteBuffer bb) {
		AbstractMessage message = null;

		try {
			message = serializer.deserialize(bb);
		} catch (Exception ex) {
			Logging.error(ex);
		}

		return message;
	}

	/**
	 * Both timers stop first so no login timeout or keep-alive runs on a dead connection. A
	 * logged-in user sees "Reconnecting..." and at most one reconnection thread is started.
	 * loggedin is left true, so a disconnect during reconnection also shows the reconnecting
	 * state.
	 */
	public void onDisconnect() {
		ClientController.getInstance().loginTimer.stop();
		ClientController.stopKeepAliveTimer();

		if (isLoggedin()) {
			ClientMessenger.getInstance().setLoginState(false, "Reconnecting...");

			if (reconnecting.compareAndSet(false, true)) {
				Thread th = new Thread(new ReconnectionTask(), "Reconnecting Thread");
				th.start();
			}
		} else {
			ClientMessenger.getInstance().setLoginState(false, "");
		}
	}

	/**
	 * Non-static inner class, so each task holds a reference to its handler. It calls
	 * Utils.delay(2000), then authenticate, and clears reconnecting only after that returns, so
	 * disconnects during the attempt spawn no new thread.
	 */
	public class ReconnectionTask implements Runnable {
		private long currentTimeMillis = System.currentTimeMillis();

		public void run(){
			Utils.delay(2000);
			ClientController.getInstance().authenticate();
			reconnecting.set(false);
		}
	}

	/**
	 * Stops the login timer and always stores the community allowance that later invites use as
	 * their limit. A non-zero error code leaves the user logged out, with "Service not available"
	 * if the server sent no text. Zero logs in and starts keep-alive. Either way the messenger
	 * shows the final state and text.
	 */
	private boolean onLogonResponse(LogonResponseMessage message) {
		ClientController.loginTimer.stop();

		String replyText = message.getReplyText();
		ClientMessenger messenger = ClientMessenger.getInstance();

		short errorcode = message.getErrorCode();
		CommunityManager.maxNoOfCommunitiesAllowed = message.getNoOfCommunitiesAllowed();
		if (errorcode != 0) {
			if (replyText.length() <= 0) {
				replyText = "Service not available";
			}

			setLoggedin(false);
		} else {

			setLoggedin(true);
			// A pending new password replaces the stored one only after a successful logon and is
			// then cleared, so it is applied once.
			if (ClientSession.getNewPassword().length() > 0) {
				ClientSession.setPassword(ClientSession.getNewPassword());
				ClientSession.setNewPassword("");
			}
			ClientController.startKeepAliveTimer();
			
		}
		messenger.setLoginState(ClientMessageHandler.isLoggedin(), replyText);
		return true;
	}

	public static boolean isReconnecting(){
		return reconnecting.get();
	}

	/**
	 * Copies the privilege values into the session. A size limit of zero or below is replaced by
	 * 140 before storing; for example 0 becomes 140 while 500 is kept.
	 */
	private boolean onPrivilegeInfo(PrivilegeInfoMessage message) {
		ClientSession.setConferencePrivilege(message.getConference());
		ClientSession.setPublicConferencePrivilege(message.getPublicConference());
		
		  if(message.getMessageSizeLimit()<=0){
			  message.setMessageSizeLimit(140);
		  }
		ClientSession.setMessageSizePrivilege(message.getMessageSizeLimit());
		ClientSession.setFileTrandferPrivilege(message.getFileTransfer());
		return true;
	}

	/**
	 * Response after a member is added to a channel. The channel dialog is shown with the reserved
	 * byte passed through. "JOINED" chooses wording by whether this user was the adder or the one
	 * added. "ADDJOINED" adds the sender and confirms them once, and "ADD" only adds.
	 */
	private boolean onGetChannelAddedMemberMessage( ChannelRequest message){
		String from = message.getSender();
		String errordes = message.getError();
		String conf_topic = message.getChannelName();
		String status = message.getErrorDescription();
		byte reserved = message.getReserved()[0];
	
		if (!checkError(message)) {
			Channel channel = ChannelManager.getChannel(conf_topic);
			Contact contact = ClientSession.getRoster().getContact(from);
			if (contact == null) {
				contact = new Contact(from);
			}
			String messages = "";
			ChatContainer.showChannelChatDialog(null, null, null, channel, false, true, reserved, (short)0);
			if (status.equals("JOINED")) {
				
					String channeladduser=message.getCreatedBy();
					Contact mem=ClientSession.getRoster().getContact(channeladduser);
					if(mem == null) {
						mem = new Contact(channeladduser);
					}
					if(ClientSession.getUserId().equals(channeladduser)){
						
						 messages = " You added " + contact.getDisplayName() + " into the community.";
									
					}
					if(ClientSession.getUserId().equals(contact.toString())){
						
						
						 messages = mem.getDisplayName() + " has added you into the community.";
					
					}
			} else if (status.equals("ADDJOINED")) {
				ChannelManager.addMember(conf_topic, from);
				// The null and contains checks avoid a crash on an unknown channel and duplicate
				// confirmed entries.
				if (channel != null && !channel.confirmedMembers.contains(from))
					channel.confirmedMembers.add(from);
			} else if (status.equals("ADD")) {
				ChannelManager.addMember(conf_topic, from);
			}
		}
		System.out.println("added member response message");
		
		return true;
	}
	/**
	 * Rebuilds local channels from the list. Type 1 is public and any other type private. An
	 * existing Channel with the trimmed name is reused, but its master record, member list and
	 * admin list are replaced, not merged. Each channel is stored under the trimmed name and added
	 * to the roster with its channel flag set. An exception stops the loop, logs, and returns
	 * false with earlier entries kept.
	 */
	private boolean onGetAllChannelListMessage(ChannelMessage allchannelMsg) {
		try {

			String username=ClientSession.getUserId();
				for (ChannelEntry rosterEntry : allchannelMsg.getRosterEntries()) {
				int channelId = rosterEntry.getchannelId();
				String channelName=rosterEntry.getChannelName().trim();
				short channelType = rosterEntry.getChannelType();
				int statusFlag = rosterEntry
						.getStatusFlag();
				String encriptionKey = rosterEntry.getEncriptionKey().trim();
				String channelIcon = rosterEntry.getChannelIcon().trim();
				String createdBy = rosterEntry.getCreatedBy().trim();
				int creationDate = rosterEntry.getCreationDate();
				int noOfParticipant = rosterEntry
						.getNoOfParticipant();
				Channel channel = ChannelManager.getChannel(channelName);
				if (channelType == 1) {
					if (channel == null) {
						channel = new Channel(channelName, true);
					}
				ChannelMaster channelmaster = new ChannelMaster(channelId, channelName, ChannelMaster.channelType.PUBLIC, statusFlag, encriptionKey, channelIcon, createdBy, creationDate);
					
						channel.m_objChannelMaster=channelmaster;
						
					
				} else {
					if (channel == null) {
						channel = new Channel(channelName, false);
					}
					
					ChannelMaster channelmaster = new ChannelMaster(channelId, channelName, ChannelMaster.channelType.PRIVATE, statusFlag, encriptionKey, channelIcon, createdBy, creationDate);
				
                    	channel.m_objChannelMaster=channelmaster;
					
				}
				
				channel.confirmedMembers=rosterEntry.getConfirmedMembers();
				
				int admincount=rosterEntry
						.getNoOfChannelAdminUsers();
				channel.adminUsersList=rosterEntry.getChannelAdminUsers();
		
	        ChannelManager.ChannelHash.put(channelName.trim(), channel);
	
				ClientSession.getRoster().addContact(channelName, "", MessageConstants.STATUS_CHANNEL,"Channel", channelName, false, true);
				ClientSession.getRoster().getContact(channelName).setChannelFlag(true);
			}

			
		} catch (Exception ex) {
			Logging.error(ex);
			return false;
		}
		return true;
	}

	/**
	 * Same rebuild for communities, but keyed by community id as a string while new Community
	 * objects take the name. Master record, confirmed, admin and unconfirmed lists are replaced
	 * from each entry. No roster contact is added here; onRosterMessage adds community contacts
	 * only for ids registered by this method or by creation and invites.
	 */
	private boolean onGetCommunityListMessage(
			final CommunityMessage allCommunityMessage) {
		try {
			String username=ClientSession.getUserId();
				for (CommunityEntry rosterEntry : allCommunityMessage.getRosterEntries()) {
				int communityId = rosterEntry.getCommunityId();
				String communityName=rosterEntry.getCommunityName().trim();
				short communityType = rosterEntry
						.getCommunityType();
				int maxMembersAllowed = rosterEntry
						.getMaxMembersAllowed();
				int statusFlag = rosterEntry
						.getStatusFlag();
				String encriptionKey = rosterEntry.getEncriptionKey();
				String communityIcon = rosterEntry
						.getCommunityIcon();
				String createdBy = rosterEntry.getCreatedBy().trim();
				int creationDate = rosterEntry.getCreationDate();
				String modifiedBy = rosterEntry.getModifiedBy().trim();
				int modificationDate = rosterEntry
						.getModificationDate();
				int noOfParticipant = rosterEntry
						.getNoOfParticipant();
				String communityDescription=rosterEntry
						.getCommunityDescription().trim();
				Community community = CommunityManager.getCommunity(String
						.valueOf(communityId));
				if (communityType == 1) {
					if (community == null) {
						community = new Community(communityName, true);
					}
				CommunityMaster csm = new CommunityMaster(communityId, communityName, CommunityMaster.CommunityType.PUBLIC, communityDescription, maxMembersAllowed, statusFlag, encriptionKey, communityIcon, createdBy, creationDate, modifiedBy, modificationDate, statusFlag, modifiedBy);
					
					
					community.m_objCommunityMaster=csm;
						
					
				} else {
					if (community == null) {
						community = new Community(communityName, false);
					}
					
					 CommunityMaster csm = new CommunityMaster(communityId, communityName, CommunityMaster.CommunityType.PRIVATE, communityDescription, maxMembersAllowed, statusFlag, encriptionKey, communityIcon, createdBy, creationDate, modifiedBy, modificationDate, statusFlag, modifiedBy);
					
                       community.m_objCommunityMaster=csm;
					
				}
				
				community.confirmedMembers=rosterEntry.getConfirmedMembers();
				int admincount=rosterEntry
						.getNoOfCommunityAdminUsers();
				community.adminUsersList=rosterEntry.getCommunityAdminUsers();
				int unconfirmedmember=rosterEntry
						.getNoOfUnconfirmedMembers();
				community.unconfirmedMembers=rosterEntry.getUnConfirmedMembers();
				
	        CommunityManager.communityHash.put(String.valueOf(communityId).trim(), community);
	
	
			}

			
		} catch (Exception ex) {
			Logging.error(ex);
			return false;
		}
		return true;
	}

	/**
	 * Loads community chat history in fragments: fragment 1 clears the stored map, each row is
	 * keyed by its first column parsed as an integer, and the last fragment opens the dialog for
	 * the community id. Rows sharing an id overwrite one another. The community must already be
	 * registered.
	 */
	public boolean onGetCommunityChatMessageRequest(CommunityChatMessage communityChatMessage){
		
		Community community = CommunityManager.getCommunity(String.valueOf(communityChatMessage.getCommunityId()));
		if(communityChatMessage.getFragmentNo() == 1) {
			community.communityMessages.clear();
		}
		List<String[]> messages = communityChatMessage.getCommunityChatMessages();
		for(int i =0 ; i<messages.size(); i++) {
			community.communityMessages.put(Integer.parseInt(messages.get(i)[0]), messages.get(i));
		}
		
		if(communityChatMessage.getNoOfFragments() == communityChatMessage.getFragmentNo()) {
			ChatContainer.showChatDialog(null, String.valueOf(communityChatMessage.getCommunityId()), null, true, false, 0, true);
		}
		
		return true;
	}
	
    /**
     * Channel history works like the community version but is keyed by channel name, and the
     * dialog is opened through the channel-specific method.
     */
    public boolean onGetChannelChatMessageRequest(ChannelChatMessage channelChatMessage){
		
		Channel channel = ChannelManager.getChannel(channelChatMessage.getChannelName());
		if(channelChatMessage.getFragmentNo() == 1) {
			channel.channelMessages.clear();
		}
		List<String[]> messages = channelChatMessage.getChannelChatMessages();
		for(int i =0 ; i<messages.size(); i++) {
			channel.channelMessages.put(Integer.parseInt(messages.get(i)[0]), messages.get(i));
		}
		
		if(channelChatMessage.getNoOfFragments() == channelChatMessage.getFragmentNo()) {
			ChatContainer.showChatDialogForChannel(null, String.valueOf(channelChatMessage.getChannelName()), null, true, false, 0, true);
		}
		
		return true;
	}
	/**
	 * Confirms a channel this user created: the manager confirms it by name, the server id is
	 * stored, and the creator is added as admin and confirmed member before the entry is replaced
	 * in the map. The roster then gets a channel contact under the same name with its flag set.
	 */
	private boolean onChannelCreation(ChannelRequest channelMsg) {
		try {
			Channel channel = null;
			String conf_topic = new String(channelMsg.getChannelName());

			if (!checkError(channelMsg)) {
				channel = ChannelManager.confirmChannel(conf_topic);
				channel.m_objChannelMaster.setM_nChannelId(channelMsg.getChannelId());
				channel.adminUsersList.add(ClientSession.getUserId());
				channel.confirmedMembers.add(ClientSession.getUserId());
				ChannelManager.ChannelHash.replace(conf_topic,channel);
				ClientSession.getRoster().addContact(new String(channelMsg.getChannelName()), "", MessageConstants.STATUS_CHANNEL,"Channel", new String(channelMsg.getChannelName()), false, true);
				ClientSession.getRoster().getContact(new String(channelMsg.getChannelName())).setChannelFlag(true);
			}

		} catch (Exception ex) {
			Logging.error(ex);
			return false;
		}
		return true;
	}

	/**
	 * Confirms a community this user created, keyed by its id string. Every master field is copied
	 * from the reply, the creator becomes confirmed member and admin, the dialog opens with the
	 * creator flag, and the roster gains a community contact named after the community with its
	 * description as status.
	 */
	private boolean onCreateCommunityMessage(CommunityRequest communityMsg) {
		try {
			Community community = null;
			String conf_topic = communityMsg.getCommunityName();
			String conf_key = String.valueOf(communityMsg.getCommunityId());

			if (!checkError(communityMsg)) {
				community = CommunityManager.addCommunity(conf_key, false);
				community.setTopic(conf_topic);
				community.m_objCommunityMaster.setCommunityId(communityMsg.getCommunityId());
				community.m_objCommunityMaster.setCommunityName(communityMsg.getCommunityName());
				community.m_objCommunityMaster.setCommunityType(communityMsg.getCommunityType());
				community.m_objCommunityMaster.setCommunityDescription(communityMsg.getCommunityDescription());
				community.m_objCommunityMaster.setMaxMembersAllowed(communityMsg.getMaxMembersAllowed());
				community.m_objCommunityMaster.setStatusFlag(communityMsg.getStatusFlag());
				community.m_objCommunityMaster.setEncriptionKey(communityMsg.getEncriptionKey());
				community.m_objCommunityMaster.setCommunityIcon(communityMsg.getCommunityIcon());
				community.m_objCommunityMaster.setCreatedBy(communityMsg.getCreatedBy());
				community.m_objCommunityMaster.setCreationDate(communityMsg.getCreationDate());
				community.m_objCommunityMaster.setModifiedBy(communityMsg.getModifiedBy());
				community.m_objCommunityMaster.setModificationDate(communityMsg.getModificationDate());
				community.confirmedMembers.add(ClientSession.getUserId());
				community.adminUsersList.add(ClientSession.getUserId());

				ChatContainer.showCommunityChatDialog(null, null, null, community, true, false, 0, (short)0);

				ClientSession.getRoster().addContact(String.valueOf(communityMsg.getCommunityId()), "", MessageConstants.STATUS_COMMUNITY,
						communityMsg.getCommunityDescription(), communityMsg.getCommunityName(), true);
				ClientSession.getRoster().getContact(String.valueOf(communityMsg.getCommunityId())).setCommunityFlag(true);
			}

		} catch (Exception ex) {
			Logging.error(ex);
			return false;
		}
		return true;
	}

	/**
	 * Removes the leaving member, then posts the notice. If this user is an admin and the
	 * description is "ADMIN_LEFT", compared case-insensitively, the dialog is flagged as admin and
	 * repainted with a notice. The community must be registered, since its admin list is read
	 * directly.
	 */
	private boolean onCommunityLeaveMessage(CommunityRequest communityMsg) {
		String from = communityMsg.getSender();
		String errordes = communityMsg.getCommunityName();
		Contact contact = ClientSession.getRoster().getContact(from);
		String messages = "";
		byte b = communityMsg.getReserved()[0];
		String name = (contact == null) ? from : contact.getDisplayName();
		messages = name + " " + "has left the Community.";
			CommunityManager.removeMember(String.valueOf(communityMsg.getCommunityId()),from);
		Community community = CommunityManager.getCommunity(String.valueOf(communityMsg.getCommunityId()));
		ChatDialog.appendCommunityMessage(community, "", from, name, new Date(), messages);
		
		ChatDialog chatDialog = ChatContainer.getCreateCommunityTab("", community, 0, (short)0);
		if (community.adminUsersList.contains(ClientSession.getUserId()) && communityMsg.getErrorDescription().equalsIgnoreCase("ADMIN_LEFT")) {
			chatDialog.adminFlag = true;
			chatDialog.notificationMessage(new Date(), "You are now the new Admin of this community.");
			chatDialog.updateUI();
		}

		return true;
	}

	/**
	 * The limit comes from the logon allowance, and the error check follows. "ADD" only records
	 * the sender. Otherwise the request becomes a confirm reply addressed back to the inviter.
	 * While the prompt is open the invite is kept in pendingRequests under the community id as
	 * [id, sender, timestamp], and either answer removes it before acting.
	 */
	public boolean onInviteCommunityMessage(final CommunityRequest communityInviteRequest) {
		final String from = communityInviteRequest.getSender();
		final String to = communityInviteRequest.getReceiver();
		final String comm_topic = communityInviteRequest.getCommunityName();
		String status = communityInviteRequest.getErrorDescription();

		CommunityLimit=CommunityManager.maxNoOfCommunitiesAllowed;
		if (checkError(communityInviteRequest)) {
			return true;
		}

		if (status.equalsIgnoreCase("ADD")) {
			CommunityManager.addMember(String.valueOf(communityInviteRequest.getCommunityId()), from);
			return true;
		}

		communityInviteRequest.setSender(ClientSession.getUserId());
		communityInviteRequest.setReceiver(from);
		communityInviteRequest.setCode(MessageConstants.CODE_COMMUNITY_CONFIRM_REQUEST);

		// Greater-or-equal is used here, unlike the conference check. With a limit of 5 and 5
		// communities the retry prompt appears at once. An open group dialog under the community
		// name skips this check.
		if (CommunityManager.getCommunityCount() >= CommunityLimit
				&& ChatDialog.groupDialogHash.containsKey(comm_topic) == false) {
			showRetryCommunityAcceptNotification(
					communityInviteRequest, comm_topic, from, CommunityLimit);
		} else {
			String fromName = from;
			Contact contact = ClientSession.getRoster().getContact(from);
			if(contact != null){
				fromName = contact.getDisplayName();
			}
			
			String[] inviteEntry = new String[] { 
					String.valueOf(communityInviteRequest.getCommunityId()), 
					String.valueOf(from),
					String.valueOf(AbstractMessage.getMsgTimeStamp()) };

			CommunityManager.pendingRequests.put(communityInviteRequest.getCommunityId(), inviteEntry);
			
			NotificationService.showNotification(String.format(" You have been invited to join community %S by %s. Do you want to join?", 
					comm_topic, fromName), new JButton[] {
					new JButton(new AbstractAction("Yes", 
							ClientConstants.ICON_ACCEPT) {
						public void actionPerformed(ActionEvent e) {
							CommunityManager.pendingRequests.remove(Integer.valueOf(communityInviteRequest.getCommunityId()));
							approveCommunityInvite(from, comm_topic, communityInviteRequest, CommunityLimit);
						}
					}), 
					new JButton(new AbstractAction("No", ClientConstants.ICON_REJECT) {
						public void actionPerformed(ActionEvent e) {
							CommunityManager.pendingRequests.remove(Integer.valueOf(communityInviteRequest.getCommunityId()));
							communityInviteRequest.setError("REJECTED");
							ClientController.sendConfirmCommunityMessage(communityInviteRequest);
						}
					}) }, comm_topic + "Invite");
		}
		return true;
	}
	/**
	 * Proceeds only while the community count is below the limit. An unknown community is built
	 * from the invite's fields, keyed by id string, registered directly in communityHash and
	 * attached to any tab found by name. The confirm reply is sent even when the community already
	 * existed; at the limit the retry prompt appears instead.
	 */
	private void approveCommunityInvite(final String from, String comm_topic,
			CommunityRequest communityInviteRequest, int communityLimit) {
	
		if (CommunityManager.getCommunityCount() < communityLimit) {
			
			if (CommunityManager.getCommunity(String.valueOf(communityInviteRequest.getCommunityId())) == null) {	
				
				Community community=new Community(String.valueOf(communityInviteRequest.getCommunityId()), false);
				community.m_objCommunityMaster.setCommunityName(communityInviteRequest.getCommunityName());
				community.m_objCommunityMaster.setCreatedBy(communityInviteRequest.getCreatedBy());
				community.m_objCommunityMaster.setCommunityDescription(communityInviteRequest.getCommunityDescription());
				community.m_objCommunityMaster.setCreationDate(communityInviteRequest.getCreationDate());
				community.m_objCommunityMaster.setMaxMembersAllowed(communityInviteRequest.getMaxMembersAllowed());
				community.m_objCommunityMaster.setStatusFlag(communityInviteRequest.getStatusFlag());
				community.m_objCommunityMaster.setCommunityIcon(communityInviteRequest.getCommunityIcon());
				community.m_objCommunityMaster.setEncriptionKey(communityInviteRequest.getEncriptionKey());
				community.setTopic(communityInviteRequest.getCommunityName());
				CommunityManager.communityHash.put(String.valueOf(communityInviteRequest.getCommunityId()), community);
				
				ChatDialog tab = ChatContainer.getCommunityTab(communityInviteRequest.getCommunityName(),
						community);
				if (tab != null) {
					tab.setCommunity(community);
                }
			}
			
			ClientController.sendConfirmCommunityMessage(communityInviteRequest);
		} else {
			showRetryCommunityAcceptNotification(
					communityInviteRequest, communityInviteRequest.getCommunityName(), from, communityLimit);
		}
	
	}

	/**
	 * Another member's confirmation for a community. The roster gains or refreshes the community
	 * contact, with an empty status when there is no description, and its community flag is set.
	 * The community must be registered. The error description then decides: "JOINED" posts a line,
	 * "ADDJOINED" adds and confirms, "ADD" only adds.
	 */
	private boolean onConfirmCommunityMessage(CommunityRequest communityMsg) {
		
		String from = communityMsg.getSender();
		String errordes = communityMsg.getError();
		String status = communityMsg.getCommunityName();
		String msgdigest = communityMsg.getErrorDescription();
		byte b = communityMsg.getReserved()[0];
		if (!checkError(communityMsg)) {
			Community community = CommunityManager.getCommunity(String.valueOf(communityMsg.getCommunityId()));
			
			String communityDesc = community.m_objCommunityMaster.getCommunityDescription();
			if (communityDesc == null) {
				ClientSession.getRoster().addContact(String.valueOf(communityMsg.getCommunityId()), "", MessageConstants.STATUS_COMMUNITY, "",
						communityMsg.getCommunityName(), true);
			} else {
				ClientSession.getRoster().addContact(String.valueOf(communityMsg.getCommunityId()), "", MessageConstants.STATUS_COMMUNITY,
						communityDesc, communityMsg.getCommunityName(), true);
			}
		
			ClientSession.getRoster().getContact(String.valueOf(communityMsg.getCommunityId())).setCommunityFlag(true);

			Contact contact = ClientSession.getRoster().getContact(from);
			if (contact == null) {
				contact = new Contact(from);
			}
			String messages = "";

			// The joined line has three forms: this user was the adder, this user was the one
			// added, or both were others. The added member's Contact is compared to the user id
			// through toString.
			if (msgdigest.equals("JOINED")) {

				String channeladduser = communityMsg.getCreatedBy();
				Contact mem = ClientSession.getRoster().getContact(channeladduser);
				if (mem == null) {
					mem = new Contact(channeladduser);
				}
				if (ClientSession.getUserId().equals(channeladduser)) {

					 messages = " You added " + contact.getDisplayName() + " into this community.";

				} else if (ClientSession.getUserId().equals(contact.toString())) {

					 messages = mem.getDisplayName() + " has added you into this community.";

				}else{
					 messages = mem.getDisplayName() + " has added " + contact.getDisplayName() + " into this community.";

				}
				ChatDialog.appendCommunityMessage(community, "", from, contact.getDisplayName(), new Date(), messages);
			} else if (msgdigest.equals("ADDJOINED")) {
				CommunityManager.addMember(String.valueOf(communityMsg.getCommunityId()), from);
				CommunityManager.confirmMember(String.valueOf(communityMsg.getCommunityId()), from);
			} else if (msgdigest.equals("ADD")) {
				CommunityManager.addMember(String.valueOf(communityMsg.getCommunityId()), from);
			}
		}
		return true;
	}
	
	/**
	 * Search results arrive as one "~"-separated string. StringTokenizer skips empty tokens, so
	 * "a~~b" gives two results. The previous results are cleared first. The count label, list and
	 * add button are updated, the search button is re-enabled either way, and the dialog is shown.
	 */
	private boolean onChannelSearchMessage(ChannelSearchRequest channelSearchres) {
		FindUserDialog findChannelDialogBox = ClientMessenger.findChannelDialogBox;
		String chlist = channelSearchres.getChannelList();
		StringTokenizer st = new StringTokenizer(chlist.trim(), "~");
		findChannelDialogBox.searchedList.clear();
		while (st.hasMoreTokens()) {

			findChannelDialogBox.searchedList.add(st.nextToken());
		}

		if (findChannelDialogBox.searchedList.size() > 0) {
			findChannelDialogBox.searchResultLabel.setText("Search Result : " + findChannelDialogBox.searchedList.size());
			findChannelDialogBox.userList.setListData(findChannelDialogBox.searchedList);
			findChannelDialogBox.addFriendButton.setEnabled(true);
			findChannelDialogBox.userList.validate();
			findChannelDialogBox.userList.grabFocus();
		} else {
			findChannelDialogBox.addFriendButton.setEnabled(false);
			findChannelDialogBox.searchResultLabel.setText("Search Result : No match found");
		}
		
		findChannelDialogBox.searchButton.setEnabled(true);
		findChannelDialogBox.setVisible(true);

		return true;
	}
	/**
	 * Channel chat is shown only when some window already has the channel's tab, keyed by channel
	 * name plus "_CHANNEL". Without one, a tray notice reports unread messages and the message is
	 * not stored or displayed. The channel must be registered, since its name is read during the
	 * tab search.
	 */
	private boolean onChannelChatMessage(GroupChatMessage groupmessage) {
		String errorDesc = groupmessage.getError();
		if (checkError(groupmessage)) {
			return true;
		}

		String user = groupmessage.getSender();
		
		StringBuilder body = new StringBuilder();
		String conf_topic = groupmessage.getTopic();
		ChatMessage[] bodyFragments = serializer.checkAddFragments(groupmessage);
		if (bodyFragments != null) {
			for (ChatMessage fragment : bodyFragments) {
				body.append(fragment.getBody());
			}
		
			Date timeStamp = AbstractMessage.getMsgDateTime(groupmessage.getTimeStamp());
			Channel channel = ChannelManager.getChannel(conf_topic);

			boolean tabExits = false;
			for(ChatContainer container : ChatContainer.windowHash.values()){
				if(container.tabHash.containsKey(String.valueOf(channel.m_objChannelMaster.getM_sChannelName() + "_CHANNEL"))){
					tabExits = true;
					break;
				}
			}

			if(!tabExits){
				Tray.showNotification("Notification", "You have unread messages in " + channel.m_objChannelMaster.getM_sChannelName() + " Channel.");
				return true;
			}

			ChatContainer.showChannelChatDialog(timeStamp, body.toString(), conf_topic, channel, false, true, 0, (short)0);

		}

		return true;
	}
	/**
	 * Community messages are always stored in the history map, even without an open tab. The
	 * sender's display name is used when they are in the roster. The community is looked up by
	 * topic, which must match its id key.
	 */
	private boolean onCommunityChatMessage(CommunityGroupChatMessage communitymessage) {
		String errorDesc = communitymessage.getError();
		if (checkError(communitymessage)) {
			return true;
		}

		
		String user = communitymessage.getSender();
		String uName = user;
		
		Contact userContact = ClientSession.getRoster().getContact(user);
		if(userContact != null){
			uName = userContact.getDisplayName();
		}
		String userId=communitymessage.getReceiver();
		StringBuilder body = new StringBuilder();
		String conf_topic = communitymessage.getTopic();
		ChatMessage[] bodyFragments = serializer.checkAddFragments(communitymessage);
		if (bodyFragments != null) {
			for (ChatMessage fragment : bodyFragments) {
				body.append(fragment.getBody());
			}
			Date timeStamp = AbstractMessage.getMsgDateTime(communitymessage.getTimeStamp());
			Community community = CommunityManager.getCommunity(conf_topic);

			int oldChatId = communitymessage.getOldChatId();
			int newChatId = communitymessage.getNewChatId();
			
			// Builds a history row in the same layout that the history loader stores: chat id,
			// sender, body, timestamp, code. The loader parses the first column as the integer
			// key.
			String[] fragment = new String[] { 
					String.valueOf(newChatId),
					user,
					body.toString(),
					String.valueOf(communitymessage.getTimeStamp()),
					String.valueOf(MessageConstants.CODE_ADD_COMMUNITY_CHAT_MESSAGE_REQUEST)};
			
			// The old chat id's row is replaced by the new id. With old 41 and new 57, the row at
			// 41 is removed and the new row stored at 57.
			if(community.communityMessages.containsKey(oldChatId)){
				community.communityMessages.remove(Integer.valueOf(oldChatId));
			}
			community.communityMessages.put(newChatId, fragment);

			// This user's own messages stop after storage, so they are not shown a second time.
			if(user.equals(ClientSession.getUserId())){
				return true;
			}

			// Open tabs are keyed by community id here. A tab in any window causes the dialog to
			// show the message; otherwise only a tray notice appears.
			boolean tabExits = false;
			for(ChatContainer container : ChatContainer.windowHash.values()){
				if(container.tabHash.containsKey(String.valueOf(community.m_objCommunityMaster.getCommunityId()))){
					tabExits = true;
					break;
				}
			}

			if(!tabExits){
				Tray.showNotification("Notification", "You have unread messages in " + community.m_objCommunityMaster.getCommunityName() + " Community.");
			}

			if(tabExits){
				ChatContainer.showCommunityChatDialog(timeStamp, body.toString(), uName, community, false, true, 0, (short)0);
			}

		}

		return true;
	}
	
	/**
	 * For another member, the member is removed and a line naming the remover is posted. If this
	 * user was removed, the community is dropped, and when it existed its dialog and roster
	 * contact, both keyed by community id, are removed too.
	 */
	private boolean onRemoveCommunityMemberMessage(RemoveMemberMessage rmMMessage) {
		final String uid = rmMMessage.getUserID().trim();
		final String from =  rmMMessage.getSender().trim();
		final String chid = rmMMessage.getCommunityID().trim();
		
		
		Community community = CommunityManager.getCommunity(chid);
		Contact contact = ClientSession.getRoster().getContact(from);
		if (contact == null) {
			contact = new Contact(from);
		}
		Contact mem = ClientSession.getRoster().getContact(uid);
		if(mem == null) {
			mem = new Contact(uid);
		}
		String messages = "";
		if(!uid.equals(ClientSession.getUserId())){
			
			messages = contact.getDisplayName() + " " + "has removed " + mem.getDisplayName() + " from this Community.";
			CommunityManager.removeMember(chid, uid);
			ChatDialog.appendCommunityMessage(CommunityManager.getCommunity(chid), "", uid, mem.getDisplayName(), new Date(), messages);
		}else{
			Community removedCommunity = CommunityManager.removeCommunity(chid);
			
			if(removedCommunity != null) {
				ChatDialog.disposeGroupChatDialog(String.valueOf(removedCommunity.m_objCommunityMaster.getCommunityId()));
				ClientSession.getRoster().removeContact(String.valueOf(removedCommunity.m_objCommunityMaster.getCommunityId()));
			}
		}
		
		return true;
	}

/**
 * The roster contact and dialog go first, both keyed by community id. The community is fetched
 * before removeCommunity, so its name is still available for the notice; reversing those two calls
 * would lose it. The notification is keyed by the sender id.
 */
private boolean onCommunityDeleteMessage(final CommunityRequest communityDeleteMsg) {
	
	
	final String to = String.valueOf(communityDeleteMsg.getCommunityId());
	final String nametoDisplay =String.valueOf(communityDeleteMsg.getCommunityId());
	ClientSession.getRoster().removeContact(nametoDisplay);
	ChatDialog.disposeGroupChatDialog(to);
	Community community = CommunityManager.getCommunity(String.valueOf(communityDeleteMsg.getCommunityId()));
	CommunityManager.removeCommunity(String.valueOf(communityDeleteMsg.getCommunityId()));
	String from=communityDeleteMsg.getSender();

 Contact contact = ClientSession.getRoster().getContact(from);
	if (contact == null) {
		contact = new Contact(from);
	}

	String displayMesage = contact.getDisplayName() + String.format(" has deleted %s community.", community.m_objCommunityMaster.getCommunityName());
	NotificationService.showNotification(displayMesage, null, from);
	
	return true;
}
/**
 * Chooses wording by whether this user was promoted, then updates the admin list through makeAdmin
 * before posting the line, so the dialog reflects the new role.
 */
private boolean onMakeUserAsAdminMessage(RemoveMemberMessage makeAdminMsg) {
	final String uid = makeAdminMsg.getUserID().trim();
	final String from =  makeAdminMsg.getSender().trim();
	final String chid = makeAdminMsg.getCommunityID().trim();
	
	
	Community community = CommunityManager.getCommunity(chid);
	Contact contact = ClientSession.getRoster().getContact(from);
	if (contact == null) {
		contact = new Contact(from);
	}
	Contact mem = ClientSession.getRoster().getContact(uid);
	if(mem == null) {
		mem = new Contact(uid);
	}
	String messages = "";
	if(!uid.equals(ClientSession.getUserId())){
		
		messages = mem.getDisplayName() + " has been made new Admin of this Community by "+contact.getDisplayName()+".";
		
	}else{
		messages="You  have been made new Admin of this Community by "+contact.getDisplayName()+".";
	         
	}
	CommunityManager.makeAdmin(chid, uid);
	ChatDialog.appendCommunityMessage(CommunityManager.getCommunity(chid), "", uid, mem.getDisplayName(), new Date(), messages);
	
	return true;
}

/**
 * Mirror of the promotion handler: wording depends on whether this user lost admin rights,
 * removeAdmin runs, then the line is posted.
 */
private boolean onRemoveUserAsAdminMessage(RemoveMemberMessage makeAdminMsg) {
	final String uid = makeAdminMsg.getUserID().trim();
	final String from =  makeAdminMsg.getSender().trim();
	final String chid = makeAdminMsg.getCommunityID().trim();
	
	
	Community community = CommunityManager.getCommunity(chid);
	Contact contact = ClientSession.getRoster().getContact(from);
	if (contact == null) {
		contact = new Contact(from);
	}
	Contact mem = ClientSession.getRoster().getContact(uid);
	if(mem == null) {
		mem = new Contact(uid);
	}
	String messages = "";
	if(!uid.equals(ClientSession.getUserId())){
		
		messages = contact.getDisplayName() + " " + "has removed admin privileges of "+mem.getDisplayName()+" for this Community.";
		
	}else{
		messages = contact.getDisplayName() + " " + "has removed " + "your" + " admin privilege for this Community.";     
	}
	CommunityManager.removeAdmin(chid, uid);
	ChatDialog.appendCommunityMessage(CommunityManager.getCommunity(chid), "", uid, mem.getDisplayName(), new Date(), messages);
	
	return true;
}
	
	/**
	 * Removes the leaving member by channel name and posts a channel line with empty text,
	 * attributed to the display name.
	 */
	private boolean onChannelLeaveMessage(ChannelRequest channelMsg){
         String from = channelMsg.getSender();
         String chname = channelMsg.getChannelName();
         
         Contact contact = ClientSession.getRoster().getContact(from);
		 byte b = channelMsg.getReserved()[0];
		 String name = (contact == null) ? from : contact.getDisplayName();
		 String messages = "";
		 ChannelManager.removeMember(chname, from);
		 ChatDialog.appendChannelMessage(ChannelManager.getChannel(chname), "", from, name, new Date(), messages);
         return true;
	}
	
	/**
	 * Looks the channel up by id. If this user is the one removed, compared trimmed and
	 * case-insensitively, roster contacts under both the name and the id are removed, the name
	 * plus "_CHANNEL" dialog is disposed and removeChannel receives the id. Otherwise only the
	 * member is removed by trimmed name and an empty line posted.
	 */
	private boolean onAdminRemoveChannelMemberRquest(RemoveChannelMemberMessage rmMMessage) {
		final String uid = rmMMessage.getUserID().trim();
		final String from =  rmMMessage.getSender().trim();
		final String chid = rmMMessage.getChannelID().trim();
		
		
		Channel channel = ChannelManager.getChannelwithId(chid);
		if(ClientSession.getUserId().trim().equalsIgnoreCase(uid))
		{
			
			 ClientSession.getRoster().removeContact(String.valueOf(channel.m_objChannelMaster.getM_sChannelName()));
			 ClientSession.getRoster().removeContact(String.valueOf(channel.m_objChannelMaster.getM_nChannelId()));
			ChatDialog.disposeGroupChatDialog(String.valueOf(channel.m_objChannelMaster.getM_sChannelName())+"_CHANNEL");
			
			ChannelManager.removeChannel(chid);
		}else
		{
		Contact contact = ClientSession.getRoster().getContact(uid);
		
		String name=(contact == null) ? uid : contact.getDisplayName();
		ChannelManager.removeMember(channel.m_objChannelMaster.getM_sChannelName().trim(), uid);
		ChatDialog.appendChannelMessage(ChannelManager.getChannel(channel.m_objChannelMaster.getM_sChannelName().trim()), "", uid, name, new Date(), "");
		}
		return true;
	}
	/**
	 * Adds uid to the admin list at most once. When this user is promoted and was not yet admin,
	 * an admin-specific line is appended. Any other uid not yet admin gets an ordinary channel
	 * line. An existing admin, including this user, changes nothing.
	 */
	private boolean onMakeChannelAdminResponse(RemoveChannelMemberMessage makeAdminMsg) {
		final String uid = makeAdminMsg.getUserID().trim();
		final String from =  makeAdminMsg.getSender().trim();
		final String chid = makeAdminMsg.getChannelID().trim();
		
		

		Channel channel = ChannelManager.getChannelwithId(chid);
		String channelname=channel.m_objChannelMaster.getM_sChannelName().trim();
		if (ClientSession.getUserId().equalsIgnoreCase(uid)&&!channel.adminUsersList.contains(uid)) {
			channel.adminUsersList.add(uid);
			ChatDialog.appendAdminChannelMessage(channel,"",uid, channelname, new Date(), "");
		} else {
	

			if (!channel.adminUsersList.contains(uid)) {
				channel.adminUsersList.add(uid);
				ChatDialog.appendChannelMessage(channel, "", uid, channelname, new Date(), "");
			}

		}
		return true;
	}
	
	/**
	 * When this user loses admin rights, the name is removed and an admin-specific line posted.
	 * Otherwise an ordinary channel line is posted whether or not uid was an admin, with uid
	 * removed from the list only when present.
	 */
	private boolean onRemoveChannelAdminResponse(final RemoveChannelMemberMessage makeAdminMsg) {
		final String uid = makeAdminMsg.getUserID().trim();
		final String from =  makeAdminMsg.getSender().trim();
		final String chid = makeAdminMsg.getChannelID().trim();
		
		

		Channel channel = ChannelManager.getChannelwithId(chid);
		String channelname=channel.m_objChannelMaster.getM_sChannelName().trim();
		if (ClientSession.getUserId().equalsIgnoreCase(uid)&&channel.adminUsersList.contains(uid)) {
			channel.adminUsersList.remove(uid);
			ChatDialog.appendAdminChannelMessage(channel,"",uid, channelname, new Date(), "");

		} else {

			if (channel.adminUsersList.contains(uid)) {
				channel.adminUsersList.remove(uid);
				ChatDialog.appendChannelMessage(channel, "", uid,channelname, new Date(), "");
			} else {
				ChatDialog.appendChannelMessage(channel, "", uid,channelname, new Date(), "");
			}

		}
		return true;
	}
	
	/**
	 * Removes the roster contact and the name plus "_CHANNEL" dialog first. removeChannel then
	 * receives the stored master name, and only when the channel is still registered.
	 */
	private boolean onChannelDeleteResponse(final ChannelRequest channelDeleteMsg) {
		
		
		final String to = channelDeleteMsg.getChannelName().trim();
		System.out.println("ClientSession  delete channel "+ClientSession.getUserId());
		ClientSession.getRoster().removeContact(to);
		ChatDialog.disposeGroupChatDialog(to+"_CHANNEL");
		Channel channel = ChannelManager.getChannel(to);
		if(channel != null)
			ChannelManager.removeChannel(channel.m_objChannelMaster.getM_sChannelName().trim());

		return true;
	}
	
	
}
