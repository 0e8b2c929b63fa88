/*
 * Lays out family trees whose nodes are marked as families, males or females through the
 * FAMILY_TYPE_KEY data provider. doLayoutCore first sets aside any grouping data already on the
 * graph, hiding group nodes and the edges that cross group boundaries. assignGroupLabelsPhase then
 * sets ports on family edges and, through collectAncestorsAndGroups and splitGroups, splits the
 * nodes into partner clusters, each with a new root node registered under the grouping keys.
 * Placement is handed to FamilyTreeLayouter2 together with a pipeline around the layout style.
 * Afterwards the temporary data is cleared, the original grouping providers are restored and the
 * hidden crossing edges are routed with an EdgeRouter.
 */
package app.layout.genealogy;

import app.geom.DoubleInsets;
import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.CostMap;
import app.graph.GraphException;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeBoolMap;
import app.graph.ObjectMap;
import app.layout.AbstractLayout;
import app.layout.PortConstraintKeyConstants;
import app.layout.LayoutAlgorithm;
import app.layout.LayoutGraph;
import app.layout.LayoutInfo;
import app.layout.LayoutSettings;
import app.layout.Layouter;
import app.layout.ProcessingPipeline;
import layout.grouping.GroupedLayoutStage;
import layout.grouping.GroupingKeys;
import layout.grouping.LayoutFlags;
import app.layout.layered.LayeredLayouter;
import app.layout.layered.ByteFlagSet;
import app.layout.layered.settings.LayerSettings;
import app.layout.layered.settings.NodeSettings;
import app.layout.layered.SequenceConstraintsMemento;
import app.layout.routing.EdgeRouter;
import app.layout.routing.RoutingKeys;
import app.util.GraphFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import app.util.EdgeTrial;

/**
 * <p>This layouter provides a layout for family trees, i.e. graphs that show relations between
 * individuals and families.
 * The layouter inspects the data provider registered under {@link #FAMILY_TYPE_KEY} to determine
 * whether a node is a family or an individual.</p>
 */
public class FamilyTreeLayouter extends AbstractLayout
{


    /**
     * Key of the data provider that specifies the type of a node. Possible values
     * are {@link #FAMILY}, {@link #MALE} and {@link #FEMALE}.
     */
    public final static String FAMILY_TYPE_KEY = "y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE";


    /**
     * Value for the {@link #FAMILY_TYPE_KEY} data provider that denotes a family node.
     */
    public final static String FAMILY = "FAMILY";


    /**
     * Value for the {@link #FAMILY_TYPE_KEY} data provider that denotes a male individual.
     */
    public final static String MALE = "MALE";


    /**
     * Value for the {@link #FAMILY_TYPE_KEY} data provider that denotes a female individual.
     */
    public final static String FEMALE = "FEMALE";


    /**
     * Value for the {@link #setAlignment(int) alignment} setting; applied as node alignment <code>0.0</code>.
     */
    public final static int ALIGN_TOP = -1;


    /**
     * Value for the {@link #setAlignment(int) alignment} setting; applied as node alignment <code>0.5</code>.
     */
    public final static int ALIGN_MIDDLE = 0;


    /**
     * Value for the {@link #setAlignment(int) alignment} setting; applied as node alignment <code>1.0</code>.
     */
    public final static int ALIGN_BOTTOM = 1;


    /**
     * Value for the {@link #setLayoutMode(int) layout mode} setting. This is the default mode.
     */
    public final static int MODE_DEFAULT = 0;


    /**
     * Value for the {@link #setLayoutMode(int) layout mode} setting.
     */
    public final static int MODE_ONE = 1;


    /**
     * Value for the {@link #setLayoutMode(int) layout mode} setting.
     */
    public final static int MODE_THREE = 3;


    /**
     * Value for the {@link #setLayoutMode(int) layout mode} setting.
     */
    public final static int MODE_FOUR = 4;


    /**
     * Value for the {@link #setLayoutMode(int) layout mode} setting.
     */
    public final static int MODE_TWO = 2;

    /**
     * Port group names of the form "CG<index>", set on edges that leave family nodes. They are
     * registered under the source and target group keys by assignGroupLabelsPhase and disposed in
     * clearLayoutData.
     */
    private CostMap sourceGroupMap;
    private CostMap targetGroupMap;
    /**
     * Port constraints per edge, created in assignGroupLabelsPhase. splitGroups writes zero
     * constraints on some partner-to-family edges, and the family loop writes constraints on
     * family-to-child edges, so the two never write the same edge.
     */
    private CostMap sourceEdgeInfo;
    private CostMap targetEdgeInfo;
    /**
     * Maps each member of a family group to the mode layouter and is registered under
     * NODE_LAYOUTER_KEY. Nodes outside any group have no entry.
     */
    private NodeBoolMap nodeStyles;
    /**
     * Node id for the grouping keys: "n<index>" for every original node, and the group name for
     * each created root node.
     */
    private NodeBoolMap nodeLabels;
    /**
     * Parent id per group member, which is the group's "GN…" name and matches the nodeLabels entry
     * of that group's root. It is also read when port groups are assigned to child edges.
     */
    private NodeBoolMap groupLabels;
    /**
     * Marks the root nodes created for family groups, and only those, and is registered as
     * GROUP_KEY.
     */
    private NodeBoolMap groupRoots;
    /**
     * Group insets. Every member of a group and its root share one all-zero DoubleInsets instance.
     */
    private NodeBoolMap nodeBounds;
    /**
     * In-degree of each family node, taken before doLayoutCore hides any edge or adds any node.
     * Nodes of other types keep the map default. clearLayoutData does not reset it, so helper
     * classes can still read it.
     */
    private NodeBoolMap familyInDegrees;
    /**
     * Out-degree counterpart of familyInDegrees, collected at the same point.
     */
    private NodeBoolMap familyOutDegrees;
    /**
     * Null until it is set or lazily built by getLayoutStyle.
     */
    private Layouter layoutStyle;

