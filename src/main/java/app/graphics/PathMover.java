/*
 * Moves a ChartView's center in a fixed direction, one step per action event, and can draw the
 * current velocity as a line with a tip mark at a point held relative to that center. attach
 * records that point as an offset from the center. setVelocity derives the unit direction and the
 * step length, and actionPerformed applies one step and refreshes the view. The inner painter and
 * getPosition read the same offset, velocity and direction fields, so they follow the item as it
 * moves.
 */
package app.graphics;

import interval.Point;
import interval.Vector2D;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class PathMover implements ActionListener {
    private double velocityX;
    private double velocityY;
    private double speed = 1.0;
    private ChartView item;
    private double directionX;
    private double directionY;
    private double stepLength;
    private Drawable painter = new MoverPainter();
    private boolean painterAdded;
    private boolean attached;
    /**
     * Offset of the tracked point from the item's center, fixed when attach runs.
     */
    private double offsetX;
    private double offsetY;

    public PathMover(ChartView item, double x, double y) {
        this.attach(item, x, y);
    }

    /**
     * A null item is ignored and leaves any earlier attachment in place. Otherwise a painter shown
     * on the previous item is removed first, so it does not stay on a view this mover no longer
     * drives. Example: center (10, 20) and point (13, 18) give offsets (3, -2).
     */
    public void attach(ChartView item, double x, double y) {
        if (item != null) {
            if (this.painterAdded && this.item != null && this.painter != null) {
                this.item.removePainter(this.painter);
                this.painterAdded = false;
            }

            this.item = item;
            // The item must be assigned before this call because setVelocity refreshes it. The
            // fields reset below then clear whatever direction the call produced.
            this.setVelocity(0.0, 0.0);
            this.attached = true;
            this.offsetY = y - item.getCenter().getY();
            this.offsetX = x - item.getCenter().getX();
            this.velocityX = 0.0;
            this.velocityY = 0.0;
            this.directionX = 0.0;
            this.directionY = 0.0;
        }
    }

    /**
     * The new speed takes effect only at the next setVelocity call, since stepLength is computed
     * there.
     */
    public void setSpeed(double value) {
        this.speed = value;
    }

    public double getSpeed() {
        return this.speed;
    }

    /**
     * The old painter is taken off the view before being replaced, because removePainter later
     * removes only the current one. The new painter is not shown until addPainter is called.
     */
    public void setPainter(Drawable painter) {
        if (this.painterAdded && this.item != null && this.painter != null) {
            this.item.removePainter(this.painter);
            this.painterAdded = false;
        }

        this.painter = painter;
    }

    public Drawable getPainter() {
        return this.painter;
    }

    /**
     * painterAdded keeps the painter from being added twice. The view is refreshed even when
     * nothing changed.
     */
    public void addPainter() {
        if (this.item == null) {
            return;
        }

        if (!this.painterAdded && this.painter != null) {
            this.item.addPainter(this.painter);
            this.painterAdded = true;
        }

        this.item.updateView();
    }

    public void removePainter() {
        if (this.item == null) {
            return;
        }

        if (this.painterAdded) {
            this.item.removePainter(this.painter);
            this.painterAdded = false;
        }

        this.item.updateView();
    }

    /**
     * Direction is the unit vector of the velocity, and the step length is speed times the square
     * root of its length. Example: velocity (3, 4) has length 5, so direction is (0.6, 0.8). With
     * speed 2 the step is about 4.47, which moves the center by about (2.68, 3.58) per event.
     */
    public void setVelocity(double vx, double vy) {
        double length = Math.sqrt(vx * vx + vy * vy);
        this.velocityX = vx;
        this.velocityY = vy;
        // A zero velocity clears the direction. When Config.guard is nonzero the method returns
        // here without updating stepLength or refreshing the view.
        if (length == 0.0) {
            this.directionX = 0.0;
            this.directionY = 0.0;
            if (Config.guard != 0) {
                return;
            }

            if (Config.flowFlag) {
                this.directionX = vx / length;
                this.directionY = vy / length;
            }
        } else {
            this.directionX = vx / length;
            this.directionY = vy / length;
        }

        // the step grows with the square root of the velocity's length
        this.stepLength = this.speed * Math.sqrt(length);
        this.item.updateView();
    }

    public void actionPerformed(ActionEvent e) {
        this.moveStep();
        this.item.updateView();
    }

    /**
     * The item's center itself moves, so the tracked point moves with it through the fixed offset.
     */
    private void moveStep() {
        Point2D currentPosition = this.item.getCenter();
        double newX = currentPosition.getX() + this.directionX * this.stepLength;
        double newY = currentPosition.getY() + this.directionY * this.stepLength;
        this.item.setCenter(newX, newY);
    }

    public Vector2D getDirection() {
        return new Vector2D(this.directionX, this.directionY);
    }

    public Point getPosition() {
        double newX = this.item.getCenter().getX() + this.offsetX;
        double newY = this.item.getCenter().getY() + this.offsetY;
        return new Point(newX, newY);
    }

    public static boolean debugEnabled = false;

    /**
     * Draws the velocity from the tracked point: a line to the point plus the raw velocity, then a
     * style mark at the tip oriented by the unit direction.
     */
    class MoverPainter implements Drawable {
        private double startX;
        private double startY;
        private Line2D line2d;
        private PaintStyle style;

        MoverPainter() {
            this.line2d = new Line2D.Double();
            this.style = PaintStyle.STANDARD;
        }


        public void paint(Graphics2D graphics) {
            this.startX = PathMover.this.item.getCenter().getX() + PathMover.this.offsetX;
            this.startY = PathMover.this.item.getCenter().getY() + PathMover.this.offsetY;
            this.line2d.setLine(this.startX, this.startY, this.startX + PathMover.this.velocityX,
                    this.startY + PathMover.this.velocityY);
            graphics.draw(this.line2d);
            this.style.paint(graphics, this.startX + PathMover.this.velocityX,
                    this.startY + PathMover.this.velocityY, PathMover.this.directionX, PathMover.this.directionY);
        }

        /**
         * Uses the line from the most recent paint call, padded by 5 pixels on every side. Before
         * any paint the line is at the origin with zero length.
         */
        public Rectangle getBounds() {
            Rectangle rect = this.line2d.getBounds();
            rect.x -= 5;
            rect.y -= 5;
            rect.width += 10;
            rect.height += 10;
            return rect;
        }
    }
}
