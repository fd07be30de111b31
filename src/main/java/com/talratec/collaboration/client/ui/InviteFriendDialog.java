/*
 * A window that lists roster contacts for inviting one of them into the conference, community or
 * channel of the ChatDialog that opened it. Its list model takes each roster contact through a
 * custom add, which keeps only contacts with status 2 or more unless a community id is given. The
 * window is its own button listener. The invite path checks the chat type, membership and, for
 * communities, the member limit, then sends one request through ClientController and disposes
 * itself. It shows itself from the constructor.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.Channel;
import com.talratec.collaboration.client.ChannelManager;
import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.ClientController;
import com.talratec.collaboration.client.ClientProperties;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.Community;
import com.talratec.collaboration.client.CommunityManager;
import com.talratec.collaboration.client.ConferenceManager;
import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.client.roster.Roster;
import com.talratec.collaboration.client.roster.RosterCellRenderer;
import com.talratec.collaboration.client.roster.RosterListModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

public class InviteFriendDialog extends JFrame implements ActionListener
{
	private JButton inviteFriendButton;
	private JButton closeButton;
	protected final JList list;
	private final RosterListModel model;
	public JScrollPane userListScrollPane;
	/**
	 * Used both in the window title and as the lookup key for the conference or channel.
	 */
	private final String topic;
	/**
	 * Null unless the dialog serves a community; also widens the list filter in the model.
	 */
	private final String communityId;
	
	private ChatDialog chatDialog;
	
	public InviteFriendDialog(ChatDialog parent,String topic,String communityId)
	{
		chatDialog = parent;
		list = new JList();
		final Roster roster = ClientSession.getRoster();
		// Each added contact is replaced by its clone(), and setVisible(true) is applied to that
		// returned object, not to the one passed in.
		model = new RosterListModel(roster) {
			public void add(int index, Object newObject){
				Contact contact = ((Contact)newObject).clone();
				// offline contacts are listed only for community invitations
				if(contact.getStatus()>=2 || communityId!=null){
					contact.setVisible(true);
					super.add(index, contact);
				}
			}
		};
		list.setModel(model);
		RosterCellRenderer rcr = new RosterCellRenderer();
		list.setCellRenderer(rcr);
		list.setSelectionBackground(ClientProperties.getDefaultGradientStart(200));
		
		this.topic = topic;
		this.communityId = communityId;
		// Must follow the topic assignment, because initComponents builds the title from topic.
		initComponents();
		setLocationRelativeTo(chatDialog);
		this.setIconImage(ClientConstants.ICON_TITLEIMAGE.getImage());
		model.activateFilter(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}
	
	public void initComponents()
	{
		this.setMinimumSize(new Dimension(280, 250));
		this.setPreferredSize(new Dimension(350, 300));
		this.setSize(280, 250);
		this.setLayout(new BorderLayout());
		this.setTitle("Invite Friends - " + topic);
		JPanel panel1 = new JPanel();
		{


			panel1.setLayout(new BorderLayout());
			panel1.setBorder(new EmptyBorder(2, 2, 2, 2));
			panel1.setBackground(new Color(216, 228, 241));
			
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			userListScrollPane = new JScrollPane(list);
			userListScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			userListScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			userListScrollPane.setSize(this.getWidth(), 200);
			
			JPanel panel = new JPanel();
			{
				
				panel.setLayout(new BorderLayout());
				panel.setBorder(new EmptyBorder(2, 2, 2, 2));
				panel.setBackground(new Color(216,228,241));

				
				inviteFriendButton = new JButton("Invite Friend");
				inviteFriendButton.setToolTipText("Invite Friend");
				inviteFriendButton.setIcon(ClientConstants.ICON_ADD_USERS);
				inviteFriendButton.setSize(80, 20);
				inviteFriendButton.setEnabled(true);
				inviteFriendButton.setFont(ClientProperties.getFont());
				panel.add(inviteFriendButton, BorderLayout.WEST);
				
				closeButton = new JButton("Close");
				closeButton.setToolTipText("Close");
				closeButton.setFont(ClientProperties.getFont());
				closeButton.setSize(50, 20);
				panel.add(closeButton, BorderLayout.EAST);
				
				
				
			}
            panel1.add(userListScrollPane,BorderLayout.CENTER);
			panel1.add(panel, BorderLayout.SOUTH);
		}
		// Both buttons route to actionPerformed, which tells them apart by event source.
		inviteFriendButton.addActionListener(this);
		closeButton.addActionListener(this);
		add(panel1,BorderLayout.CENTER);
		
	}
	/**
	 * Does nothing when no row is selected. Otherwise the chat type picks the branch, checked in
	 * the order conference, community, then channel. Each branch shows a message when the contact
	 * is already a member. A member marked ignored is treated as not a member and is invited
	 * again.
	 */
	private void onInviteFriendButton(ActionEvent e) 
		{
			Contact selected = (Contact)list.getSelectedValue();
			if(selected!=null){
			
				if(chatDialog.isConference())
				{
					if(ConferenceManager.getConference(this.topic).containsContact(selected.toString()) && !selected.isIgnored()){
						JOptionPane.showMessageDialog(this, String.format("User %s is already a member of \n the conference %s." , selected.toString() ,this.topic )
						);
						
					}else{
						ClientController.sendInviteConferenceRequest(selected,this.topic);
						// removeSelectionInterval(0, size) spans every row, so it clears the whole
						// selection.
						list.removeSelectionInterval(0, list.getModel().getSize());
						this.dispose();
					}
				}else if(chatDialog.isCommunity()){
					Community community = CommunityManager.getCommunity(communityId);
					// Community invites first check capacity. For example, with a limit of 10 and
					// 10 confirmed members, the dialog closes and reports the limit instead of
					// sending.
					if(community.confirmedMembers.size() < community.m_objCommunityMaster.getMaxMembersAllowed()){
						if(community.containsContact(selected.toString()) && !selected.isIgnored()){
							JOptionPane.showMessageDialog(this, String.format("User %s is already a member of \n the Community %s." , selected.toString() ,this.topic )
							);
							
						}else{
							ClientController.sendInviteCommunityRequest(selected,community);
							list.removeSelectionInterval(0, list.getModel().getSize());
							this.dispose();
						}
					}else{
						list.removeSelectionInterval(0, list.getModel().getSize());
						this.dispose();
						JOptionPane.showMessageDialog(this, String.format("You Can not add more than %s members into this community",community.m_objCommunityMaster.getMaxMembersAllowed()));
					}
				}else if(chatDialog.isChannel()){
					Channel channel = ChannelManager.getChannel(this.topic);

					if(channel.containsContact(selected.toString()) && !selected.isIgnored()){
						// Shown when the selected contact is already in the channel and not
						// ignored.
						JOptionPane.showMessageDialog(this, String.format("Please Select any contact to Invite")
						);
						
					}else{
						ClientController.sendAddChannelRequest(selected,channel);
						list.removeSelectionInterval(0, list.getModel().getSize());
						this.dispose();
					}
				}
			}
		}		
		/**
		 * Resets to the 280x250 default size, hides the window and clears the selection before
		 * releasing the window through JFrame.dispose.
		 */
		@Override
		public void dispose(){
	    	this.setSize(280, 250);
	    	this.setVisible(false);
	    	list.removeSelectionInterval(0, list.getModel().getSize());
			super.dispose();
		}
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			if(e.getSource().equals(closeButton))
			{
				dispose();
			}
			else if(inviteFriendButton.equals(e.getSource()))
			{	
				onInviteFriendButton(e);
			}
		}
}
