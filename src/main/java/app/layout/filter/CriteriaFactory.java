package app.layout.filter;

/**
 * Owner of the criteria filters ({@link FilterBase}, {@link ArrowDirectionFilter}); the filters keep
 * a reference to the factory that made them.
 */
class CriteriaFactory {
}
