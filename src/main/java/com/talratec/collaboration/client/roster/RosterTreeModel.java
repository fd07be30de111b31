/*
 * Adapts a Roster into a Swing tree model whose root node holds the roster's default group. As an
 * observer of the roster, it applies each RosterEvent on the event dispatch thread by inserting or
 * removing nodes, then re-sorting and announcing the change. While the filter is active, child
 * counts and lookups go through RosterNode's filtered overloads. A structure-change notification
 * collapses the JTree's rows. To counter this, each change records which rows are expanded as a
 * string of row offsets and re-expands those rows afterwards. The JTree given at construction is
 * the one whose expansion state is saved and restored.
 */
package com.talratec.collaboration.client.roster;

import com.talratec.collaboration.util.Logging;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The RosterTreeModel is used as model for the view RosterTree.
 *
 */

public class RosterTreeModel extends DefaultTreeModel implements Observer {

    /**
     * When true, getChild and getChildCount use RosterNode's filtered overloads instead of the
     * plain TreeNode ones.
     */
    protected boolean filterIsActive = false;
    private JTree tree;

    /**
     * Removes every property listener on the given tree, then subscribes to the roster so that
     * update receives its notifications.
     */
    public RosterTreeModel(Roster roster, JTree tree) {
        this(new RosterNode(roster.getDefaultGroup()), false);
        this.tree = tree;
        // remove all PropertyChangeListeners registered on the tree
        PropertyChangeListener[] listeners = tree.getPropertyChangeListeners();
        for (PropertyChangeListener listener : listeners)
            tree.removePropertyChangeListener(listener);

        roster.addObserver(this);
    }

    private RosterTreeModel(TreeNode root, boolean flag) {
        this(root, false, false);
    }


    private RosterTreeModel(TreeNode root, boolean asksAllowsChildren, boolean filterIsActive) {
        super(root, asksAllowsChildren);
        this.filterIsActive = filterIsActive;
    }

    /**
     * The expansion state must be captured before nodeStructureChanged collapses the rows, and
     * restored after it.
     */
    public void activateFilter(boolean activate) {
        String state = getExpansionState(tree, 0);
        filterIsActive = activate;
        nodeStructureChanged((TreeNode) getRoot());
        restoreExpanstionState(tree, 0, state);
    }

    public boolean isActivatedFilter() {
        return filterIsActive;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getChild(Object parent, int index) {
        // A null parent yields null instead of an exception.
        if (null == parent) {
            return null;
        }

        // Parents that are not RosterNodes fall through to the unfiltered lookup even while the
        // filter is on.
        if (filterIsActive) {
            if (parent instanceof RosterNode)
                return ((RosterNode) parent).getChildAt(index, filterIsActive);
        }

        return ((TreeNode) parent).getChildAt(index);
    }

    @Override
    public int getChildCount(Object parent) {

        if (filterIsActive) {
            if (parent instanceof RosterNode)
                return ((RosterNode) parent).getChildCount(filterIsActive);
        }

        return ((TreeNode) parent).getChildCount();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications carrying anything other than a RosterEvent are ignored.
        if (!(arg instanceof RosterEvent))
            return;

        // All changes to the model are wrapped in this Runnable so they run on the event dispatch
        // thread, where Swing models must be mutated.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                RosterEvent rosterEvent = (RosterEvent) arg;
                RosterNode group = null;
                RosterNode child = null;
                switch (rosterEvent.eventCode) {
                    case RosterEvent.ADDED:
                        // If no group node matches, getGroupNode returns the root, so the contact
                        // lands directly under it. Inserting at index 0 is temporary; refresh then
                        // sorts the group's children.
                        group = getGroupNode(rosterEvent.group);
                        child = new RosterNode(rosterEvent.contact);
                        insertNodeInto(child, group, 0);
                        refresh(group);
                        break;

                    case RosterEvent.REMOVED:
                        // A contact with no matching node is silently skipped.
                        child = getContactNode(rosterEvent.contact, rosterEvent.group);
                        if (child != null)
                            removeNodeFromParent(child);

                        break;
                    case RosterEvent.UPDATED:
                        child = getContactNode(rosterEvent.contact, rosterEvent.group);
                        group = getGroupNode(rosterEvent.group);
                        if (child != null) {
                            // Only the visibility flag is copied to the node. The refresh that
                            // follows re-sorts and fires a structure change, so the filtered view
                            // reflects the change.
                            child.setVisible(rosterEvent.contact.isVisible);
                            if (group == null)
                                refresh((RosterNode) root);
                            else
                                refresh(group);
                        }
                        break;
                    case RosterEvent.GROUP_ADDED:

                        // A new group goes under the root and the root is re-sorted.
                        child = new RosterNode(rosterEvent.group);
                        insertNodeInto(child, (MutableTreeNode) getRoot(), 0);
                        refresh((RosterNode) root);
                        break;

                    case RosterEvent.GROUP_DELETED:
                        group = getGroupNode(rosterEvent.group);
                        removeNodeFromParent(group);
                        refresh(group);
                        break;
                }
            }
        };

