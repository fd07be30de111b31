/*
 * Puts the application into the system tray with one icon: a left click shows or hides the main
 * frame, and its popup menu holds an Exit item that ends the JVM. init builds the object and
 * stores it in a static field that getInstance and showNotification read. The setup itself runs
 * later on the AWT event thread. While the icon is in place, closing the frame only hides it; if
 * the icon can't be added, closing the frame exits instead.
 */
package com.talratec.collaboration.util.ui;

import com.talratec.collaboration.util.Logging;

import java.awt.AWTException;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Tray
{
    /**
     * init assigns this on every call, even when the platform has no tray, so a non-null value
     * doesn't prove an icon was added.
     */
    private static Tray instance = null;

    /**
     * Public so other code can add items to the icon's menu alongside Exit.
     */
    public final PopupMenu popup = new PopupMenu();

    
    public static void init(final JFrame frame, final String tooltip, final ImageIcon image)
    {
        instance = new Tray(frame, tooltip, image);
    }
    
    public static Tray getInstance()
    {
        return instance;
    }

    private Tray(final JFrame frame, final String tooltip, final ImageIcon image)
    {
        // Without tray support nothing is set up, and the frame keeps its own close operation.
        if (SystemTray.isSupported())
        {
            instance = this;
            // Tray and frame calls are deferred to the event thread, so the constructor returns
            // before the icon exists.
            EventQueue.invokeLater(new Runnable() {

                public void run()
                {
                    try 
                    {
                        // Closing the window now hides it, so the application keeps running behind
                        // the tray icon.
                        frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
                        SystemTray tray = SystemTray.getSystemTray();

                        // Create a popup menu components

                        MenuItem exitItem = new MenuItem("Exit");

                        TrayIcon trayIcon = new TrayIcon(image.getImage(), tooltip, popup);

                        trayIcon.setImageAutoSize(true);

                        // A left click toggles the frame; setState(NORMAL) also restores it if it
                        // was minimized.
                        trayIcon.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent e) 
                            {
                                if (SwingUtilities.isLeftMouseButton(e))
                                {
                                    if (frame.isVisible())
                                    {
                                        frame.setVisible(false);
                                    }
                                    else
                                    {
                                        frame.setVisible(true);
                                        frame.setState(Frame.NORMAL);
                                    }
                                }
                            }
                        });

                        // Fired by the platform's activation gesture on the icon; it only prints
                        // the event.
                        trayIcon.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) 
                            {
                                System.out.println("E" + ":" + e.paramString()
                                        + e.getSource());
                            }
                        });

                        exitItem.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) 
                            {
                                System.exit(0);
                            }
                        });

                        popup.add(exitItem);

                        try {
                            // If the icon can't be added, the frame goes back to exiting on close,
                            // so hiding it can't leave the process running with no icon to bring
                            // it back.
                            tray.add(trayIcon);
                        } catch (AWTException err) {
                            System.err.println("Can't add to tray");
                            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                        }
                    }
                    catch (Exception e)
                    {
                        System.err.println("Tray unavailable");

                        // If there's no tray, just quit
                        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    }
                }
            });
        }
    }

    /**
     * Shows a notification in the system tray.
     */
    public static void showNotification(String title, String message)
    {
        // Any failure is only logged at debug level, including the case where there is no icon at
        // index 0.
        try
        {
            if (instance != null)
            {
                // Takes the first icon this application has in the tray, which is the one the
                // constructor added if setup succeeded.
                TrayIcon trayIcon = SystemTray.getSystemTray().getTrayIcons()[0];
                trayIcon.displayMessage(title, message, TrayIcon.MessageType.INFO);
            }
        }
        catch (Exception ex)
        {
            Logging.debug("System tray notification failed.");
        }
    }

    /**
     * Holds fixed notification parameters and shows them on the given icon each time an action
     * fires.
     */
    static class ShowMessageListener implements ActionListener
    {
        TrayIcon trayIcon;

        String title;

        String message;
        TrayIcon.MessageType messageType;

        ShowMessageListener(TrayIcon trayIcon, String title, String message,
                TrayIcon.MessageType messageType)
        {
            this.trayIcon = trayIcon;
            this.title = title;
            this.message = message;
            this.messageType = messageType;
        }

        public void actionPerformed(ActionEvent e)
        {
            trayIcon.displayMessage(title, message, messageType);
        }
    }

}
