/*
 * Supplies layout info for an edge: the value from the wrapped data map if it has one, otherwise a
 * fixed value for self-loops or the given fallback for other edges.
 */
package app.layout.filter;

import app.util.Mapping;
import app.graph.DataMap;
import app.graph.Edge;
import app.layout.LayoutInfo;

final class MappingWithFallback extends Mapping
{
	/**
	 * Shared by all instances and used only for self-loops.
	 */
	private static final LayoutInfo DEFAULT_VALUE = LayoutInfo.create((byte) 0);
	private final LayoutInfo fallback;
	private final DataMap mapper;


	MappingWithFallback(final LayoutInfo fallback, final DataMap mapper)
	{
		this.fallback = fallback;
		this.mapper = mapper;
	}


	public Object get(final Object edge)
	{
		if (this.mapper != null) {
			// A null map and a null entry are handled alike and both lead to the fallback rule
			// below.
			final Object value = this.mapper.get(edge);

			if (value != null) {
				return value;
			}
		}

		return ((Edge) edge).isSelfLoop() ? DEFAULT_VALUE : this.fallback;
	}


	/**
	 * Static accessor that gives code in this package the wrapped map.
	 */
	static DataMap getMapper(final MappingWithFallback mapping)
	{
		return mapping.mapper;
	}
}
