/*
 * Sends every boundsOf call either to the provider given through setSettings or, while that is
 * null (also before setSettings is first called), to the inherited GroupNodeSettings calculation,
 * so one object can stand in for either.
 */
package layout.grouping;

import app.graph.Node;
import app.graph.NodeList;
import app.layout.LayoutGraph;

import java.awt.geom.Rectangle2D;

/**
 * Calculates the bounds of group nodes with the provider of the settings it is given, or, without
 * one, as the default group node settings do.
 */
class BoundsCalculator extends GroupNodeSettings {
  private BoundsProvider settings;

  /** Sets the provider of group bounds; null gives the default group node settings. */
  void setSettings(BoundsProvider settings) {
    this.settings = settings;
  }

  /** Returns the bounds of the group from the provider, or from the default settings. */
  public Rectangle2D boundsOf(LayoutGraph graph, Node group, NodeList content) {
    return settings != null ? settings.boundsOf(graph, group, content) : super.boundsOf(graph, group, content);
  }
}
