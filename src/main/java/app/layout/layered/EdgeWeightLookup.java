/*
 * Maps an edge to an integer weight: 1 when isEdgeConstraintMap flags it, baseWeight when the
 * outer layerer's marked-edge map flags it, and baseWeight squared otherwise.
 */
package app.layout.layered;

import app.util.Mapping;
import app.graph.CostMap;

class EdgeWeightLookup extends Mapping {
	private final CostMap isEdgeConstraintMap;
	private final int baseWeight;
	private final WeightedLayerer outer;
    EdgeWeightLookup(WeightedLayerer outer, CostMap isEdgeConstraintMap, int baseWeight){
    	this.outer  = outer;
    	this.isEdgeConstraintMap  = isEdgeConstraintMap;
    	this.baseWeight  = baseWeight;
    }

    /**
     * The constraint flag is checked first, so an edge that is both constraint-flagged and marked
     * still gets 1.
     */
    public int getInt(Object value) {
        if(isEdgeConstraintMap.getBool(value))
            return 1;
        if(WeightedLayerer.getMarkedEdgeMap(outer).getBool(value))
            return baseWeight;
        // Example: with baseWeight 5, an unflagged edge gets 25, while a marked edge gets 5.
        return baseWeight * baseWeight;
    }
};
