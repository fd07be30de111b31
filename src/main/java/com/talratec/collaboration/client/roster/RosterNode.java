/*
 * Tree node for the roster that wraps either a Group or a Contact and re-sorts its children after
 * every insert, with groups first. The getChildAt and getChildCount variants that take
 * preserveAllIndices can hide contacts whose isVisible flag is false, mapping a visible position
 * to its real child. Groups count as visible. Contacts are leaves that accept no children.
 */
package com.talratec.collaboration.client.roster;

import java.awt.datatransfer.DataFlavor;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class RosterNode extends TransferableTreeNode implements Comparable<RosterNode> {

    /**
     * Identifies RosterNode objects in a data transfer.
     */
    public final static DataFlavor ROSTER_FLAVOR = new DataFlavor(RosterNode.class, "Roster Node ");
    // groups sort before contacts
    protected static Comparator nodeComparator
            = new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    // Only the sign of the two fixed results matters to the sort. Any pair other
                    // than group-contact or contact-contact, including two groups, falls back to a
                    // case-insensitive comparison of string forms.
                    if (o1 instanceof RosterNode && o2 instanceof RosterNode) {
                        Object obj1 = ((RosterNode) o1).getUserObject();
                        Object obj2 = ((RosterNode) o2).getUserObject();
                        if (obj1 instanceof Group && obj2 instanceof Contact) {
                            return -999999999;
                        } else if (obj1 instanceof Contact && obj2 instanceof Group) {
                            return 999999999;
                        } else if (obj1 instanceof Contact && obj2 instanceof Contact) {
                            return ((Contact) obj1).compareTo((Contact) obj2);
                        }
                    }
                    return o1.toString().compareToIgnoreCase(o2.toString());
                }
            };

    public RosterNode() {
        this(null);
    }

    public RosterNode(Object userObject) {
        this(userObject, true, true);
    }

    private  RosterNode(Object userObject, boolean allowsChildren, boolean isDraggable) {
        super(userObject, allowsChildren);
    }

    /**
     * With preserveAllIndices false the raw child is returned; otherwise searchIndex counts
     * visible children only. Example: children [A hidden, B visible, C visible] with searchIndex 1
     * return C. If no visible child has that position, the raw child at searchIndex is returned.
     */
    public TreeNode getChildAt(int searchIndex, boolean preserveAllIndices) {
        if (!preserveAllIndices) {
            return super.getChildAt(searchIndex);
        }
        if (children == null) {
            throw new ArrayIndexOutOfBoundsException("node has no children");
        }
        RosterNode node = null;
        int visibleCounter = -1;
        int arrayIndex = -1;
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            node = (RosterNode) iter.next();

            if (node.isVisible()) {
                visibleCounter++;

            }
            arrayIndex++;
            if (visibleCounter == searchIndex) {
                return children.elementAt(arrayIndex);
            }
        }
        return children.elementAt(searchIndex);
    }

    /**
     * Counts visible children when preserveAllIndices is true; a node without children counts
     * zero.
     */
    public int getChildCount(boolean preserveAllIndices) {
        if (!preserveAllIndices) {
            return super.getChildCount();
        }
        if (children == null) {
            return 0;
        }

        RosterNode node = null;
        int visibleCounter = 0;
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            node = (RosterNode) iter.next();

            if (node.isVisible()) {
                visibleCounter++;

            }
        }
        return visibleCounter;
    }

    public void setVisible(boolean isVisible) {
        // Has no effect on group nodes.
        if (userObject instanceof Contact) {
            ((Contact) userObject).setVisible(isVisible);
        }
    }

    public boolean isVisible() {
        if (userObject instanceof Contact) {
            return ((Contact) userObject).isVisible;
        } else {
            return true;
        }
    }

    @Override
    public int compareTo(RosterNode other) {

        // The natural order is a plain case-insensitive name comparison, unlike the group-first
        // order used for children.
        return toString().compareToIgnoreCase(other.toString());
    }

    @Override
    public void insert(MutableTreeNode newChild, int childIndex) {

        super.insert(newChild, childIndex);
        // The children are re-sorted right after insertion, so the childIndex passed in is not
        // kept.
        Collections.sort(children, nodeComparator);
    }

    @Override
    public boolean isLeaf() {
        // Groups are never leaves, so an empty group still shows as an expandable node.
        if (userObject instanceof Contact) {
            return true;
        }
        return false;
    }

    public void sortChildren() {
        if (children != null) {
            Collections.sort(children, nodeComparator);
        }
    }

    @Override
    public boolean getAllowsChildren() {
        if (userObject instanceof Contact) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the wrapped object's string form, so the node needs a non-null userObject.
        return userObject.toString();
    }
}
