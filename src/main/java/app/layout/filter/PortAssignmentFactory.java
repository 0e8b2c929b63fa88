package app.layout.filter;

/**
 * Owner of the {@link PortLabelCopier}s; the copiers keep a reference to the factory that made them.
 */
class PortAssignmentFactory {
}