        try {
            // Runs inline on the dispatch thread, because invokeAndWait throws an Error when
            // called from that thread. Otherwise the notifying thread blocks until the change is
            // applied. Failures inside the Runnable arrive wrapped in an InvocationTargetException
            // and are logged.
            if (EventQueue.isDispatchThread())
                r.run();
            else
                EventQueue.invokeAndWait(r);
        } catch (InterruptedException ex) {
            // ignore
        } catch (Exception ex) {
            Logging.exception(this, ex);
        }
    }

    /**
     * Matches a contact by toString equality, not identity, among the group node's unfiltered
     * children. Returns null when none matches.
     */
    private RosterNode getContactNode(Contact contact, Group group) {
        RosterNode groupNode = getGroupNode(group);
        int childCount = groupNode.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RosterNode currentNode = (RosterNode) groupNode.getChildAt(i);
            Object userObject = currentNode.getUserObject();
            if (userObject instanceof Contact) {
                if (userObject.toString().equals(contact.toString())) {
                    return currentNode;
                }
            }
        }
        return null;
    }

    /**
     * Compares the root's direct children with the group by toString. When nothing matches, it
     * returns the root rather than null.
     */
    private RosterNode getGroupNode(Group group) {
        int childCount = ((RosterNode) root).getChildCount();
        for (int i = 0; i < childCount; i++) {
            RosterNode currentNode = (RosterNode) ((RosterNode) root).getChildAt(i);
            Object userObject = currentNode.getUserObject();
            if (userObject instanceof Group) {
                if (userObject.toString().equals(group.toString())) {
                    return currentNode;
                }
            }
        }
        return (RosterNode) getRoot();
    }

    /**
     * Sorts the group's children, notifies listeners, then re-expands the rows that were open
     * before.
     */
    private void refresh(RosterNode group) {
        String state = getExpansionState(tree, 0);
        if (group.getChildCount() > 0)
            group.sortChildren();
        nodeStructureChanged(group);
        restoreExpanstionState(tree, 0, state);
    }

    /**
     * True only for a strictly deeper path. Example: ancestor [root, A] (2) and descendant [root,
     * A, x] (3): one getParentPath yields [root, A], which is equal, so true. Equal paths give
     * false.
     */
    public static boolean isDescendant(TreePath descendant, TreePath ancestor) {
        int descendLength = descendant.getPathCount();
        int ancestorLength = ancestor.getPathCount();
        if (descendLength <= ancestorLength) return false;
        else {
            while (descendLength != ancestorLength) {
                descendant = descendant.getParentPath();
                descendLength--;
            }
            return descendant.equals(ancestor);
        }
    }

    /**
     * Records each expanded row from row onward as a comma-prefixed offset. Example: with row 0
     * and rows 1 and 3 expanded, the result is ",1,3". The result is an empty string when nothing
     * is expanded.
     */
    public static String getExpansionState(JTree tree, int row) {
        tree.getPathForRow(row);
        StringBuilder buf = new StringBuilder();
        int rowCount = tree.getRowCount();
        for (int i = row; i < rowCount; i++) {
            if (tree.isExpanded(tree.getPathForRow(i)))
                buf.append(",").append(String.valueOf(i - row));
        }
        return buf.toString();
    }

    /**
     * StringTokenizer skips empty tokens, so the leading comma is harmless and an empty string
     * expands nothing. The offsets were recorded with earlier rows open. Expanding in ascending
     * order therefore makes each recorded index point at the same row again when the structure has
     * not changed.
     */
    public static void restoreExpanstionState(JTree tree, int startRow, String displayInfo) {
        StringTokenizer tokenizer = new StringTokenizer(displayInfo, ",");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            int idx = startRow + Integer.parseInt(token);
            tree.expandRow(idx);
        }
    }
}