    /**
     * Never changed in this class; hasLayeredLayouter needs it to be true.
     */
    private boolean layoutEnabled = true;
    /**
     * Defaults: 30 between families and 10 between nodes. The setters reject negative values but
     * accept zero.
     */
    private double familySpacing = 30.0;
    private double nodeSpacing = 10.0;
    private boolean compact = true;
    private boolean hideLabels = false;
    /**
     * Stored as the ALIGN_* constant, and turned into a node alignment of 0.0, 0.5 or 1.0 only
     * when it is applied to a LayeredLayouter.
     */
    private int alignment = ALIGN_MIDDLE;
    private int layoutMode = MODE_DEFAULT;
    /**
     * Exists only while a layout runs with a LayeredLayouter style and a mode other than
     * MODE_DEFAULT. It is cleared and reset to null in clearLayoutData.
     */
    private SequenceConstraintsMemento sequenceConstraints = null;

    /** Leftover control flag; read by the family group layouter, never set. */
    static boolean debug;

    /**
     * Indexed by node index and sized to the node count before any root node is created. It makes
     * sure each original node is put into only one traversal list.
     */
    private boolean[] visited;
    /**
     * Each entry is a NodeList of one group with at least two nodes. Entry i belongs to root node
     * i in treeList.
     */
    private ArrayList familyGroups;
    /**
     * Root nodes created for familyGroups, kept in the same order. doLayoutCore removes them from
     * the graph at its end, but the list itself keeps them.
     */
    private NodeList treeList;


    /**
     * Creates a new instance of this layouter with default settings.
     */
    public FamilyTreeLayouter()
    {
        setHandlerEnabled(false);
        ((LayoutSettings) getSettings()).setRepeatCount(12);
        // Kept null so that getLayoutStyle builds the default LayeredLayouter on first use, using
        // whatever alignment is set at that moment.
        layoutStyle = null;
    }


    /**
     * Returns the node layout style. If none has been set, a {@link LayeredLayouter}
     * configured according to the alignment of this layouter is created.
     */
    public Layouter getLayoutStyle()
    {
        // Built only once. Later alignment changes reach it because setAlignment updates a
        // LayeredLayouter style directly.
        if (layoutStyle == null)
        {
            LayeredLayouter fl = new LayeredLayouter();

            LayerSettings ls = fl.getLayerSettings();
            ls.setFlags(new ByteFlagSet((byte) 0));

            // Layer width 60 and layer spacing 20 are fixed here and do not depend on
            // familySpacing or nodeSpacing.
            ls.setWidth(60.0);
            ls.setSpacing(20.0);

            NodeSettings ns = fl.getNodeSettings();
            // setAlignment accepts only the three constants, so one case always matches. For
            // example, ALIGN_BOTTOM gives a node alignment of 1.0.
            switch (alignment)
            {
                case ALIGN_TOP:
                    ns.setAlignment(0.0);
                    break;
                case ALIGN_MIDDLE:
                    ns.setAlignment(0.5);
                    break;
                case ALIGN_BOTTOM:
                    ns.setAlignment(1.0);
                    break;
            }
            layoutStyle = fl;
        }
        return layoutStyle;
    }


    /**
     * True only when layout is enabled, the mode is MODE_DEFAULT and the style is a
     * LayeredLayouter, either directly or as the core of a LayoutAlgorithm. As a side effect it
     * may create the default style. doLayoutCore uses the result to switch the grouped stage on or
     * off.
     */
    private boolean hasLayeredLayouter()
    {
        if (!layoutEnabled || layoutMode != MODE_DEFAULT)
        {
            return false;
        }
        Layouter style = getLayoutStyle();
        // Only one level of wrapping is unwrapped. A LayeredLayouter nested deeper is not
        // detected.
        if (style instanceof LayoutAlgorithm)
        {
            style = ((LayoutAlgorithm) style).getCoreLayouter();
        }
        return style instanceof LayeredLayouter;
    }


    /**
     * Sets the node layout style.
     * @see #getLayoutStyle()
     */
    public void setLayoutStyle(Layouter newStyle)
    {
        layoutStyle = newStyle;
    }


    /**
     * Sets the family spacing.
     * @throws IllegalArgumentException if <code>spacing</code> is negative.
     */
    public void setFamilySpacing(double spacing)
    {
        // Zero is accepted, and any negative value throws before the field changes.
        if (spacing < 0.0)
        {
            throw new IllegalArgumentException();
        }
        familySpacing = spacing;
    }


    /**
     * Returns the family spacing.
     * @see #setFamilySpacing(double)
     */
    public double getFamilySpacing()
    {
        return familySpacing;
    }


    /**
     * Sets the node spacing.
     * @throws IllegalArgumentException if <code>spacing</code> is negative.
     */
    public void setNodeSpacing(double spacing)
    {
        // Same rule as the family spacing: zero is accepted and negative values throw.
        if (spacing < 0.0)
        {
            throw new IllegalArgumentException();
        }
        nodeSpacing = spacing;
    }


    /**
     * Returns the node spacing.
     * @see #setNodeSpacing(double)
     */
    public double getNodeSpacing()
    {
        return nodeSpacing;
    }


    /**
     * Specifies whether families are placed close to their partners.
     */
    public void setCompact(boolean comp)
    {
        compact = comp;
    }


    /**
     * Returns whether families are placed close to their partners.
     * @see #setCompact(boolean)
     */
    public boolean isCompact()
    {
        return compact;
    }


    /**
     * Specifies whether labels are suppressed in the layout.
     * @see #isHideLabels()
     */
    public void setHideLabels(boolean doHide)
    {
        hideLabels = doHide;
    }


    /**
     * Returns whether labels are suppressed in the layout.
     * @see #setHideLabels(boolean)
     */
    public boolean isHideLabels()
    {
        return hideLabels;
    }


    /**
     * Returns the alignment.
     * @return one of {@link #ALIGN_TOP}, {@link #ALIGN_MIDDLE} or {@link #ALIGN_BOTTOM}
     * @see #setAlignment(int)
     */
    public int getAlignment()
    {
        return alignment;
    }


