/*
 * Samples a Monitorable's in and out message counts on a background thread and reports per-second
 * rates. Each pass sleeps `intereval` milliseconds, reads both counters, and divides the change
 * since the last pass by the elapsed time. It then calls update with the rates, the running totals
 * and the time since start. The loop ends when the thread is interrupted.
 */
package com.talratec.collaboration.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ThroughputMonitor extends Thread
{
	private final Monitorable handler;
	int intereval;
	
	public ThroughputMonitor(Monitorable handler, int interval)
	{
		super("ThroughputMonitor");
		this.intereval = interval;
		this.handler = handler;
	}
	
	public void run()
	{
            long inPrev = handler.getInMessages();
            long outPrev = handler.getOutMessages();
            long currentTimePrev  = System.currentTimeMillis();
            long startTime = currentTimePrev;

            try
            {
                    while(!interrupted())
                    {
                        
                        // An interrupt during sleep throws InterruptedException, which is logged
                        // and ends run; an interrupt between sleeps is seen by interrupted().
                        Thread.sleep(intereval);
                        long currentTime  = System.currentTimeMillis();
                        long inCount = handler.getInMessages();
                        long outCount = handler.getOutMessages();

                        // Converts the count change to messages per second. For example, 50 new
                        // messages over 500 ms give 50*1000/500 = 100.0.
                        double inRate = ((inCount - inPrev) * 1000) / (double) (currentTime - currentTimePrev);
                        double outRate = ((outCount - outPrev) * 1000) / (double) (currentTime - currentTimePrev);

                        // The last argument is the time since run started, not since the previous
                        // sample.
                        handler.update(inRate, outRate, inCount, outCount, (currentTime - startTime));
                        inPrev = inCount;
                        outPrev = outCount;
                        currentTimePrev = currentTime;
                    }
            }
            catch(InterruptedException  ex)
            {
                Logger.getLogger(ThroughputMonitor.class.getName()).log(Level.SEVERE, null, ex);
            }
	}
}
