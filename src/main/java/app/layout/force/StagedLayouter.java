package app.layout.force;

import app.layout.AbstractLayout;
import app.layout.GraphBounds;
import app.layout.LayoutGraph;
import app.layout.compact.CompactLayoutKeys;
import layout.grouping.GroupingKeys;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.util.LayoutMetrics;

/**
 * A layouter that runs its work in stages.
 * The individual steps are configurable
 * by adding and removing the stage objects.
 * @see LayoutListener
 */
public class StagedLayouter extends AbstractLayout implements ForceLayouter {
	//~ Static/instance variables ..................................................................

	public static final Object LAYOUT_DATA_KEY = CompactLayoutKeys.LAYOUT_DATA_KEY;

	/**
	 * initial minimum distance
	 */
	public static final double MD = (double) 50.0;

	/**
	 * initial default distance
	 */
	public static final double DD = (double) 50.0;
    /**
     * Stages of each list run in insertion order.
     */
    private List listeners = new ArrayList();
	private List preStages = new ArrayList();
	private List edgeStages = new ArrayList();
	private ForceModel centerModifier;
	private EdgeRouter edgeRouter = new DefaultEdgeRouter();
    private NodeFilter nodeFilter = new DefaultNodeFilter();
	private EdgeFlags nodeSorter = new ConvergenceChecker();
	private LayoutConfigurator dataSetter = new DefaultLayoutConfigurator(false);
	private DataMap sourceProvider;
	private Flags flags = new Flags();

	/**
	 * list of post stages
	 */
	private List postStages = new ArrayList();

	/**
	 * list of label stages
	 */
	private List labelStages = new ArrayList();

	/**
	 * list of final stages
	 */
	private List finalStages = new ArrayList();
	/**
	 * Passed to every LayoutContext created by createLayoutGraph.
	 */
	private boolean sortNodes = true;

	/**
	 * context of the current layout run
	 */
	protected LayoutContext layoutGraph;

	/**
	 * layout data of the current layout run
	 */
	private LayoutResult graphHolder;

	/**
	 * Both distances start at 50 and are only stored here.
	 */
	private double minDistance = MD;

	private double defaultDistance = DD;
	private boolean layouting;

	/**
	 * installed layout modules
	 */
	private List layouterStages = new ArrayList();

    /**
     * When true, initialize prepares the graph bounds before the layout.
     */
    private boolean sequenceFlag = true;
    private boolean loopFlag;

    /**
     * returns the flag handed to the layout context
     */
    public boolean isLoopEnabled() {
        return loopFlag;
    }

    /**
     * sets the flag handed to the layout context
     */
    public void setLoopEnabled(final boolean yes) {
        loopFlag = yes;
    }

    /**
     * returns whether the graph bounds are prepared before the layout
     */
    public boolean isSequenceEnabled() {
        return sequenceFlag;
    }

    /**
     * sets whether the graph bounds are prepared before the layout
     */
    public void setSequenceEnabled(final boolean yes) {
        sequenceFlag = yes;
    }
	//~ Constructors ...............................................................................

	/**
	 * Creates a new instance with the core module installed.
	 */
	public StagedLayouter() {
		this(true);
	}

	/**
	 * Creates a new instance.
	 *
	 * @param flag whether to install the core module
	 */
	public StagedLayouter(boolean flag) {
		final boolean abort = CoreModule.abort;
		setHandlerEnabled(false);
		setStageEnabled(true);

		// The core module is attached before the default pre stage, so a pre stage it registers
		// runs first.
		if (flag) {
			installCore();
		}

        // Added after installCore, so it follows any pre stage registered during that call.
        addPreStage(new DefaultPreStage(this));
		installTools();
        if(DataHolder.state != 0) {
        	CoreModule.abort = !abort;
        }
	}

	protected void installCore() {
		addModule(new CoreModule());
	}

	protected void installTools() {
		addModule(new ToolModule());
	}

	/**
	 * Attaches a module to this layouter and records it.
	 *
	 * @param module the module to install
	 */
	public void addModule(LayoutModule module) {
		module.attach(this);
		layouterStages.add(module);
	}

	/**
	 * @return the installed modules
	 */
	public List getInstalledLayouters() {
		// A read-only view: later addModule calls show up in it.
		return Collections.unmodifiableList(layouterStages);
	}

