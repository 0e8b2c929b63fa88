/*
 * Configures an edge routing layout from user options and runs it inside a grouping layouter.
 * createOptions sets up the options, with defaults from a fresh LayoutConfig. doLayout copies the
 * options into a new config, builds a sequence of layouters, and runs it. When only the selection
 * is to be routed, the current selection is registered on the graph under two data keys for the
 * whole run. The finally block removes those keys again.
 */
package app.layout.filter;

import app.options.LayoutOptions;
import app.options.OptionsBuilder;
import app.graph.CostMap;
import app.view.Selections;
import app.layout.ChainLayout;
import app.layout.EdgeBendLayouter;
import app.layout.LayouterSequence;
import layout.grouping.GroupingLayouter;
import layout.orthogonal.LayoutConfig;
import app.layout.compact.CompactLayouter;
import app.view.Graph;

public class OrganicEdgeRouter extends LayoutAlgorithm
{
    /**
     * Passed to the base class when the router is constructed.
     */
    protected static final String ALGORITHM_ID = "ORGANIC_EDGE_ROUTER";

    protected static final String LAYOUT_OPTIONS_GROUP = "LAYOUT_OPTIONS";
    protected static final String SELECTION_ONLY_KEY = "SELECTION_ONLY";
    protected static final String MINIMAL_NODE_DISTANCE_KEY = "MINIMAL_NODE_DISTANCE";
    protected static final String USE_BENDS_KEY = "USE_BENDS";
    protected static final String ROUTE_ONLY_NECESSARY_KEY = "ROUTE_ONLY_NECESSARY";
    protected static final String ALLOW_MOVING_NODES_KEY = "ALLOW_MOVING_NODES";


    public OrganicEdgeRouter()
    {
        super(ALGORITHM_ID);
    }


    /**
     * Boolean options for selection-only routing and for moving nodes start out false. The others
     * take their defaults from a new LayoutConfig.
     */
    protected LayoutOptions createOptions()
    {
        final LayoutOptions options = new LayoutOptions(getConfig());
        final LayoutConfig config = new LayoutConfig();

        final OptionsBuilder builder = new OptionsBuilder();

        builder.add("OptionGroup.title", LAYOUT_OPTIONS_GROUP);
        builder.add(options.createBooleanOption(SELECTION_ONLY_KEY, false));
        // The minimal node distance is an integer option limited to 10 through 300; the config's
        // default is cast to int.
        builder.add(options.createIntOption(
            MINIMAL_NODE_DISTANCE_KEY, (int) config.getMinimalNodeDistance(), 10, 300));
        builder.add(options.createBooleanOption(
            USE_BENDS_KEY, config.isUseBends()));
        // Inverted: ROUTE_ONLY_NECESSARY starts true when the config does not route all edges, and
        // applyOptions inverts it back.
        builder.add(options.createBooleanOption(
            ROUTE_ONLY_NECESSARY_KEY, !config.isRouteAllEdges()));
        builder.add(options.createBooleanOption(ALLOW_MOVING_NODES_KEY, false));

        return options;           
    }


    protected void doLayout()
    {
        final LayoutConfig config = new LayoutConfig();
        final LayoutOptions options = getOptions();

        // The option values must be on the config before the isUseBends check below reads it.
        applyOptions(config, options);

        final LayouterSequence sequence = new LayouterSequence();

        // When nodes may move, a chain of the config's leading layouter and a compactor goes
        // first, so the nodes are placed before edges are routed.
        if (options.getBoolean(ALLOW_MOVING_NODES_KEY)) {
            ChainLayout chain = new ChainLayout();
            chain.addLast(config.getLeadingLayouter());
            chain.addLast(new CompactLayouter(0.0));
            sequence.add(chain);
        }
			
        // With bends, the config runs as the core of an edge bend layouter. The plain config is
        // only added again when the layout flag is set.
        if (config.isUseBends()) {
            final EdgeBendLayouter edgeBends = new EdgeBendLayouter();
            edgeBends.setKey(LayoutConfig.SELECTION_KEY);
            // Selection-only mode switches the bend layouter to its alternate calculation.
            edgeBends.setAlternateCalculation(options.getBoolean(SELECTION_ONLY_KEY));
            edgeBends.setCoreLayouter(config);
            sequence.add(edgeBends);

            if (LayoutFlags.enabled) {
                sequence.add(config);
            }
        } else {
            sequence.add(config);
        }

        final Graph graph = getGraph();

        // The selection keys are set just before the run and removed in the finally block, so they
        // are removed even if the layout throws.
        saveSelection(graph, options);

        try {
            runLayout(new GroupingLayouter(sequence));
	    } finally {
            restoreSelection(graph, options);
        }
    }


    /**
     * Only acts in selection-only mode. Any existing mapping under each key is cleared before the
     * captured selection is added, and the same selection map serves both keys.
     */
    protected void saveSelection(final Graph graph, final LayoutOptions options)
    {
        if (options.getBoolean(SELECTION_ONLY_KEY)) {
            final CostMap selection = Selections.captureSelection(graph);
            
            clearMapping(graph, EdgeBendLayouter.SCOPE_KEY);
            graph.addDataProvider(EdgeBendLayouter.SCOPE_KEY, selection);
            clearMapping(graph, LayoutConfig.SELECTION_KEY);
            graph.addDataProvider(LayoutConfig.SELECTION_KEY, selection);
        }
    }


    /**
     * Removes the two keys that saveSelection added, so it must see the same SELECTION_ONLY value.
     */
    protected void restoreSelection(final Graph graph, final LayoutOptions options)
    {
        if (options.getBoolean(SELECTION_ONLY_KEY)) {
            removeMapping(graph, LayoutConfig.SELECTION_KEY);
            removeMapping(graph, EdgeBendLayouter.SCOPE_KEY);
        }
    }


    /**
     * The distance is read as a double even though the option holds an integer.
     */
    protected void applyOptions(final LayoutConfig config, final LayoutOptions options)
    {
        config.setMinimalNodeDistance(options.getDouble(MINIMAL_NODE_DISTANCE_KEY));
        config.setUseBends(options.getBoolean(USE_BENDS_KEY));
        config.setRouteAllEdges(!options.getBoolean(ROUTE_ONLY_NECESSARY_KEY));   
    }
}
