/*
 * Extends the base edge router so that edges sharing a source or target group value at one node
 * are routed as a bundle. configure detects group data and builds one shared Context per group. It
 * then swaps in its own port-constraint, port-candidate, group and descriptor providers, saving
 * the caller's; cleanup puts those back and empties the bend caches. During routing, onPrepare
 * tracks the current edge's group, applyRouting records that group's bend positions, getPenalty
 * charges for bends outside them, and routeEdges merges copied bends back before searching chains
 * that start together. The routing hooks rely on the group map and fields that configure sets up.
 */
package layout.router.polyline;

import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.PointList;
import app.layout.GraphBounds;
import app.layout.LayoutGraph;
import app.layout.PortConstraintKeyConstants;
import app.layout.PortCandidate;
import app.util.GraphFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Router step that routes edges sharing a source or target group at the same node together.
 */
class PolylineEdgeRouter extends AbstractEdgeRouter {

    /**
     * Maps each bend copy made in rerouteGroup to the bend it was copied from; clearCaches empties
     * it whenever onPrepare sees the group change.
     */
    private final HashMap cloneToOriginal = new HashMap();
    /**
     * Maps a routed BendChain to the list of its bends that are keys of cloneToOriginal, filled by
     * collectBendPoints and read by restoreBends and findBend.
     */
    private final HashMap originalsByNode = new HashMap();
    /**
     * Set once per run in configure; the routing hooks return early while it is false, so graphs
     * without group data route as in the base class.
     */
    private boolean active;
    /**
     * Group of the edge being prepared, set in onPrepare; null means the edge is ungrouped, which
     * makes getPenalty return 0 and applyRouting do nothing.
     */
    private Context currentGroup;
    /**
     * Group of the previously prepared edge, compared with currentGroup to decide whether the
     * caches survive.
     */
    private Context previousGroup;
    /**
     * Marks edges grouped at their target; their bends are cleared before routing and again on
     * restore, and their penalty uses the descriptor's selectedValue.
     */
    private CostMap orthogonalEdges;
    /**
     * The seven saved fields hold the caller's providers from before groupEdges replaced them;
     * each is null when no provider was registered under that key.
     */
    private DataMap savedSourceMap;
    private DataMap savedTargetMap;
    /**
     * In order, these four hold the source port-constraint, target port-constraint, source
     * port-candidate and target port-candidate providers.
     */
    private DataMap savedNodeAdded;
    private DataMap savedNodeRemoved;
    private DataMap savedEdgeCreated;
    private DataMap savedEdgeRemoved;
    private DataMap savedDescriptor;
    /** Key of the edge layout descriptors; the same value as the literal keys below. */
    static final Object DESCRIPTOR_KEY = "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";

    /**
     * Grouping is decided once per run: it only happens when a source or a target group map is
     * registered.
     */
    protected void configure(RouteContext context) {
        super.configure(context);
        LayoutGraph graph = context.getGraph();
        active = graph.getDataMap(PortConstraintKeyConstants.sourceGroupKey) != null ||
                 graph.getDataMap(PortConstraintKeyConstants.targetGroupKey) != null;
        if (active)
            groupEdges();
    }

    /**
     * Undoes groupEdges only if it ran, then resets both group references so that onPrepare in a
     * later run cannot match a stale previous group.
     */
    protected void cleanup() {
        if (active) {
            restoreDescriptors();
            clearCaches();
            previousGroup = null;
            currentGroup = null;
        }
        super.cleanup();
    }

