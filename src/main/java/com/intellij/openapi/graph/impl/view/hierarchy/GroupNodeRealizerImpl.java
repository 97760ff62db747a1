/*
 * Presents a GroupRealizer as a GroupNodeRealizer by forwarding every method to it, so group state
 * such as closed or open, icons, insets and auto-bounds lives only in the delegate. Arguments of
 * API types are unwrapped through GraphBase into the delegate's types. Results are wrapped back
 * and cast to the API type the caller expects. Geometry, painting and stream methods inherited
 * from the shape realizer are overridden to forward as well, so reads of position and size report
 * the delegate's values. A nested listener adapter converts hierarchy events the other way, from
 * the API event to HierarchyChangeData.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.graphics.Flags;
import app.graphics.EdgeRealizer;
import app.graphics.hierarchy.GroupRealizer;
import app.graphics.hierarchy.HierarchyChangeData;
import app.interval.Padding;

import com.intellij.openapi.graph.geom.YDimension;
import com.intellij.openapi.graph.geom.YInsets;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.view.ShapeNodeRealizerImpl;
import com.intellij.openapi.graph.view.NodeLabel;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.view.hierarchy.GroupNodeRealizer;
import com.intellij.openapi.graph.view.hierarchy.HierarchyEvent;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Icon;

public class GroupNodeRealizerImpl extends ShapeNodeRealizerImpl implements GroupNodeRealizer
{
    /**
     * This is the same object given to the superclass constructor, kept with its own GroupRealizer
     * type so each method can call it without a cast; being final, it cannot be replaced after
     * construction.
     */
    private final GroupRealizer delegate;

    public GroupNodeRealizerImpl(GroupRealizer delegee)
    {
        super( delegee );
        this.delegate = delegee;
    }

    @Override
    public NodeRealizer createCopy(NodeRealizer r)
    {
        // The template realizer is unwrapped to Flags and the delegate makes the copy; only the
        // result is wrapped here, and the cast throws ClassCastException if the wrapped object is
        // not a NodeRealizer.
        return (NodeRealizer) GraphBase.wrap(this.delegate.copy( (Flags)GraphBase.unwrap( r, Flags.class ) ), NodeRealizer.class);
    }

    public YInsets getAutoBoundsInsets()
    {
        // The delegate's insets are wrapped as YInsets, so insets set through either setter
        // overload are read back in that type.
        return (YInsets) GraphBase.wrap(this.delegate.getAutoBoundsInsets(), YInsets.class);
    }

    /**
     * AWT Insets go to the delegate as they are, while the YInsets overload below is unwrapped to
     * Padding first; both set the delegate's auto-bounds insets.
     */
    public void setAutoBoundsInsets(Insets insets)
    {
        this.delegate.setAutoBoundsInsets( insets );
    }

    public void setAutoBoundsInsets(YInsets insets)
    {
        this.delegate.setAutoBoundsInsets( (Padding)GraphBase.unwrap( insets, Padding.class ) );
    }

    public boolean isAutoBoundsEnabled()
    {
        return this.delegate.isAutoBoundsEnabled();
    }

    public void setAutoBoundsEnabled(boolean autoBoundsEnabled)
    {
        this.delegate.setAutoBoundsEnabled( autoBoundsEnabled );
    }

    public Rectangle2D getMinimalAutoBounds()
    {
        // The rectangle comes straight from the delegate, with no wrapping and no copy made here.
        return this.delegate.getMinimalAutoBounds();
    }

    public void updateAutoSizeBounds()
    {
        this.delegate.updateAutoSizeBounds();
    }

    /**
     * Minimal insets follow the same split as the auto-bounds insets: AWT Insets pass through
     * unchanged, YInsets are unwrapped to Padding, and the getter wraps the result back to
     * YInsets.
     */
    public void setMinimalInsets(Insets insets)
    {
        this.delegate.setMinimalInsets( insets );
    }

    public void setMinimalInsets(YInsets insets)
    {
        this.delegate.setMinimalInsets( (Padding)GraphBase.unwrap( insets, Padding.class ) );
    }

    public YInsets getMinimalInsets()
    {
        return (YInsets) GraphBase.wrap(this.delegate.getMinimalInsets(), YInsets.class);
    }

    /**
     * Border insets use the same Insets-or-Padding split, with the getter again returning a
     * wrapped YInsets.
     */
    public void setBorderInsets(Insets insets)
    {
        this.delegate.setBorderInsets( insets );
    }

    public void setBorderInsets(YInsets insets)
    {
        this.delegate.setBorderInsets( (Padding)GraphBase.unwrap( insets, Padding.class ) );
    }

    public YInsets getBorderInsets()
    {
        return (YInsets) GraphBase.wrap(this.delegate.getBorderInsets(), YInsets.class);
    }

    /**
     * Icons pass both ways as plain Swing Icon references with no wrapping, so the delegate
     * receives the caller's own instance.
     */
    public Icon getClosedGroupIcon()
    {
        return this.delegate.getClosedGroupIcon();
    }

    public void setClosedGroupIcon(Icon closedGroupIcon)
    {
        this.delegate.setClosedGroupIcon( closedGroupIcon );
    }

    public Icon getOpenGroupIcon()
    {
        return this.delegate.getOpenGroupIcon();
    }

    public void setOpenGroupIcon(Icon openGroupIcon)
    {
        this.delegate.setOpenGroupIcon( openGroupIcon );
    }

    /**
     * The closed dimensions go only to the delegate; this wrapper does not call its own setSize
     * when they change.
     */
    public double getClosedWidth()
    {
        return this.delegate.getClosedWidth();
    }

    public void setClosedWidth(double closedWidth)
    {
        this.delegate.setClosedWidth( closedWidth );
    }

    public double getClosedHeight()
    {
        return this.delegate.getClosedHeight();
    }

    public void setClosedHeight(double closedHeight)
    {
        this.delegate.setClosedHeight( closedHeight );
    }

    /**
     * This override sets the closed state on the delegate rather than through the inherited
     * implementation, and isGroupClosed reads the state back from the same delegate.
     */
    @Override
    public void setGroupClosed(boolean groupClosed)
    {
        this.delegate.setGroupClosed( groupClosed );
    }

    public boolean isGroupClosed()
    {
        return this.delegate.isGroupClosed();
    }

    public void setInnerGraphDisplayEnabled(boolean innerGraphDisplayEnabled)
    {
        this.delegate.setInnerGraphDisplayEnabled( innerGraphDisplayEnabled );
    }

    public boolean isInnerGraphDisplayEnabled()
    {
        return this.delegate.isInnerGraphDisplayEnabled();
    }

    /**
     * Sloppy painting is done wholly by the delegate, and the inherited shape painting is not run.
     */
    @Override
    public void paintSloppy(Graphics2D graphics2D)
    {
        this.delegate.paintSloppy( graphics2D );
    }

    public void setGroupDepthFillColorEnabled(boolean groupDepthFillColorEnabled)
    {
        this.delegate.setGroupDepthFillColorEnabled( groupDepthFillColorEnabled );
    }

    public boolean isGroupDepthFillColorEnabled()
    {
        return this.delegate.isGroupDepthFillColorEnabled();
    }

    public void setStateLabel(NodeLabel stateLabel)
    {
        this.delegate.setStateLabel( (EdgeRealizer)GraphBase.unwrap( stateLabel, EdgeRealizer.class ) );
    }

    public NodeLabel getStateLabel()
    {
        return (NodeLabel) GraphBase.wrap(this.delegate.getStateLabel(), NodeLabel.class);
    }

    /**
     * The delegate's own Rectangle2D.Double is returned as is; no copy is made here.
     */
    @Override
    public Rectangle2D.Double getBoundingBox()
    {
        return this.delegate.getBoundingBox();
    }

    /**
     * Each position and size read is overridden separately so that it reports the delegate's
     * geometry; getX, getY, getWidth, getHeight, getCenterX and getCenterY all forward, which
     * keeps them consistent with one another.
     */
    @Override
    public double getY()
    {
        return this.delegate.getY();
    }

    @Override
    public double getCenterX()
    {
        return this.delegate.getCenterX();
    }

    @Override
    public boolean contains(double x, double y)
    {
        return this.delegate.contains( x, y );
    }

    @Override
    public double getHeight()
    {
        return this.delegate.getHeight();
    }

    @Override
    public double getX()
    {
        return this.delegate.getX();
    }

    /**
     * The caller's Point2D is passed through unchanged, so anything the delegate writes into it
     * reaches the caller, and the boolean result also comes from the delegate; findBBIntersection
     * below works the same way.
     */
    @Override
    public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D intersection)
    {
        return this.delegate.findIntersection( x1, y1, x2, y2, intersection );
    }

    @Override
    public double getWidth()
    {
        return this.delegate.getWidth();
    }

    @Override
    public double getCenterY()
    {
        return this.delegate.getCenterY();
    }

    /**
     * The minimum and maximum sizes are wrapped as YDimension from the delegate's values; this
     * class has no setter for either.
     */
    public YDimension getMinimumSize()
    {
        return (YDimension) GraphBase.wrap(this.delegate.getMinimumSize(), YDimension.class);
    }

    public YDimension getMaximumSize()
    {
        return (YDimension) GraphBase.wrap(this.delegate.getMaximumSize(), YDimension.class);
    }

    @Override
    public boolean intersects(double x, double y, double width, double height)
    {
        return this.delegate.intersects( x, y, width, height );
    }

    /**
     * The method returns nothing, so any result of the delegate's computation can reach the caller
     * only through changes to the rectangle passed in, which is the caller's own object.
     */
    @Override
    public void calcUnionRect(Rectangle2D rect2D)
    {
        this.delegate.calcUnionRect( rect2D );
    }

    @Override
    public boolean findBBIntersection(double x1, double y1, double x2, double y2, Point2D intersection)
    {
        return this.delegate.findBBIntersection( x1, y1, x2, y2, intersection );
    }

    /**
     * Write and read both go to the same delegate, which alone decides the stream layout;
     * IOException and ClassNotFoundException propagate unchanged.
     */
    @Override
    public void write(ObjectOutputStream out) throws IOException
    {
        this.delegate.write( out );
    }

    @Override
    public void read(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        this.delegate.read( in );
    }

    /**
     * Resizing is forwarded to the delegate, and the inherited setSize is not run.
     */
    @Override
    public void setSize(double width, double height)
    {
        this.delegate.setSize( width, height );
    }

    /**
     * The flag for counting label size is kept in the delegate; this class never reads it for its
     * own purposes.
     */
    public boolean isConsiderNodeLabelSize()
    {
        return this.delegate.isConsiderNodeLabelSize();
    }

    public void setConsiderNodeLabelSize(boolean considerNodeLabel)
    {
        this.delegate.setConsiderNodeLabelSize( considerNodeLabel );
    }

    /**
     * Adapts a delegate-side state-change listener to the API listener interface, holding no state
     * besides the delegate.
     */
    public static class StateChangeListenerImpl extends GraphBase implements GroupNodeRealizer.StateChangeListener
    {
        private final GroupRealizer.StateChangeListener delegate;

        public StateChangeListenerImpl(GroupRealizer.StateChangeListener delegee)
        {
            super( delegee );
            this.delegate = delegee;
        }

        public boolean isKeepingSelectionState()
        {
            return this.delegate.isKeepingSelectionState();
        }

        public void setKeepingSelectionState(boolean keeping)
        {
            this.delegate.setKeepingSelectionState( keeping );
        }

        public void hierarchyChange(HierarchyEvent event)
        {
            // The API event is unwrapped to HierarchyChangeData before delivery, which is the
            // reverse of HierarchyEventImpl wrapping that type as a HierarchyEvent; an event that
            // does not unwrap to it fails the cast.
            this.delegate.hierarchyChange( (HierarchyChangeData)GraphBase.unwrap( event, HierarchyChangeData.class ) );
        }
    }
}
