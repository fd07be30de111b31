/*
 * Builds a Swing status panel: a two-row, word-wrapping message area stacked above a combo box of
 * four Status entries, inside an oval border. The message area switches between a transparent
 * read-only display and an editable white field: a double-click calls editStatusMessage, while
 * losing focus or pressing Escape calls setMessage, which locks it again and shows placeholder
 * text when the message is blank. The combo box uses a custom UI that hides its arrow and lets the
 * popup list take keyboard focus.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.client.ClientProperties;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.Status;
import com.talratec.collaboration.util.ui.OvalBorder;
import com.talratec.collaboration.util.ui.TextFieldLimit;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class StatusSelector12 extends JPanel {

    private final JTextArea statusMessage;
    private final JComboBox statusCombo;

    ClientConfiguration preference = ClientConfiguration.getInstance();
    Color statusMessageBackgroundColor = ClientProperties.getBackgroundColor();
    
    
    /**
     * Placeholder shown by setMessage for blank text; editStatusMessage clears the area only when
     * its text equals this string exactly.
     */
    static final String DEFAULT_TEXT = "Click to set status ...";

    public StatusSelector12() {

        setOpaque(false);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        statusCombo = new javax.swing.JComboBox();
        statusCombo.setOpaque(false);
        statusMessage = new JTextArea(new TextFieldLimit(140, false));
        statusMessage.setLineWrap(true);
        statusMessage.setWrapStyleWord(true);
        statusMessage.setForeground(Color.BLACK);

        // Replaces the combo's look-and-feel delegate so the arrow button takes no space and the
        // popup list can be driven from the keyboard.
        BasicComboBoxUI comboUi =
                new javax.swing.plaf.basic.BasicComboBoxUI() {
            /**
             * We won't prority the arrow button, so make it empty
             */

            protected JButton createArrowButton() {
                // BasicComboBoxUI positions this button through setBounds, so ignoring every call
                // leaves it at zero width and height.
                arrowButton = new BasicArrowButton(BasicArrowButton.CENTER) {

                    public void setBounds(int x, int y, int width, int height) {
                        // never laid out, so the arrow stays hidden
                    }
                };
                return arrowButton;
            }

            protected ComboPopup createPopup() {
                return new BasicComboPopup(comboBox) {

                    protected void configureList() {
                        super.configureList();

                        // Enter copies the highlighted list row into the combo and closes the
                        // popup; with no row highlighted the index is -1, which clears the combo's
                        // selection.
                        list.addKeyListener(new KeyAdapter() {
                            public void keyPressed(final KeyEvent e) {
                                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                                    comboBox.setSelectedIndex(list.getSelectedIndex());
                                    comboBox.setPopupVisible(false);
                                }
                            }
                        });
                    }

                    public boolean isFocusTraversable() {
                        return true;
                    }

                    // After the popup appears the list is made focusable and asked for permanent
                    // focus, so key presses, including the Enter handler above, reach the list
                    // instead of the combo.
                    public void show() {
                        super.show();
                        list.setFocusable(true);

                        list.requestFocus(false);
                    }
                };
            }
        };
        statusCombo.setUI(comboUi);

        statusCombo.setRenderer(new StatusComboRenderer());

        // Items appear in the order 2, 1, 4, 3 as added here; the combo's default model selects
        // the first item added, so Status 2 starts selected.
        statusCombo.addItem(new Status((short) 2));
        statusCombo.addItem(new Status((short) 1));
        statusCombo.addItem(new Status((short) 4));
        statusCombo.addItem(new Status((short) 3));




        setBorder(new OvalBorder(3, 3, Color.GRAY, Color.GRAY));


        statusMessage.setRows(2);


        statusMessage.setToolTipText("Double click to set status. (Ctrl+S)");

        //--- Compose ---

        add(Box.createVerticalStrut(2));
        add(statusMessage);
        add(Box.createVerticalStrut(2));
        add(statusCombo);

        statusMessage.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                setMessage(statusMessage.getText());
            }
        });

        statusMessage.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2) {
                    editStatusMessage();
                }
            }
        });

        // Escape ends editing like a focus loss does: the typed text is kept, not reverted.
        statusMessage.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    setMessage(statusMessage.getText());
                }
            }
        });

        setMessage(ClientSession.getStatusMessage());

    }
    
    /**
     * Turns the display into an editor: the placeholder is dropped so the user starts from an
     * empty field, the area becomes editable and opaque so its white background paints, and the
     * caret moves to the start.
     */
    public void editStatusMessage() {

        if (statusMessage.getText().equals(DEFAULT_TEXT)) {
            statusMessage.setText("");
        }
        statusMessage.setEditable(true);
        statusMessage.setOpaque(true);
        statusMessage.setBackground(Color.WHITE);

        statusMessage.setCaretColor(Color.BLACK);

        statusMessage.setCaretPosition(0);
    }

    /**
     * Trimming is used only for the blank test: "   " becomes DEFAULT_TEXT, while " hi " is kept
     * with its spaces. Null also ends up as DEFAULT_TEXT, because setText(null) leaves the area
     * empty.
     */
    public void setMessage(String text) {

        statusMessage.setText(text);
        if (statusMessage.getText().trim().equals("")) {
            statusMessage.setText(DEFAULT_TEXT);
        }

        statusMessage.setEditable(false);
        statusMessage.setOpaque(false);



    }

    public void startIdleTimer(boolean stop) {


    }

    public void restoreStatus() {
    }

    /**
     * Returns null when the combo has no selection, for example after Enter on a popup with no
     * highlighted row.
     */
    public Status getSelectedItem() {
        return (Status) statusCombo.getSelectedItem();


    }

    public void showPopup() {
        statusCombo.showPopup();
    }

    public void addItemListener(ItemListener l) {
        statusCombo.addItemListener(l);
    }

    public void setUserStatus(short status, String message) {
        setSelectedItem(new Status(status, message));
    }

    /**
     * The combo selects an existing item equal to status, if there is one; the message goes
     * straight into the area without setMessage, so a blank message is not replaced by
     * DEFAULT_TEXT and the editable state stays as it was.
     */
    public void setSelectedItem(Status status) {
        statusCombo.setSelectedItem(status);
        statusMessage.setText(status.message);
    }

    void addActionListener(ActionListener al) {
    }

    public static void main(String args[]) {

        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        StatusSelector statusSelector = new StatusSelector();
        frame.add(statusSelector);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Draws each Status as its message text with an icon from Utilities.getIconForStatus, on a
     * background that marks default and selected entries.
     */
    public class StatusComboRenderer extends DefaultListCellRenderer {

        Color labelBackGround = new Color(233, 240, 247);
        Color defLabelBackGround = new Color(210, 224, 238);
        Color labelBackGroundSelected = new Color(163, 192, 221);

        public Component getListCellRendererComponent(JList list,
                Object value, //value to display
                int index, //cell index
                boolean isSelected, //is the cell selected
                boolean cellHasFocus) //the list and the cell have the focus
        {
            // A value that isn't a Status leaves the text, icon and background from the previous
            // cell, since the same label is reused for every row.
            if (value instanceof Status) {
                Status status = (Status) value;

                if (status.isDefault) {
                    this.setBackground(defLabelBackGround);
                } else {
                    this.setBackground(labelBackGround);
                }
                // Selection is checked last, so its colour wins over the default-row colour.
                if (isSelected) {
                    this.setBackground(labelBackGroundSelected);
                }

                this.setText(status.message);
                this.setIcon(Utilities.getIconForStatus(status.status));
            }

            return this;

        }
    }
}