    /**
     * Builds the group map, then replaces seven graph providers with router-aware ones, saving the
     * caller's. The order matters: the edge map must exist before the descriptor loop reads it.
     */
    private void groupEdges() {
        LayoutGraph graph = getContext().getGraph();
        DataMap sourceMap = graph.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
        DataMap targetMap = graph.getDataMap(PortConstraintKeyConstants.targetGroupKey);
        // Edge-to-Context map registered under GROUP_KEY; assignEdgeBends, onPrepare and
        // collectGroups read groups through it.
        CostMap groups = GraphFactory.createEdgeMap();
        HashMap equalGroups = new HashMap();
        graph.addDataProvider(RouterKeys.GROUP_KEY, groups);
        EdgeList fixedGroupingEdges = new EdgeList();
        for (EdgeCursor cursor = graph.edges(); cursor.ok(); cursor.next()) {
            Edge edge = cursor.current();
            Context group = null;
            if (RouterKeys.flag)
                break;
            // Source grouping wins: an edge is tried at its target only when it has no source
            // value, or no other out-edge of its source shares that value.
            if (sourceMap != null && sourceMap.get(edge) != null) {
                Object key = sourceMap.get(edge);
                group = hasSharedValue(edge, key, sourceMap, true) ? new Context(edge.source(), key, false) : null;
            }
            // Only target-grouped edges enter fixedGroupingEdges, which later become the
            // orthogonalEdges set.
            if (group == null && targetMap != null && targetMap.get(edge) != null) {
                Object key = targetMap.get(edge);
                group = hasSharedValue(edge, key, targetMap, false) ? new Context(edge.target(), key, true) : null;
                if (group != null)
                    fixedGroupingEdges.add(edge);
            }
            if (group != null) {
                // equal groups share one instance
                if (equalGroups.containsKey(group)) {
                    group = (Context) equalGroups.get(group);
                    if (RouterKeys.flag)
                        equalGroups.put(group, group);
                } else
                    equalGroups.put(group, group);
                Context.getEdges(group).add(edge);
                groups.set(edge, group);
            }
        }
        orthogonalEdges = GraphFactory.createEdgeMap();
        // Target-grouped edges lose their existing bends and get their layout bounds refreshed, so
        // routing starts them with no bends.
        for (EdgeCursor cursor = fixedGroupingEdges.cursor(); cursor.ok(); cursor.next()) {
            Edge edge = cursor.current();
            graph.clearBends(edge);
            GraphBounds.update(graph.getEdgeLayout(edge));
            orthogonalEdges.setBool(edge, true);
            if (RouterKeys.flag)
                break;
        }
        // The current providers are read before the replacements below overwrite them;
        // restoreDescriptors needs these to hand the graph back unchanged.
        savedNodeAdded = graph.getDataMap(PortConstraintKeyConstants.sourceConstraintKey);
        savedNodeRemoved = graph.getDataMap(PortConstraintKeyConstants.targetConstraintKey);
        savedEdgeCreated = graph.getDataMap(PortCandidate.SOURCE_KEY);
        savedEdgeRemoved = graph.getDataMap(PortCandidate.TARGET_KEY);
        savedSourceMap = sourceMap;
        savedTargetMap = targetMap;
        // From here until restoreDescriptors, lookups on these six keys go to providers built
        // around this router instead of the caller's maps.
        graph.addDataProvider(PortConstraintKeyConstants.sourceConstraintKey, new SourceConstraintProvider(this));
        graph.addDataProvider(PortConstraintKeyConstants.targetConstraintKey, new TargetConstraintProvider(this));
        graph.addDataProvider(PortCandidate.SOURCE_KEY, new SourcePortProvider(this));
        graph.addDataProvider(PortCandidate.TARGET_KEY, new TargetPortProvider(this));
        graph.addDataProvider(PortConstraintKeyConstants.sourceGroupKey, new SourceGroupProvider(this));
        graph.addDataProvider(PortConstraintKeyConstants.targetGroupKey, new TargetGroupProvider(this));
        // Grouped edges get their descriptor wrapped in a DescriptorProvider that also knows
        // whether the edge is target-grouped; ungrouped edges keep the context's descriptor.
        CostMap descriptors = GraphFactory.createEdgeMap();
        for (EdgeCursor cursor = graph.edges(); cursor.ok(); cursor.next()) {
            Edge edge = cursor.current();
            LayoutDescriptor descriptor = getContext().getDescriptors().descriptorOf(edge);
            if (RouterKeys.flag)
                return;
            if (groups.get(edge) != null) {
                descriptors.set(edge, new DescriptorProvider(this, descriptor, edge, orthogonalEdges.getBool(edge)));
                if (RouterKeys.flag)
                    descriptors.set(edge, descriptor);
            } else
                descriptors.set(edge, descriptor);
        }
        // The caller's descriptor provider is saved before the new edge map replaces it under the
        // same key.
        savedDescriptor = graph.getDataMap(DESCRIPTOR_KEY);
        graph.addDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY", descriptors);
    }

