/*
 * Mutable axis-aligned rectangle held as its four edge coordinates. Constructors and setBounds
 * take the horizontal edges before the vertical ones: left, right, top, bottom.
 */
package app.diagram.layout;

import app.layout.NodeLayout;

public class Bounds
{
	private double left;
	private double top;
	private double right;
	private double bottom;

	public Bounds(NodeLayout l)
	{
		// x plus width gives the right edge, and y plus height gives the bottom edge.
		this(l.getX(), l.getX() + l.getWidth(), l.getY(), l.getY() + l.getHeight());
	}

	public Bounds(double left, double right, double top, double bottom)
	{
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public double getLeft()
	{
		return left;
	}

	public double getTop()
	{
		return top;
	}

	public double getRight()
	{
		return right;
	}

	public double getBottom()
	{
		return bottom;
	}

	public void setBounds(double left, double right, double top, double bottom)
	{
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public void translate(double dx, double dy)
	{
		left += dx;
		right += dx;
		top += dy;
		bottom += dy;
	}

	/**
	 * Maps the other bounds' top-left and bottom-right corners through m and sorts them with min
	 * and max, so this box keeps left at most right and top at most bottom even when the transform
	 * flips or swaps axes.
	 */
	public void transformBy(Matrix2D m, Bounds bounds)
	{
		Side v = Side.of(bounds.left, bounds.top).transform(m);
		double x1 = v.get(0);
		double y1 = v.get(1);
		v = Side.of(bounds.right, bounds.bottom).transform(m);
		double x2 = v.get(0);
		double y2 = v.get(1);

		left = Math.min(x1, x2);
		top = Math.min(y1, y2);
		right = Math.max(x1, x2);
		bottom = Math.max(y1, y2);
	}

	public double getWidth()
	{
		return right - left;
	}

	public double getHeight()
	{
		return bottom - top;
	}

	/**
	 * Grows to the union with the given edges; it never shrinks.
	 */
	public void include(double _left, double _right, double _top, double _bottom)
	{
		left = Math.min(left, _left);
		right = Math.max(right, _right);
		top = Math.min(top, _top);
		bottom = Math.max(bottom, _bottom);
	}
}
