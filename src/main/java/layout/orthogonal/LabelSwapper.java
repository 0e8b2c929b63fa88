package layout.orthogonal;

import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.PointList;
import app.layout.PortConstraintKeyConstants;
import app.routing.PairKey;

import java.util.HashMap;
import java.util.Map;
import app.layout.LayoutGraph;

/**
 * Temporarily replaces the source and target group labels of the edges.
 * After the layout the original labels are restored.
 */
class LabelSwapper {

	LayoutGraph graph;
	EdgeList changedEdges;

	// saved and unsaved labels
	DataMap savedLabels;
	CostMap newLabelMap;
	DataMap labels;
	CostMap oldLabelMap;
	
	LabelSwapper(LayoutGraph rawData) {
		graph = rawData;
	}
	
	/**
	 * Assigns a target group label to the edges. A preassigned target group
	 * label is kept, otherwise edges with the same source group label get a
	 * common new label. The source group labels are replaced by an empty map.
	 */
	void assignLabels() {
		changedEdges = new EdgeList();
		
		// The original maps are kept here and reinstated by restoreLabels, which must follow this
		// call.
		savedLabels = graph.getDataMap(PortConstraintKeyConstants.targetGroupKey);
		labels = graph.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
		newLabelMap = graph.createEdgeMap();
		oldLabelMap = graph.createEdgeMap();
		
		graph.addDataProvider(PortConstraintKeyConstants.targetGroupKey, newLabelMap);
		// The empty map leaves no edge with a source group label during layout.
		graph.addDataProvider(PortConstraintKeyConstants.sourceGroupKey, oldLabelMap);

		// sequentialize labels
		Map smap = new HashMap();	// source <-> label
		int counter = 0;
		
		for (EdgeCursor ec = graph.edges(); ec.hasNext(); ec.next()) {
			Edge e = ec.edge();
			
			// preassigned target labels are kept
			if (savedLabels != null && savedLabels.get(e) != null) {
				newLabelMap.set(e, savedLabels.get(e));
			} else {
				Object label = labels == null ? null : labels.get(e);
				if (label != null) {
					Object nl = smap.get(label);
					if (nl == null) {
						// One new label per distinct source label. For labels A, B, A the keys are
						// (A,"0"), (B,"1"), (A,"0").
						nl = new PairKey(label, "" + counter);
						counter++;
						smap.put(label, nl);
					}
					newLabelMap.set(e, nl);
					// clear control points
					PointList pl = graph.getPointList(e);
					pl.clear();
					graph.clearBends(e);
					graph.setPoints(e, pl);
					changedEdges.add(e);
				}
			}
		}
	}
	
	/**
	 * Restores old source and target labels.
	 */
	void restoreLabels() {

		// clear control points
		for (EdgeCursor ec = changedEdges.cursor(); ec.hasNext(); ec.next()) {
			Edge e = ec.edge();
			PointList pl = graph.getPointList(e);
			pl.clear();
			graph.clearBends(e);
			graph.setPoints(e, pl);
		}
		// clear maps
		graph.removeDataProvider(PortConstraintKeyConstants.sourceGroupKey);
		graph.removeDataProvider(PortConstraintKeyConstants.targetGroupKey);
		
		// Only maps that existed are put back; otherwise both keys stay removed.
		if (labels != null)
			graph.addDataProvider(PortConstraintKeyConstants.sourceGroupKey, labels);
		if (savedLabels != null)
			graph.addDataProvider(PortConstraintKeyConstants.targetGroupKey, savedLabels);
		
		graph.disposeEdgeMap(oldLabelMap);
		graph.disposeEdgeMap(newLabelMap);
	}
	
	/**
	 * Swaps the values of both maps for the changed edges.
	 */
	public void swapValues(CostMap sourceMap, CostMap targetMap) {
		// Covers only edges recorded by assignLabels, so it must run after it.
		EdgeCursor ec = changedEdges.cursor();
		
		while (ec.hasNext()) {
			Edge e = ec.edge();
			
			Object tmp = sourceMap.get(e);
			sourceMap.set(e, targetMap.get(e));
			targetMap.set(e, tmp);
			
			ec.next();
		}
				
	}

}
