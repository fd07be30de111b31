/*
 * Handles mouse clicks on the roster tree or a contact list: a left double-click on a contact
 * opens its chat tab or asks the server for a chat, and a right-click shows one shared popup menu.
 * The constructor captures the popup's items by position. Before the menu is shown, one of
 * onVisible, onCommunityVisible or onChannelVisible sets the visibility of all nine items, so
 * nothing carries over from an earlier menu. The kind of row (group, community, channel or plain
 * contact) decides which method runs.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ChannelManager;
import com.talratec.collaboration.client.ClientController;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.Community;
import com.talratec.collaboration.client.CommunityManager;
import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.client.roster.Group;
import com.talratec.collaboration.client.roster.RosterNode;
import com.talratec.collaboration.client.roster.RosterTree;
import com.talratec.collaboration.message.ChannelChatMessage;
import com.talratec.collaboration.message.CommunityChatMessage;
import com.talratec.collaboration.message.MessageConstants;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JList;
import javax.swing.JPopupMenu;

/**
 * This Mouse Adapter is used for Client Messenger mouse events.
 * 
 *
 */
public class ClientMessengerMouseAdapter extends MouseAdapter {
	/**
	 * May be null, in which case the item fields stay null and every show method does nothing.
	 */
	private final JPopupMenu popupMenu;
	Component createGroupItem;
	Component renameGroupItem;
	Component deleteGroupItem;
	Component removeContactItem;
	Component imChatItem;
	Component leaveCommunityItem;
	Component communityChatItem;
	Component deleteCommunityItem;
	Component leaveChannelItem;

