/*
 * A Metal tree UI that makes each row run from its indent to a stored width, lastWidth, instead of
 * ending at the renderer's preferred width. prepareForUIInstall records the tree's orientation
 * and, if the tree already has a parent, the parent's width. The layout cache then asks the inner
 * handler for each row's bounds. update re-runs configureLayoutCache so that cached bounds are
 * recomputed.
 */
package com.talratec.collaboration.client.roster;

import com.talratec.collaboration.util.Logging;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.TreeCellRenderer;

public class BasicWideNodeTreeUI extends MetalTreeUI{
    /**
     * Starts at 0 and is set here only in prepareForUIInstall, when the tree has a parent; it is
     * public, so code outside can assign it.
     */
    public int lastWidth;
	private boolean leftToRight;
	NodeDimensionsHandler nodeDimensionsHandler = new NodeDimensionsHandler();


    protected void prepareForUIInstall() {
    	super.prepareForUIInstall();
    	this.leftToRight = this.tree.getComponentOrientation().isLeftToRight();
    	Container parent = tree.getParent();
    	if(parent!=null){
    		lastWidth = parent.getWidth();
    	}
    }

    /**
     * The layout cache calls this to get the object that computes each row's bounds.
     */
    protected AbstractLayoutCache.NodeDimensions createNodeDimensions() {
        return new NodeDimensionsHandler();
    }

    public class NodeDimensionsHandler extends AbstractLayoutCache.NodeDimensions	{
        public Rectangle getNodeDimensions(Object value, int row, int depth, boolean expanded, Rectangle size)	{
        	try{
		        if(currentCellRenderer!=null){
		        	// The renderer is set up with this row's selection, expansion and leaf state,
		        	// and focus is always passed as false.
		        	Component c = currentCellRenderer.getTreeCellRendererComponent(tree, value, tree.isRowSelected(row),expanded, treeModel.isLeaf(value), row, false);
		        	if(tree!= null){
			            // Adding the component to rendererPane gives it a parent, so validate can
			            // lay it out before its preferred size is read.
			            rendererPane.add(c);
			            c.validate();
		        	}
		        	Dimension prefSize = c.getPreferredSize();

		        	if(size != null)	{
		        		// Only the height comes from the renderer; with row x 40 and lastWidth
		        		// 300, the width is 260.
		        		size.x = getRowX(row,depth);
		        		size.width = lastWidth - size.x;
		        		size.height = prefSize.height;
		        		c.repaint();
		        	}
		        	else {
		        		// Without a rectangle to fill, the width is the renderer's preferred
		        		// width, not one based on lastWidth.
		        		size = new Rectangle(getRowX(row,depth),0,prefSize.width,prefSize.height);
		        	}
		        	if (!leftToRight) {
	                    // This mirrors x for right-to-left trees; with lastWidth 300, width 100
	                    // and x 40, x becomes 158.
	                    size.x = lastWidth - size.width - size.x - 2;
	                }
		        	return size;
		        }
        	}catch(Exception e){
        		// Any exception is logged at debug level and falls through to an empty rectangle.
        		Logging.debug(e.getMessage());
        	}
		    // Also reached when no cell renderer is set.
		    return new Rectangle();
        }
    }

    void update() {
        configureLayoutCache();
    }


	protected TreeCellRenderer createDefaultCellRenderer() {
		return new RosterCellRenderer();
	}
}
