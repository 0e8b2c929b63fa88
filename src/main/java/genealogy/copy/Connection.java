package genealogy.copy;

import app.layout.EdgeDescriptor;

/**
 * The port information of an edge label copy, made from that of its original.
 */
final class Connection implements PortInfo {
  /** The information of the label copy; PortInfo shows nothing to take from the original. */
  Connection(EdgeDescriptor copy, PortInfo original) {
  }
}
