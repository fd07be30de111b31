/*
 * Shows a small window that lists public conferences with their user counts and lets the user join
 * one. The window is a JFrame obtained from FancyJFrame.getFrame(); this class fills it and
 * handles its two buttons. Other code fills the list through addConference and empties it through
 * clear or removePublicConference. Joining sends a request through ClientController and disposes
 * the window, unless ConferenceManager already reports one public conference.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.ClientController;
import com.talratec.collaboration.client.ClientProperties;
import com.talratec.collaboration.client.ConferenceManager;
import com.talratec.collaboration.util.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class PublicConferenceList implements ActionListener{

	private JButton joinConferenceButton;
	private JButton closeButton;
	protected final JList list;

	private final DefaultListModel model = new DefaultListModel();
	public JScrollPane userListScrollPane;
	
	
	/**
	 * The instance is created eagerly when the class loads, so the constructor runs at that
	 * moment, including its ClientMessenger.getInstance() call.
	 */
	public static final PublicConferenceList instance = new PublicConferenceList();
	/**
	 * Field initializers run before the constructor body, so frame and model already exist when
	 * initComponents uses them.
	 */
	final JFrame frame = FancyJFrame.getFrame();

	public static PublicConferenceList getInstance() {
		return instance;
	}

	public PublicConferenceList() {
		
		list = new JList(model);

		initComponents();
		list.revalidate();
		frame.setLocationRelativeTo(ClientMessenger.getInstance());
		frame.setIconImage(ClientConstants.ICON_TITLEIMAGE.getImage());
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// The frame's own close button gets a tooltip only when the frame is a FancyJFrame.
		if (frame instanceof FancyJFrame) {
			((FancyJFrame) frame).closeButton.setToolTipText("Close");
		}
	}

	public void initComponents() {
		frame.setMinimumSize(new Dimension(280, 250));
		frame.setPreferredSize(new Dimension(350, 300));
		frame.setSize(280, 250);
		frame.setResizable(false);
		frame.setTitle("Public conferences ");
		JPanel panel = new JPanel();

		panel.setLayout(new BorderLayout());
		panel.setBorder(new EmptyBorder(2, 2, 2, 2));
		panel.setBackground(new Color(216,228,241));

		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		userListScrollPane = new JScrollPane(list);
		userListScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		userListScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		userListScrollPane.setSize(frame.getWidth(),200);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
		buttonPanel.setBackground(new Color(216,228,241));

		joinConferenceButton = new JButton("JoinConference");
		joinConferenceButton.setToolTipText("JoinConference");
		joinConferenceButton.setIcon(ClientConstants.ICON_ADD_USERS);
		joinConferenceButton.setSize(80,20);
		joinConferenceButton.setEnabled(true);

		joinConferenceButton.setFont(ClientProperties.getFont());
		buttonPanel.add(joinConferenceButton,BorderLayout.WEST);

		closeButton = new JButton("Close");
		closeButton.setToolTipText("Close");
		closeButton.setFont(ClientProperties.getFont());
		closeButton.setSize(50,20);
		buttonPanel.add(closeButton,BorderLayout.EAST);

		panel.add(userListScrollPane,BorderLayout.CENTER);
		panel.add(buttonPanel,BorderLayout.SOUTH);

		joinConferenceButton.addActionListener(this);
		closeButton.addActionListener(this);

		frame.add(panel, BorderLayout.CENTER);
	}

	private void onJoinConferenceButton(ActionEvent e) {
		
		// The cast holds because addConference is the only place that adds to the model, and it
		// adds ConferencelistItem objects.
		ConferencelistItem selectedValue = (ConferencelistItem) list.getSelectedValue();
		int count=ConferenceManager.getPublicConferenceCount();
		// The limit is checked before the selection, so the message appears even when no row is
		// selected.
		if (count == 1) {
			
			new DialogFrame("E rror", "You can not join more than one public conference.");
			return;
		}
		// With no selection or a null name, the click does nothing and the window stays open.
		if (selectedValue != null) {
			final String conferenceName = selectedValue.conferenceName;			
			if (conferenceName != null) {
					ClientController.sendJoinPublicConferenceRequest(conferenceName);
					// Clears any selected row, so the list shows no selection when the window is
					// opened again.
					list.removeSelectionInterval(0,list.getModel().getSize());
				  frame.dispose();
			}
		}		
	}
	
	public void removePublicConference() {
		model.clear();
	}

	/**
	 * setState(NORMAL) restores the frame if it was minimized. The frame is then centred over the
	 * messenger window each time it is shown.
	 */
	public void setVisible(boolean visible) {
		frame.setVisible(visible);
		frame.setState(Frame.NORMAL);
		UIUtilities.centerInParent(frame, ClientMessenger.getInstance());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(closeButton)) {
			frame.dispose();
		}
		else if (joinConferenceButton.equals(e.getSource())) {
			onJoinConferenceButton(e);
		}
	}
	
	/**
	 * List entry that the JList displays through toString; for example, the name "Lobby" with 4
	 * users shows as "Lobby (4)". It is an inner class, so each entry needs an enclosing
	 * PublicConferenceList.
	 */
	public class ConferencelistItem {
		public final	String	conferenceName;
		public final int	numUser;
		
		public ConferencelistItem(String conference, int num){
			conferenceName = conference;
			numUser = num;
		}

		@Override
		public String toString(){
			return conferenceName + " " + "(" + numUser + ")";
		}
	} /* End ConferencelistItem */

	public void clear() {	
		model.clear();		
	}

	public void addConferencetoList(String serializedPublicConferenceList){
		
	}

	public void addConference(final String conferenceName, int numUsers) {
		model.addElement(new ConferencelistItem(conferenceName, numUsers));
	}

	/**
	 * Hides the frame rather than disposing it. Any exception raised while hiding is discarded.
	 */
	public void close() {
		  try {
	        
	            if (frame != null) {
	                frame.setVisible(false);
	            }
	        } catch (Exception e) {
	        }
	}
}
