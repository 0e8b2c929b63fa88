package app.view;

import java.awt.Color;

/**
 * <p>Makes the given edge transparent.</p>
 */
abstract class TransparentColorAction implements ViewTool {
  private final GraphEditor editor;
  private final EdgeRealizer realizer;
  final Color originalColor;

  //constructor
  TransparentColorAction(GraphEditor parent, EdgeRealizer edge) {
    editor = parent;
    realizer = edge;
    // The color is captured at construction, so run() ignores any later change to the edge's
    // color.
    originalColor = edge.getLineColor();
  }

  public void run() {
    //apply alpha value to color
    realizer.setLineColor(new Color(
      originalColor.getRed(), originalColor.getGreen(),
      originalColor.getBlue(), 0));
    // Alpha 0 keeps the RGB values but draws nothing, while the edge itself is still set visible.
    realizer.setVisible(true);
  }
}//class TransparentColorAction
