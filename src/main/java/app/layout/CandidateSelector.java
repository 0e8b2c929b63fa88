package app.layout;

import app.graph.Edge;
import app.graph.NodeCursor2;
import app.graph.PointList;

import java.util.Collection;

/**
 * Hands out the candidates of a {@link PortGroupTable}.
 */
final class CandidateSelector implements LayoutFactory
{

	/**
	 * The owning {@link PortGroupTable}.
	 */
	private final PortGroupTable portGroupTable;

	/**
	 * Sorted list of <code>PortCandidateEntry</code> objects.
	 */
	PointList tracker;

	/**
	 * Creates an new <code>CandidateSelector</code> with the specified globals.
	 * @param t current {@link PortGroupTable}
	 * @param c <code>Collection</code> of {@link PortCandidateEntry PortCandidateEntries}
	 */
	CandidateSelector(PortGroupTable t, Collection c)
	{
		boolean skip = LayoutGraph.stopRequested;
		this.portGroupTable = t;
		this.tracker = new PointList();

		for (PortCandidateEntry entry : (Collection<PortCandidateEntry>) c)
		{
			// copy the entries
			try { 
				// The tracker is sorted with PortGroupTable.candidateComparator once all entries
				// are in, and the selectors rely on that order.
				tracker.add(new PortCandidateEntry(entry));
				if (skip)
					return;
			} 
			catch (IllegalStateException e) {
				throw e;
			}
		}

		// we now have a sorted set of candidates
		tracker.sort(PortGroupTable.candidateComparator);
	}

	/* (non-Javadoc)
	 * @see LayoutFactory#createDefault()
	 */
	public EdgePath createDefault()
	{
		// Asking when no entries are left throws IllegalStateException.
		try { if (tracker.isEmpty()) throw new IllegalStateException("No candidates left"); }
		catch(IllegalStateException e) { throw e; }

		// get first best candidate (sorted list)
		PortCandidateEntry cand = (PortCandidateEntry) tracker.first();

		try { cand.initialConnections--; }
		catch (IllegalStateException e) {throw e; }

		// removed used candidate from tracker
		if (cand.initialConnections <= 0)
		{
			tracker.removeCell(tracker.firstCell());
		}

		return cand;
	}

	/* (non-Javadoc)
	 * @see LayoutFactory#create(Edge, boolean, int)
	 */
	public EdgePath create(Edge e, boolean s, int layer)
	{
		boolean skip = LayoutGraph.stopRequested;
		try { 
			if (tracker.isEmpty())
				throw new IllegalStateException("No candidates left");
		} catch(IllegalStateException x) { throw x; }

		// get first best candidate (sorted list)
		PortCandidateEntry cand;

		double cost;
		double best = -Double.MAX_VALUE;
		NodeCursor2 bestNc = null;
		NodeCursor2 m = tracker.firstCell();
		while (m != null)
		{
			PortCandidateEntry c = (PortCandidateEntry) m.getInfo();
			try { 
				if (skip)
					break;
				// Only entries whose candidate contains the layer are considered. The highest calc
				// value wins, and since the comparison is strict, the first of equal values in
				// scan order stays.
				if (c.candidate.hasSide(layer)) {
					cost = portGroupTable.calc(c, e, s);
	
					// only take available candidates
					if (cost > best)
					{
						best = cost;
						bestNc = m;
					}
				}
			}
			catch(IllegalStateException x) { throw x; }

			m = m.next();
			if (skip)
				break;
		}

		try {
			// Having no entry for this layer also throws IllegalStateException.
			if (bestNc == null)
				throw new IllegalStateException("No candidates left");
		}
		catch(IllegalStateException x) { throw x; }

		cand = (PortCandidateEntry) bestNc.getInfo();
		// One connection is used per hand-out, and the chosen entry leaves the tracker when none
		// are left.
		try { cand.initialConnections--; }
		catch(IllegalStateException x) { throw x; }

		// removed used candidate from tracker
		if (cand.initialConnections <= 0)
		{
			tracker.removeCell(bestNc);
		}

		return cand;
	}
	
	/* (non-Javadoc)
	 * @see LayoutFactory#create(Edge, boolean, double, double, int)
	 */
	public EdgePath create(Edge e, boolean s, double x, double y, int layer)
	{
		boolean skip = LayoutGraph.stopRequested;
		try { 
			if (tracker.isEmpty())
				throw new IllegalStateException("No candidates left");
		} catch(IllegalStateException i) { throw i; }

		// get first best candidate (sorted list)
		PortCandidateEntry candidate;

		double cost;
		double least = Double.MAX_VALUE;
		NodeCursor2 bestNc = null;
		NodeCursor2 nc = tracker.firstCell();
		while (nc != null)
		{
			PortCandidateEntry candidateEntryEntry = (PortCandidateEntry) nc.getInfo();
			try { 
				if (skip)
					break;
			}
			catch (IllegalStateException ex) { throw ex; }

			try {
				if (candidateEntryEntry.candidate.hasSide(layer))
				{
					cost = portGroupTable.calc(candidateEntryEntry, e, s, x, y);

					// The lowest positive cost wins, and a cost of zero or less is taken at once
					// and ends the scan. E.g. costs 5, 2, 0 in scan order pick the third.
					if (cost > 0)
					{
						if (cost < least)
						{
							least = cost;
							bestNc = nc;
						}
					}
					else
					{
						// a candidate without cost is taken at once
						bestNc = nc;
						break;
					}
				}
			}
			catch(IllegalStateException j) { throw j; }
			nc = nc.next();
			if (skip)
			{
				break;
			}
		}

		try {
			if (bestNc == null) {
				throw new IllegalStateException("No candidates left");
			}
		}
		catch(IllegalStateException k) { throw k; }

		candidate = (PortCandidateEntry) bestNc.getInfo();
		try { candidate.initialConnections--; }
		catch(IllegalStateException l) { throw l; }

		// removed used candidate from tracker
		if (candidate.initialConnections <= 0)
		{
			tracker.removeCell(bestNc);
		}

		return candidate;
	}

}
