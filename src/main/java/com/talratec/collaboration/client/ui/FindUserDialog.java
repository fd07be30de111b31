/*
 * Runs a search window in one of two modes chosen at construction: user search, or channel search
 * when the flag is false. Typing more than two characters enables Search. In user mode, Search
 * calls the search service synchronously and parses its reply into "id (name)" rows in
 * searchedList, which is shown in userList. Channel mode only sends a request to the controller.
 * Picking a row by button, Enter or double-click sends a friend or channel request and hides the
 * window. The same frame is hidden and reset on close rather than rebuilt, so one instance can be
 * shown again.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.Channel;
import com.talratec.collaboration.client.ChannelManager;
import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.ClientController;
import com.talratec.collaboration.client.ClientProperties;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.UserSearchService;
import com.talratec.collaboration.util.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class FindUserDialog
{
	public JButton addFriendButton;
	public JButton closeButton;
	public JButton searchButton;
	public JLabel searchResultLabel;
	public JTextField searchTextField;
	public JList userList;

	private javax.swing.JScrollPane userListScrollPane1;
	private UserSearchService userSearchService = new UserSearchService();
	/**
	 * Backing data for userList; it is cleared and re-handed to the list on every search, clear
	 * and reset, so the list never shows stale rows.
	 */
	public Vector<String> searchedList = new Vector<String>(50, 10);
	private final ClientController controller;
	/**
	 * Taken at field initialisation, before the constructor body runs, so initComponents can size
	 * and fill it.
	 */
	JFrame frame=FancyJFrame.getFrame();
	/**
	 * True selects user mode and false selects channel mode; labels, titles, search handler and
	 * addFriend branch all read it.
	 */
	private boolean m_bChannelFlag  = true;

	public FindUserDialog(boolean bChannelFlag)
	{
		// Must be set before initComponents, which reads it to pick button labels and the title.
		m_bChannelFlag = bChannelFlag;
		initComponents();
		frame.setIconImage(ClientConstants.ICON_TITLEIMAGE.getImage());
		controller = ClientController.getInstance();
		frame.setLocationRelativeTo(ClientMessenger.getInstance());
		if (frame instanceof FancyJFrame){
			((FancyJFrame)(frame)).closeButton.setToolTipText("Close");
		}
		// Returns the caret to the search field each time the window regains focus, for example
		// after a message box closes.
		frame.addWindowFocusListener(new WindowFocusListener()
        {
            public void windowGainedFocus(WindowEvent e)
            {
                searchTextField.grabFocus();
            }

            public void windowLostFocus(WindowEvent e)
            {
            }
        });
		initKeyMap();
	}

	/**
	 * Must run after initComponents, since it binds to userList and the content pane created
	 * there. Enter on the list adds the selected row, and Escape anywhere in the content pane
	 * closes.
	 */
	private void initKeyMap()
    {
        UIUtilities.addInputMap(userList, KeyEvent.VK_ENTER, 0, new AbstractAction("addfriend")
        {
            public void actionPerformed(ActionEvent e)
            {
                addFriend();
            }
        });

        UIUtilities.addInputMap(((JComponent)frame.getContentPane()), KeyEvent.VK_ESCAPE, 0, new AbstractAction("closewindow")
        {
            public void actionPerformed(ActionEvent e)
            {
                close();
            }
        });
    }

	public void initComponents()
	{
		frame.setMinimumSize(new Dimension(280, 250));
		frame.setPreferredSize(new Dimension(400, 300));
		frame.setSize(320, 250);
		JPanel panel1 = new JPanel();
		panel1.setLayout(new BorderLayout());
		panel1.setSize(frame.getWidth(), 15);
		panel1.setBorder(new EmptyBorder(2, 2, 2, 2));
		panel1.setBackground(new Color(216, 228, 241));
		{
			{
				searchTextField = new JTextField();
				searchTextField.setColumns(15);
                searchTextField.setFont(ClientProperties.getFont());
				searchTextField.requestFocusInWindow();
			}
			panel1.add(searchTextField, BorderLayout.CENTER);
			// Both modes start with Search disabled; the key listener below enables it once the
			// text is long enough.
			if(m_bChannelFlag){
				searchButton = new JButton("Search");
				searchButton.setToolTipText("User Search");
				searchButton.setIcon(ClientConstants.ICON_SEARCH_USER);
				searchButton.setFont(ClientProperties.getFont());
				searchButton.setEnabled(false);
				panel1.add(searchButton, BorderLayout.EAST);
			} else {
				searchButton = new JButton("Search Channel");
				searchButton.setToolTipText("Channel Search");
				searchButton.setIcon(ClientConstants.ICON_SEARCH_USER);
				searchButton.setFont(ClientProperties.getFont());
				searchButton.setEnabled(false);
				panel1.add(searchButton, BorderLayout.EAST);
			}
		}

		JPanel panel2 = new JPanel();
		{
			panel2.setLayout(new BorderLayout());
			panel2.setBorder(new EmptyBorder(2, 2, 2, 2));
			panel2.setBackground(new Color(216, 228, 241));
			{
				userListScrollPane1 = new javax.swing.JScrollPane();
				{
					userList = new JList();
					userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					userList.setSelectedIndex(0);
					userList.setFont(ClientProperties.getFont());
				}
				userListScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				userListScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
				userListScrollPane1.setViewportView(userList);
			}
			{
				JPanel panel = new JPanel();
				{
					panel.setLayout(new BorderLayout());
					panel.setBorder(new EmptyBorder(2, 2, 2, 2));
					panel.setBackground(new Color(216,228,241));

					if(m_bChannelFlag){
						addFriendButton = new JButton("Add as Friend");
						addFriendButton.setToolTipText("Add as Friend");
						addFriendButton.setIcon(ClientConstants.ICON_ADD_USERS);
						addFriendButton.setSize(80, 20);
						addFriendButton.setEnabled(false);
						addFriendButton.setFont(ClientProperties.getFont());
						panel.add(addFriendButton, BorderLayout.WEST);
					} else {
						addFriendButton = new JButton("Join Channel");
						addFriendButton.setToolTipText("Join Channel");
						addFriendButton.setIcon(ClientConstants.ICON_ADD_USERS);
						addFriendButton.setSize(80, 20);
						addFriendButton.setEnabled(false);
						addFriendButton.setFont(ClientProperties.getFont());
						panel.add(addFriendButton, BorderLayout.WEST);
					}
					closeButton = new JButton("Close");
					closeButton.setToolTipText("Close");
					closeButton.setFont(ClientProperties.getFont());
					closeButton.setSize(50, 20);
					panel.add(closeButton, BorderLayout.EAST);
				}
				panel2.add(userListScrollPane1, BorderLayout.CENTER);
				panel2.add(panel, BorderLayout.SOUTH);
			}
		}

		JPanel panel3 = new JPanel();
		{
			panel3.setSize(frame.getWidth(), 12);
			panel3.setLayout(new BorderLayout());
			panel3.setBorder(new LineBorder(Color.lightGray, 1, true));
			panel3.setBackground(new Color(216, 228, 241));
			{
				searchResultLabel = new JLabel("  ");
				searchResultLabel.setFont(ClientProperties.getDialogBoldFont(10));
			}
			panel3.add(searchResultLabel, BorderLayout.WEST);
		}
		// Closing from the title bar disposes the frame, and the windowClosed handler below still
		// runs close so the fields are reset.
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		if(m_bChannelFlag){
			frame.setTitle("User Search");
		} else {
			frame.setTitle("Channel Search");
		}
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e) {
				close();
			}
		});

		// Shared by the text field and the Search button. keyReleased tests the raw length, while
		// the searches test the trimmed keyword. For example, "ab " enables the button, but
		// trimmed to "ab" it fails the length check and shows "No match found".
		KeyAdapter l = new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)  {
					if(m_bChannelFlag){
						onSearch();
					} else {
						onChannelSearch();
					}
				}
			}

			public void keyReleased(KeyEvent e)
			{
				if (searchTextField.getText().length() > 2) {
					searchButton.setEnabled(true);
				} else {
					searchButton.setEnabled(false);
				}
			}
		};

		searchTextField.addKeyListener(l);
		searchButton.addKeyListener(l);
		searchButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				if(m_bChannelFlag){
					onSearch();
				} else {
					onChannelSearch();
				}
			}
		});

		userList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Two or more clicks add the row under the selection, exactly as the Add button
				// does.
				if (e.getClickCount() >= 2) {
					addFriend();
				}
			}
		});

		addFriendButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				addFriend();
			}
		});

		addFriendButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					addFriend();
			}
		});

		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});


		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(panel1, BorderLayout.NORTH);
		contentPanel.add(panel2, BorderLayout.CENTER);
		contentPanel.add(panel3, BorderLayout.SOUTH);
		frame.add(contentPanel,BorderLayout.CENTER);
	}

	/**
	 * Puts every control back to its initial state: empty text, both action buttons disabled,
	 * blank status and an empty list.
	 */
	private void clearAll()
	{
		searchTextField.setText("");
		searchButton.setEnabled(false);
		addFriendButton.setEnabled(false);
		searchResultLabel.setText("");
		searchedList.clear();
		userList.setListData(searchedList);
		userList.validate();
	}

	/**
	 * Hides instead of disposing and restores the 320x250 size, so the next setVisible(true) shows
	 * a fresh, default-sized window.
	 */
	public void close()
	{
		clearAll();
		frame.setSize(320, 250);
		frame.setVisible(false);
	}

	/**
	 * Acts only when searchedList has rows. With single selection the loop sees at most one value,
	 * and each branch ends in return or break after the first entry.
	 */
	private void addFriend()
	{
		if (searchedList.size() > 0) {
			Object[] selectedNames = userList.getSelectedValues();
			for (int i = 0, is = selectedNames.length; i < is; i++) {
				String selectedValue = selectedNames[i].toString();
				if(m_bChannelFlag){
					// Rows built by onSearch end the id with a space, so the id is the text before
					// the first space; for example, "alice (Alice S)" gives "alice".
					String uid= selectedValue.substring(0,selectedValue.indexOf(" "));
					if (!uid.equals(ClientSession.getUserId())) {
						if (!ClientSession.getRoster().containsContact(uid)) {
							// The request goes to group "DEFAULT", and the window is then reset
							// and hidden.
							controller.sendAddFriendRequest(uid, "DEFAULT");
							clearAll();
							frame.setVisible(false);
							break;
						} else {
							JOptionPane.showMessageDialog(ClientMessenger.getInstance(), uid+" already exists in your contact list");
							return;
						}
					} else {
						JOptionPane.showMessageDialog(frame, new StringBuilder().append(uid).append(" ").append("You cannot add yourself as a friend.").toString(), "", JOptionPane.INFORMATION_MESSAGE);
						return;
					}

				} else {
					String channelName=selectedValue;

					// A name already present in ChannelHash never leads to a request. The method
					// returns silently, or with a message when the user is a confirmed member.
					// Only names not in the hash are sent.
					Channel objChannel = ChannelManager.ChannelHash.get(channelName);
					if(objChannel!=null){
						if(objChannel.confirmedMembers.contains(ClientSession.getUserId()))
						{
							JOptionPane.showMessageDialog(ClientMessenger.getInstance(), channelName+" already exists in your contact list");
							return;
						} else {
							return;
						}
					}

					controller.sendChannelAddFriendRequest(channelName, "DEFAULT");
					clearAll();
					frame.setVisible(false);
					break;
				}
			}
		}
	}

	/**
	 * Clears the list, then sends the uppercased keyword to the controller; for example, " dev "
	 * becomes "DEV". This method adds no rows and does not enable the Add button.
	 */
	public void onChannelSearch()
	{
		userList.validate();
		searchedList.clear();
		userList.setListData(searchedList);
		String keyword = searchTextField.getText().trim();
		if (keyword.length() > 2) {
			String newKeyword=keyword.toUpperCase();
			controller.sendChannelListRequest(newKeyword);
		}  else {
			addFriendButton.setEnabled(false);
			searchResultLabel.setText("Search Result : No match found");
		}
	}

	public void onSearch()
	{
		userList.validate();
		searchedList.clear();
		userList.setListData(searchedList);
		String keyword = searchTextField.getText().trim();
		if (keyword.length() > 2) {
			// A blocking call on the event thread, passing the search address, the keyword and the
			// current user id. An empty reply counts as no match.
			String externalData = userSearchService.getTokenizeData(ClientConstants.SEARCH_USER_WEB_ADDRESS, keyword, ClientSession.getInstance().getUserId());
			if (externalData.length() > 0) {
				// one user per line, fields separated by '|': id first, optional display name second
				StringTokenizer st = new StringTokenizer(externalData, "\n");
				while (st.hasMoreTokens()) {
					StringTokenizer stk = new StringTokenizer(st.nextToken(), "|");
					// The trailing space is added on purpose, so addFriend can cut the id at the
					// first space even when no display name follows.
					String userId = stk.nextToken().trim() + " ";
					// The user's own id is dropped, compared case-insensitively, so the count
					// excludes it. For example, three reply lines, one of them the user, give
					// "Search Result : 2".
					if (!userId.trim().equalsIgnoreCase(ClientSession.getUserId())) {
						if (stk.hasMoreTokens()) {
							userId += "(" + stk.nextToken() + ")";
						}
						searchedList.add(userId);
					}
				}
				searchResultLabel.setText("Search Result : " + searchedList.size());
				userList.setListData(searchedList);
				// Add is enabled whenever the reply is non-empty, even if filtering removed every
				// row; addFriend then does nothing because the list is empty.
				addFriendButton.setEnabled(true);
				userList.validate();
				userList.grabFocus();
			} else {
				addFriendButton.setEnabled(false);
				searchResultLabel.setText("Search Result : No match found");
			}
		} else {
			addFriendButton.setEnabled(false);
			searchResultLabel.setText("Search Result : No match found");
		}
	}

	/**
	 * Thin delegates to the wrapped frame. Unlike close, dispose releases the window without
	 * clearing the fields.
	 */
	public void setVisible(boolean bBoolean)
	{
		frame.setVisible(bBoolean);
	}

	public boolean isVisible()
	{
		return frame.isVisible();
	}

	public void dispose()
	{
		frame.dispose();
	}
}
