/*
 * Orders edges so that those whose source node is set true in the graph's orientation cache come
 * first. Ties among those flagged edges go to the assistant comparator, and ties among the rest go
 * to the child comparator. A null delegate counts the pair as equal.
 */
package app.diagram.layout;

import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;

import java.util.Comparator;

class AssistantFirstComparator implements Comparator
{
	private final Comparator assistantComparator;
	private final Comparator childComparator;

	AssistantFirstComparator(Comparator assistantCmp, Comparator childCmp)
	{
		assistantComparator = assistantCmp;
		childComparator = childCmp;
	}

	public int compare(Object o1, Object o2)
	{
		Edge e1 = (Edge) o1;
		Edge e2 = (Edge) o2;
		DataHolder dh1 = e1.getGraph();
		DataMap cache = dh1.getDataMap(OrientationKeys.orientationCache);
		// The cache is read from the first edge's graph only and is used for both edges; with no
		// cache, no edge counts as flagged.
		boolean assist1 = (cache != null) && cache.getBool(e1.source());
		boolean assist2 = (cache != null) && cache.getBool(e2.source());

		if (assist1 != assist2)
		{
			return assist1 ? -1 : 1;
		}
		else
		{
			if (assist1 && assist2)
			{
				return assistantComparator != null ? assistantComparator.compare(o1, o2) : 0;
			}
			return childComparator != null ? childComparator.compare(o1, o2) : 0;
		}
	}
}
