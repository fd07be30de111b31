/*
 * Shows notification popups stacked in one shared Swing panel, which getInstance creates on first
 * use and which hides itself when empty. The static showNotification methods add a Notification to
 * a list unless one with the same id is already listed, and make the panel its listener. They then
 * call setShowing, which places up to `showing` of them in a bottom-anchored vertical box, and
 * setNotificationLabel, which refreshes a count header. Each Notification forwards its button
 * clicks with itself as the event source. The panel then removes it unless the pressed button was
 * labelled Retry. The static methods and the panel's handlers all work on the single instance's
 * state.
 */
package com.talratec.collaboration.util;

import com.talratec.collaboration.util.ui.Tray;
import com.talratec.collaboration.util.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

/**
 * Class that can be used to display notification popups in the UI.
 */
public class NotificationService extends JPanel implements ActionListener
{
	/**
	 * Every listed notification in arrival order; only the first `showing` of them are put in the
	 * box, and equality is by id.
	 */
	private LinkedList<Notification>notifications = new LinkedList<Notification>();
        /**
         * Upper bound on how many notifications are laid out at once; it also sets the panel
         * height in showNotification.
         */
        private int showing = 3;
	/**
	 * Shared panel returned by getInstance; the static methods go through it, and clear does
	 * nothing while it is still null.
	 */
	private static NotificationService instance;

	public static final ImageIcon ICON_NOTIFICATION = UIUtilities.getIcon("/Images/lightbulb.png");
	public static final ImageIcon ICON_TICK = UIUtilities.getIcon("/Images/tick.png");
	public static final ImageIcon ICON_CROSS = UIUtilities.getIcon("/Images/delete.png");
        /**
         * Header showing the notification count; setNotificationLabel adds it at NORTH only while
         * the list is non-empty.
         */
        private JLabel totalMessage = new JLabel();
        private final Box notificationBox;
         /**
          * Alpha 200 of 255 makes the panel background partly see-through; the header label is
          * given the same colour.
          */
         private             Color backgroundColor= new Color(193,207,239,200);
                 
	/**
	 * Builds the panel on the first call and returns that same object on every later call.
	 */
	public static NotificationService getInstance()
	{
		if (instance == null)
			instance = new NotificationService();
		return instance;
	}

	/**
	 * The box sits at SOUTH so notifications stack from the bottom edge, and the panel starts
	 * hidden until something is shown.
	 */
	private NotificationService()
	{
		
                setLayout(new BorderLayout());
                notificationBox=Box.createVerticalBox();
                
                add(notificationBox,BorderLayout.SOUTH);
                this.setBackground(backgroundColor);
                totalMessage.setBackground(backgroundColor);
		setVisible(false);
                
	}
        
        public void setNotificationLabel(){
                totalMessage.setHorizontalAlignment(SwingConstants.LEFT);
                // Reads the list through the shared instance, which is the same object as `this`
                // once getInstance has run.
                totalMessage.setText("<html>Notifications: "+instance.notifications.size() +"<html>");
                Font font= new Font("Dialog", Font.PLAIN, 10);
                totalMessage.setFont(font);
                
               
                // With an empty list the header is removed, so a cleared panel shows no
                // "Notifications: 0" line.
                if(notifications.size() > 0) {
                    
                    add(totalMessage,BorderLayout.NORTH);
                } else {
                    
                     remove(totalMessage);
                }
                
                totalMessage.revalidate();
                
        }
        
        
	/**
	 * Builds a Notification from the parts and also passes the message to Tray.showNotification.
	 * The tray call happens even when the id is already listed and the panel ignores the new
	 * popup.
	 */
	public static void showNotification(String message, JButton[] buttons, String id)
	{
                         showNotification(new Notification(message,buttons,id)); 
                         Tray.showNotification("Notification", message);
	
	}