	public boolean canLayout(LayoutGraph graph) {
		return canLayoutCore(graph);
	}

	/**
	 * @param graph the graph to check
	 * @return whether the graph has any nodes
	 */
	public boolean canLayoutCore(LayoutGraph graph) {
		// A graph with no nodes cannot be laid out.
		return 0 != graph.nodeCount();
	}

	/**
	 * Prepares the layout, runs the iterations and finishes the layout.
	 *
	 * @param graph the graph to lay out
	 */
	public void doLayoutCore(final LayoutGraph graph) {
		prepareLayout(graph);
		runIterations(0);
		finishLayout(graph);
	}

	/**
	 * Creates the layout data and runs the preparing stages.
	 *
	 * @param graphLayout the graph to lay out
	 */
	protected void prepareLayout(LayoutGraph graphLayout) {
		// The order matters. initialize swaps the id provider before the data exists, and
		// createLayoutGraph reads graphHolder. installDefaults runs after the pre stages, so edge
		// stages they add reach the data setter.
		initialize(graphLayout);
		graphHolder = createContext(graphLayout);
		layoutGraph = createLayoutGraph();
		runLayoutPasses();
		installDefaults();
		runPostStages();
	}

	/**
	 * Runs iterations until the layout is done or cancelled.
	 *
	 * @param i the first iteration index
	 * @return the index after the last iteration
	 */
	protected int runIterations(int i) {
		// Returns the index after the last iteration. Ends when the node sorter reports finished
		// or the monitor is cancelled, and runs nothing if it is already finished.
		final boolean abort = CoreModule.abort;
		layouting = true;
		final LayoutMetrics monitor = LayoutMetrics.forGraph(graphHolder.getGraph());

		while (!isDone()) {
			if (monitor.isCancelled()) {
				break;
			}

			// Each iteration: set step, configure the context, run final stages, then the
			// afterPass hook.
			applyStep(i);
			dataSetter.configure(layoutGraph);
			runFinalStages();
			afterPass();
			i++;

			if (abort) {
				break;
			}
		}

		return i;
	}

	/**
	 * Runs the finishing stages and writes the result back to the graph.
	 *
	 * @param graph the laid out graph
	 */
	protected void finishLayout(LayoutGraph graph) {
		// Label stages still see the layout data; beforeCommit needs graphHolder before
		// finalizeContext clears it.
		runLabelStages();
		beforeCommit();
		finalizeContext(graph);
		// The context is disposed but the field keeps it until the next run replaces it.
		layoutGraph.dispose();
		finishHandlers(graph);

		// restore the provider replaced in initialize
		if (sourceProvider != null) {
			graph.addDataProvider(GroupingKeys.NODE_ID_KEY, sourceProvider);
		}

		// Reset only when finishing completes, so an exception earlier leaves isLayouting true.
		layouting = false;
	}

	/**
	 * Writes the layout data back to the graph and drops it.
	 *
	 * @param gl the laid out graph
	 */
	protected void finalizeContext(LayoutGraph gl) {
		graphHolder.writeBack(gl);
		graphHolder = null;
	}

	/**
	 * Performs the given iteration.
	 *
	 * @param iteration the iteration index
	 */
	protected void applyStep(int iteration) {
		layoutGraph.setIteration(iteration);
		// The step size is recomputed for every iteration from the current context.
		layoutGraph.setStepSize(nodeSorter.computeRate(layoutGraph));
	}

	/**
	 * Called after each iteration; does nothing by default.
	 */
	protected void afterPass() {
	}

	private void runFinalStages() {
        boolean abort = CoreModule.abort;
		for (int i = 0; i < finalStages.size(); i++) {
			((LayoutListener) finalStages.get(i)).apply(layoutGraph, graphHolder);
            if(abort) break;
		}
	}

	private void runLabelStages() {
        final boolean abort = CoreModule.abort;
		for (int i = 0; i < labelStages.size(); i++) {
			((LayoutListener) labelStages.get(i)).apply(layoutGraph, graphHolder);
            if(abort) break;
		}
	}

	private void runPostStages() {
        final boolean abort = CoreModule.abort;
		for (int i = 0; i < postStages.size(); i++) {
			((LayoutListener) postStages.get(i)).apply(layoutGraph, graphHolder);
            if(abort) break;
		}
	}

