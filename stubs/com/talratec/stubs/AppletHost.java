package com.talratec.stubs;

/*
 * STAND-IN: this is not the host program that loads the Ticker Chat applet (MessengerFrame), which cannot be had
 * here. It does the host's part and no more: it creates MessengerFrame, calls init(), and then either passes the
 * user's credentials (initParameter + MessengerLogIn, product 2) or, without them, leaves the login panel to be
 * typed into (product 64, the ticker suite). The addresses are those of the collaboration server stand-in.
 *   java -cp <class path> com.talratec.stubs.AppletHost <server host> <chat port> <http port> [<user id> <password>]
 */

import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.MessengerFrame;

public class AppletHost
{
    public static final String PRODUCT_VERSION = "1.4.09";

    public static MessengerFrame start(String host, int chatPort, int httpPort, String userId, String password)
    {
        String webAddress = "http://" + host + ":" + httpPort;
        ClientConstants.SEARCH_USER_WEB_ADDRESS = webAddress + "/chatsuite/";
        ClientConstants.USER_PROFILE_WEB_ADDRESS = webAddress + "/profile/%s";
        MessengerFrame messenger = new MessengerFrame();
        if(userId == null)
        {
            // the login panel is enabled only for the ticker suite; keep what Remember me and the proxy settings saved
            ClientConfiguration stored = ClientConfiguration.getInstance();
            ClientSession.setAuth("", stored.getPassword(), "", host, chatPort, stored.getProxyIp(), stored.getProxyPort(),
                    stored.isProxyEnabled() ? 1 : -1, stored.getProxyUser(), stored.getProxyPass(), 64, PRODUCT_VERSION);
            messenger.init();
            return messenger;
        }
        messenger.init();
        messenger.initParameter(userId, password, host, chatPort, "", 0, -1, "", "", ClientConstants.SEARCH_USER_WEB_ADDRESS, 2, PRODUCT_VERSION);
        messenger.MessengerLogIn();
        return messenger;
    }

    public static void main(String[] args)
    {
        final MessengerFrame messenger = start(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]),
                args.length > 4 ? args[3] : null, args.length > 4 ? args[4] : null);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable()
        {
            public void run()
            {
                messenger.destroy();
            }
        }));
    }
}
