package app.diagram.layout;

import app.util.Mapping;

import java.util.HashMap;

/**
 * Returns the stored target port constraints and falls back to the
 * port groups of the owning source for all other keys.
 */
class PortConstraintMap extends Mapping {

  private final PortGroupSource portGroupSource;

  private final HashMap anySideTargetPortConstraints;

  PortConstraintMap(final PortGroupSource portGroupSource,
      final HashMap anySideTargetPortConstraints) {
    this.portGroupSource = portGroupSource;
    this.anySideTargetPortConstraints =
        anySideTargetPortConstraints;
  }

  public Object get(final Object obj) {
    // containsKey is used rather than a null test, so a key stored with a null value yields null
    // instead of falling back to the port groups.
    return anySideTargetPortConstraints.containsKey(obj)
        ? this.anySideTargetPortConstraints.get(obj)
        : PortGroupSource.getPortGroups(this.portGroupSource).get(
            obj);
  }
}