    // true if another edge at the same end node carries the same group value
    private static boolean hasSharedValue(Edge edge, Object value, DataMap categories, boolean source) {
        // Source grouping scans the source's out-edges and target grouping the target's in-edges.
        // An edge that is the only one at its end with that value never forms a group.
        EdgeCursor cursor = source ? edge.source().outEdges() : edge.target().inEdges();
        while (cursor.ok()) {
            Edge entry = cursor.current();
            // Compares with equals(): two equal but distinct group values count as shared.
            if (entry != edge && value.equals(categories.get(entry)))
                return true;
            cursor.next();
            if (RouterKeys.flag)
                break;
        }
        return false;
    }

    /**
     * Every key groupEdges overrode gets its saved provider back, or is removed if there was none.
     * Each saved field is nulled afterwards, so a repeated call removes the keys instead.
     */
    private void restoreDescriptors() {
        LayoutGraph graph = getContext().getGraph();
        if (savedNodeAdded != null) {
            graph.addDataProvider(PortConstraintKeyConstants.sourceConstraintKey, savedNodeAdded);
            savedNodeAdded = null;
            if (RouterKeys.flag)
                graph.removeDataProvider(PortConstraintKeyConstants.sourceConstraintKey);
        } else
            graph.removeDataProvider(PortConstraintKeyConstants.sourceConstraintKey);
        if (savedNodeRemoved != null) {
            graph.addDataProvider(PortConstraintKeyConstants.targetConstraintKey, savedNodeRemoved);
            savedNodeRemoved = null;
            if (RouterKeys.flag)
                graph.removeDataProvider(PortConstraintKeyConstants.targetConstraintKey);
        } else
            graph.removeDataProvider(PortConstraintKeyConstants.targetConstraintKey);
        if (savedEdgeCreated != null) {
            graph.addDataProvider(PortCandidate.SOURCE_KEY, savedEdgeCreated);
            savedEdgeCreated = null;
            if (RouterKeys.flag)
                graph.removeDataProvider(PortCandidate.SOURCE_KEY);
        } else
            graph.removeDataProvider(PortCandidate.SOURCE_KEY);
        if (savedEdgeRemoved != null) {
            graph.addDataProvider(PortCandidate.TARGET_KEY, savedEdgeRemoved);
            savedEdgeRemoved = null;
            if (RouterKeys.flag)
                graph.removeDataProvider(PortCandidate.TARGET_KEY);
        } else
            graph.removeDataProvider(PortCandidate.TARGET_KEY);
        if (savedSourceMap != null) {
            graph.addDataProvider(PortConstraintKeyConstants.sourceGroupKey, savedSourceMap);
            savedSourceMap = null;
            if (RouterKeys.flag)
                graph.removeDataProvider(PortConstraintKeyConstants.sourceGroupKey);
        } else
            graph.removeDataProvider(PortConstraintKeyConstants.sourceGroupKey);
        if (savedTargetMap != null) {
            graph.addDataProvider(PortConstraintKeyConstants.targetGroupKey, savedTargetMap);
            savedTargetMap = null;
            if (RouterKeys.flag)
                graph.removeDataProvider(PortConstraintKeyConstants.targetGroupKey);
        } else
            graph.removeDataProvider(PortConstraintKeyConstants.targetGroupKey);
        if (savedDescriptor != null) {
            graph.addDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY", savedDescriptor);
            savedDescriptor = null;
            if (RouterKeys.flag)
                graph.removeDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY");
        } else
            graph.removeDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY");
        // After the providers are restored, target-grouped edges have their bends cleared once
        // more and their bounds refreshed.
        for (EdgeCursor cursor = graph.edges(); cursor.ok(); cursor.next()) {
            Edge edge = cursor.current();
            if (RouterKeys.flag)
                break;
            if (orthogonalEdges.getBool(edge)) {
                graph.clearBends(edge);
                GraphBounds.update(graph.getEdgeLayout(edge));
            }
            if (RouterKeys.flag)
                break;
        }
        // Removing GROUP_KEY ends grouping for the graph; assignEdgeBends returns early once the
        // map is gone. orthogonalEdges is dropped only after the loop above has used it.
        graph.removeDataProvider(RouterKeys.GROUP_KEY);
        orthogonalEdges = null;
    }

