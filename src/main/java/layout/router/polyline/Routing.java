/*
 * Bundles the route tags, a chain table built over those same tags, and the cost model of one
 * router run, so every pass sharing a Routing reads one set of routes and costs.
 */
package layout.router.polyline;

/**
 * The routes of one run of the router and the costs they are found with.
 */
class Routing {
    private final AccessTags tags;
    private final ChainTable chains;
    private final CostModel costs;

    Routing(AccessTags tags, CostModel costs) {
        this.tags = tags;
        this.chains = new ChainTable(tags);
        this.costs = costs;
    }

    /** Returns the bend chains of the routed edges. */
    public ChainTable getChains() {
        return chains;
    }

    /** Returns the routes by edge and by chain. */
    public AccessTags getAccessTags() {
        return tags;
    }

    /** Returns the costs of the search. */
    public CostModel getPenaltyFactor() {
        return costs;
    }
}
