/*
 * Exposes a ShapeConfig as a NodeRealizer: each geometry, painting, hit-test and serialization
 * call goes straight to the held config, and its result is returned unchanged. The GraphBase
 * superclass holds the same object, so equality, hash and string form follow that config, and
 * unwrapping this realizer yields it.
 */
package com.intellij.openapi.graph.impl.view;

import app.graphics.Config;
import app.graphics.ShapeConfig;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.NodeRealizer;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Node realizer that forwards every call to a ShapeConfig. */
public class ShapeNodeRealizerImpl extends GraphBase implements NodeRealizer {
    /**
     * Typed reference to the same object passed to GraphBase, kept so the forwarding calls need no
     * cast.
     */
    private final ShapeConfig delegate;

    public ShapeNodeRealizerImpl(ShapeConfig delegee) {
        super(delegee);
        this.delegate = delegee;
    }

    /** A shape look copied from the given realizer's look. */
    public NodeRealizer createCopy(NodeRealizer r) {
        // Unwraps r to the library object behind it and casts that to Config, which throws
        // ClassCastException if it is none. It then wraps a new ShapeConfig built from it, and
        // GraphBase.wrap maps a ShapeConfig to a ShapeNodeRealizerImpl.
        return (NodeRealizer) GraphBase.wrap(new ShapeConfig((Config) GraphBase.unwrap(r, Config.class)), NodeRealizer.class);
    }

    public void paintSloppy(Graphics2D graphics2D) {
        delegate.paintSloppy(graphics2D);
    }

    public Rectangle2D.Double getBoundingBox() {
        return delegate.getBoundingBox();
    }

    public double getX() {
        return delegate.getX();
    }

    public double getY() {
        return delegate.getY();
    }

    public double getWidth() {
        return delegate.getWidth();
    }

    public double getHeight() {
        return delegate.getHeight();
    }

    public double getCenterX() {
        return delegate.getCenterX();
    }

    public double getCenterY() {
        return delegate.getCenterY();
    }

    public boolean contains(double x, double y) {
        return delegate.contains(x, y);
    }

    public boolean intersects(double x, double y, double width, double height) {
        return delegate.intersects(x, y, width, height);
    }

    public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D intersection) {
        return delegate.findIntersection(x1, y1, x2, y2, intersection);
    }

    public boolean findBBIntersection(double x1, double y1, double x2, double y2, Point2D intersection) {
        return delegate.findBBIntersection(x1, y1, x2, y2, intersection);
    }

    public void calcUnionRect(Rectangle2D rect2D) {
        delegate.calcUnionRect(rect2D);
    }

    /**
     * Only the config's own state goes through the stream; this wrapper adds nothing to it.
     */
    public void write(ObjectOutputStream out) throws IOException {
        delegate.write(out);
    }

    public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
        delegate.read(in);
    }

    public void setSize(double width, double height) {
        delegate.setSize(width, height);
    }
}