    /**
     * Sets the alignment and applies it to the node settings of the layout style
     * if the style is a {@link LayeredLayouter}.
     * @param align one of {@link #ALIGN_TOP}, {@link #ALIGN_MIDDLE} or {@link #ALIGN_BOTTOM}
     * @throws IllegalArgumentException if <code>align</code> is none of the above.
     */
    public void setAlignment(int align)
    {
        double nodeAlign;
        // Invalid values throw before anything is assigned, so the old alignment and the style
        // stay unchanged.
        switch (align)
        {
            case ALIGN_TOP:
                nodeAlign = 0.0;
                break;
            case ALIGN_MIDDLE:
                nodeAlign = 0.5;
                break;
            case ALIGN_BOTTOM:
                nodeAlign = 1.0;
                break;
            default:
                throw new IllegalArgumentException("Unknown alignment.");
        }
        // Updates the style right away only when it already exists and is itself a
        // LayeredLayouter. A null style picks up the stored alignment later in getLayoutStyle.
        if (layoutStyle != null)
        {
            if (layoutStyle instanceof LayeredLayouter)
            {
                ((LayeredLayouter) layoutStyle).getNodeSettings().setAlignment(nodeAlign);
            }
        }
        alignment = align;
    }


    public void setStageEnabled(boolean enabled)
    {
        // Forwards unchanged to the superclass implementation.
        super.setStageEnabled(enabled);
    }


    public void setConsiderNodeLabels(boolean consider)
    {
        // Forwards unchanged to the superclass implementation.
        super.setConsiderNodeLabels(consider);
    }


    /**
     * Determines whether <code>graph</code> is a family tree that can be laid out by this layouter.
     * The graph has to provide a data provider with key {@link #FAMILY_TYPE_KEY}, every family node
     * may have at most two predecessors, none of them a family, and every predecessor of an
     * individual has to be a family.
     */
    public boolean isFamilyGraph(LayoutGraph graph)
    {
        // Without the type provider no node can be classified, so the graph is rejected.
        DataMap typeMap = graph.getDataMap(FAMILY_TYPE_KEY);
        if (typeMap == null)
        {
            return false;
        }
        NodeCursor nc = graph.nodes();
        while (nc.ok())
        {
            final Node n = nc.node();
            // The predecessor cursor is taken before the type test so both branches can iterate
            // it.
            final NodeCursor pc = n.predecessors();
            if (FAMILY.equals(typeMap.get(n)))
            {
                // A family may have zero, one or two parents. A third parent rejects the graph,
                // and so does any parent that is itself a family.
                if (pc.size() > 2)
                {
                    return false;
                }
                while (pc.ok())
                {
                    if (FAMILY.equals(typeMap.get(pc.node())))
                    {
                        return false;
                    }
                    pc.next();
                }
            }
            else
            {
                // Every predecessor of an individual must be a family, so an edge between two
                // individuals fails here. Individuals without predecessors pass.
                while (pc.ok())
                {
                    if (!FAMILY.equals(typeMap.get(pc.node())))
                    {
                        return false;
                    }
                    pc.next();
                }
            }
            nc.next();
        }
        return true;
    }


    /**
     * Returns the layout mode.
     * @see #setLayoutMode(int)
     */
    public int getLayoutMode()
    {
        return layoutMode;
    }


