/*
 * Renders one roster row as two stacked labels: the display name with its status icon, and the
 * status message. setContact fills both labels. It builds an HTML tooltip from the community,
 * channel or contact template, escaping the user text, and picks colors by selection and child
 * state. paintComponent draws the rounded gradient background itself, and getBackground always
 * reports a transparent color. The gradient colors are static fields shared by every panel, so
 * painting uses whatever the most recent setContact call set.
 */
package com.talratec.collaboration.client.roster;

import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.ClientProperties;
import com.talratec.collaboration.client.ui.Utilities;
import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.util.EscapeChars;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ContactPanel extends JPanel {

	/**
	 * Shared with RosterCellRenderer so both use the same text color.
	 */
	public static final Color foreGroundColor=RosterCellRenderer.foreGroundColor;


	public static final Color childColor= new Color(195,210,239).darker() ;

	public static final Color backGroundColor = new Color(236,236,236);

	/**
	 * Static and mutable: every setContact call rewrites this pair for all panels.
	 */
	public static Color gradientStartColor = backGroundColor;


	public static final Color selectedBackGroundColor=new Color(180,180,250,100);

	public static Color gradientEndColor = backGroundColor.brighter();


	public static final Font contactFont = new Font("SansSerif", Font.PLAIN, 11);

	public static final Font contactStatusFont = new Font("SansSerif", Font.PLAIN, 9);

	JLabel contactLabel ;
	JLabel contactStatusLabel ;
	boolean child=false;
	
	/**
	 * The placeholders run in this order: tooltip background, user name, id, status color, status
	 * text, message color, message.
	 */
	public static final String TOOLTIP = "<html><body style= 'background-color:%s;'><table>"
										+"<tr><td><b>UserName:</b> </td><td>%s <br></td></tr>"
										+"<tr><td><b>UserId:</b>  </td><td>%s <br></td></tr>"
										+"<tr><td><b>Status:</b>  </td><td style= 'color:%s;'>%s <br></td></tr>"
										+"<tr><td ><b>Message:</b>  </td><td width = 150 style= 'color:%s;'>%s     </td></tr>"
										+"</table></body></html>";
	
	/**
	 * The placeholders are background, name, description color and description; the variant below
	 * leaves out the description row.
	 */
	public static final String COMMUNITY_TOOLTIP = "<html><body style= 'background-color:%s;'><table>"
													+ "<tr><td><b>CommunityName:</b> </td><td>%s <br></td></tr>"
													+ "<tr><td ><b>Description:</b>  </td><td width = 150 style= 'color:%s;'>%s     </td></tr>"
													+"</table></body></html>";
	public static final String COMMUNITY_TOOLTIP_WITHOUT_DESCRIPTION = "<html><body style= 'background-color:%s;'><table><tr><td><b>CommunityName:</b> </td><td>%s <br></td></tr></table></body></html>";
	public static final String CHANNEL_TOOLTIP = "<html><body style= 'background-color:%s;'><table>"
													+ "<tr><td><b>ChannelName:</b> </td><td>%s <br></td></tr>"
													+ "<tr><td ><b>Description:</b>  </td><td width = 150 style= 'color:%s;'>%s     </td></tr>"
													+"</table></body></html>";
	
	/**
	 * Maps a status to a hex color string through Utilities; any unknown status falls back to
	 * black, the same as offline.
	 */
	public String getColorForStatus(short status){
		
		switch(status){
			case MessageConstants.STATUS_OFFLINE:
				return Utilities.getHexaDecimalColorString(Color.black);
			case MessageConstants.STATUS_ONLINE:
				return Utilities.getHexaDecimalColorString(Color.green.darker());
			case MessageConstants.STATUS_BUSY:
				return Utilities.getHexaDecimalColorString(Color.red);
			case MessageConstants.STATUS_AWAY:
				return Utilities.getHexaDecimalColorString(Color.blue);
			default:
				return Utilities.getHexaDecimalColorString(Color.black);
				
		}
	}
	
	public ContactPanel() {
		super();
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		setBorder(new EmptyBorder(3, 3, 3, 3));
		contactLabel = new JLabel(ClientConstants.ICON_STATUS_OFFLINE);
		contactStatusLabel = new JLabel("Offline");
		contactLabel.setFont(contactFont);
		contactStatusLabel.setFont(contactStatusFont);
		contactLabel.setOpaque(false);
		contactStatusLabel.setOpaque(false);
		// Turning off HTML makes Swing show names and messages beginning with <html> as plain text
		// instead of rendering them.
		contactLabel.putClientProperty("html.disable", Boolean.TRUE);
		contactStatusLabel.putClientProperty("html.disable", Boolean.TRUE);
		contactLabel.setBorder(new EmptyBorder(0, 2, 0, 0));
		// Indents the status line by the icon width plus 7 so it lines up under the name text; the
		// width comes from the offline icon set just above.
		contactStatusLabel.setBorder(BorderFactory.createEmptyBorder(0, contactLabel.getIcon().getIconWidth()+7, 0, 0));
		add(contactLabel);
		add(contactStatusLabel);
		// Non-opaque, so Swing does not fill the background; paintComponent draws it instead.
		this.setOpaque(false);

	}


	public void setContact(Contact contact,boolean selected,boolean child) {
		this.child=child;
		contactLabel.setText(contact.getDisplayName());
		short currentStatus = contact.getStatus();
		contactLabel.setIcon(Utilities.getIconForStatus(currentStatus));
		// The message is trimmed, so a message made only of spaces shows an empty second line.
		String statusMsg = contact.getStatusMessage().trim();
		if(statusMsg == null || statusMsg.length()<=0){
			statusMsg="";
		}
		contactStatusLabel.setText(statusMsg);
		
		if(contact.isCommunity()){
			// A community with no message gets the shorter template, which has no Description row.
			if(statusMsg.equals("") || statusMsg == null){
				this.setToolTipText(String.format(ContactPanel.COMMUNITY_TOOLTIP_WITHOUT_DESCRIPTION,
						ClientProperties.getToolTipBackground(),
						escapeHtml(contact.getUserName())));
			}else{		
				this.setToolTipText(String.format(ContactPanel.COMMUNITY_TOOLTIP,
													ClientProperties.getToolTipBackground(),
													escapeHtml(contact.getUserName()),
													getColorForStatus(contact.getStatus()),
													escapeHtml(statusMsg)));
			}
				
		}
		else if(contact.isChannel()){
			// Channels always show the Description row, even when the message is empty.
			this.setToolTipText(String.format(ContactPanel.CHANNEL_TOOLTIP,
					ClientProperties.getToolTipBackground(),
					escapeHtml(contact.getUserName()),
					getColorForStatus(contact.getStatus()),
					escapeHtml(statusMsg)));
		}else{		
			// This tooltip shows the raw user name, not getDisplayName, and the id comes from
			// toString.
			this.setToolTipText(String.format(ContactPanel.TOOLTIP,
												ClientProperties.getToolTipBackground(),
												escapeHtml(contact.getUserName()),
												escapeHtml(contact.toString()), 
												getColorForStatus(contact.getStatus()),
												Utilities.getMessageForStatus(contact.getStatus(), true),
												getColorForStatus(contact.getStatus()),
												escapeHtml(statusMsg)));
		}					
		
		// The default gradient is reset on every call, so a row that was selected before and is
		// unselected now does not keep the selected colors.
		gradientStartColor = backGroundColor;
		gradientEndColor = backGroundColor.brighter();
		
		// Selection takes priority over the child coloring.
		if(selected){
			setBackground(selectedBackGroundColor);
			setForeground(RosterCellRenderer.selectedForeGroundColor);
			gradientStartColor = selectedBackGroundColor;
			gradientEndColor = selectedBackGroundColor.brighter();
		}else if (child) {
			setBackground(childColor);
			setForeground(foreGroundColor);
		}else {
			setBackground(backGroundColor);
			setForeground(foreGroundColor);
		}
	}

	private static String escapeHtml(String text) {
		return EscapeChars.forHTML(text);
	}

	public Color getBackgroundNonSelectionColor() {
		 return new Color(0, 0, 0, 0);
	}


	/**
	 * Always returns a fully transparent color, whatever setBackground was given above.
	 */
	public Color getBackground(){
		return new Color(0,0,0,0);
	}
	
	public void paintComponent(Graphics gr){
		Graphics2D g2d = (Graphics2D)gr;
		int x=2;
		int y = 2;
		// Child rows get a childColor strip and a gradient moved further in; at width 200, the
		// strip covers x 2 to 198 and the gradient starts at x 4 with width 192.
		if(this.child){
			x = 4;
			g2d.setPaint(childColor);
			g2d.fillRect(2, 0, getWidth()-x, getHeight());
		}
        // A cyclic vertical gradient from the top edge to the bottom edge.
        g2d.setPaint(new GradientPaint(0, 0, gradientStartColor, 0, getHeight(), gradientEndColor, true));
		// Normal rows are inset by 2 on every side; a 200 by 40 panel gets a rectangle at (2,2)
		// sized 196 by 36 with corner arcs of 4.
		g2d.fillRoundRect(x, y, getWidth()-(x*2), getHeight()-(y*2), 4, 4);
		
	}
}