	public static void showNotification(Notification notification)
	{
            try {
                // contains relies on Notification.equals, so a notification whose id matches a
                // listed one is dropped rather than added twice.
                if (!getInstance().notifications.contains(notification)) {
                    
                    instance.notifications.add(notification);
                    // Height is one notification's height times the display cap; for example, 40
                    // px and a cap of 3 give 120 px.
                    instance.setSize(new Dimension(notification.getWidth(), notification.getHeight()*instance.showing));
                    instance.setShowing();
                    // Must run before any button is pressed, because the button handler calls this
                    // listener without a null check.
                    notification.setActionListener(instance);
                    instance.setNotificationLabel();
                }
            } catch (Exception e)
            {
                // Any failure while adding is logged, not rethrown, so callers never see an
                // exception from here.
                Logging.error(e);
            }
		
	}
        
        /**
         * Empties both the box and the list, then refreshes the header and visibility, leaving the
         * panel hidden.
         */
        public static void clear()
	{
		if(instance != null) {
			
			instance.notificationBox.removeAll();
                        instance.notifications.clear();
                        instance.setNotificationLabel();
                        instance.setShowing();
			
		}

	}

        /**
         * Adds the first min(showing, list size) notifications to the box. For example, with 5
         * listed and a cap of 3, indexes 0 to 2 are added. The panel is shown only while the list
         * is non-empty.
         */
        private void setShowing() {
           
           int noshow=0; 
           if (instance.showing<= instance.notifications.size() ) {
               noshow=instance.showing;
           } else {
               noshow=instance.notifications.size();
           }
           
           for(int i=0;i<noshow;i++) {
               instance.notificationBox.add(instance.notifications.get(i));
           }

           if (instance.notifications.size() > 0) {
               instance.setVisible(true);
            } else {
                instance.setVisible(false);
            }
           // Revalidation makes Swing lay out the newly added children and any change in
           // visibility.
           instance.revalidate();
       
       }
	@Override
	public void actionPerformed(ActionEvent e)
	{
            
		// The source is the Notification itself, because its button handler replaces the event
		// source before forwarding.
		Notification notification = (Notification)e.getSource();
                // A notification whose pressed button was labelled Retry stays listed; any other
                // button removes it from the box and the list.
                if (!notification.isNoclose()) {
                    notificationBox.remove(notification);
                    notifications.remove(notification);
                }
                
                // Refreshing after a removal updates the count and lets setShowing bring the next
                // listed notification into the freed slot.
                instance.setNotificationLabel();
	      instance.setShowing();
		
	}
        
        /**
         * Only stores the new cap; nothing is laid out again until the next showNotification,
         * clear or button press.
         */
        public void setShowing(int toshow) {
            this.showing = toshow;
          
            
        }
	


    /**
     * Manual demo: puts the panel at the bottom of a 200x300 frame and posts sample notifications,
     * some with custom buttons.
     */
    public static void main(String args[])
    {
        try {
            final JFrame frame = new JFrame();
            final NotificationService instance = getInstance();
           
            frame.setSize(200,300);
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.setLayout(new BorderLayout());
            frame.add(instance,BorderLayout.SOUTH);
           
            frame.setVisible(true);
            showNotification("notification default " + "lionmnm fjklasdnljkas dnfk;jasdbnfklja sbdflkjabsdfkljasdbfk lasdbflkjsd jfnaklsdjfnak lsdjfnsdfjknasdkf n",null,"id1");
            showNotification(String.format("notification2 %1$s %1$s with" + "ok", "dsd"),
            		new JButton[] {new JButton(new AbstractAction("Ok") { public void actionPerformed(ActionEvent e) {}}),
                    				   new JButton(new AbstractAction("Cancel", ICON_CROSS) { public void actionPerformed(ActionEvent e) {}}) },
                    ("id1"));
        JButton retry = new JButton("Retry");
        AbstractAction action= new AbstractAction("Retry", ICON_TICK) { 
            public void actionPerformed(ActionEvent e) { 
                
                    if (retryCount == 3) {
                        retry.setActionCommand("Final");
                    } 
             }};

            showNotification("notification3 with retry",new JButton[] {retry},"id1");
                retry.addActionListener(action);
                
            showNotification("New notification4",null,"id1");
            showNotification("New notification5",null,"id1");
            System.out.println("Height"+instance.getHeight());
            
            
            
        } catch (Exception e) {
              Logging.error(e);
        }
       
        
    }
        
    
    
