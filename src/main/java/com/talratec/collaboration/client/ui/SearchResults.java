/*
 * Provides a search box that, when Enter is pressed, looks up roster contacts and lists the
 * matches below it. The scroll pane is part of the panel only while results are shown. clear
 * removes it and shrinks the panel, and the constructor ends in that cleared state.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.client.roster.RosterCellRenderer;
import com.talratec.collaboration.util.ui.ImageField;
import com.talratec.collaboration.util.ui.UIUtilities;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class SearchResults extends JPanel {

	private final DefaultListModel model = new DefaultListModel();
	/**
	 * The list is static and shared by every instance; each constructor sets its renderer and
	 * model to that instance's own.
	 */
	final public static JList list = new JList();
	ImageIcon icon = UIUtilities.getIcon("/Images/magnifier.png");
	protected ImageIcon clearimage = UIUtilities.getIcon("/Images/clear.png");
	
	final JScrollPane jScrollPane =  new JScrollPane(list);
	final 	ImageField searchTextPanel ;
	int borderSize = 2;
	
	public SearchResults() {
		
		searchTextPanel = new ImageField(icon, clearimage) {
			@Override
			public void clear() {
				// The box's clear action also collapses the results before emptying the text.
				SearchResults.this.clear();
				setText("");
			}	
		};
		
		setBorder(new EmptyBorder(3, 3, 3, 3));
		
		list.setCellRenderer(new RosterCellRenderer());
		list.setModel(model);
		list.addMouseListener(new ClientMessengerMouseAdapter(null));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setMinimumSize(new Dimension(100, 25));
		setMaximumSize(new Dimension(3000, 60));
		jScrollPane.setMaximumSize(new Dimension(3000, 60));
		add(searchTextPanel);
		
		searchTextPanel.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
					String find = searchTextPanel.getText().trim();
					// Blank input clears the panel instead of searching. Adding the scroll pane on
					// a later search does not duplicate it, because Container.add first removes a
					// component from its current parent.
					if (find.length() > 0) {
						Contact[] contacts = ClientSession.getRoster().findContacts(find);
						model.removeAllElements();	
						for(Contact contact : contacts)
							model.addElement(contact);
						add(jScrollPane);
						jScrollPane.setVisible(true);
						// The preferred height grows from 25 to 120 to make room for results;
						// clear sets it back.
						setPreferredSize(new Dimension(3000, 120));
						revalidate();
						
					} else clear();
				}
			}
		});
		clear();
	}
	
	public void clear() {
		model.removeAllElements();
		setPreferredSize(new Dimension(100, 25));
		jScrollPane.setVisible(false);
		remove(jScrollPane);
		revalidate();
	}
	
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.add(new SearchResults());
		frame.setSize(200, 400);
		frame.setVisible(true);
			
	}
	
}
