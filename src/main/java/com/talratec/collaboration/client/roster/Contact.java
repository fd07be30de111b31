/*
 * A roster entry whose identity is its contactId: toString, equals and the base sort order all use
 * that id, while status, names, message and flags can change. setStatus also sets visibility, so
 * any status above 1 counts as visible. As a Transferable with a single flavor it hands out the
 * object itself, which the roster tree uses for drag and drop.
 */
package com.talratec.collaboration.client.roster;

import com.talratec.collaboration.message.MessageConstants;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class Contact implements Comparable<Contact>,Transferable {

	String contactId;
	private String statusMessage="";
	private short status=0;
	private String userName="";
	private String nickName ="";
	private boolean ignored = false;
	boolean isVisible = false;
	private boolean isCommunity = false;
	private boolean isChannel = false;
	/**
	 * The only flavor offered; getTransferData returns this same instance, not a copy.
	 */
	public static final DataFlavor CONTACT_FLAVOR = new DataFlavor(Contact.class,"Personal Information");
	static DataFlavor[] flavors = {CONTACT_FLAVOR};


	public Contact(String contactId) {
		super();
		this.contactId = contactId;
		// Every new contact starts offline and, because the field is assigned directly, not
		// visible.
		this.status = MessageConstants.STATUS_OFFLINE;
	}

	public String toString() {
		return contactId;
	}

	public boolean equals(Object obj) {
		if (obj instanceof Contact) {
			return ((Contact) obj).contactId.equals(contactId);
		}
		return false;
	}

	public void setStatus(short status){
		this.status=status;
		// Status 0 or 1 hides the contact and anything above 1 shows it; for example, status 2
		// gives visible.
		if(status>1){
			this.setVisible(true);
		}else{
			this.setVisible(false);
		}
	}

	public short getStatus(){
		return this.status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getUserName() {
		return userName;
	}
	
	public boolean isIgnored() {
		return ignored;
	}
	
	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public int compareTo(Contact o) {
		// The base order is the id compared case-insensitively; for example, "bob" against "Alice"
		// gives a positive result.
		int result = this.toString().compareToIgnoreCase(o.toString());
		if(o instanceof Contact){
			if(this.status==o.status){
				return result;
			}else{
				//Offline contact sorts after an online one
				if(this.status<=1 && o.status >1){
					// When one contact is online and the other is not, the sign of the name result
					// is forced. If "alice" is offline and "bob" is online, result -1 becomes 1,
					// so alice sorts after bob. Two different statuses on the same side, such as 2
					// and 3, keep plain name order.
					return Math.abs(result);
				}
				//Online contact sorts before an offline one
				if(this.status>1 && o.status <=1){
					return -1 * Math.abs(result);
				}
			}
		}
		return result;
	}

	public String getDisplayName() {
		String name = this.userName;
		// The id is shown instead when the user name is empty or holds the placeholder "NULL" or
		// "NULL NULL".
		if(name.equals("") || name.equals("NULL") || name.equals("NULL NULL")){
			name = this.contactId;
		}
		return name;
	}

	public String getToolTip() {
		return this.contactId;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public Contact clone(){
		// The constructor sets status to offline, so every field is then copied directly;
		// setStatus is not called, so the copied visibility stays as it was.
		Contact clonedContact = new Contact(this.contactId);
		clonedContact.status = this.status;
		clonedContact.statusMessage = this.statusMessage;
		clonedContact.ignored = this.ignored;
		clonedContact.isVisible = this.isVisible;
		clonedContact.nickName = this.nickName;
		clonedContact.userName = this.userName;
		clonedContact.isCommunity = this.isCommunity;
		clonedContact.isChannel = this.isChannel;
		return clonedContact;
	}

	public boolean isVisible(){
		return this.isVisible;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Only CONTACT_FLAVOR is accepted; any other flavor makes getTransferData throw.
		return flavor.equals(CONTACT_FLAVOR);
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		if(flavor.equals(CONTACT_FLAVOR)){
			return this;
		}
		throw new UnsupportedFlavorException(flavor);
	}
	
	public void setCommunityFlag(boolean isCommunity){
		this.isCommunity = isCommunity;
	}
	
	public void setChannelFlag(boolean isChannel){
		this.isChannel = isChannel;
	}
	
	public boolean isCommunity(){
		return this.isCommunity;
	}
	
	public boolean isChannel(){
		return this.isChannel;
	}
}