    /**
     * After the base assignment, gathers each distinct group touched by the pass in first-seen
     * order. For each group it computes a penalty and registers the group's bends.
     */
    protected void assignEdgeBends(RoutingPass h) {
        super.assignEdgeBends(h);
        if (!active)
            return;
        RouteContext context = getContext();
        LayoutGraph graph = context.getGraph();
        DataMap groups = graph.getDataMap(RouterKeys.GROUP_KEY);
        if (groups == null)
            return;
        Set found = new HashSet();
        ArrayList groupContexts = new ArrayList(2);
        for (EdgeCursor cursor = h.edges(); cursor.ok(); cursor.next()) {
            Context group = (Context) groups.get(cursor.current());
            if (RouterKeys.flag)
                return;
            if (group != null && found.add(group))
                groupContexts.add(group);
            if (RouterKeys.flag)
                break;
        }
        LayoutDescriptor fixedDescriptor = context.getDescriptors().defaultDescriptor();
        for (Iterator iterator = groupContexts.iterator(); iterator.hasNext();) {
            Context group = (Context) iterator.next();
            // The body runs while Context.isDone reports false for the group, and the update marks
            // the group done after each run.
            for (; !Context.isDone(group); Context.setDone(group, true)) {
                double penalty = 0.0D;
                // The penalty is the largest value over the group's edges: selectedValue for
                // target-grouped edges and defaultValue otherwise. For example, 2.0, 5.0 and 3.0
                // give 5.0, and a group with no edges keeps 0.0.
                for (int i = 0; i < Context.getEdges(group).size(); i++) {
                    Edge edge = (Edge) Context.getEdges(group).get(i);
                    boolean orthogonal = orthogonalEdges.getBool(edge);
                    // Reads the caller's saved descriptors, not the wrapped ones, and falls back
                    // to the context default when none is saved.
                    LayoutDescriptor descriptor = savedDescriptor != null ? (LayoutDescriptor) savedDescriptor.get(edge) : null;
                    if (RouterKeys.flag)
                        break;
                    if (descriptor == null)
                        descriptor = fixedDescriptor;
                    penalty = Math.max(penalty, orthogonal ? descriptor.selectedValue() : descriptor.defaultValue());
                    if (RouterKeys.flag)
                        break;
                }
                Context.setPenalty(group, penalty);
                int i = 0;
                for (i = 0; i < Context.getEdges(group).size(); i++) {
                    Edge edge = (Edge) Context.getEdges(group).get(i);
                    // Fixed edges contribute no bends. For each other edge, every bend whose owner
                    // cell lists the edge's target in neither its source nor its target groups is
                    // added to the group.
                    boolean fixed = context.getDescriptors().isFixed(edge, graph);
                    if (RouterKeys.flag)
                        break;
                    if (!fixed) {
                        AccessTag tag = h.getAccessTags().get(edge);
                        if (tag != null && tag.bends != null) {
                            ArrayList bends = tag.bends.getBendList();
                            for (int j = 0; j < bends.size(); j++) {
                                Bend bend = (Bend) bends.get(j);
                                Cell owner = bend.getOwner();
                                Node target = edge.target();
                                boolean found1 = isInGroup(owner, target);
                                if (RouterKeys.flag)
                                    break;
                                if (!found1)
                                    group.add(bend);
                                if (RouterKeys.flag)
                                    break;
                            }
                        }
                    }
                    if (RouterKeys.flag)
                        break;
                }
                if (RouterKeys.flag)
                    break;
            }
        }
    }

    /**
     * The copy caches from rerouteGroup are kept only while consecutive edges share a group; an
     * ungrouped edge or a change of group clears them.
     */
    protected void onPrepare(RoutingPass h) {
        super.onPrepare(h);
        if (!active)
            return;
        RouteContext context = getContext();
        LayoutGraph graph = context.getGraph();
        DataMap groups = graph.getDataMap(RouterKeys.GROUP_KEY);
        currentGroup = (Context) groups.get(h.currentEdge());
        if (currentGroup != null && previousGroup != null && previousGroup.equals(currentGroup))
            ;
        else
            clearCaches();
        // Updated even when currentGroup is null, so a group that resumes after an ungrouped edge
        // starts with empty caches.
        previousGroup = currentGroup;
    }

