/*
 * Draws an item's path with a style onto graphics, flagging selected state.
 */
package app.view;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public interface ShapeRenderer
{
	void render(final ViewItem item, final PathStyle style, final GeneralPath path, final Graphics2D graphics, final boolean selected);
}
