package app.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import app.view.grouping.GroupNodeUtil;
import app.graph.Node;

/**
 * A node realizer that renders in various shapes,
 * like rectangle, ellipse or diamond.
 */
public class ShapeNodeRealizer extends AbstractNodeRealizer implements NodePainter {

	/**
	 * These values 0 to 10 are the switch cases in createShape. Any other byte draws a plain
	 * rectangle.
	 */
	public static final byte RECTANGLE = 0;

	/**
	 * Describes a node that looks like a rounded rectangle.
	 * @see ShapeNodeRealizer#ROUND_RECTANGLE
	 */
	public static final byte ROUND_RECTANGLE = 1;

	/**
	 * Describes a node that looks like an ellipse.
	 * @see ShapeNodeRealizer#ELLIPSE
	 */
	public static final byte ELLIPSE = 2;

	/**
	 * Describes a node that looks like a parallelogram.
	 * @see ShapeNodeRealizer#TRIANGLE_DOWN
	 */
	public static final byte TRIANGLE_DOWN = 3;

	/**
	 * Describes a node that looks like a hexagon.
	 * @see ShapeNodeRealizer#HEXAGON
	 */
	public static final byte HEXAGON = 4;

	/**
	 * Describes a node that looks like an triangle, that points up.
	 * @see ShapeNodeRealizer#TRIANGLE_UP
	 */
	public static final byte TRIANGLE_UP = 5;

	/**
	 * Describes a node that looks like a rectangle with a bevel border.
	 * @see ShapeNodeRealizer#RECTANGLE_3D
	 */
	public static final byte RECTANGLE_3D = 6;

	/**
	 * Describes a node that looks like an octagonal shape.
	 * @see ShapeNodeRealizer#OCTAGON
	 */
	public static final byte OCTAGON = 7;

	/**
	 * Descbribes a node that looks like a diamond (i.e., a rotated
	 * square).
	 * @see ShapeNodeRealizer#DIAMOND
	 */
	public static final byte DIAMOND = 8;

	/**
	 * Describes a node that looks like a pointed up trapezoid.
	 * @see ShapeNodeRealizer#TRAPEZOID_UP
	 */
	public static final byte TRAPEZOID_UP = 9;

	/**
	 * Describes a node that looks like a pointed down trapezoid.
	 * @see ShapeNodeRealizer#TRAPEZOID_DOWN
	 */
	public static final byte TRAPEZOID_DOWN = 10;

    /**
     * This is not checked on assignment. An unknown value only shows up as the rectangle fallback.
     */
    private byte m_shape;
    /**
     * Group-node shading is on unless switched off.
     */
    private boolean m_shadeGroupNodes = true;

    /**
     * Creates a new instance of ShapeNodeRealizer.
     * This <code>ShapeNodeRealizer</code> uses the default drawing shape
     * (i.e., the rectangle).
     */
    public ShapeNodeRealizer() {
        this(RECTANGLE);
    }

    /**
     * Creates a new instance of ShapeNodeRealizer sets the specified
     * drawing shape.
     * @param shape the shape constant of the new <code>ShapeNodeRealizer</code>
     */
    public ShapeNodeRealizer(byte shape) {
        m_shape = shape;
    }

    /**
     * The fill is painted before the outline, so the outline or bevel lies on top of it.
     */
    protected void paintNode(RealizedNode an, Graphics2D gfx, boolean sketchy) {
        Shape shape = createShape(an);
        paintFill(an, gfx, shape);
        paintOutline(an, gfx, shape);
    }

