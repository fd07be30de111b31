/*
 * A DefaultMutableTreeNode that AWT data transfer can carry. It advertises a contact-node flavor
 * and a group-node flavor, both built from a representation class plus a display name. It hands
 * out the node itself for either flavor and rejects any other flavor.
 */
package com.talratec.collaboration.client.roster;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Wrapper to allow a default mutable tree node to be transferable.
 */
public class TransferableTreeNode extends DefaultMutableTreeNode
        implements Transferable {

    /**
     * CONTACT and GROUP are indexes into flavors.
     */
    static final int CONTACT = 0;
    static final int GROUP = 1;
    static final int STRING = 2;
    static final int PLAIN_TEXT = 2;

    public static final DataFlavor CONTACT_NODE =
            new DataFlavor(Contact.class, "Contact Tree Node");

    public static final DataFlavor GROUP_NODE =
            new DataFlavor(Group.class, "Group Tree Node");



    static DataFlavor flavors[] = { CONTACT_NODE, GROUP_NODE};

    private DefaultMutableTreeNode data;

    /**
     * Keeps the given node in data; this node itself gets no user object.
     */
    public TransferableTreeNode(DefaultMutableTreeNode root) {
        data = root;
    }

    public TransferableTreeNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {

        // The requested flavor only decides whether to throw: both supported flavors return this
        // node itself, not its user object.
        if (flavor.equals(flavors[CONTACT])) {
            return this;
        } else if (flavor.equals(flavors[GROUP])) {
            return this;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        boolean flavorSupported = false;
        // A linear equals check against each advertised flavor; it stops at the first match.
        for (int i = 0, n = flavors.length; i < n; i++) {
            if (flavor.equals(flavors[i])) {
                flavorSupported = true;
                break;
            }
        }

        return flavorSupported;
    }
}
