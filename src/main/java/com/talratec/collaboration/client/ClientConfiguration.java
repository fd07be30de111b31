/*
 * Reads and writes the client's user settings through the inherited configuration store, each
 * under a fixed key with a default used when the key is absent. The settings cover presence status
 * and message, status history, toolbar, window position, sound, close confirmations, tab placement
 * and idle timeout. A single shared instance is built when the class loads and is reached through
 * getInstance.
 */
package com.talratec.collaboration.client;

import com.talratec.collaboration.util.EncryptionProvider;
import com.talratec.collaboration.util.Logging;
import com.talratec.collaboration.util.config.PrefObj;
import com.talratec.collaboration.util.config.TPConfiguration;

import java.awt.Point;

public class ClientConfiguration extends TPConfiguration
{
    private final EncryptionProvider passwordService = new EncryptionProvider();

    private static final String KEY_STATUS = "status";
    private static final String KEY_STATUSMSG = "statusmsg";
    private static final String KEY_STATUS_HIST = "statushist";
    private static final String TOOLBAR_POSITION = "toolbarorientation";
    private static final String TOOLBAR_LOCATION = "toolbarlocation";
    private static final String WINDOW_LOCATION_X = "windowlocationx";
    private static final String WINDOW_LOCATION_Y = "windowlocationy";
    private static final String SOUND_STATE = "soundstate";
    private static final String CHATTOOLBARPOSITION = "chattoolbarposition";
    private static final String CONFIRMCLOSE = "confirmclose";
    private static final String CHATDIALOGCLOSE = "chatDialogclose";
    private static final String TABPLACEMENT = "tabplacement";
    private static final String IDLETIMEOUT = "idletimeout";
    /**
     * Created eagerly at class load; with a protected constructor, subclasses are the only other
     * way to build one.
     */
    private static ClientConfiguration instance = new ClientConfiguration("Client", "1.4");

    public void setIdleTimeOut(int timeout)
    {
        configuration.putInt(IDLETIMEOUT, timeout);
    }

    public int getIdleTimeOut()
    {
        // Returns 60 when no timeout has been stored.
        return configuration.getInt( IDLETIMEOUT, 60 );
    }

    public static ClientConfiguration getInstance()
    {
        return instance;
    }

    protected ClientConfiguration(String refPackage, String version)
    {
        super("tickerchatclient", refPackage, version, false);
    }

    /**
     * When the stored text is missing or fails to parse as a short, the catch falls through and 2
     * is returned.
     */
    public Short getStatus()
    {
        try
        {
            return Short.parseShort( configuration.get(KEY_STATUS, " 2" ) );
        }
        catch (NumberFormatException e)
        {
        }

        return 2;
    }

    public String getStatusMessage()
    {
        return configuration.get(KEY_STATUSMSG, "" );
    }

    public void setStatus(Status status)
    {
        setStatus(status.status, status.message);
    }

    /**
     * Status and message are written under two separate keys, and getStatus and getStatusMessage
     * read them back independently.
     */
    public void setStatus(short status, String message)
    {
        configuration.put(KEY_STATUS, Short.toString(status));
        configuration.put(KEY_STATUSMSG, message);
    }

    /**
     * Any failure while storing is logged and swallowed, so callers cannot tell whether the
     * history was saved.
     */
    public void setStatusHistory(Status[] messages)
    {
        try
        {
            PrefObj.putObject(configuration, KEY_STATUS_HIST, messages);
        }
        catch (Exception e)
        {
            Logging.exception( this, e );
        }
    }

    /**
     * Any failure, including no stored history or a stored object of another type, yields an empty
     * array rather than null.
     */
    public Status[] getStatusHistory()
    {
        try
        {
            return (Status[])PrefObj.getObject(configuration, KEY_STATUS_HIST);
        }
        catch (Exception e)
        {
            Logging.debug( "Previous statuses not found." );
        }

        return new Status[0];
    }

    /**
     * Defaults to 4 when no orientation has been stored.
     */
    public int getToolbarOrientation()
    {
        return configuration.getInt(TOOLBAR_POSITION, 4);
    }

    public void setToolbarOrientation(int orientation)
    {
        configuration.putInt(TOOLBAR_POSITION, orientation);
    }

    public String getToolBarLocation()
    {
        return configuration.get(TOOLBAR_LOCATION, "" );
    }

    public void setToolBarLocation(String location)
    {
        configuration.put(TOOLBAR_LOCATION, location);
    }

    public boolean getSoundState()
    {
        return configuration.getBoolean( SOUND_STATE, true );
    }

    public void setSoundState( boolean state )
    {
        configuration.putBoolean( SOUND_STATE, state );
    }


    /**
     * Each coordinate defaults to 0, so an unset location gives (0, 0).
     */
    public Point getWindowLocation()
    {
        return new Point( configuration.getInt( WINDOW_LOCATION_X, 0 ),
            configuration.getInt( WINDOW_LOCATION_Y, 0 ) );
    }

    /**
     * X and y are stored under separate keys; a null location throws NullPointerException before
     * anything is written.
     */
    public void setWindowLocation( Point location )
    {
        configuration.putInt( WINDOW_LOCATION_X, location.x );
        configuration.putInt( WINDOW_LOCATION_Y, location.y );
    }

    /**
     * Defaults to true when unset.
     */
    public boolean getConfirmClose()
    {
        return configuration.getBoolean(CONFIRMCLOSE, true);
    }

    public void setConfirmClose(boolean state)
    {
        configuration.putBoolean(CONFIRMCLOSE, state);
    }

    /**
     * Defaults to true when unset.
     */
    public boolean getChatDialogClose()
    {
        return configuration.getBoolean(CHATDIALOGCLOSE, true);
    }

    public void setChatDialogClose(boolean state)
    {
        configuration.putBoolean(CHATDIALOGCLOSE, state);
    }

    public void setTabPlacement(int placement)
    {
        configuration.putInt(TABPLACEMENT, placement);
    }

    public int getTabPlacement()
    {
        // Defaults to 1 when no placement has been stored.
        return configuration.getInt(TABPLACEMENT, 1);
    }
}
