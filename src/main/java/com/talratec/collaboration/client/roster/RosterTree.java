/*
 * A Swing tree view for the roster. The constructor strips inherited property listeners, installs
 * a custom tree UI and fixes the look: no indents or connecting lines, a hidden root, single
 * selection, tooltips, one-click toggling and a transparent background. The remaining methods work
 * on that configured tree: expanding and collapsing rows, flipping the model's filter, reading the
 * selection and showing contacts by display name. The find methods walk the model's nodes from the
 * root, matching a given sequence level by level, either by the node objects or by their strings.
 */
package com.talratec.collaboration.client.roster;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The RosterTree is used as view for the model RosterTreeModel.
 */

public class RosterTree extends DnDJTree {

    public final static Color startBackGroundColor = new Color(236, 236, 236);

    public final static Color endBackGroundColor = new Color(192, 206, 240);

    public RosterTree() {


        // remove all registered PropertyChangeListeners
        PropertyChangeListener[] listeners = getPropertyChangeListeners();
        // Removes every listener already registered on this component, so none of them sees the UI
        // and property changes made below.
        for (PropertyChangeListener listener : listeners)
            this.removePropertyChangeListener(listener);

        // install own ui
        BasicWideNodeTreeUI treeUi = new BasicWideNodeTreeUI();
        setUI(treeUi);


        treeUi.setRightChildIndent(0);
        treeUi.setLeftChildIndent(0);


        // This writes into the global UIManager defaults, so it affects every tree that installs
        // its UI later under the same look and feel, not only this one.
        UIManager.getDefaults().put("Tree.leftChildIndent", new Integer(-13));

        // The Metal look and feel reads this client property; "None" suppresses the lines drawn
        // between parent and child rows.
        putClientProperty("JTree.lineStyle", "None");

        setRootVisible(false);

        setLargeModel(true);


        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // activate automatic toolTips
        ToolTipManager.sharedInstance().registerComponent(this);

        // With a click count of one, a single click on a node expands or collapses it.
        toggleClickCount = 1;

        setBackground(null);
        // Transparent, so whatever the container paints behind the tree shows through.
        setOpaque(false);
    }

    /**
     * Any exception raised while the UI installs is discarded, so construction continues either
     * way.
     */
    public void setUI(BasicWideNodeTreeUI ui) {
        try {
            super.setUI(ui);
        } catch (Exception e) {
        }
    }

    public void expandAll() {
        // getRowCount is evaluated again on each pass, so rows revealed by expanding row i are
        // visited too and nested levels open in the same loop.
        for (int i = 0; i < getRowCount(); i++)
            expandRow(i);
    }

    public void collapseAll() {
        for (int i = 0; i < getRowCount(); i++)
            collapseRow(i);
    }

    /**
     * Returns the new filter state: true when the filter has just been turned on. The model must
     * be a RosterTreeModel, or the cast throws ClassCastException.
     */
    public boolean toggleShowOffLineUsers() {

        final RosterTreeModel model = (RosterTreeModel) treeModel;

        if (model.isActivatedFilter()) {
            model.activateFilter(false);
            return false;
        } else {
            model.activateFilter(true);
        }
        return true;
    }

    public RosterNode getSelectedValue() {
        TreePath path = getSelectionModel().getSelectionPath();
        if (path != null) {
            // Component 0 is the root. For a path root/group/contact (count 3) the contact at
            // index 2 is returned. For root/group (count 2) the group at index 1 is returned.
            // Deeper paths still yield the node at depth two.
            if (path.getPathCount() - 1 > 1) {
                return (RosterNode) path.getPathComponent(2);
            } else
                return (RosterNode) path.getPathComponent(1);
        } else {
            return null;
        }
    }

    public int getSelectedIndex() {
        // Returns -1 when nothing is selected.
        return getSelectionModel().getLeadSelectionRow();
    }

    /**
     * Returns null rather than an empty list when there is no selection. Only nodes whose user
     * object is a Contact are collected, so a selected group contributes nothing. The result is
     * read-only.
     */
    public List<Contact> getSelectedContacts() {
        TreePath[] paths = getSelectionModel().getSelectionPaths();
        if (paths == null)
            return null;
        List<Contact> contacts = new LinkedList<Contact>();
        for (TreePath path : paths)
            if (path.getPathCount() > 0) {
                Object tmp = ((RosterNode) path.getLastPathComponent()).getUserObject();
                if (tmp instanceof Contact)
                    contacts.add((Contact) tmp);
            }

        return Collections.unmodifiableList(contacts);
    }

    @Override
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Contacts render by display name; every other value falls back to the default text, which
        // is the value's toString.
        if (value instanceof RosterNode) {
            final Object o = ((RosterNode) value).getUserObject();
            if (o instanceof Contact)
                return ((Contact) o).getDisplayName();
        }
        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }

    /**
     * nodes[0] must equal the root itself, and each later element must equal a node one level
     * deeper.
     */
    public TreePath find(Object[] nodes) {
        TreeNode root = (TreeNode) getModel().getRoot();
        return find2(new TreePath(root), nodes, 0, false);
    }

    /**
     * Same as find, but each node is compared through its toString. For example {rootText,
     * "Friends", "Alice"} matches the root, then a child printing as "Friends", then its child
     * printing as "Alice".
     */
    public TreePath findByName(String[] nodes) {
        TreeNode root = (TreeNode) getModel().getRoot();
        return find2(new TreePath(root), nodes, 0, true);
    }

    /**
     * A depth-first search that returns the first path matching nodes[0..depth] along this branch,
     * or null. The nodes array must be non-empty.
     */
    private TreePath find2(TreePath parent, Object[] nodes, int depth, boolean byName) {
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        Object o = node;

        // If by name, convert node to a string
        if (byName) {
            o = o.toString();
        }

        // Compare node with current node in node array
        if (o.equals(nodes[depth])) {
            // Match! If this is the last node in
            // the array, we've found the target node
            if (depth == (nodes.length - 1)) {
                return parent;
            }

            // Search next level
            if (node.getChildCount() >= 0) {
                // Children come straight from TreeNode.children, not from the model, so nodes that
                // the model's filter hides are searched as well.
                for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                    TreeNode n = (TreeNode) e.nextElement();
                    TreePath path = parent.pathByAddingChild(n);
                    TreePath result = find2(path, nodes, depth + 1, byName);
                    // Found a match
                    if (result != null) {
                        return result;
                    }
                }
            }
        }

        // No match at this branch
        return null;
    }

}
