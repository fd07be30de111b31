/*
 * Applet that hosts a chat messenger panel in a shared frame and exposes login and logout to
 * outside callers as short result codes (0 or -1). init builds the ClientMessenger, lays it into
 * the frame and adds a tray entry. Callers then check isAppletInitialized, pass settings through
 * initParameter and call MessengerLogIn or MessengerLogOut. The applet lifecycle methods and the
 * window listener all route through MessengerLogOut. The public methods share the applet's lock,
 * and each returns FAILURE while no messenger is held.
 */
package com.talratec.collaboration.client;

import com.talratec.collaboration.client.ui.ClientMessenger;
import com.talratec.collaboration.client.ui.FancyJFrame;
import com.talratec.collaboration.util.Logging;
import com.talratec.collaboration.util.ui.Tray;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class MessengerFrame extends JApplet implements WindowListener
{

    /**
     * Null before init and after stop or destroy; every public login call returns FAILURE while it
     * is null.
     */
    ClientMessenger m_objClientMessenger;
    /**
     * Result codes returned by the public methods: 0 for success and -1 for failure.
     */
    private static final short SUCCESS = 0;
    private static final short FAILURE = -1;
    
    /**
     * Set only when init finishes without an exception or when start reattaches an existing
     * messenger, and cleared by stop and destroy.
     */
    boolean isAppletInitialized = false;
    /**
     * Obtained once at construction and shared by login, logout, the tray entry and the window
     * listener.
     */
    final JFrame frame = FancyJFrame.getFrame();
    String m_strUserID;

    public MessengerFrame()
    {

    }

    /**
     * Reports readiness with the same 0/-1 codes the other public methods use.
     */
    public short isAppletInitialized()
    {
        if(isAppletInitialized)
            return SUCCESS;
        else
            return FAILURE;
    }

    /**
     * Needs init to have run, because it needs the messenger. It forwards the values with an empty
     * string as the third argument and returns FAILURE if that call throws.
     */
    public synchronized short initParameter(String userId, String password, String serverIp, int serverport, String proxyIp, int proxyport, int Authentication, String proxyUserID, String proxyPassword, String searchURL, int f_nProductID, String f_strProductVersion)
    {
        if(m_objClientMessenger == null)
            return FAILURE;
        try
        {
            // Both passwords appear as **** in the debug line, and the other values are logged as
            // passed.
            Logging.debug(String.format("userId:%s,password: %s,serverIp:%s,serverport:%d,proxyIp:%s,proxyport:%d,Authentication:%d,proxyUserID:%s,proxyPassword%s,searchURL:%s, f_nProductID:%d,f_strProductVersion:%s", userId, "****", serverIp, serverport, proxyIp, proxyport, Authentication, proxyUserID, "****", searchURL, f_nProductID, f_strProductVersion));
            // Product IDs 1024 and 512 are both sent on as 2, and any other ID passes through
            // unchanged.
            if(f_nProductID == 1024 || f_nProductID == 512)
                f_nProductID = 2;

            m_strUserID = userId;
            m_objClientMessenger.initParameter(userId, password, "", serverIp, serverport, proxyIp, proxyport, Authentication, proxyUserID, proxyPassword, searchURL, f_nProductID, f_strProductVersion);
            return SUCCESS;
            
        }
        catch(Exception e)
        {
            Logging.debug(e.getMessage());
            return FAILURE;
        }

    }

    /**
     * Logs its settings from ClientSession rather than from arguments. The frame is shown before
     * the login attempt, and it is styled only when the attempt succeeds.
     */
    public synchronized short MessengerLogIn()
    {

        try
        {
            Logging.debug(String.format("MessengerLogIn:userId:%s,password: %s,serverIp:%s,serverport:%d,proxyIp:%s,proxyport:%d,Authentication:%d,proxyUserID:%s,proxyPassword%s,searchURL:%s, f_nProductID:%d,f_strProductVersion:%s", ClientSession.getUserId(), "****", ClientSession.getServerIP(), ClientSession.getServerPort(), ClientSession.getProxyIP(), ClientSession.getProxyPort(), ClientSession.getProxyAuthentication(), ClientSession.getProxyUserID(), "****", ClientConstants.SEARCH_USER_WEB_ADDRESS, ClientSession.getProductID(), ClientSession.getProductVersion()));

            if (m_objClientMessenger == null)
            {
                Logging.debug("Frame null");
                return FAILURE;
            }
            if (frame == null)
            {
               InitlizedFrame();               
            }

            if (frame != null){
                // Showing the frame is queued on the event dispatch thread, while the login call
                // below runs on the caller's thread.
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        frame.setVisible(true);
                    }
                });

            }
            // On success the frame gets its title, a 250x450 size that is also its minimum size,
            // and the title icon.
            if(SUCCESS == m_objClientMessenger.MessengerLogIn())
            {
                frame.setTitle("Ticker Chat");
                frame.setSize(250, 450);
                frame.setMinimumSize(new Dimension(250, 450));
                frame.setIconImage(ClientConstants.ICON_TITLEIMAGE.getImage());
                System.out.println("SUCCESS");
                return SUCCESS;
            }           
            else
            {
                // On failure the login panel is shown again with the text "Login Failed".
                m_objClientMessenger.setLoginPanelVisible(true,"Login Failed");
                System.out.println("FALIURE");
                return FAILURE;
            }
        }
        catch (Exception e)
        {
            Logging.debug("MessengerLogIn:" + e.getMessage());
            e.printStackTrace();
            return FAILURE;
        }
    }

    /**
     * Hides the frame first. When no user is logged in, it reports SUCCESS without calling the
     * messenger's logout.
     */
    public synchronized short MessengerLogOut()
    {
        try
        {
            if(m_objClientMessenger == null)
            {
                return FAILURE;
            }
            if(frame != null)
                frame.setVisible(false);
            if(!m_objClientMessenger.isLoggedIn)
                return SUCCESS;
            
            if(SUCCESS != m_objClientMessenger.MessengerLogOut())
                return FAILURE;
            else
                return SUCCESS;
        }
        catch (Exception e)
        {
            Logging.debug(e.getMessage());
            return FAILURE;
        }
    }


    private Point getCenterPoint()
    {
        int x = (Toolkit.getDefaultToolkit().getScreenSize().width - this.getWidth()) / 2;
        int y = (Toolkit.getDefaultToolkit().getScreenSize().height - this.getHeight()) / 2;
        return new Point(x, y);
    }

    /**
     * Puts the messenger in the frame's center, inside the center panel when the frame is a
     * FancyJFrame. It then shows the frame and registers this applet for its window events, and
     * any failure is only logged.
     */
    private void InitlizedFrame()
    {        
        try
        {
            frame.setSize(250, 450);
            if (frame instanceof FancyJFrame)
            {
                ((FancyJFrame) frame).centerPanel.add(m_objClientMessenger, BorderLayout.CENTER);
            } else
            {
                frame.add(m_objClientMessenger, BorderLayout.CENTER);
            }
            frame.setVisible(true);
            frame.addWindowListener(this);

        } catch (Exception e)
        {
            Logging.debug("InitlizedFrame:" + e.getMessage());
        }
    }


    /**
     * The flag is set last, so a failure in any earlier step leaves isAppletInitialized()
     * returning FAILURE.
     */
    @Override
    public void init()
    {
        try
        {
            System.out.println("Init  Initlized..........");
            m_objClientMessenger = new ClientMessenger(frame);
            m_objClientMessenger.setLoginState(false, "Logging on to chat");
            InitlizedFrame();
            Tray.init(frame, "Ticker Chat", ClientConstants.ICON_TITLEIMAGE);
            isAppletInitialized = true;
            System.out.println("Init  End..........");
        }
        catch(Exception e)
        {
            Logging.debug(e.getMessage());
        }
    }

    /**
     * Logs out and drops the messenger, so later public calls fail until start finds an existing
     * instance.
     */
    @Override
    public void stop()
    {
        try
        {
            MessengerLogOut();
            m_objClientMessenger = null;
            isAppletInitialized = false;
        }
        catch(Exception e)
        {
            Logging.debug(e.getMessage());
        }
    }

    /**
     * Reuses the instance from ClientMessenger.getInstance() when this applet holds none, for
     * example after stop. Nothing changes if that instance is null.
     */
    @Override
    public void start()
    {
        if(m_objClientMessenger == null && ClientMessenger.getInstance() != null)
        {
            m_objClientMessenger = ClientMessenger.getInstance();
            isAppletInitialized = true;
        }
    }

    @Override
    public void destroy()
    {
        try
        {
            MessengerLogOut();
            m_objClientMessenger = null;
            isAppletInitialized = false;
        }
        catch(Exception e)
        {
            Logging.debug(e.getMessage());
        }
    }

    public void windowOpened(WindowEvent event)
    {
    }

    /**
     * Closing the window logs the user out and hides the frame.
     */
    public void windowClosing(WindowEvent event)
    {
        try
        {
            MessengerLogOut();
            if(frame != null)
                frame.setVisible(false);
        }
        catch(Exception e)
        {
            Logging.debug(e.getMessage());
        }
    }

    /**
     * Also logs out, then hides the frame and releases it with dispose.
     */
    public void windowClosed(WindowEvent event)
    {
        try
        {
            MessengerLogOut();
            if(frame != null)
            {
                frame.setVisible(false);
                frame.dispose();
            }
            
        }
        catch(Exception e)
        {
            Logging.debug(e.getMessage());
        }
    }

    public void windowIconified(WindowEvent event)
    {
    }

    public void windowDeiconified(WindowEvent event)
    {
    }

    public void windowActivated(WindowEvent event)
    {
    }

    public void windowDeactivated(WindowEvent event)
    {
    }

}
