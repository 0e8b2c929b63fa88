package genealogy.copy;

import app.layout.EdgeDescriptor;
import app.layout.Layoutable;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;

import java.util.HashSet;
import java.util.Map;

/**
 * GraphCopier for copying the genealogy graph structure including
 * the attribute data of nodes, bends, ports and edges.
 */
class GraphCopier extends app.layout.GraphCopier {

	/** Context of the parent copier. */
	private final GenealogyCopier context;
	/** Whether or not the data of nodes and edges should be copied. */
	private boolean copyData;
	/** A set of nodes; the copy of each node contained in it is added to it, if the set is not null. */
	private HashSet copiedNodes;

	/**
	 * Creates a new graph copier for the given context that copies the node
	 * and edge data iff copyData is <code>true</code>.
	 */
	public GraphCopier(
		GenealogyCopier context, boolean copyData) {
		this(context, copyData, null);
	}
	
	/**
	 * Creates a new graph copier for the given context that also adds the copy
	 * of each node contained in <code>copiedNodes</code> to that set.
	 */
	public GraphCopier(
		GenealogyCopier context, boolean copyData, HashSet copiedNodes) {
		
		this.context = context;
		this.copyData = copyData;
		this.copiedNodes = copiedNodes;
	}
	
	/**
	 * Creates a new node as copy of the specified node and additionally
	 * copies node specific attribute data.
	 */
	public Node copyNode(DataHolder source, Node n) {
		Node copy = super.copyNode(source, n);
		// The set grows while copying, so a copy joins it only when its original was already in
		// it.
		if(copiedNodes != null && copiedNodes.contains(n)) copiedNodes.add(copy);
		
		//copy node specific attribute data
		NodeAttributes attr = GenealogyCopier.nodeAttributes(context).get(n);
		// Each copy gets its own attribute object built from the original's attributes, which must
		// exist here because attr is dereferenced when copyData is set.
		GenealogyCopier.nodeAttributes(context).set(copy, new Valid(copy, attr));
		if (copyData) {
			GenealogyCopier.nodeData(context).set(copy, attr.getData());
		}
		// Recorded only after the copy's attributes and data are in place.
		GenealogyCopier.recordCopy(n, copy);
		return copy;
	}

	protected Layoutable copyBend(Layoutable source) {
		Layoutable copy = super.copyBend(source);
		// The copy's value is read from the source's value source once, here, so later changes to
		// that source do not reach the copy.
		ValueSource vs = GenealogyCopier.bendValues(context).get(source);
		GenealogyCopier.bendValues(context).set(copy, new KeyedValue(copy, vs));
		return copy;
	}
	
	protected EdgeDescriptor copyPort(EdgeDescriptor source) {
		EdgeDescriptor copy = super.copyPort(source);
		// Each port copy gets its own connection object built from the source port's info.
		PortInfo info = GenealogyCopier.portInfos(context).get(source);
		GenealogyCopier.portInfos(context).set(copy, new Connection(copy, info));
		return copy;
	}

	/**
	 * Creates a new edge with source <code>sn</code> and target <code>tn</code>
	 * as copy of the specified edge <code>source2</code> and additionally
	 * copies edge specific attribute data.
	 */
	public Edge copyEdge(DataHolder source1, Node sn, Node tn, Edge source2) {
		// The base copy is made first, so the attributes below are keyed by the new edge.
		Edge copy = super.copyEdge(source1, sn, tn, source2);
		
		//copy edge specific attribute data
		EdgeAttributes attr = GenealogyCopier.edgeAttributes(context).get(source2);
		GenealogyCopier.edgeAttributes(context).set(copy, new OutputRestriction(copy, attr));
		if (copyData) {
			GenealogyCopier.edgeData(context).set(copy, attr.getData());
		}
		GenealogyCopier.recordCopy(source2, copy);
		return copy;
	}

	/**
	 * Copies the data providers of <code>d1</code> to <code>d2</code>; each one
	 * whose key is not excluded is registered wrapped for the context.
	 */
	public void copyEdgeData(DataHolder d1, DataHolder d2, Map nodeMap, Map edgeMap) {
		// The base copy runs first, so each non-excluded key gets its wrapped provider added after
		// whatever the base copy registered; excluded keys keep only the base result.
		super.copyEdgeData(d1, d2, nodeMap, edgeMap);
		Object[] keys = d1.getDataProviderKeys();
		for (int i = 0; i < keys.length; i++) {
			if(!GenealogyCopier.excludedKeys().contains(keys[i])) {
				DataMap dp    = d1.getDataMap(keys[i]);
				d2.addDataProvider(keys[i], new LowerCopies(context, dp));
			}
		}
	}

}
