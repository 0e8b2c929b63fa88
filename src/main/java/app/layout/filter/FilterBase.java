package app.layout.filter;

import app.util.Mapping;

/**
 * Common base for criteria filters. It keeps the factory that created the filter.
 */
class FilterBase extends Mapping
{
    private final CriteriaFactory factory;


    private FilterBase(final CriteriaFactory factory)
    {
        this.factory = factory;
    }


    // the second argument is not used; it only opens the private constructor to subclasses
    FilterBase(final CriteriaFactory factory, final ArrowDirectionFilter marker)
    {
        this(factory);
    }
}