    private void clearCaches() {
        cloneToOriginal.clear();
        originalsByNode.clear();
    }

    /**
     * This override does not call the base applyRouting; it only reroutes edges that belong to a
     * group.
     */
    protected void applyRouting(RoutingPass h) {
        if (!active)
            return;
        if (currentGroup != null) {
            rerouteGroup(h);
            return;
        }
        return;
    }

    /**
     * Order matters: copies are first re-inserted into their chains, then each copy's position is
     * written back to the bend it copied, and only then are chains that start together searched.
     */
    protected void routeEdges(RoutingPass h) {
        if (!active)
            return;
        List groups = collectGroups(h);
        restoreBends(groups);
        mergeCaches(groups);
        buildBends(h, groups);
    }

    /**
     * The HashSet only removes duplicates; the list keeps groups in the order the pass first meets
     * them.
     */
    private List collectGroups(RoutingPass h) {
        Set found = new HashSet();
        ArrayList groups = new ArrayList(2);
        RouteContext context = getContext();
        LayoutGraph graph = context.getGraph();
        DataMap groupMap = graph.getDataMap(RouterKeys.GROUP_KEY);
        for (EdgeCursor cursor = h.edges(); cursor.ok(); cursor.next()) {
            Edge edge = cursor.current();
            if (groupMap != null && groupMap.get(edge) != null && found.add(groupMap.get(edge)))
                groups.add(groupMap.get(edge));
            if (RouterKeys.flag)
                break;
        }
        return groups;
    }