    /**
     * Sets the layout mode.
     * @param newMode one of {@link #MODE_DEFAULT}, {@link #MODE_ONE},
     * {@link #MODE_TWO}, {@link #MODE_THREE} or {@link #MODE_FOUR}
     * @throws IllegalArgumentException if <code>newMode</code> is none of the above.
     * @see #getLayoutMode()
     */
    public void setLayoutMode(int newMode)
    {
        // Unknown values throw and leave the previous mode in place.
        switch (newMode)
        {
            case MODE_DEFAULT:case MODE_ONE:case MODE_TWO:case MODE_THREE:case MODE_FOUR:
                layoutMode = newMode;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }


    private void collectFamilyInDegrees(final LayoutGraph graph)
    {
        // A fresh map on every call, so the degrees always describe the graph as it is at this
        // call.
        familyInDegrees = GraphFactory.createNodeMap();
        final DataMap familyTypeValues = graph.getDataMap(FAMILY_TYPE_KEY);
        if (familyTypeValues != null)
        {
            NodeCursor nc = graph.nodes();
            while (nc.ok())
            {
                final Node node = nc.node();
                if (FAMILY.equals(familyTypeValues.get(node)))
                {
                    familyInDegrees.setInt(node, node.inDegree());
                }
                nc.next();
            }
        }
    }


    private void collectFamilyOutDegrees(final LayoutGraph graph)
    {
        // Filled the same way as the in-degree map, but with out-degrees.
        familyOutDegrees = GraphFactory.createNodeMap();
        final DataMap familyTypeValues = graph.getDataMap(FAMILY_TYPE_KEY);
        if (familyTypeValues != null)
        {
            NodeCursor nc = graph.nodes();
            while (nc.ok())
            {
                final Node node = nc.node();
                if (FAMILY.equals(familyTypeValues.get(node)))
                {
                    familyOutDegrees.setInt(node, node.outDegree());
                }
                nc.next();
            }
        }
    }


    /**
     * Tells whether the graph is a family tree that this layouter can lay out.
     * @see #isFamilyGraph(LayoutGraph)
     */
    protected boolean canLayoutCore(LayoutGraph graph)
    {
        return isFamilyGraph(graph);
    }


    protected void doLayoutCore(LayoutGraph graph)
    {
        // The provider is required, so a missing one is an error here rather than a quiet no-op.
        if (graph.getDataMap(FAMILY_TYPE_KEY) == null)
        {
            throw new IllegalStateException("DataProvider "
                    + FAMILY_TYPE_KEY
                    + " is not registered to the graph.");
        }
        // Two EdgeTrial objects: hider takes group nodes and helper roots, and edgeHider takes the
        // group-crossing edges. Each is undone separately after the layout.
        EdgeTrial hider = new EdgeTrial(graph);
        DataMap groupKeys = graph.getDataMap(GroupingKeys.GROUP_KEY);
        DataMap parentIds = graph.getDataMap(GroupingKeys.PARENT_ID_KEY);
        DataMap nodeIds = graph.getDataMap(GroupingKeys.NODE_ID_KEY);
        DataMap groupInsets = graph.getDataMap(GroupingKeys.GROUP_INSETS_KEY);
        EdgeTrial edgeHider = new EdgeTrial(graph);
        // Edge map that is true for edges whose two endpoints differ in the original group flag.
        // Those edges are hidden during layout and routed at the end.
        CostMap grouping = null;
        NodeBoolMap groupFlags = GraphFactory.createNodeMap();
        NodeBoolMap parentIdMap = GraphFactory.createNodeMap();
        NodeBoolMap nodeIdMap = GraphFactory.createNodeMap();
        NodeBoolMap insetsMap = GraphFactory.createNodeMap();
        ObjectMap rootNodeMap = GraphFactory.createObjectMap();
        NodeList garbageNodes = null;
        // Degrees are collected here, before any crossing edge is removed below, so they still
        // count those edges.
        collectFamilyInDegrees(graph);
        collectFamilyOutDegrees(graph);
        if (groupKeys != null)
        {
            grouping = graph.createEdgeMap();
            boolean valid = false;
            EdgeCursor ec = graph.edges();
            while (ec.ok())
            {
                Edge edge = ec.edge();
                // For example, an edge from a group node to an ordinary node is flagged and
                // hidden, while an edge between two ordinary nodes is kept.
                if (groupKeys.getBool(edge.source()) != groupKeys.getBool(edge.target()))
                {
                    grouping.setBool(edge, true);
                    edgeHider.removeEdge(edge);
                    valid = true;
                }
                else
                {
                    grouping.setBool(edge, false);
                }
                ec.next();
            }
            // If no edge was flagged, the map is disposed and set to null, which also skips the
            // routing step at the end.
            if (!valid)
            {
                graph.disposeEdgeMap(grouping);
                grouping = null;
            }
            // search for actual group nodes
            NodeCursor nc = graph.nodes();
            while (nc.ok())
            {
                final Node n = nc.node();
                // Each original group node is recorded in rootNodeMap by its original node id and
                // then hidden. Its parent id, node id and insets are copied into the local maps.
                if (groupKeys.getBool(n))
                {
                    rootNodeMap.put(nodeIds.get(n), n);
                    // temporarily hide such group node from the grouping structure
                    hider.hide(n);
                    groupFlags.setBool(n, true);
                    parentIdMap.set(n, parentIds.get(n));
                    nodeIdMap.set(n, nodeIds.get(n));
                    if (groupInsets != null)
                    {
                        insetsMap.set(n, groupInsets.get(n));
                    }
                }
                nc.next();
            }
            // The original providers are taken off so that collectAncestorsAndGroups can register
            // its own maps under the same keys. The finally block puts them back.
            if (groupKeys != null)
            {
                graph.removeDataProvider(GroupingKeys.GROUP_KEY);
            }
            if (parentIds != null)
            {
                graph.removeDataProvider(GroupingKeys.PARENT_ID_KEY);
            }
            if (nodeIds != null)
            {
                graph.removeDataProvider(GroupingKeys.NODE_ID_KEY);
            }
            if (groupInsets != null)
            {
                graph.removeDataProvider(GroupingKeys.GROUP_INSETS_KEY);
            }
        }
        FamilyTreeLayoutStage groupLayouter = new FamilyTreeLayoutStage(this);
        // The stage is handed in as the mode layouter, which collectAncestorsAndGroups stores in
        // nodeStyles for every group member.
        assignGroupLabelsPhase(graph, groupLayouter);
        if (groupKeys != null)
        {
            // LayoutFlags now reads the family grouping registered just above, so isGroupNode is
            // true for the created root nodes. parentIds and nodeIds still point to the original
            // providers.
            LayoutFlags controller = new LayoutFlags(graph);
            NodeCursor nc = graph.nodes();
            while (nc.ok())
            {
                final Node n = nc.node();
                if (controller.isGroupNode(n))
                {
                    // children with distinct original parent ids
                    ArrayList commons = new ArrayList();
                    // Root nodes are not marked as original group nodes. Their ids are filled in
                    // from their children below.
                    groupFlags.setBool(n, false);
                    Iterator children = controller.getChildren(n).iterator();
                    while (children.hasNext())
                    {
                        Node child = (Node) children.next();
                        Object label = parentIds.get(child);
                        // Children without an original parent id are ignored. Children that share
                        // an earlier child's parent id are not added to commons.
                        if (label == null)
                        {
                            continue;
                        }
                        for (int i = 0; i < commons.size(); ++i)
                        {
                            if (label == parentIds.get(commons.get(i)))
                            {
                                label = null;
                                break;
                            }
                        }
                        if (label != null)
                        {
                            commons.add(child);
                        }
                    }
                    // If no child had an original parent id, the root copies the ids of the last
                    // child.
                    if (commons.size() == 0)
                    {
                        final Node last = controller.getChildren(n).last();
                        parentIdMap.set(n, parentIds.get(last));
                        nodeIdMap.set(n, nodeIds.get(last));
                    }
                    else
                    {
                        parentIdMap.set(n, parentIds.get(commons.get(0)));
                        nodeIdMap.set(n, nodeIds.get(commons.get(0)));
                        if (commons.size() > 1)
                        {
                            // drop children whose original group is the parent of another child's group
                            for (int i = 0; i < commons.size(); ++i)
                            {
                                Node rn = (Node) rootNodeMap.get(parentIds.get(commons.get(i)));
                                for (int j = 0; j < commons.size(); ++j)
                                {
                                    Node other = (Node) rootNodeMap.get(parentIds.get(commons.get(j)));
                                    if (nodeIds.get(other).equals(parentIds.get(rn)))
                                    {
                                        commons.remove(j);
                                    }
                                }
                            }
                            // The first surviving entry provides the root's ids again, because the
                            // pruning loop above may have removed entries.
                            parentIdMap.set(n, parentIds.get(commons.get(0)));
                            nodeIdMap.set(n, nodeIds.get(commons.get(0)));
                            if (commons.size() != 1)
                            {
                                // When the surviving entries still lie in several original groups,
                                // a helper group node is created. Its id is the node itself, and
                                // it is hidden and later removed.
                                if (garbageNodes == null)
                                {
                                    garbageNodes = new NodeList();
                                }
                                final Node junkRoot = graph.createNode();
                                garbageNodes.add(junkRoot);
                                groupFlags.setBool(junkRoot, true);
                                nodeIdMap.set(junkRoot, junkRoot);
                                for (int i = 1; i < commons.size(); ++i)
                                {
                                    // walk up the group hierarchy of the first entry until a group
                                    // is found that is also an ancestor group of the i-th entry
                                    Node tn1 = (Node) commons.get(0);
                                    boolean found = false;
                                    while (tn1 != null)
                                    {
                                        Node rn1 = (Node) rootNodeMap.get(parentIds.get(tn1));
                                        Node tn2 = (Node) commons.get(i);
                                        while (tn2 != null)
                                        {
                                            Node rn2 = (Node) rootNodeMap.get(parentIds.get(tn2));
                                            if (rn2 == rn1)
                                            {
                                                if (commons.get(0) != tn1)
                                                {
                                                    for (int k = 0; k < i; ++k)
                                                    {
                                                        commons.set(k, tn1);
                                                    }
                                                }
                                                commons.set(i, tn2);
                                                found = true;
                                                break;
                                            }
                                            tn2 = rn2;
                                        }
                                        if (found)
                                        {
                                            break;
                                        }
                                        for (int k = 0; k < i; ++k)
                                        {
                                            commons.set(k, tn1);
                                        }
                                        tn1 = rn1;
                                    }
                                }
                                // Each resolved entry is re-parented to the helper node, and the
                                // helper takes the original parent of the first entry. This places
                                // the helper between that ancestor and the entries.
                                for (int i = 0; i < commons.size(); ++i)
                                {
                                    parentIdMap.set(commons.get(i), junkRoot);
                                }
                                parentIdMap.set(junkRoot, parentIds.get(commons.get(0)));
                                hider.hide(junkRoot);
                            }
                        }
                    }
                }
                else
                {
                    // Ordinary nodes keep their original parent id and node id.
                    groupFlags.setBool(n, false);
                    parentIdMap.set(n, parentIds.get(n));
                    nodeIdMap.set(n, nodeIds.get(n));
                }
                nc.next();
            }
            // The controller is only needed for this pass and is released before the layout.
            controller.dispose();
        }
        // The recorder wraps the layout style. The first step gets the hider and the local maps
        // built above, and the pipeline and grouped stage are placed around it.
        BoundsRecordingLayouter recorder = new BoundsRecordingLayouter(this, getLayoutStyle());
        GroupRestoreLayouter firstStep = new GroupRestoreLayouter(this, recorder, hider, groupKeys, groupFlags, parentIdMap, nodeIdMap, insetsMap);
        ProcessingPipeline firstPipe = new ProcessingPipeline();
        firstPipe.setLayouter(firstStep);
        GroupedLayoutStage groupedStage = new GroupedLayoutStage(firstPipe);
        // Grouped handling is only active for the default mode with a LayeredLayouter style.
        groupedStage.setEnabled(hasLayeredLayouter());
        try
        {
            new FamilyTreeLayouter2(this, groupedStage, groupLayouter, recorder).doLayout(graph);
        }
        finally
        {
            // clearLayoutData removes the temporary providers under the grouping keys before the
            // originals are added back. In the other order, the removal would drop the restored
            // originals.
            clearLayoutData(graph);
            if (groupKeys != null)
            {
                graph.addDataProvider(GroupingKeys.GROUP_KEY, groupKeys);
            }
            if (parentIds != null)
            {
                graph.addDataProvider(GroupingKeys.PARENT_ID_KEY, parentIds);
            }
            if (nodeIds != null)
            {
                graph.addDataProvider(GroupingKeys.NODE_ID_KEY, nodeIds);
            }
            if (groupInsets != null)
            {
                graph.addDataProvider(GroupingKeys.GROUP_INSETS_KEY, groupInsets);
            }
        }
        // Hidden group nodes and helper roots are restored first. The helper roots are removed
        // from the graph only after that.
        hider.unhideAll();
        if (garbageNodes != null)
        {
            for (int i = 0; i < garbageNodes.size(); ++i)
            {
                graph.removeNode((Node) garbageNodes.get(i));
            }
        }
        // Crossing edges come back before the family group roots are removed. There is one root
        // per family group, in the same order as treeList.
        edgeHider.unhideAll();
        if (familyGroups != null)
        {
            for (int i = 0; i < familyGroups.size(); ++i)
            {
                graph.removeNode((Node) treeList.get(i));
            }
        }
        // Only the edges flagged in grouping are selected for routing. The selection provider and
        // the map are released even if routing fails.
        if (grouping != null)
        {
            // route the edges that connect nodes inside and outside of groups
            graph.addDataProvider(RoutingKeys.SELECTED_EDGES_KEY, grouping);
            EdgeRouter router = new EdgeRouter();
            router.setSelectedEdgesKey(RoutingKeys.SELECTED_EDGES_KEY);
            try
            {
                router.doLayout(graph);
            }
            finally
            {
                graph.removeDataProvider(RoutingKeys.SELECTED_EDGES_KEY);
                graph.disposeEdgeMap(grouping);
            }
        }
    }


    /**
     * Creates the four port edge maps and, for a LayeredLayouter style in a non-default mode, the
     * sequence constraints. It builds the family groups, then writes ports on every edge that
     * leaves a family node and registers the four maps under the port constraint keys.
     */
    private void assignGroupLabelsPhase(final LayoutGraph graph, final Layouter modeLayouter)
    {
        final DataMap types = graph.getDataMap(FAMILY_TYPE_KEY);
        sourceGroupMap = graph.createEdgeMap();
        targetGroupMap = graph.createEdgeMap();
        sourceEdgeInfo = graph.createEdgeMap();
        targetEdgeInfo = graph.createEdgeMap();
        if (layoutStyle instanceof LayeredLayouter)
        {
            if (layoutMode != MODE_DEFAULT)
            {
                sequenceConstraints = ((LayeredLayouter) layoutStyle).createSequenceConstraints(graph);
            }
        }
        collectAncestorsAndGroups(graph, modeLayouter);
        NodeCursor nc = graph.nodes();
        while (nc.ok())
        {
            final Node node = nc.node();
            if (FAMILY.equals(graph.getDataMap(FAMILY_TYPE_KEY).get(node)))
            {
                Node firstPartner = null;
                EdgeCursor ec = node.outEdges();
                while (ec.ok())
                {
                    Node targetNode = ec.edge().target();
                    if (firstPartner == null)
                    {
                        firstPartner = targetNode;
                    }
                    // Ports are offsets from the node center. For a family 20 high and a child 40
                    // high, the source point is (0, 10) and the target point is (0, -20).
                    graph.setSourcePoint(ec.edge(), new Point(0.0, graph.nodeBounds(ec.edge().source()).getHeight() / 2.0));
                    graph.setTargetPoint(ec.edge(), new Point(0.0, -graph.nodeBounds(ec.edge().target()).getHeight() / 2.0));
                    sourceEdgeInfo.set(ec.edge(), LayoutInfo.create((byte) 2, true));
                    targetEdgeInfo.set(ec.edge(), LayoutInfo.create((byte) 1, true));
                    // The first target is the reference, and later targets are compared with it.
                    // For example, in MODE_THREE a female target gives right = true and male =
                    // false, so a pair is added. In MODE_ONE a male target also adds a pair, and
                    // the other cases remove the constraint.
                    if (sequenceConstraints != null && firstPartner != targetNode)
                    {
                        boolean right = layoutMode == MODE_FOUR || layoutMode == MODE_THREE;
                        if (right != MALE.equals(types.get(targetNode)))
                        {
                            sequenceConstraints.addPair(firstPartner, targetNode);
                        }
                        else
                        {
                            sequenceConstraints.removeConstraint(firstPartner, targetNode);
                        }
                    }
                    ec.next();
                }
                ArrayList commons = new ArrayList();
                // All out-edges of this family share the source port group "CG<index>".
                String gn = "CG" + node.index();
                ec = node.outEdges();
                while (ec.ok())
                {
                    final Edge edge = ec.edge();
                    sourceGroupMap.set(edge, gn);
                    Object assignedComponent = groupLabels.get(edge.target());
                    // The target side gets the group name only on the first edge into each
                    // distinct family group, and always on targets with no group. Example: two
                    // children in "GN1/2/" and one ungrouped child give the first grouped child
                    // and the ungrouped child the name.
                    if (assignedComponent == null || commons.indexOf(assignedComponent) == -1)
                    {
                        targetGroupMap.set(edge, gn);
                        if (assignedComponent != null)
                        {
                            commons.add(assignedComponent);
                        }
                    }
                    ec.next();
                }
            }
            nc.next();
        }
        // These registrations are reversed in clearLayoutData.
        graph.addDataProvider(PortConstraintKeyConstants.sourceGroupKey, sourceGroupMap);
        graph.addDataProvider(PortConstraintKeyConstants.targetGroupKey, targetGroupMap);
        graph.addDataProvider(PortConstraintKeyConstants.sourceConstraintKey, sourceEdgeInfo);
        graph.addDataProvider(PortConstraintKeyConstants.targetConstraintKey, targetEdgeInfo);
    }


    /**
     * Walks from every node, skipping nodes already visited. From a family it goes to its parents,
     * and from an individual to the families where it is a parent. This collects clusters of
     * partners and their families without moving down to children. Each cluster is split by
     * splitGroups, and every group of at least two nodes gets a new root node and the grouping
     * maps.
     */
    private void collectAncestorsAndGroups(final LayoutGraph graph, final Layouter modeLayouter)
    {
        visited = new boolean[graph.nodeCount()];
        familyGroups = new ArrayList();
        ArrayList groupNames = new ArrayList();
        treeList = new NodeList();
        nodeLabels = graph.createNodeMap();
        groupLabels = graph.createNodeMap();
        groupRoots = graph.createNodeMap();
        nodeStyles = graph.createNodeMap();
        nodeBounds = graph.createNodeMap();
        NodeCursor nc = graph.nodes();
        while (nc.ok())
        {
            NodeList commons = new NodeList();
            Node node = nc.node();
            // Every original node gets an id. Root nodes get theirs later, in the loop below.
            nodeLabels.set(node, "n" + node.index());
            if (FAMILY.equals(graph.getDataMap(FAMILY_TYPE_KEY).get(node)))
            {
                collectFamilyTree(node, commons);
            }
            else
            {
                collectAncestors(node, commons);
            }
            ArrayList trees = new ArrayList();
            trees.add(commons);
            // trees already holds commons, and splitGroups changes commons in place and appends
            // the split-off parts.
            splitGroups(commons, trees);
            for (int i = 0; i < trees.size(); ++i)
            {
                NodeList tree = (NodeList) trees.get(i);
                // Lists with zero or one node, such as an individual with no family, form no
                // group.
                if (tree.size() > 1)
                {
                    // The name lists member indices with a trailing slash, so nodes 3 and 7 give
                    // "GN3/7/".
                    StringBuffer sb = new StringBuffer("GN");
                    for (int j = 0; j < tree.size(); ++j)
                    {
                        sb.append(String.valueOf(((Node) tree.get(j)).index()));
                        sb.append('/');
                    }
                    groupNames.add(sb.toString());
                    familyGroups.add(tree);
                }
            }
            nc.next();
        }
        // Root nodes are created only after all traversal, so they are not part of any group and
        // get no visited slot.
        for (int familyNr = 0; familyNr < familyGroups.size(); ++familyNr)
        {
            DoubleInsets bounds = new DoubleInsets(0.0, 0.0, 0.0, 0.0);
            Node rootNode = graph.createNode();
            NodeList group = (NodeList) familyGroups.get(familyNr);
            treeList.add(rootNode);
            for (int j = 0; j < group.size(); ++j)
            {
                Node node = (Node) group.get(j);
                groupLabels.set(node, groupNames.get(familyNr));
                nodeStyles.set(node, modeLayouter);
                nodeBounds.set(node, bounds);
            }
            nodeBounds.set(rootNode, bounds);
            groupRoots.setBool(rootNode, true);
            nodeLabels.set(rootNode, groupNames.get(familyNr));
        }
        // Registered under the grouping keys, which doLayoutCore freed beforehand.
        graph.addDataProvider(GroupingKeys.NODE_ID_KEY, nodeLabels);
        graph.addDataProvider(GroupingKeys.PARENT_ID_KEY, groupLabels);
        graph.addDataProvider(GroupingKeys.GROUP_KEY, groupRoots);
        graph.addDataProvider(GroupingKeys.GROUP_INSETS_KEY, nodeBounds);
        graph.addDataProvider(ProcessingPipeline.NODE_LAYOUTER_KEY, nodeStyles);
    }


    /**
     * Adds an unvisited family and its parents to commons. A non-family node makes it throw, which
     * is reached through an edge from an individual to another individual.
     */
    private void collectFamilyTree(final Node node, final NodeList commons)
    {
        final DataMap typeValues = node.getGraph().getDataMap(FAMILY_TYPE_KEY);
        final boolean isFamily = FAMILY.equals(typeValues.get(node));
        if (isFamily)
        {
            if (!visited[node.index()])
            {
                commons.add(node);
                visited[node.index()] = true;
                int parentCount = 0;
                NodeCursor nc = node.predecessors();
                while (nc.ok())
                {
                    collectAncestors(nc.node(), commons);
                    ++parentCount;
                    // The check runs after the current parent has been collected, so a third
                    // parent's ancestors are already in commons when the exception is thrown.
                    if (parentCount > 2)
                    {
                        throw new GraphException("Family node has more than two parent nodes");
                    }
                    nc.next();
                }
            }
        }
        else
            throw new GraphException("Direct link between two individuals");
    }


    /**
     * Adds an unvisited individual and, through collectFamilyTree, every family it is a parent of.
     * A family node makes it throw, which is reached through an edge from a family to another
     * family.
     */
    private void collectAncestors(final Node node, final NodeList commons)
    {
        final DataMap types = node.getGraph().getDataMap(FAMILY_TYPE_KEY);
        final boolean isFamily = FAMILY.equals(types.get(node));
        if (!isFamily)
        {
            if (!visited[node.index()])
            {
                commons.add(node);
                visited[node.index()] = true;
                NodeCursor nc = node.successors();
                while (nc.ok())
                {
                    collectFamilyTree(nc.node(), commons);
                    nc.next();
                }
            }
        }
        else
            throw new GraphException("Direct link between two family nodes");
    }


    /**
     * Finds the first family in list order that has a child in the same list. That child and its
     * families move into partnerA, together with the partners connected back through
     * isConnectedPath. Both lists are then split again. A list without such a family is left as it
     * is.
     */
    private void splitGroups(final NodeList commons, final ArrayList trees)
    {
        int childIndex = -1;
        int familyIndex = 0;
        // find a family that has a child in the same group
        while (familyIndex < commons.size())
        {
            Node familyNode = (Node) commons.get(familyIndex);
            final DataMap types = familyNode.getGraph().getDataMap(FAMILY_TYPE_KEY);
            if (FAMILY.equals(types.get(familyNode)))
            {
                NodeCursor nc = familyNode.successors();
                while (nc.ok())
                {
                    childIndex = commons.indexOf(nc.node());
                    if (childIndex > -1)
                    {
                        break;
                    }
                    nc.next();
                }
                if (childIndex > -1)
                {
                    break;
                }
            }
            ++familyIndex;
        }
        // No family has a child inside this list, so it stays one tree.
        if (childIndex == -1)
        {
            return;
        }
        NodeList partnerA = new NodeList();
        Node a = (Node) commons.get(familyIndex);
        Node b = (Node) commons.get(childIndex);
        NodeList partnerB = new NodeList();
        // b is the child. It leaves commons along with every family it is a parent of.
        commons.remove(b);
        partnerA.add(b);
        NodeCursor nc = b.successors();
        while (nc.ok())
        {
            Node sc = nc.node();
            commons.remove(sc);
            partnerA.add(sc);
            NodeCursor pc = sc.predecessors();
            while (pc.ok())
            {
                Node path = pc.node();
                if (path != b)
                {
                    // If the other partner of b's family stays connected to b without passing
                    // through a, that partner's side joins partnerA. Otherwise the family is
                    // marked in partnerB.
                    if (isConnectedPath(sc, path, a, b))
                    {
                        collectConnected(sc, commons, partnerA);
                    }
                    else
                    {
                        partnerB.add(sc);
                    }
                }
                pc.next();
            }
            nc.next();
        }
        // For the marked families, edges from partners other than b get zero port offsets and zero
        // port constraints at both ends.
        nc = partnerB.cursor();
        while (nc.ok())
        {
            EdgeCursor ec = nc.node().inEdges();
            while (ec.ok())
            {
                if (ec.edge().source() != b)
                {
                    LayoutGraph lgraph = (LayoutGraph) b.getGraph();
                    lgraph.setSourcePoint(ec.edge(), new Point(0.0, 0.0));
                    lgraph.setTargetPoint(ec.edge(), new Point(0.0, 0.0));
                    sourceEdgeInfo.set(ec.edge(), LayoutInfo.create((byte) 0, true));
                    targetEdgeInfo.set(ec.edge(), LayoutInfo.create((byte) 0, true));
                }
                ec.next();
            }
            nc.next();
        }
        // commons is already in trees, so only partnerA is appended, after any parts split from
        // it.
        splitGroups(commons, trees);
        splitGroups(partnerA, trees);
        trees.add(partnerA);
    }


    /**
     * Each query starts with a fresh visited set, so results do not depend on earlier queries.
     */
    private boolean isConnectedPath(final Node source, final Node target, final Node keepLeftPartner, final Node keepRightPartner)
    {
        return isReachable(source, target, keepLeftPartner, keepRightPartner, new HashSet());
    }


    /**
     * Walks from target to its families other than source, and then to those families' other
     * parents. Reaching keepLeftPartner as a family returns false, and reaching keepRightPartner
     * as a parent returns true. The first decisive hit in traversal order wins. A pair seen
     * before, or a walk with no hit, counts as true.
     */
    private boolean isReachable(final Node source, final Node target, final Node keepLeftPartner, final Node keepRightPartner, final Set visited)
    {
        // A pair that add reports as already present stops the walk on this branch and counts as
        // connected. This ends cycles.
        if (!visited.add(new EdgeKey(source, target)))
        {
            return true;
        }
        NodeCursor nc = target.successors();
        while (nc.ok())
        {
            Node nextNode = nc.node();
            if (nextNode != source)
            {
                if (nextNode == keepLeftPartner)
                {
                    return false;
                }
                NodeCursor pc = nextNode.predecessors();
                while (pc.ok())
                {
                    Node node = pc.node();
                    if (node != target)
                    {
                        if (node == keepRightPartner)
                        {
                            return true;
                        }
                        if (!isReachable(nextNode, node, keepLeftPartner, keepRightPartner, visited))
                        {
                            return false;
                        }
                    }
                    pc.next();
                }
            }
            nc.next();
        }
        return true;
    }


    /**
     * Moves the parents of root that are still in generation into family, then those parents'
     * families that are still in generation, and recurses from each such family. Nodes are removed
     * from generation before they are added to family, so each moves at most once.
     */
    private void collectConnected(Node root, NodeList generation, NodeList family)
    {
        NodeCursor nc = root.predecessors();
        while (nc.ok())
        {
            Node node = nc.node();
            if (generation.indexOf(node) >= 0)
            {
                generation.remove(node);
                family.add(node);
                NodeCursor pc = node.successors();
                while (pc.ok())
                {
                    Node partner = pc.node();
                    if (generation.indexOf(partner) > -1)
                    {
                        generation.remove(partner);
                        family.add(partner);
                        collectConnected(partner, generation, family);
                    }
                    pc.next();
                }
            }
            nc.next();
        }
    }


    /**
     * Removes each map's provider before disposing of the map, and nulls the field, so a second
     * call does nothing. familyInDegrees, familyOutDegrees, treeList and familyGroups are left
     * alone, and doLayoutCore still uses the last two after this call.
     */
    private void clearLayoutData(final LayoutGraph graph)
    {
        if (sourceGroupMap != null)
        {
            graph.removeDataProvider(PortConstraintKeyConstants.sourceGroupKey);
            graph.disposeEdgeMap(sourceGroupMap);
            sourceGroupMap = null;
        }
        if (targetGroupMap != null)
        {
            graph.removeDataProvider(PortConstraintKeyConstants.targetGroupKey);
            graph.disposeEdgeMap(targetGroupMap);
            targetGroupMap = null;
        }
        if (sourceEdgeInfo != null)
        {
            graph.removeDataProvider(PortConstraintKeyConstants.sourceConstraintKey);
            graph.disposeEdgeMap(sourceEdgeInfo);
            sourceEdgeInfo = null;
        }
        if (targetEdgeInfo != null)
        {
            graph.removeDataProvider(PortConstraintKeyConstants.targetConstraintKey);
            graph.disposeEdgeMap(targetEdgeInfo);
            targetEdgeInfo = null;
        }
        if (nodeBounds != null)
        {
            graph.removeDataProvider(GroupingKeys.GROUP_INSETS_KEY);
            graph.disposeNodeMap(nodeBounds);
            nodeBounds = null;
        }
        if (nodeStyles != null)
        {
            graph.removeDataProvider(ProcessingPipeline.NODE_LAYOUTER_KEY);
            graph.disposeNodeMap(nodeStyles);
            nodeStyles = null;
        }
        if (nodeLabels != null)
        {
            graph.removeDataProvider(GroupingKeys.NODE_ID_KEY);
            graph.disposeNodeMap(nodeLabels);
            nodeLabels = null;
        }
        if (groupLabels != null)
        {
            graph.removeDataProvider(GroupingKeys.PARENT_ID_KEY);
            graph.disposeNodeMap(groupLabels);
            groupLabels = null;
        }
        if (groupRoots != null)
        {
            graph.removeDataProvider(GroupingKeys.GROUP_KEY);
            graph.disposeNodeMap(groupRoots);
            groupRoots = null;
        }
        if (sequenceConstraints != null)
        {
            // Constraints are cleared on the memento before it is dropped.
            sequenceConstraints.clearConstraints();
            sequenceConstraints = null;
        }
    }


    /**
     * Package-level accessors give helper classes in this package read access to settings and
     * per-run data. They return the live fields, not copies.
     */
    static boolean hasLayeredLayouter(FamilyTreeLayouter layouter)
    {
        return layouter.hasLayeredLayouter();
    }

    /**
     * Filled by collectAncestorsAndGroups. The nodes in it are removed from the graph at the end
     * of doLayoutCore.
     */
    static NodeList getTreeList(FamilyTreeLayouter layouter)
    {
        return layouter.treeList;
    }

    /**
     * Returns null before the first layout and after clearLayoutData.
     */
    static CostMap getTargetEdgeInfo(FamilyTreeLayouter layouter)
    {
        return layouter.targetEdgeInfo;
    }

    /**
     * Returns null before the first layout and after clearLayoutData.
     */
    static NodeBoolMap getNodeBounds(FamilyTreeLayouter layouter)
    {
        return layouter.nodeBounds;
    }

    /**
     * Returns the map from the most recent layout, or null if no layout has run.
     */
    static NodeBoolMap getFamilyInDegrees(FamilyTreeLayouter layouter)
    {
        return layouter.familyInDegrees;
    }

    static boolean isCompact(FamilyTreeLayouter layouter)
    {
        return layouter.compact;
    }

    static NodeBoolMap getFamilyOutDegrees(FamilyTreeLayouter layouter)
    {
        return layouter.familyOutDegrees;
    }

    static double getNodeSpacing(FamilyTreeLayouter layouter)
    {
        return layouter.nodeSpacing;
    }

    static double getFamilySpacing(FamilyTreeLayouter layouter)
    {
        return layouter.familySpacing;
    }

    /**
     * Returns the raw ALIGN_* constant, not the 0.0/0.5/1.0 node alignment.
     */
    static int getAlignment(FamilyTreeLayouter layouter)
    {
        return layouter.alignment;
    }

    static boolean isHideLabels(FamilyTreeLayouter layouter)
    {
        return layouter.hideLabels;
    }

    /**
     * Returns one of the MODE_* constants accepted by setLayoutMode.
     */
    static int getLayoutMode(FamilyTreeLayouter layouter)
    {
        return layouter.layoutMode;
    }

}
