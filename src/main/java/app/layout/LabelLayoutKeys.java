/*
 * Declares three constant keys under which label layout data providers are registered; each is a
 * fixed String returned by a static helper and assigned once when the interface is initialized.
 */
package app.layout;

/**
 * Data provider keys for edge and node label layout algorithms.
 */
public interface LabelLayoutKeys {
  
  public Object EDGE_LABEL_LAYOUT_KEY = createEdgeLabelLayoutKey();

  static Object createEdgeLabelLayoutKey() {
    return "LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY";
  }

  public Object NODE_LABEL_LAYOUT_KEY = createNodeLabelLayoutKey();

  static Object createNodeLabelLayoutKey() {
    return "LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY";
  }

  public Object IGNORE_LABEL_KEY = createIgnoreLabelKey();

  static Object createIgnoreLabelKey() {
    return "y.layout.LabelLayoutKeys.IGNORE_LABEL_KEY";
  }
}