    private Shape createShape(RealizedNode an) {
        double x, y, width, height;

        // Without a node, the shape is built on the unit square at the origin.
        if (an != null) {
            x = an.getX();
            y = an.getY();
            width = an.getWidth();
            height = an.getHeight();
        } else {
            x = y = 0;
            width = height = 1;
        }
        
        Shape shape;
        GeneralPath path;
        switch ( m_shape ) {
        	// An unknown value falls through to the rectangle. RECTANGLE_3D uses the same plain
        	// shape; its bevel is added in paintOutline.
        	default:
        	case RECTANGLE: // use rectangle by default
        	case RECTANGLE_3D:
        		shape = new Rectangle2D.Double( x, y, width, height );
        		break;
        	case ROUND_RECTANGLE:
        		// The corner arcs are a fixed 8 by 8, whatever the node size.
        		shape = new RoundRectangle2D.Double( x, y, width, height, 8, 8 );
        		break;
        	case ELLIPSE:
        		shape = new Ellipse2D.Double( x, y, width, height );
        		break;
        	// This is a parallelogram whose top edge is shifted right by 10% of the width. For
        	// width 100 the top runs from x+10 to x+100 and the bottom from x to x+90.
        	case TRIANGLE_DOWN:
        		// The 9 is only an initial capacity hint for the path's points.
        		path = new GeneralPath( GeneralPath.WIND_EVEN_ODD, 9 );
        		path.moveTo( (float)(x+width*0.1), (float)y );
        		path.lineTo( (float)(x+width), (float)y );
        		path.lineTo( (float)(x+width*0.9), (float)(y+height) );
        		path.lineTo( (float)(x), (float)(y+height) );
        		path.closePath();
        		shape = path;
        		break;
        	case TRIANGLE_UP:
        		path = new GeneralPath( GeneralPath.WIND_EVEN_ODD, 9 );
        		path.moveTo( (float)(x+width/2d), (float)y );
        		path.lineTo( (float)(x+width), (float)(y+height) );
        		path.lineTo( (float)x, (float)(y+height) );
        		path.closePath();
        		shape = path;
        		break;
        	// The left and right tips are at mid-height, and the top and bottom edges are inset
        	// 10% of the width on each side.
        	case HEXAGON:
        		path = new GeneralPath( GeneralPath.WIND_EVEN_ODD, 9 );
        		path.moveTo( (float)(x), (float)(y+height/2) );
        		path.lineTo( (float)(x+width*0.1), (float)y );
        		path.lineTo( (float)(x+width*0.9), (float)y );
        		path.lineTo( (float)(x+width), (float)(y+height/2) );
        		path.lineTo( (float)(x+width*0.9), (float)(y+height) );
        		path.lineTo( (float)(x+width*0.1), (float)(y+height) );
        		path.closePath();
        		shape = path;
        		break;
            case OCTAGON:
                double sqrt2 = Math.sqrt(2d);
                // Dividing by 2+√2 makes all eight edges equal on a square node. For width 100 the
                // cut is about 29.29, the middle edge is 100-2*29.29 ≈ 41.42, and each diagonal is
                // 29.29*√2 ≈ 41.42.
                double xDiff = width / (2d + sqrt2);
                double yDiff = height / (2d + sqrt2);
                
                path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 9);
                path.moveTo((float) x, (float) (y + yDiff));                
                path.lineTo((float) (x + xDiff), (float) y);
                path.lineTo((float) (x + width - xDiff), (float) y);
                path.lineTo((float) (x + width), (float) (y + yDiff));
                path.lineTo((float) (x + width), (float) (y + height - yDiff));
                path.lineTo((float) (x + width - xDiff), (float) (y + height));
                path.lineTo((float) (x + xDiff), (float) (y + height));
                path.lineTo((float) x, (float) (y + height - yDiff));
                path.closePath();
                
                shape = path;
                break;
            case DIAMOND:
                path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 9);
        		path.moveTo((float) x, (float) (y + height*0.5));
        		path.lineTo((float) (x + width*0.5), (float) y);
        		path.lineTo((float) (x + width), (float) (y + height*0.5));
        		path.lineTo((float) (x + width*0.5), (float) (y + height));
        		path.closePath();
        		shape = path;
        		break;
        	// The top edge spans the middle half of the width. For width 100 it runs from x+25 to
        	// x+75.
        	case TRAPEZOID_UP:
        		path = new GeneralPath( GeneralPath.WIND_EVEN_ODD, 9 );
        		path.moveTo( (float)(x), (float)(y+height) );
        		path.lineTo( (float)(x+width*0.25), (float)y );
        		path.lineTo( (float)(x+width*0.75), (float)y );
        		path.lineTo( (float)(x+width), (float)(y+height) );
        		path.closePath();
        		shape = path;
        		break;
        	case TRAPEZOID_DOWN:
        		path = new GeneralPath( GeneralPath.WIND_EVEN_ODD, 9 );
        		path.moveTo( (float)(x), (float)y );
        		path.lineTo( (float)(x+width), (float)(y) );
        		path.lineTo( (float)(x+width*0.75), (float)(y+height) );
        		path.lineTo( (float)(x+width*0.25), (float)(y+height) );
        		path.closePath();
        		shape = path;
        		break;
        }
        
        return shape;
    }

    /**
     * Fills the shape.
     * @param an the node to be rendered
     * @param gfx the context to be rendered in
     */
    protected void paintFill(RealizedNode an, Graphics2D gfx, Shape shape ) {
        // Hidden nodes get no fill, and a null paint also skips the fill.
        if( !an.isHidden() ) {
            Paint p = getNodePaint(an, gfx);
            if (p != null) {
                gfx.setPaint(p);
                gfx.fill(shape);
            }
        }
    }
    
    protected Color getFillColor(RealizedNode an, boolean active) {
        Color fill = super.getFillColor(an, active);
        // Only a non-null fill is shaded. A null fill stays null, so nothing is filled.
        if (isShadeGroupNodes() && fill != null) {
            Node gNode = an.getNode();
            if (gNode != null) {
                GroupNodeUtil util = GroupNodeUtil.forGraph(gNode.getGraph());
                if (util != null && util.isGroupNode(gNode)) {
                    int depth = util.getDepth(gNode);
                    // Each nesting level darkens every channel by 20, clamped at 0, and alpha is
                    // kept. At depth 2, (200,100,30) becomes (160,60,0). Depth 0 leaves the color
                    // unchanged.
                    if (depth > 0) {
                        fill = new Color(Math.max(fill.getRed() - 20 * depth, 0),
                                         Math.max(fill.getGreen() - 20 * depth, 0),
                                         Math.max(fill.getBlue() - 20 * depth, 0),
                                         fill.getAlpha());
                    }
                }
            }
        }
        return fill;
    }

    /**
     * Draws the outline of the shape, or the bevel border for
     * <code>RECTANGLE_3D</code>.
     * @param an the node to be rendered
     * @param gfx the context to be rendered in
     */
    protected void paintOutline(RealizedNode an, Graphics2D gfx, Shape shape) {
        // RECTANGLE_3D draws no stroked outline. Its bevel is painted in the fill color, and a
        // null fill draws nothing.
        if (m_shape == RECTANGLE_3D) {
        	Color fill = getFillColor( an, isActive(an,gfx) );
        	if ( fill==null ) {
        	    return;
        	}
        	gfx.setColor(fill);
        	paintBevel( an, gfx, true );
        	return;
        }

        Color outline = getOutlineColor(an, isActive(an, gfx));

        if (outline != null) {
            // The caller's stroke is saved here and restored after drawing, so the node's outline
            // stroke does not leak out.
            Stroke oldStroke = gfx.getStroke();
            gfx.setStroke(an.getOutlineStroke());
            gfx.setColor(outline);
        	if ( m_shape == ELLIPSE ) {
        	    // draw the ellipse outline antialiased, unless antialiasing is already on
        		RenderingFlag nafh = (RenderingFlag) gfx.getRenderingHint(RenderingKeys.KEY);
        		Object aa = gfx.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        		// If antialiasing is already on, through the standard hint or the enabled flag,
        		// the ellipse is drawn as is. Otherwise it is switched on for this one draw and
        		// the previous value is put back.
        		if( RenderingHints.VALUE_ANTIALIAS_ON.equals(aa) ||
                    (nafh!=null && nafh.isEnabled()) ) {
    	    		gfx.draw(shape);
        		} else {
    	    		gfx.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    	    		gfx.draw(shape);
    	    		gfx.setRenderingHint( RenderingHints.KEY_ANTIALIASING, aa );
                }
        	} else {
        	    gfx.draw(shape);
        	}

            gfx.setStroke(oldStroke);
        }
    }

    /**
     * This draws a one-pixel frame. With raise, the left and top edges are brighter and the bottom
     * and right are darker; without it the two are swapped.
     */
    private void paintBevel( RealizedNode an, Graphics2D gfx, boolean raise ) {
        double x = an.getX();
        double y = an.getY();
        double width = an.getWidth();
        double height = an.getHeight();

        Paint oldPaint = gfx.getPaint();
        Color fill = gfx.getColor();
        Color brighter = fill.brighter();
        Color darker   = fill.darker();
        if( !raise ) {
            gfx.setColor(darker);
        } else if (oldPaint != fill) {
        	gfx.setColor(fill);
        }
        gfx.setColor( raise?brighter:darker );

        // The rectangle of the current RenderState is reused as scratch. Its frame is overwritten
        // and not restored.
        Rectangle2D.Double viewBounds = RenderState.current().viewBounds;
        viewBounds.setFrame( x, y, 1d, height );
        gfx.fill(viewBounds);
        viewBounds.setFrame( x+1, y, width-2, 1d );
        gfx.fill(viewBounds);

        gfx.setColor( raise?darker:brighter );
        
        viewBounds.setFrame( x+1, y+height-1, width-1, 1d );
        gfx.fill(viewBounds);
        viewBounds.setFrame( x+width-1, y, 1d, height-1 );
        gfx.fill(viewBounds);
        
        // The paint saved at entry is restored, so the bevel colors do not remain on the context.
        gfx.setPaint(oldPaint);
    }
    
    /**
     * Sets the byte-constant that denotes the rendered shape.
     * @param shape byte-constant that denotes the rendered shape
     */
    public void setShapeType(byte shape) {
        // This is not checked. The new value takes effect the next time a shape is built.
        m_shape = shape;
    }

    /**
     * Returns the shape to be rendered.
     * @return the shape to be rendered
     */
    public byte getShapeType() {
        return m_shape;
    }

    public void setShadeGroupNodes(boolean shadeGroupNodes) {
        m_shadeGroupNodes = shadeGroupNodes;
    }

    public boolean isShadeGroupNodes() {
        return m_shadeGroupNodes;
    }

    // Returns the geometric shape of the node
	protected Shape getShape(RealizedNode n) {
		// A new shape is built on every call from the node's current bounds.
		return createShape( n );
	}

	// Hit test against the node's shape
	public boolean containsPoint(RealizedNode n, double hitX, double hitY) {
		// Hit testing uses the same geometry as the fill, so for example the corners outside an
		// ellipse do not hit. The outline stroke width is not included.
		return createShape(n).contains(hitX, hitY);
	}
}
