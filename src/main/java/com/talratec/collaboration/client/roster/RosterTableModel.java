/*
 * Adds nothing to DefaultTableModel; all behavior is inherited unchanged.
 */
package com.talratec.collaboration.client.roster;

import javax.swing.table.DefaultTableModel;

public class RosterTableModel extends DefaultTableModel {
}
