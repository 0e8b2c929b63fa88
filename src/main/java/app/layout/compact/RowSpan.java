package app.layout.compact;

/**
 * RowSpan represents a range on a y coordinate.
 */
class RowSpan {
	/** The y coordinate */
	int y;
	/** The first x coordinate of the range */
	int x1;  
	/** The second x coordinate of the range */
	int x2;

	/**
	 * Creates a new instance for the given coordinates.
	 * @param y the y coordinate
	 * @param xLow the first x coordinate of the range
	 * @param xMax the second x coordinate of the range 
	 */
	RowSpan(final int y, final int xLow, final int xMax) {
		// No ordering between xLow and xMax is checked here.
		this.y = y;
		this.x1 = xLow;
		this.x2 = xMax;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return "y=" + y + " x1=" + x1 + " x2=" + x2;
	}
}
