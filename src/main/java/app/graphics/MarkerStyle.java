/*
 * Decorates another boundable painter with a selection outline: the delegate paints first, then,
 * for a selected edge end, an outline in one of three styles is drawn 3 units outside its bounds
 * on every side. Graphics color and stroke are saved before the outline and restored after it, and
 * prepareGraphics sets them for the outline.
 */
package app.graphics;

import interval.Rect;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

public class MarkerStyle implements EdgeEnd.Boundable {

    static public final byte STYLE_HANDLES = 0;
    static public final byte STYLE_RECTANGLE = 1;
    static public final byte STYLE_ROUNDED = 2;

    private final EdgeEnd.Boundable delegate;
    private final BasicStroke stroke;
    private byte style;
    public static int count;

    public MarkerStyle( EdgeEnd.Boundable delegate ) {
        this.delegate = delegate;
        this.stroke = new BasicStroke();
    }

    public byte getStyle() {
        return style;
    }

    /**
     * Accepts only the three style constants; any other value throws and leaves the current style
     * unchanged.
     */
    public void setStyle( byte style ) {
        switch( style ) {
            case STYLE_HANDLES:
            case STYLE_RECTANGLE:
            case STYLE_ROUNDED:
                this.style = style;
                break;
            default:
                throw new IllegalArgumentException( "Unsupported style: " + style );
        }
    }

    public void paint( EdgeEnd e, Graphics2D g2 ) {
        if ( delegate != null ) {
            delegate.paint( e, g2 );
        }

        paintStyled( e, g2, false );

    }

    private void paintStyled( EdgeEnd e, Graphics2D g2, boolean fill ) {

        if ( EdgeEnd.isSelected( e, g2 ) ) {

            Shape shape;
            Rect r = e.getBounds();
            // Total growth of width and height, half applied to each side, so the outline sits 3
            // units outside the bounds.
            double delta = 3 + 3;
            double rx = r.getMinX() - delta/2;
            double ry = r.getMinY() - delta/2;
            double rw = r.getWidth() + delta;
            double rh = r.getHeight() + delta;
            switch( getStyle() ) {
                case STYLE_HANDLES:

                    // Half-width of each arrow base: 20% of the smaller side, capped at 3; for a
                    // 10 by 40 box this is 2.
                    double pw = Math.min( Math.min( rw * .2, 3 ), Math.min( rh * .2, 3 ) );
                    double ph = pw;
                    // Four open arrowheads, one at the middle of each side, each pointing 3 units
                    // outward.
                    GeneralPath gp1 = new GeneralPath();
                    gp1.reset();
                    gp1.moveTo( (float)(rx+rw*.5-pw), (float)ry);
                    gp1.lineTo( (float)(rx+rw*.5), (float)(ry-3));
                    gp1.lineTo( (float)(rx+rw*.5+pw), (float)ry);
                    gp1.moveTo( (float)(rx+rw), (float)(ry+rh*.5-ph));
                    gp1.lineTo( (float)(rx+rw+3), (float)(ry+rh*.5));
                    gp1.lineTo( (float)(rx+rw), (float)(ry+rh*.5+ph));
                    gp1.moveTo( (float)(rx+rw*.5+pw), (float)(ry+rh));
                    gp1.lineTo( (float)(rx+rw*.5), (float)(ry+rh+3));
                    gp1.lineTo( (float)(rx+rw*.5-pw), (float)(ry+rh));
                    gp1.moveTo( (float)(rx), (float)(ry+rh*.5+ph));
                    gp1.lineTo( (float)(rx-3), (float)(ry+rh*.5));
                    gp1.lineTo( (float)(rx), (float)(ry+rh*.5-ph));
                    shape = gp1;
                    break;
                case STYLE_RECTANGLE:
                    shape = new Rectangle2D.Double( rx, ry, rw, rh );
                    break;
                case STYLE_ROUNDED:
                    // Corner arc is a quarter of the smaller side, kept between 2 and 8; a 20 by
                    // 40 box gets 5.
                    double r2 = Math.min(8, Math.max( 2, Math.min(rw, rh)*.25) );
                    shape = new RoundRectangle2D.Double( rx, ry, rw, rh, r2, r2 );
                    break;
                default:
                    throw new IllegalStateException( "Unsupported style: " + getStyle() );
            }

            Color color  = g2.getColor();
            Stroke st = g2.getStroke();

            if ( prepareGraphics( e.getFlags(), e, g2 ) ) {
                g2.draw( shape );
            }
            g2.setStroke( st );

            g2.setColor( color );

        }


    }

    /**
     * Sets black and the default stroke for the outline; returning false makes paintStyled skip
     * drawing while still restoring the saved color and stroke.
     */
    protected boolean prepareGraphics( Flags presenter, EdgeEnd handle, Graphics2D g2 ) {
        g2.setColor( Color.BLACK);
        g2.setStroke( stroke );

        return true;

    }

}