	/**
	 * @return whether the iterations are finished
	 */
	protected boolean isDone() {
		return nodeSorter.isConverged(layoutGraph);
	}

	/**
	 * Hands the force models, the edge router and the node filter to the data setter.
	 */
	protected void installDefaults() {
		// The stage list itself is handed over, not a copy.
		dataSetter.setStages(edgeStages);
		dataSetter.setEdgeRouter(edgeRouter);
		dataSetter.setNodeFilter(nodeFilter);
		dataSetter.install();
	}

	/**
	 * @param graph the graph to lay out
	 */
	protected void initialize(final LayoutGraph graph) {
		installHandlers(graph);
		// The previous provider is kept for restoring and for getSourceProvider.
		sourceProvider = graph.getDataMap(GroupingKeys.NODE_ID_KEY);

		// replaced for the layout run, restored in finishLayout
		if (sourceProvider != null) {
			graph.addDataProvider(GroupingKeys.NODE_ID_KEY,
					new NodeIdProvider(this));
		}

        if (sequenceFlag) {
            GraphBounds.prepare(graph);
        }
	}

	/**
	 * @return the current layout context
	 */
	public LayoutContext getLayoutGraph() {
		return layoutGraph;
	}

	LayoutContext getLayoutGraphInternal() {
		return layoutGraph;
	}

	void setLayoutGraph(LayoutContext newGraph) {
		layoutGraph = newGraph;
	}

	protected void beforeCommit() {
		graphHolder.finish();
	}

	/**
	 * @param gl the graph to lay out
	 * @return new layout data for the graph
	 */
	public LayoutResult createContext(LayoutGraph gl) {
		return new LayoutResult(gl);
	}

	protected void runLayoutPasses() {
        final boolean abort = CoreModule.abort;
		for (int i = 0; i < preStages.size(); i++) {
			((LayoutListener) preStages.get(i)).apply(layoutGraph, graphHolder);
            if(abort) break;
		}
	}

	/**
	 * @param graph the graph to lay out
	 */
	protected void installHandlers(final LayoutGraph graph) {
        final boolean abort = CoreModule.abort;
	    for (int i = 0; i < listeners.size(); i++) {
			((GraphHandler) listeners.get(i)).prepare(graph);
            if(abort) break;
	    }
	}

	/**
	 * @param graph the laid out graph
	 */
	protected void finishHandlers(final LayoutGraph graph) {
        final boolean abort = CoreModule.abort;
		for (int i = 0; i < listeners.size(); i++) {
			((GraphHandler) listeners.get(i)).finish(graph);
            if(abort) break;
		}
	}

	/**
	 * @return a new layout context for the current layout data
	 */
	protected LayoutContext createLayoutGraph() {
		return new LayoutContext(graphHolder, this, sortNodes, loopFlag);
	}

	public double getMinDistance() {
		return minDistance;
	}

	public void setMinDistance(double minDistance) {
		this.minDistance = minDistance;
	}

	public double getDefaultDistance() {
		return defaultDistance;
	}

	public void setDefaultDistance(double defaultDistance) {
		this.defaultDistance = defaultDistance;
	}

	/**
	 * Returns the room settings that the stages of a run read.
	 */
	public Flags getFlags() {
		return flags;
	}

	public void setFlags(Flags flags) {
		this.flags = flags;
	}

	public boolean isSortingEnabled() {
		return sortNodes;
	}

	public void setSortingEnabled(boolean sortNodes) {
		this.sortNodes = sortNodes;
	}

	/**
	 * @param stage the force model to add
	 */
	public void addEdgeStage(ForceModel stage) {
		edgeStages.add(stage);
	}

	/**
	 * @return the force models
	 */
	public List getEdgeStages() {
		return Collections.unmodifiableList(edgeStages);
	}

	/**
	 * Makes the force model the center term of the layouter: it replaces the center term set
	 * before among the force models, and is added unless it is one of them already.
	 */
	public void setCenterModifier(ForceModel modifier) {
		edgeStages.remove(centerModifier);
		centerModifier = modifier;
		if (!edgeStages.contains(modifier)) {
			edgeStages.add(modifier);
		}
	}

	/**
	 * @param stage the force model to remove
	 */
	public void removeEdgeStage(ForceModel stage) {
		// Removes only the first occurrence; add accepts duplicates.
		int index = edgeStages.indexOf(stage);

		if (index < 0) {
			return;
		}

		edgeStages.remove(index);
	}

