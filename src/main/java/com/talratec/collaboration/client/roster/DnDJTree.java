package com.talratec.collaboration.client.roster;

import com.talratec.collaboration.client.ClientController;
import com.talratec.collaboration.client.ClientSession;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.io.IOException;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree whose leaf contacts can be dragged between group nodes. Every completed drop updates the
 * local roster and sends an add-group-contact request.
 */
public class DnDJTree extends JTree
						implements TreeSelectionListener,
							   	   DragGestureListener,
								   DropTargetListener,
								   DragSourceListener {

	protected TreePath SelectedTreePath = null;
	protected RosterNode SelectedNode = null;
	private DragSource dragSource = null;
	private DragSourceContext dragSourceContext = null;

	public DnDJTree() {
		super();
		addTreeSelectionListener(this);
		dragSource = DragSource.getDefaultDragSource();
		DragGestureRecognizer dgr =
			dragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY_OR_MOVE,
				this);
		dgr.setSourceActions(dgr.getSourceActions() & (~InputEvent.BUTTON3_MASK));

		// Registers this tree as its own drop target.
		new DropTarget(this, this);
		this.setOpaque(false);
	}

	public RosterNode getSelectedNode() {
		return SelectedNode;
	}


	// Implementation DragGestureListener
	public void dragGestureRecognized(DragGestureEvent e) {
		// The dragged node is the current selection, not the node under the gesture.
		RosterNode node = getSelectedNode();
		// Don't allow drag of communities or channels
		Contact currContact = node != null && node.getUserObject() instanceof Contact ? (Contact)node.getUserObject() : null;
		if(currContact!=null){
			if(currContact.isCommunity()){
				return;
			}
			else if(currContact.isChannel()){
				return;
			}
		}
		
		// Only leaves can be dragged; their user object is cast to Transferable.
		if (node != null && node.isLeaf()) {
			Transferable dragable = (Transferable)node.getUserObject();

			// Move drags show the move cursor, anything else the link-no-drop cursor.
			Cursor cursor = DragSource.DefaultLinkNoDrop;
			if (e.getDragAction() == DnDConstants.ACTION_MOVE) {
				cursor = DragSource.DefaultMoveDrop;
			}

			dragSource.startDrag(e, cursor, dragable, this);
		} //end if
	} //end dragGestureRecognized

	// Implementation DragSourceListener
	public void dragDropEnd(DragSourceDropEvent e) {
	} //end dragDropEnd

	// Implementation DragSourceListener
	public void dragEnter(DragSourceDragEvent e) { }

	// Implementation DragSourceListener
	public void dragOver(DragSourceDragEvent e) { }

	// Implementation DragSourceListener
	public void dropActionChanged(DragSourceDragEvent e) { }

	// Implementation DragSourceListener
	public void dragExit(DragSourceEvent e) { }

	// Implementation DropTargetListener
	public void drop(DropTargetDropEvent e) {
		try {

			Transferable tr = e.getTransferable();

			 // flavor not supported, reject drop
			if (!tr.isDataFlavorSupported(Contact.CONTACT_FLAVOR)) {
				e.rejectDrop();
				return;
			}
			Contact transferredContact  = (Contact)tr.getTransferData(Contact.CONTACT_FLAVOR);
			
			// Get drop location info.
			Point loc = e.getLocation();
			TreePath destinationPath = getPathForLocation(loc.x, loc.y);

			// Reject if the destination is invalid : not a drop target
			String msg = testDropTarget(destinationPath, SelectedTreePath);
			
			RosterNode targetNode = null;
			if(msg != null){
				// An invalid target inside the bounds falls back to the selected node's root,
				// unless the target is the source itself or a node without children.
				if(getBounds().contains(loc)) {
					if(msg.equals("Destination cannot be same as source")
							|| msg.equals("This node does not allow children" )){
						e.rejectDrop();
						return;
					}else{
						targetNode = (RosterNode)this.getSelectedNode().getRoot();
					}
				}else{
					e.rejectDrop();
					return;
				}
			}else{
				targetNode = (RosterNode)destinationPath.getLastPathComponent();
			}
			

			// A drop onto a contact goes to path component 0, the tree root.
			if(targetNode.getUserObject() instanceof Contact){
				//Drop on the contact.
				targetNode = (RosterNode)destinationPath.getPathComponent(0);
			}
			//if it is not group, it means it is a contact
			//then use the root that is groupnode
				

			// A copy keeps the node in its old group, a move removes it from there
			RosterNode parent = (RosterNode)getSelectedNode().getParent();
			boolean copyAction = e.getDropAction() == DnDConstants.ACTION_COPY;
				
			// The new node wraps the transferred Contact instance itself.
			RosterNode targetRoster = new RosterNode(transferredContact);
			try {
				
				// A move detaches the selected node before adding the new one; a copy leaves it in
				// its old group.
				if (!copyAction) {
					parent.remove(getSelectedNode());
				}
				targetNode.add(targetRoster);

				// Accept the drop with the action that was performed.
				if (copyAction) {
					e.acceptDrop(DnDConstants.ACTION_COPY);
				} else {
					e.acceptDrop(DnDConstants.ACTION_MOVE);
				}
			} catch (IllegalStateException ils) {
				e.rejectDrop();
			}
			
			// Inform drop target transfer was successfull.
			e.getDropTargetContext().dropComplete(true);

			// Expand the node that received the drop event.
			DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
			// Both the old parent and the target are reloaded so both groups repaint.
			treeModel.reload(parent);
			treeModel.reload(targetNode);
			this.expandPath(new TreePath(targetNode.getPath()));

			// The roster model is updated only after the tree: a copy adds to the target group,
			// and a move goes through the roster with the old and new group.
			if (copyAction) {
				((Group)targetNode.getUserObject()).addContact((Contact)targetRoster.getUserObject());
			} else {
				ClientSession.getRoster().moveContact((Contact)targetRoster.getUserObject(),
						(Group)parent.getUserObject(),(Group)targetNode.getUserObject());
			}
			
			// Sent for both copy and move, with the target group, the old group and the contact
			// id.
			ClientController.sendAddGroupContactRequest(targetNode.toString(),parent.toString(),targetRoster.toString());
			
		} catch (IOException io) {
			e.rejectDrop();
		} catch (UnsupportedFlavorException ufe) {
			e.rejectDrop();
		}
	} //end drop

	// Implementation DropTargetListener
	public void dragEnter(DropTargetDragEvent e) { }

	// Implementation DropTargetListener
	public void dragExit(DropTargetEvent e) { }

	// Implementation DropTargetListener
	public void dragOver(DropTargetDragEvent e) {
		Point cursorLocationBis = e.getLocation();
		// The drag is accepted everywhere; validity is checked only in drop.
		getPathForLocation(cursorLocationBis.x, cursorLocationBis.y);

		// Accept both move and copy drags everywhere
		e.acceptDrag(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
	} //end dragOver

	// Implementation DropTargetListener
	public void dropActionChanged(DropTargetDragEvent e) { }

	//Implement TreeSelectionListener
	public void valueChanged(TreeSelectionEvent e) {
		// Single selection: the new lead path is the only selected node
		SelectedTreePath = e.getNewLeadSelectionPath();
		// A cleared selection leaves no selected node, which testDropTarget then reports as
		// invalid.
		if(SelectedTreePath == null) {
			SelectedNode = null; return;
		}
		else {  SelectedNode = (RosterNode)SelectedTreePath.getLastPathComponent(); }
	}

	// Test whether the destination is a valid drop target for the dragged path
	private String testDropTarget(TreePath destination, TreePath dropper) {

		// A missing destination or selection returns a non-null message, so drop treats it as
		// invalid.
		if(destination == null || dropper == null){
			return "Destion is null";
		}

		// The destination is not null
		if (destination == null) {
			return "Invalid drop location.";
		}

		RosterNode node = (RosterNode) destination.getLastPathComponent();

		// A shallower destination is valid at once, before the children and ancestry checks. For
		// example, a group at depth 2 is valid for a contact at depth 3.
		if (destination.getPathCount() < dropper.getPathCount()) {
			return null;
		}

		if (!node.getAllowsChildren()) {
			return "This node does not allow children";
		}

		if (destination.equals(dropper)) {
			return "Destination cannot be same as source";
		}else if (dropper.isDescendant(destination)) {
			return "Destination node cannot be a descendant.";
		}else if (dropper.getParentPath().equals(destination)) {
			return "Destination node cannot be a parent.";
		}else{
			return null;
		}

	} //end testDropTarget
}
