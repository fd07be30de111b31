/*
 * An Ocean Metal theme whose only change is reporting its name as "TickerTheme".
 */
package com.talratec.collaboration.client.ui;

import javax.swing.plaf.metal.OceanTheme;

public class TickerTheme extends OceanTheme {

    public String getName() {
        return "TickerTheme";
    }
}
