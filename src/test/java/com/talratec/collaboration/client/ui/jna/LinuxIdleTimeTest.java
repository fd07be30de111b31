/*
 * Reads the X idle time through LinuxIdleTime. After a Robot mouse move, the idle time grows by at
 * least one second during a 1.5 second sleep, and a second move resets it below half a second.
 */
package com.talratec.collaboration.client.ui.jna;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;

import org.junit.jupiter.api.Test;

/**
 * Needs an X display with the screen saver extension (run under xvfb-run).
 */
class LinuxIdleTimeTest {

    @Test
    void countsUpWhileIdleAndRestartsAfterInput() throws Exception {
        LinuxIdleTime idleTime = new LinuxIdleTime();
        Robot robot = new Robot();
        robot.mouseMove(10, 10);
        int start = idleTime.getIdleTimeMillis();
        Thread.sleep(1500);
        int idle = idleTime.getIdleTimeMillis();
        assertTrue(idle >= start + 1000, "idle " + start + " -> " + idle);
        robot.mouseMove(50, 50);
        int after = idleTime.getIdleTimeMillis();
        assertTrue(after < 500, "after input " + after);
    }

}
