/*
 * Lets a periodic monitor read in and out message counts and push back computed rates and totals.
 */
package com.talratec.collaboration.util;

public interface Monitorable {
    public void update(double inMessageRate, double outMessageRate, double inTotalMessages, double outTotalMessages, long currentTime);
    public long getOutMessages();
    public long getInMessages();
   
}