	/**
	 * @param stage the stage run at the end of the preparation
	 */
	public void addPostStage(LayoutListener stage) {
		postStages.add(stage);
	}

	public void removePostStage(LayoutListener stage) {
		int index = postStages.indexOf(stage);

		if (index < 0) {
			return;
		}

		postStages.remove(index);
	}

	public List getPostStages() {
		return Collections.unmodifiableList(postStages);
	}

	/**
	 * @param stage the stage run when the layout is finished
	 */
	public void addLabelStage(LayoutListener stage) {
		labelStages.add(stage);
	}

	public void removeLabelStage(LayoutListener stage) {
		int index = labelStages.indexOf(stage);

		if (index < 0) {
			return;
		}

		labelStages.remove(index);
	}

	public List getLabelStages() {
		return Collections.unmodifiableList(labelStages);
	}

	/**
	 * @param stage the stage run in every iteration
	 */
	public void addFinalStage(LayoutListener stage) {
		finalStages.add(stage);
	}

	public void removeFinalStage(LayoutListener stage) {
		int index = finalStages.indexOf(stage);

		if (index < 0) {
			return;
		}

		finalStages.remove(index);
	}

	public List getFinalStages() {
		return Collections.unmodifiableList(finalStages);
	}

	/**
	 * @return The layouting value
	 */
	public boolean isLayouting() {
		return layouting;
	}

	/**
	 * @return The context value
	 */
	public app.layout.force.LayoutGraph getContext() {
		// Null before prepareLayout and after finalizeContext.
		return graphHolder;
	}

	/**
	 * @see #getContext()
	 */
	public LayoutResult getDataContext() {
		return graphHolder;
	}

	NodeFilter getNodeFilter() {
		return nodeFilter;
	}

	void setNodeFilter(NodeFilter nodeFilter) {
		this.nodeFilter = nodeFilter;
	}

	/**
	 * @return The nodeSorter value
	 */
	public EdgeFlags getNodeSorter() {
		return nodeSorter;
	}

	/**
	 * @param sorter
	 */
	public void setNodeSorter(EdgeFlags sorter) {
		nodeSorter = sorter;
	}

	/**
	 * @return The dataSetter value
	 */
	LayoutConfigurator getDataSetter() {
		return dataSetter;
	}

	void setDataSetter(LayoutConfigurator dataSetter) {
		this.dataSetter = dataSetter;
	}

	EdgeRouter getEdgeRouter() {
		return edgeRouter;
	}

	void setEdgeRouter(EdgeRouter edgeRouter) {
		this.edgeRouter = edgeRouter;
	}

	/**
	 * @param stage the stage run at the start of the preparation
	 */
	public void addPreStage(LayoutListener stage) {
		preStages.add(stage);
	}

	public void removePreStage(LayoutListener stage) {
		int index = preStages.indexOf(stage);

		if (index < 0) {
			return;
		}

		preStages.remove(index);
	}

	/**
	 * @param listener the handler to add
	 */
	public void addHandler(GraphHandler listener) {
		listeners.add(listener);
	}

	/**
	 * @param listener the handler to remove
	 */
	public void removeHandler(GraphHandler listener) {
		int index = listeners.indexOf(listener);

		if (index < 0) {
			return;
		}

		listeners.remove(index);
	}

	/**
	 * Returns the data of the current run for the node, or for the node that the graph being laid
	 * out, when it is a LayoutGraphMapper, maps the object to; null outside a run.
	 */
	public NodeData getNodeData(Object node) {
		if (graphHolder == null) {
			return null;
		}
		final LayoutGraph graph = graphHolder.getGraph();
		if (node instanceof app.graph.Node && ((app.graph.Node) node).getGraph() == graph) {
			return graphHolder.getNodeData((app.graph.Node) node);
		}
		if (graph instanceof app.layout.LayoutGraphMapper) {
			final app.graph.Node mapped = ((app.layout.LayoutGraphMapper) graph).getNodeFor(node);
			return mapped != null ? graphHolder.getNodeData(mapped) : null;
		}
		return null;
	}

	/**
	 * @param layouter the layouter
	 * @return the id provider the layouter replaced
	 */
	static DataMap getSourceProvider(StagedLayouter layouter) {
		return layouter.sourceProvider;
	}
}