    /**
     * For each chain with recorded copies, inserts the bend mapped from each copy at that copy's
     * current index. When another bend follows that index, it is linked to the inserted one.
     * Chains come from getRouting() here, not from the pass.
     */
    private void restoreBends(List groups) {
        for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
            Context group = (Context) iterator.next();
            int i = 0;
            for (i = 0; i < Context.getEdges(group).size(); i++) {
                Edge edge = (Edge) Context.getEdges(group).get(i);
                BendChain chain = getRouting().getChains().get(edge);
                if (RouterKeys.flag)
                    break;
                if (chain == null)
                    continue;
                if (originalsByNode.containsKey(chain)) {
                    List clones = (List) originalsByNode.get(chain);
                    for (Iterator cloneOwners = clones.iterator(); cloneOwners.hasNext();) {
                        Bend clone = (Bend) cloneOwners.next();
                        Bend owner = (Bend) cloneToOriginal.get(clone);
                        int index = chain.indexOf(clone);
                        chain.insert(index, owner);
                        if (chain.size() > index + 1)
                            chain.get(index + 1).link(owner);
                        if (RouterKeys.flag)
                            break;
                    }
                }
            }
        }
    }

    /**
     * For each group bend that is a copy, writes the copy's position back to the bend it was
     * copied from, so the routed position is kept.
     */
    private void mergeCaches(List groups) {
        for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
            Context group = (Context) iterator.next();
            List bends = Context.getBends(group);
            if (!bends.isEmpty()) {
                for (Iterator positions = bends.iterator(); positions.hasNext();) {
                    Bend bend = (Bend) positions.next();
                    boolean contained = cloneToOriginal.containsKey(bend);
                    if (RouterKeys.flag)
                        break;
                    if (contained) {
                        Bend clone = (Bend) cloneToOriginal.get(bend);
                        clone.setPosition(bend.getPosition());
                        if (RouterKeys.flag)
                            break;
                    }
                    if (RouterKeys.flag)
                        break;
                }
            }
        }
    }

    /**
     * For each group, gathers its edges' chains, creating one through the access tags when the
     * pass has none. It then repeatedly takes the first remaining chain's first bend and collects
     * every chain whose first bend matches it.
     */
    private void buildBends(RoutingPass h, List groups) {
        RouteContext context = getContext();
        SyntheticTag tag = context.getDescriptors().getSyntheticTag();
        for (Iterator groupIterator = groups.iterator(); groupIterator.hasNext();) {
            Context group = (Context) groupIterator.next();
            List chains = new ArrayList(Context.getEdges(group).size());
            for (int i = 0; i < Context.getEdges(group).size(); i++) {
                Edge edge = (Edge) Context.getEdges(group).get(i);
                BendChain chain = h.getChains().get(edge);
                if (chain == null)
                    chain = h.getAccessTags().create(edge);
                if (chain != null)
                    chains.add(chain);
                if (RouterKeys.flag)
                    break;
            }
            // handle the chains that start at the same bend position batch by batch
            while (!chains.isEmpty()) {
                Bend start = null;
                List tags = new ArrayList(chains.size());
                List skip = new ArrayList(chains.size());
                for (int i = 0; i < chains.size(); i++) {
                    BendChain chain = (BendChain) chains.get(i);
                    Bend first = chain.get(0);
                    if (start == null) {
                        start = first;
                        skip.add(chain);
                        tags.add(h.getAccessTags().getForChain(chain));
                    } else if (start.equals(first) || start.getOwner().equals(first.getOwner()) && start.getSide() == first.getSide() && (start.getSide() == null || start.getPosition().sameAs(first.getPosition()))) {
                        tags.add(h.getAccessTags().getForChain(chain));
                        skip.add(chain);
                    }
                    if (RouterKeys.flag)
                        break;
                }
                // A search runs only when at least two chains start together. The worklist is
                // seeded with one SearchState at index 0 and grows with each expand result until
                // it is empty.
                if (tags.size() > 1) {
                    PointList worklist = new PointList();
                    worklist.add(new SearchState(tags, 0, tag));
                    while (!worklist.isEmpty()) {
                        SearchState state = (SearchState) worklist.remove(0);
                        PointList result = state.expand();
                        if (result.size() > 0) {
                            worklist.addAll(result);
                            if (RouterKeys.flag)
                                break;
                        }
                    }
                }
                // The first remaining chain always joins skip, so each round removes at least one
                // chain and the loop ends. When every chain matched, the list is just cleared.
                if (chains.size() == skip.size()) {
                    chains.clear();
                    continue;
                }
                chains.removeAll(skip);
            }
        }
    }

    /**
     * Inside a group that already has bends, a blocked bend costs 0 and any other bend costs the
     * configured grouping penalty. For example, with a grouping penalty of 10, an unblocked bend
     * gets 10. Outside a group the result is 0.
     */
    protected double getPenalty(Bend bend) {
        if (currentGroup != null && !Context.getBends(currentGroup).isEmpty())
            return !Context.getBlocked(currentGroup).contains(bend) ? getRouting().getPenaltyFactor().getSettings().getGroupingPenalty() : 0.0D;
        else
            return 0.0D;
    }

    /**
     * Appends the current group's bends to the caller's list without clearing it, and unfixes each
     * bend so the search may move it.
     */
    protected void addGroupEdges(List nodes) {
        if (!active)
            return;
        if (currentGroup == null)
            return;
        for (Iterator iterator = Context.getBends(currentGroup).iterator(); iterator.hasNext();) {
            Bend bend = (Bend) iterator.next();
            bend.setFixed(false);
            nodes.add(bend);
            if (RouterKeys.flag)
                break;
        }
    }

    /**
     * Compares each collected bend with where the routed chain now places it. An unchanged
     * position keeps the bend in the group. A moved bend is replaced in the group by a copy at the
     * new position, recorded in cloneToOriginal so mergeCaches can later copy that position back.
     */
    private void rerouteGroup(RoutingPass h) {
        BendChain routed = h.getChains().get(h.currentEdge());
        if (routed == null)
            return;
        ArrayList bends = new ArrayList(routed.size());
        HashMap owners = new HashMap();
        collectBendPoints(h, bends, owners);
        for (int i = 0; i < bends.size(); i++) {
            Bend clone = (Bend) bends.get(i);
            Bend owner = (Bend) owners.get(clone);
            LayoutPosition position = findBend(routed, owner).getPosition();
            if (position.sameAs(owner.getPosition())) {
                currentGroup.add(owner);
            } else {
                Bend alt = new Bend(clone);
                alt.setPosition(position);
                cloneToOriginal.put(alt, clone);
                currentGroup.remove(owner);
                currentGroup.add(alt);
            }
            if (RouterKeys.flag)
                break;
        }
    }

    /**
     * First asks the chain's access tag for the bend. Failing that, it scans the chain's recorded
     * copies for one that maps to the bend and returns that copy's link.
     */
    private BendLink findBend(BendChain chain, Bend owner) {
        AccessTag tag = getRouting().getAccessTags().getForChain(chain);
        BendLink link = tag.find(owner);
        if (link != null)
            return link;
        List clones = (List) originalsByNode.get(chain);
        for (Iterator iterator = clones.iterator(); iterator.hasNext();) {
            Bend clone = (Bend) iterator.next();
            Object original = cloneToOriginal.get(clone);
            while (original.equals(owner)) {
                original = tag.find(clone);
                if (!RouterKeys.flag)
                    return (BendLink) original;
            }
        }
        return null;
    }

    /**
     * Walks the current edge's routed chain and keeps only bends whose owner cell is neither in
     * the pass nor one of its targets. The penalty reset applies to every bend, including skipped
     * ones.
     */
    private void collectBendPoints(RoutingPass h, List bends, HashMap owners) {
        BendChain routed = h.getChains().get(h.currentEdge());
        if (routed != null) {
            for (int i = 0; i < routed.size(); i++) {
                Bend bend = routed.get(i);
                bend.setPenalty(0.0D);
                Cell owner = bend.getOwner();
                if (!h.contains(owner) && !h.containsTarget(owner)) {
                    // A bend that is itself a copy is swapped for the bend it copies and recorded
                    // under the chain in originalsByNode. owners maps each kept bend back to the
                    // chain bend it came from.
                    Bend clone = cloneToOriginal.containsKey(bend) ? (Bend) cloneToOriginal.get(bend) : bend;
                    if (bend != clone) {
                        List clones = (List) originalsByNode.get(routed);
                        if (clones == null) {
                            clones = new ArrayList(3);
                            originalsByNode.put(routed, clones);
                        }
                        clones.add(bend);
                    }
                    owners.put(clone, bend);
                    bends.add(clone);
                }
                if (RouterKeys.flag)
                    break;
            }
        }
    }

    /**
     * Checks the target-group list stored on the cell first, then the source-group list; a missing
     * list counts as not containing the node.
     */
    private boolean isInGroup(Cell node, Node group) {
        List grouping = getTargetGroups(node);
        if (grouping != null && grouping.contains(group))
            return true;
        grouping = getSourceGroups(node);
        return grouping != null && grouping.contains(group);
    }

    /**
     * Returns the list stored on the cell under NodeKeys, or null when the cell has none.
     */
    private List getSourceGroups(Cell node) {
        return (List) node.get(NodeKeys.SOURCE_GROUPS);
    }

    private List getTargetGroups(Cell node) {
        return (List) node.get(NodeKeys.TARGET_GROUPS);
    }

    /**
     * Static accessors give same-package classes the live private fields. Each returns null after
     * restoreDescriptors, and the saved ones also return null when the caller had no provider for
     * that key.
     */
    static CostMap getEdgeSelection(PolylineEdgeRouter assertionFlag) {
        return assertionFlag.orthogonalEdges;
    }

    /**
     * Returns the saved target port-constraint provider.
     */
    static DataMap getSavedNodeRemoved(PolylineEdgeRouter assertionFlag) {
        return assertionFlag.savedNodeRemoved;
    }

    /**
     * Returns the saved source port-constraint provider.
     */
    static DataMap getSavedNodeAdded(PolylineEdgeRouter assertionFlag) {
        return assertionFlag.savedNodeAdded;
    }

    /**
     * Returns the saved target port-candidate provider.
     */
    static DataMap getSavedEdgeRemoved(PolylineEdgeRouter assertionFlag) {
        return assertionFlag.savedEdgeRemoved;
    }

    /**
     * Returns the saved source port-candidate provider.
     */
    static DataMap getSavedEdgeCreated(PolylineEdgeRouter assertionFlag) {
        return assertionFlag.savedEdgeCreated;
    }

    static DataMap getSavedTargetMap(PolylineEdgeRouter assertionFlag) {
        return assertionFlag.savedTargetMap;
    }

    static DataMap getSavedSourceMap(PolylineEdgeRouter assertionFlag) {
        return assertionFlag.savedSourceMap;
    }
}