	/**
	 * The popup must already hold its items in this fixed order at indexes 0 to 8. With fewer
	 * components, Container.getComponent throws ArrayIndexOutOfBoundsException.
	 */
	public ClientMessengerMouseAdapter(final JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
		if ( popupMenu != null ) {
			 createGroupItem = popupMenu.getComponent(0);
			 renameGroupItem = popupMenu.getComponent(1);
			 deleteGroupItem = popupMenu.getComponent(2);
			 removeContactItem = popupMenu.getComponent(3);
			 imChatItem = popupMenu.getComponent(4);
			 leaveCommunityItem = popupMenu.getComponent(5);
			 communityChatItem = popupMenu.getComponent(6);
			 deleteCommunityItem = popupMenu.getComponent(7);
			 leaveChannelItem = popupMenu.getComponent(8);
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	    Object obj			= event.getSource();
	    Object currentSelection	= null;
        final int buttonPressed = event.getButton();
        final int numClicks     = event.getClickCount();
        boolean isGroup         = false;
	    if (obj instanceof RosterTree) {
	        RosterTree tree = (RosterTree) obj;
	        // Selects the row under the pointer first, so a right-click acts on the clicked row
	        // rather than on an earlier selection.
	        tree.setSelectionRow(tree.getRowForLocation(event.getX(), event.getY()));
	        RosterNode tempObject = tree.getSelectedValue();
	        if(tempObject != null){
		        currentSelection
		        	= tempObject.getUserObject();
	        }
	    } else if (obj instanceof JList) {
	    	// A list uses its existing selection and stops here if there is none. For the tree, a
	    	// null selection falls through but matches no instanceof test below.
	    	currentSelection = ((JList)obj).getSelectedValue();
	    	if (currentSelection == null) {
	    		return;
	    	}
	    }
        // Only the left and right buttons are handled; other buttons do nothing.
        switch (buttonPressed) {
	        case MouseEvent.BUTTON1:
	            if ((currentSelection instanceof Contact) && (numClicks == 2)) {
	            	if(((Contact)currentSelection).isCommunity()){
	            		boolean isFrame = false;
		            	
		            	 // Scans every tab key of every open ChatContainer for the community id.
		            	 // The inner break only ends the scan of one container, but once isFrame
		            	 // is true it stays true.
		            	 Enumeration<String> keys;
		                 String key;
		                 Enumeration<ChatContainer> eles = ChatContainer.windowHash.elements();
		                 ChatContainer container;
		                 while (eles.hasMoreElements()) {
		                     container = eles.nextElement();
		                     keys = container.tabHash.keys();
		                     while (keys.hasMoreElements()) {
		                         key = keys.nextElement();
		                         if (key.equals(currentSelection.toString())) {
		                             isFrame = true;
		                             break;
		                         }
		                     }
		                 }
		                 
		                 // With no open tab, the chat history is requested from the server. This
		                 // needs toString to be numeric, since Integer.parseInt throws
		                 // NumberFormatException otherwise. With an open tab, that tab is shown
		                 // again instead.
		                 if(!isFrame){
			                 CommunityChatMessage message = new CommunityChatMessage();            			
		            			
		    				 message.setCode(MessageConstants.CODE_GET_COMMUNITY_CHAT_MESSAGE_REQUEST);
		    				 message.setCommunityId(Integer.parseInt(currentSelection.toString()));
		    				 message.setSender(ClientSession.getUserId());
		    				 ClientController.send(message);
		                 }else{
		                	 ChatContainer.showChatDialog(null, currentSelection.toString(), null, false, false, 0,true);
		                 }
		            }
	            	else if(((Contact)currentSelection).getStatusMessage().equalsIgnoreCase("Channel")){
		            	 Enumeration<String> keys;
		                 String key;
		                 boolean isFrame = false;
		                 Enumeration<ChatContainer> eles = ChatContainer.windowHash.elements();
		                 ChatContainer container;
		                 while (eles.hasMoreElements()) {
		                     container = eles.nextElement();
		                     keys = container.tabHash.keys();
		                     while (keys.hasMoreElements()) {
		                         key = keys.nextElement();
		                         // Channel tabs are keyed by the channel name plus "_CHANNEL", so
		                         // a channel named news has the key news_CHANNEL.
		                         if (key.equals(currentSelection.toString()+"_CHANNEL")) {
		                             isFrame = true;
		                             break;
		                         }
		                     }
		                 }
		                 if(!isFrame){
		                	ChannelChatMessage channelChatMessage = new ChannelChatMessage();			
			    			channelChatMessage.setCode(MessageConstants.CODE_GET_CHANNEL_CHAT_MESSAGE_REQUEST);
			    			// The numeric channel id comes from the ChannelManager entry looked up
			    			// by the contact's user name.
			    			channelChatMessage.setChannelId(ChannelManager.getChannel(((Contact)currentSelection).getUserName()).m_objChannelMaster.getM_nChannelId());
			    			channelChatMessage.setChannelName(((Contact)currentSelection).getUserName());
			    			channelChatMessage.setSender(ClientSession.getUserId());
			    			ClientController.send(channelChatMessage);	
		                  }else{
			                	 ChatContainer.showChatDialogForChannel(null,((Contact)currentSelection).getUserName(), null, false, false, 0,true);
			                 } 
		            }else{
		            	// A plain contact opens its one-to-one chat directly, with no server
		            	// request.
		            	ChatContainer.showChatDialog(null,currentSelection.toString(), null, true, false, 0, false);
		             }
	            }
		        break;
	        case MouseEvent.BUTTON3:
	        	 if(currentSelection instanceof Group){
                    // isGroup is still false here, so onVisible(false) shows only the create,
                    // rename and delete group items.
                    showContextMenu((Component)obj, event, isGroup);
	            }
	        	if(currentSelection instanceof Contact){
	        		if(((Contact)currentSelection).isCommunity()){
	        			Community c = CommunityManager.getCommunity(((Contact)currentSelection).toString());
	        			// An admin with more than one confirmed member gets leave, chat and
	        			// delete. An admin who is the only member gets chat and delete but no
	        			// leave. Everyone else, including a lone non-admin, gets leave and chat.
	        			if(c.adminUsersList.contains(ClientSession.getUserId()) && c.confirmedMembers.size() > 1){
	    	        		showCommunityContextMenu((Component)obj, event, true, false);
	        			}
	    	        	else if(c.adminUsersList.contains(ClientSession.getUserId()) && c.confirmedMembers.size() == 1){
	    	        		showCommunityContextMenu((Component)obj, event, true, true);
	        			}else{
	    	        		showCommunityContextMenu((Component)obj, event, false, false);
	        			}
	    	        }else if(((Contact)currentSelection).isChannel()) {
	    	        	// A channel row gets only the leave channel item.
	    	        	showChannelContextMenu((Component)obj, event,false);
	        		}else{
	        			// A plain contact gets the remove contact and IM chat items.
	        			showContextMenu((Component)obj, event, true);
	        		}
	        	}
	            break;
        }
	}

	/**
	 * Shows Context Menu for Client Messenger.
	 * 
	 * @param component
	 * @param event
	 * @param isContext
	 */
	private void showContextMenu(Component component, MouseEvent event, boolean isContext) {
		if (this.popupMenu != null) {
			if (isContext) {
				onVisible(isContext);
			} else {
				onVisible(isContext);
			}
			// The menu opens at the click point, in the coordinates of the clicked component.
			this.popupMenu.show(component, event.getX(), event.getY());
		}
	}
	
	/**
	 * Shows Context Menu for Community.
	 * 
	 * @param component
	 * @param event
	 * @param member 
	 * @param singleMember
	 */
	private void showCommunityContextMenu(Component component, MouseEvent event,boolean member,boolean singleMember) {
		if (this.popupMenu != null) {
			onCommunityVisible(member,singleMember);
			this.popupMenu.show(component, event.getX(), event.getY());
		}
	}

	/**
	 * Shows the menu items.
	 * @param component
	 * @param event
	 * @param isContext
	 */
	private void showChannelContextMenu(Component component, MouseEvent event,boolean isContext) {
		
		if (this.popupMenu != null) {
			if (isContext) {
				onChannelVisible(isContext);
			} else {
				onChannelVisible(isContext);
			}
			this.popupMenu.show(component, event.getX(), event.getY());
		}	
		
	}
	
	/**
	 * Sets the Context Menu Items either for Group or Contact.
	 */
	public void onVisible(boolean isContext) {
 		// Shows either the three group items (false) or the two contact items (true), never both,
 		// and hides every community and channel item.
 		createGroupItem.setVisible(!isContext);
		renameGroupItem.setVisible(!isContext);
		deleteGroupItem.setVisible(!isContext);
		removeContactItem.setVisible(isContext);
		imChatItem.setVisible(isContext);
		leaveCommunityItem.setVisible(false);
		communityChatItem.setVisible(false);
		deleteCommunityItem.setVisible(false);
		leaveChannelItem.setVisible(false);
	}

	/**
	 * Example: member true and singleMember false show leave and delete; true and true hide leave
	 * and show delete; false and false show leave and hide delete. Chat is always shown.
	 */
	public void onCommunityVisible(boolean member,boolean singleMember) {
		createGroupItem.setVisible(false);
		renameGroupItem.setVisible(false);
		deleteGroupItem.setVisible(false);
		removeContactItem.setVisible(false);
		imChatItem.setVisible(false);
		if(singleMember){
			leaveCommunityItem.setVisible(false);
		}
		else{
			leaveCommunityItem.setVisible(true);
		}
		communityChatItem.setVisible(true);
		if(singleMember){
			deleteCommunityItem.setVisible(true);
			leaveChannelItem.setVisible(false);
		}
		else{
			deleteCommunityItem.setVisible(member);
			leaveChannelItem.setVisible(false);
		}
			
	}

	/**
	 * Hides every roster and community item and shows only leave channel, whatever isContext is.
	 */
	public void onChannelVisible(boolean isContext) {
		createGroupItem.setVisible(false);
		renameGroupItem.setVisible(false);
		deleteGroupItem.setVisible(false);
		removeContactItem.setVisible(false);
		imChatItem.setVisible(false);
		leaveCommunityItem.setVisible(false);
		communityChatItem.setVisible(false);
		deleteCommunityItem.setVisible(false);
		leaveChannelItem.setVisible(true);
		
	}
}