    /**
     * A single popup: an HTML-wrapped message with the notification icon at the top, and below it
     * a row of icon-only buttons pushed right by leading glue.
     */
    public static class Notification extends JComponent
    {
    	
    	JLabel messageLabel;
    	JButton closeButton;
    	ActionListener listener;
        private boolean noclose;
        
        /**
         * Identity of the notification: toString returns it and equals compares it.
         */
        final String id;
		public Notification(String message, JButton[] buttons, String id)
    	{
                    this.id=id;
                    setBorder(new LineBorder(Color.GRAY,1,true));

                    setLayout(new BorderLayout());
                    add(messageLabel=new JLabel("<html>" + message + "</html>", NotificationService.ICON_NOTIFICATION, SwingConstants.LEFT), BorderLayout.NORTH);
                    Box buttonBox = Box.createHorizontalBox();
                    buttonBox.add(Box.createHorizontalGlue());

                    // A null button array gives one Close button. Its text "Close" becomes its
                    // action command, so pressing it removes the notification.
                    if (buttons != null) 
                    {

                        for (JButton button : buttons)
                        {
                               setButtonProperties(button);
                                buttonBox.add(button);
                                buttonBox.add(Box.createHorizontalStrut(3));
                    
                         }
                    }
                    else {

                            buttonBox.add(closeButton=new JButton());
                            buttonBox.add(Box.createHorizontalStrut(3));

                            closeButton.setText("Close");
                            closeButton.setIcon(NotificationService.ICON_CROSS);
                            
                            setButtonProperties(closeButton);
                    }

                    add(buttonBox, BorderLayout.SOUTH);
                 
    	}
    	/**
    	 * Only the message label takes the font; the component's own font is left unchanged.
    	 */
    	@Override
    	public void setFont(Font font)
    	{
    		messageLabel.setFont(font);
    	}
                /**
                 * Wires the button so a click is forwarded to the listener with this Notification
                 * as the source. It then turns the button into a flat icon-only control.
                 */
                private void setButtonProperties(final JButton button) {
                    button.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            if (null != e.getSource()) {
                              
                                if (button.getActionCommand().equals("Retry")) {
                                                                setNoclose(true);
                                                            } else {
                                                                setNoclose(false);
                                                            }
                                e.setSource(Notification.this);
                                listener.actionPerformed(e);
                                
                            }
                        }
                    });
                    Icon icon=button.getIcon();
                    String text = button.getText();

                            // The text moves to the tooltip and the action command, so only the
                            // icon shows; a button with no icon gets the tick icon.
                            button.setText(null);
                            if (icon == null) {
                                icon = NotificationService.ICON_TICK;
                            }
                            button.setToolTipText(text);
                            button.setIcon(icon);
                            button.setActionCommand(text);
                            // Caps the width at the icon's width so the flat buttons do not
                            // stretch across the row.
                            button.setMaximumSize(new Dimension(icon.getIconWidth(), button.getPreferredSize().height));
                            button.setBorder(null);
                            button.setBackground(new Color(255,0,0,0));
                            button.setForeground(new Color(255,0,0,0));
                            button.setOpaque(false);
                            button.setBorderPainted(false);
                            button.setSelectedIcon(icon);
                            button.setFocusable(false);

                    
                }
            public void setActionListener(ActionListener listen) {
                this.listener = listen;
            }
            public boolean isNoclose() {
                return noclose;
            }

            public void setNoclose(boolean noclose) {
                this.noclose = noclose;
                
            }
            public String toString() {
                return id;
            }
            /**
             * Two notifications are equal when the other's toString, its id, equals this id; any
             * object that is not a Notification is never equal.
             */
            public boolean equals(Object obj) {
                if (obj instanceof Notification) {
                    if( obj.toString().equals(id))
                        return true;
                }
                return false;
            }
    }
        /**
         * Counter read by the demo's Retry action in main.
         */
        static int retryCount =0;
    
}
