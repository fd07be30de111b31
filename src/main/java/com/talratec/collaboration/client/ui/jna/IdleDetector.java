/*
 * Polls the platform idle time every three seconds on its own thread and sets the status selector
 * to away once the user has been idle longer than the configured timeout. When activity resumes,
 * it puts back the status saved before the switch. The constructor picks the idle source for
 * Windows, Mac or Unix. onTimer and setStatusAway share prevStatus and statusTimertriggered, so
 * only an away set by this class is undone later. Interrupting the thread ends the loop.
 */
package com.talratec.collaboration.client.ui.jna;

import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.client.Status;
import com.talratec.collaboration.client.ui.StatusSelector;
import com.talratec.collaboration.client.ui.Utilities;
import com.talratec.collaboration.util.OSValidator;
import com.talratec.collaboration.util.Utils;

public class IdleDetector extends Thread {

    public IdleTimer idleTimer;
    private final StatusSelector statusSelector;
    /**
     * Set only by setStatusAway and cleared when the saved status is restored.
     */
    private boolean statusTimertriggered = false;
    private Status prevStatus;
    /**
     * Read once when the class loads and compared with whole seconds, for example 300 means five
     * idle minutes.
     */
    public static final int idleTimeOut = ClientConfiguration.getInstance().getIdleTimeOut();


    public IdleDetector(StatusSelector statusSelector) {
        this.statusSelector = statusSelector;
        if (OSValidator.isWindows()) {
            this.idleTimer = new Win32IdleTime();
        } else if (OSValidator.isMac()) {
            this.idleTimer = new MacIdleTime();
        } else if (OSValidator.isUnix()) {
            this.idleTimer = new LinuxIdleTime();
        } 
    }

    private void onTimer(int idletime) {
        Status currentStatus = (Status) statusSelector.getSelectedItem();
        // Strictly greater: with a timeout of 300, 300 idle seconds keep the status and 301 switch
        // it.
        if (idletime > idleTimeOut) {
            // status 4 is away and 1 invisible; both are left alone
            if (currentStatus.status != 4 && currentStatus.status != 1) {
		setStatusAway(currentStatus);
            }
        } else {
            if (prevStatus != null && prevStatus.status == 1) {
		return;
            }
            // An away the user picked by hand is never undone here.
            if (!statusTimertriggered) {
				return;
			}
			statusTimertriggered = false;
			statusSelector.setUserStatus(prevStatus.status, prevStatus.message);
            prevStatus = currentStatus;
        }
    }

    /** Sets the status to auto away.
     * @param prevStatus - previous status
     */
    public void setStatusAway(Status prevStatus) {
		this.prevStatus = prevStatus;
		Status status = null;
		// A message equal to the default text of the old status is not carried over, so away shows
		// its own default text.
		if (prevStatus.message.equals(Utilities.getMessageForStatus(prevStatus.status, false))) {
			status = new Status((short) 4);
		} else {
			status = new Status((short) 4, prevStatus.message);
		} 
		statusSelector.setSelectedItem(status);
		statusTimertriggered = true;
    }

    public void restorePrevStatue() {
    }

    @Override
    public void run() {
        while (true) {
            // Integer division drops the remainder, so 2999 ms count as 2 seconds.
            onTimer(idleTimer.getIdleTimeMillis() / 1000);			
            try {
                // The switch can therefore come up to about three seconds after the timeout is
                // passed.
                sleep(3000);
            } catch (InterruptedException e) {
                return; // startIdleTimer(false): the detector of this login ends
            }
        }
    }

}
