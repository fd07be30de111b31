/*
 * Builds a profile form on a GridBagLayout panel through FormUtility, with Save and Cancel buttons
 * below it. The constructor calls initComponents once to create every component and listener, and
 * then takes the shared ClientController. Save runs the required-field check and then the e-mail
 * check, and reads the field values only when both pass. Cancel empties the text fields and hides
 * the window without disposing it, so the same instance can be shown again.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.ClientController;
import com.talratec.collaboration.client.ClientProperties;
import com.talratec.collaboration.util.ui.DatePicker;
import com.talratec.collaboration.util.ui.FormUtility;
import com.talratec.collaboration.util.ui.TextFieldLimit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class ProfilePage extends JFrame implements ActionListener {

	private final ClientController controller;
	/**
	 * Each single-line field gets a TextFieldLimit as its document, empty initial text and a
	 * column count. Only the first-name field asks for 8 columns; the others pass 0.
	 */
	private JTextField firstNameText = new JTextField(new TextFieldLimit(20,
			false), "", 8);
	private JTextField lastNameText = new JTextField(new TextFieldLimit(20,
			false), "", 0);
	private JTextField nickNameText = new JTextField(new TextFieldLimit(20,
			false), "", 0);
	String[] genderStrings = { "Male", "Female" };
	@SuppressWarnings("rawtypes")
	private JComboBox genderList = new JComboBox(genderStrings);
	private JTextField locationText = new JTextField(new TextFieldLimit(20,
			false), "", 0);
	private JTextField companyText = new JTextField(new TextFieldLimit(20,
			false), "", 0);
	public JTextField dobText = new JTextField(new TextFieldLimit(20, false),
			"", 0);
	private JTextField stateText = new JTextField(new TextFieldLimit(20, false),
			"", 0);
	private JTextField emailText = new JTextField(new TextFieldLimit(20, false),
			"", 0);
	private JTextArea aboutMeTextArea = new JTextArea(6, 15);
	public JButton dateButton;
	private JButton saveButton, cancelButton;
	private JPanel buttonPanel;
	DatePicker picker;

	public ProfilePage() {
		initComponents();
		setIconImage(ClientConstants.ICON_TITLEIMAGE.getImage());
		controller = ClientController.getInstance();
	}

	public void initComponents() {

		setTitle("Profile Page");
		setMinimumSize(new Dimension(280, 250));
		setPreferredSize(new Dimension(400, 300));
		// No pack is called, so the window opens at this explicit size rather than its preferred
		// size. The minimum size stops it shrinking below 280 by 250.
		setSize(280, 400);
		picker = new DatePicker();
		JPanel panel = new JPanel();

		getContentPane().setLayout(new BorderLayout());
		panel.setLayout(new GridBagLayout());
		FormUtility utility = new FormUtility();

		utility.addLabel(" First Name: ", panel);
		utility.addLastField(firstNameText, panel);

		utility.addLabel(" Last Name: ", panel);
		utility.addLastField(lastNameText, panel);

		utility.addLabel(" Nick Name: ", panel);
		utility.addLastField(nickNameText, panel);

		utility.addLabel(" Date of Birth: ", panel);
		utility.addMiddleField(dobText, panel);
		JPanel datePanel = new JPanel();
		datePanel.setLayout(new GridBagLayout());

		// dateButton
		utility.addLabel("", datePanel);
		dateButton = new JButton(ClientConstants.ICON_DATE_PICKER);

		// The preferred size is forced to 20 by 20 so the icon button stays small beside the date
		// field.
		Dimension preferredSize = dateButton.getPreferredSize();
		preferredSize.width = 20;
		preferredSize.height = 20;
		dateButton.setPreferredSize(preferredSize);
		utility.addLabel(dateButton, datePanel);

		utility.addLabel(datePanel, panel);

		// An empty label fills the label column so the format hint lines up under the date field.
		utility.addLabel(new JLabel(), panel);
		JLabel exampleLabel = new JLabel(" Example: dd/mm/yyyy ");
		exampleLabel.setFont(new Font("Tahoma", Font.PLAIN, 10));
		exampleLabel.setForeground(Color.GRAY);
		utility.addLastField(exampleLabel, panel);

		utility.addLabel(" Gender: ", panel);
		genderList.setSelectedIndex(0);
		genderList.addActionListener(this);
		utility.addLastField(genderList, panel);

		utility.addLabel(" Company Name: ", panel);
		utility.addLastField(companyText, panel);

		utility.addLabel(" City: ", panel);
		utility.addLastField(locationText, panel);

		utility.addLabel(" State: ", panel);
		utility.addLastField(stateText, panel);

		utility.addLabel(" E-Mail: ", panel);
		utility.addLastField(emailText, panel);

		utility.addLabel("About Me: ", panel);
		final JLabel addressLenRemLabel = new JLabel("100");
		aboutMeTextArea.setRows(6);
		aboutMeTextArea
				.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
		aboutMeTextArea.setLineWrap(true);
		// The replacement document caps the about-me text at 150 characters by trimming each
		// insertion to the room that is left.
		aboutMeTextArea.setDocument(new DefaultStyledDocument() {
			private static final String EOL = "\n";
			private int length = 150;

			@Override
			public void insertString(int offset, String str, AttributeSet a)
					throws BadLocationException {

				if (str == null)
					return;

				// Example: with 140 characters present, pasting 25 keeps only the first 10. Once
				// 150 are present, each insert is cut to an empty string, wherever the offset is.
				if ((str.length() + getLength()) > this.length) {
					str = str.substring(0, this.length - getLength());

				}

				super.insertString(offset, str, a);
			}

			public int occurs(String string, String substring) {
				int lastIndex = 0;
				int count = 0;

				while (lastIndex > -1) {

					lastIndex = string.indexOf(substring,
							(count == 0) ? lastIndex : lastIndex
									+ substring.length());

					if (lastIndex > -1) {
						count++;
					}
				}

				return count;
			}
		});

		// The listener must be attached after setDocument because it registers on the document
		// that is current at this call. Attached earlier, it would watch the discarded default
		// document.
		aboutMeTextArea.getDocument().addDocumentListener(new DocumentListener() {
			// count tracks the document length: each insert adds its length and each removal
			// subtracts it, so typing "abc" and deleting one character shows 2.
			int count = 0;

			public void insertUpdate(DocumentEvent e) {
				count = count + e.getLength();
				addressLenRemLabel.setText(Integer.toString(count));

			}

			public void removeUpdate(DocumentEvent e) {
				count = count - e.getLength();
				addressLenRemLabel.setText(Integer.toString(count));
			}

			// Attribute-only changes leave the length the same, so the label just shows the
			// current count again.
			public void changedUpdate(DocumentEvent e) {
				addressLenRemLabel.setText(Integer.toString(count));
			}
		});
		utility.addLastField(aboutMeTextArea, panel);

		saveButton = new JButton("Save");
		saveButton.setToolTipText("Save");
		saveButton.setFont(ClientProperties.getFont());
		saveButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.setToolTipText("Cancel");
		cancelButton.setFont(ClientProperties.getFont());
		cancelButton.addActionListener(this);

		// The panel keeps its default FlowLayout, which ignores the "East" and "West" constraints.
		// The buttons therefore appear in the order they are added: Save, then Cancel.
		buttonPanel = new JPanel();
		buttonPanel.add(saveButton, "East");
		buttonPanel.add(cancelButton, "West");

		getContentPane().add(panel, BorderLayout.NORTH);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Closing from the title bar disposes the frame, while Cancel only hides it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == saveButton) {
			
			// The || short-circuits, so the e-mail format is checked only once every required
			// field is filled, and each click shows at most one message.
			if (!compulsoryFieldValidation() || !emailValidation()) {
				return;
			}
	
			String	firstName = firstNameText.getText();
			String	lastName= lastNameText.getText();
			String	nickName = nickNameText.getText();
			String	dob= dobText.getText();
			Object	gender = genderList.getSelectedItem();
			String	location= locationText.getText();
			String	state= stateText.getText();
			String	company= companyText.getText();
			String email= emailText.getText();
			String about=aboutMeTextArea.getText().trim();

		}// end if saveButton

		else if (e.getSource() == cancelButton) {
			// Clearing before hiding means the form is empty the next time it is shown. The gender
			// selection is not reset.
			clearText();
			setVisible(false);
		}// end if cancelButton

	}

	public void clearText() {
		firstNameText.setText("");
		lastNameText.setText("");
		nickNameText.setText("");
		dobText.setText("");
		locationText.setText("");
		stateText.setText("");
		aboutMeTextArea.setText("");
		companyText.setText("");
		emailText.setText("");

	}

	// Shows a message for the first required field that is blank; true when none is.
	public boolean compulsoryFieldValidation() {
		// The test is on length, so a field holding only spaces counts as filled. Last name is not
		// required. Fields are checked in this order: first name, nick name, e-mail.
		if(firstNameText.getText().length()<=0){
			JOptionPane.showMessageDialog(this, "Please Enter First Name. ","",JOptionPane.INFORMATION_MESSAGE);
		}else if(nickNameText.getText().length()<=0){
			JOptionPane.showMessageDialog(this, "Please Enter Nick Name. ","",JOptionPane.INFORMATION_MESSAGE);
		}else	if (emailText.getText().length()<=0) {
				JOptionPane.showMessageDialog(this, "Please Enter E-Mail Id. " , "",JOptionPane.INFORMATION_MESSAGE);
		}else{
			return true;
		}
		return false;
	}

	/**
	 * Accepts any text that contains both an "@" and a "." anywhere, in any order: "a.b@c" passes
	 * and "x@y" fails. On failure it empties the e-mail field, so the next Save stops at the
	 * required-field message until an address is typed again.
	 */
	public boolean emailValidation(){
		String mailText = emailText.getText();
		if (!mailText.contains("@") || !mailText.contains(".")) {
			JOptionPane.showMessageDialog(this, "Please Enter proper E-mail Id. \nExample: abc.xyz@company.example.","",JOptionPane.INFORMATION_MESSAGE);
			emailText.setText("");
			return false;
		}
		return true;
	}

}// end main class
