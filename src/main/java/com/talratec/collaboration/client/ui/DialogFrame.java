/*
 * Shows a small, always-on-top information window with an information icon, a message and an Ok
 * button, built on the frame returned by FancyJFrame.getFrame(). The constructor sets the title
 * and buttons, then initDialogBox lays out the content and makes the frame visible. Clicking Ok or
 * pressing Enter both call close, which disposes the frame.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.util.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * This class is used to display information dialogues for specific occasions.
 * 
 * 
 */
public class DialogFrame {
	
	private JPanel labelPanel;

    private Color defaultBackgroundColor        = new Color(216, 228, 241);
    
    private JLabel messagelabel1;
	private JLabel messagelabel2 = new JLabel();
    
    final public JButton okButton;
    public final JButton cancelButton;
    
    
    /**
     * Assigned in the field initializer, so the frame exists before the constructor body sets its
     * title.
     */
    JFrame frame = FancyJFrame.getFrame();
    
    
    /*
     * It takes the title and the message as constructor arguments.
     */
    public DialogFrame(String title,String message) {
    	
    	frame.setTitle(title);
    	
    	okButton    = new JButton("  Ok  ");
        okButton.setBorder(new LineBorder(Color.gray, 1));
        
        cancelButton = new JButton("Cancel");
        frame.setResizable(false);
    	
    	frame.setLocation(500, 400);
    	
    	// The close button tooltip is set only when the frame really is a FancyJFrame.
    	if(frame instanceof FancyJFrame){
    		((FancyJFrame) frame).closeButton.setToolTipText("Close");
    	}
    	initDialogBox(message);
    	// Binds Enter on the Ok button to close, so dismissing by keyboard matches clicking Ok.
    	UIUtilities.addInputMap(okButton, KeyEvent.VK_ENTER, 0, new AbstractAction("OK") {
            
    		public void actionPerformed(ActionEvent event) {
    		  
    		 close();}
    		});
    	
    	// If the title icon cannot be set, the stack trace is printed and the dialog is still
    	// shown.
    	try {
				frame.setIconImage(ClientConstants.ICON_TITLEIMAGE.getImage());
			} catch (Exception e) {
				
				e.printStackTrace();
			}
    	okButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				close();
			}
		});
    	
    	 // Closing from the window frame disposes the window rather than hiding it or exiting the
    	 // application.
    	 frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    	
    }
  
    
    
    private void initDialogBox(String message){
    	frame.setBackground(defaultBackgroundColor);
    	frame.setSize(250, 120);
    	frame.setMaximumSize(new java.awt.Dimension(300, 200));
        Icon icon = UIManager.getIcon("OptionPane.informationIcon");
        labelPanel = new JPanel();
        labelPanel.setLayout(new BorderLayout());
        // The message is placed in a 250-pixel HTML table cell so that long text wraps. It is
        // inserted as-is, so any markup inside it is rendered.
        messagelabel1 = new JLabel("<html><table><tr><td width = 250>"+message+"</td></tr></body></html>", icon, JLabel.CENTER);
        messagelabel1.setBorder(new EmptyBorder(5,5,7,5));
        
        labelPanel.add(messagelabel1, BorderLayout.CENTER);
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
        buttonsPanel.setBorder(new EmptyBorder(0,2,2,4));
        // Glue before the button pushes Ok to the right edge.
        buttonsPanel.add(Box.createHorizontalGlue());
        buttonsPanel.add(okButton);
        Box messagePanel = Box.createVerticalBox();
        messagePanel.add(labelPanel);
        
        messagePanel.add(buttonsPanel);
        frame.add(messagePanel, BorderLayout.CENTER);
        UIUtilities.centerOnScreen(frame);
        frame.setExtendedState(java.awt.Frame.NORMAL);
        frame.setState(JFrame.NORMAL);
        frame.setAlwaysOnTop(true);
        frame.toFront();
        // pack resizes the frame to its contents' preferred size just before it becomes visible.
        frame.pack();
        frame.setVisible(true);
    	
    }
    
    public void close(){
       frame.dispose();
    }
    
    /**
     * Opens a sample conference-request dialog for trying the layout by hand.
     */
    public static void main(String[] args) {
		new DialogFrame("Conference Request", String.format("To join conference invited by(%s)"+
        					"\nplease leave a conference and try again ","ALEXMORGAN", "wert"));
	}

}
