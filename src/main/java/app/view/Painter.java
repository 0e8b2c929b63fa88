/*
 * Paints a realized node's background and foreground through separate calls on a given graphics
 * context.
 */
package app.view;

import java.awt.Graphics2D;

public interface Painter {

    public void paintBackground(RealizedNode node, Graphics2D context);

    public void paintForeground(RealizedNode node, Graphics2D context);
}
