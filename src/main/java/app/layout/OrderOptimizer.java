package app.layout;

import layout.grouping.LayoutFlags;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.CostMap;
import app.util.Comparisons;
import app.util.GraphFactory;
import app.util.SeededRandom;

import java.util.HashMap;
import java.util.Map;

/**
 * Computes an order for the keys of the nodes of a graph.
 */
public class OrderOptimizer
{
	/**
	 * Specifies to use only the weights of edges between keys.
	 */
	public static final byte MODE_ORDER = 0;
	
	/**
	 * Specifies to use only the weights between keys of neighbouring nodes.
	 */
	public static final byte MODE_DIAGONAL = 1;
	
	/**
	 * Specifies to use both kinds of weights.
	 */
	public static final byte MODE_BOTH = 2;
	
	/**
	 * Weight added for each pair of keys of neighbouring nodes.
	 */
	private static final int CROSS_WEIGHT = 10;
	
	/**
	 * Weight added for each edge between nodes of different keys.
	 */
	private static final int UNIT_WEIGHT = 1;
	
	/**
	 * No instances.
	 */
	private OrderOptimizer()
	{
		// empty
	}
	
	/**
	 * Optimizes the order of the node keys.
	 * @param g the graph
	 * @param nodeCostDP the node keys
	 */
	public static void optimize(DataHolder g, DataMap nodeCostDP)
	{
		// Defaults to five runs with both kinds of weights.
		optimize(g, nodeCostDP, 5, MODE_BOTH);
	}
	
	
	/**
	 * Optimizes the order of the node keys.
	 * @param g the graph
	 * @param nodeCostDP the node keys
	 * @param runs number of times to optimize order
	 * @param mode specifies which weights are used in the order optimization
	 */
	public static void optimize(DataHolder g, DataMap nodeCostDP, int runs, int mode)
	{
		boolean skip = LayoutGraph.stopRequested;
		// Without a graph or a key map nothing is ordered and no key is changed.
		if (g == null || nodeCostDP == null)
		{
			return;
		}
		
		// create graph for weight calculation
		DataHolder temp = new DataHolder();
		// The key graph and both maps exist only for this call and are disposed at the end.
		CostMap edgeWeightDP = temp.createEdgeMap();
		NodeBoolMap nodeDataDP = temp.createNodeMap();
		
		
		// create the key nodes and their edge weights
		groupNodes(temp, edgeWeightDP, g, nodeCostDP, nodeDataDP, mode);
		
		// init order and crossings
		int[] edgeOrder = new int[temp.nodeCount()];
		// optimalOrder stays all zero if runs is 0 or less, so every key then gets order 0.
		int[] optimalOrder = new int[temp.nodeCount()];
		double cost;
		// Starting at the largest double means the first run's result is always kept.
		double optimalCost = Double.MAX_VALUE;
		
		
		// initial random order
		SeededRandom rnd = new SeededRandom(7);
		// True marks a regular key. Only pairs with at least one port are swapped below, so
		// regular keys keep their sorted relative order in every run. The random source has a
		// constant seed, so equal input gives equal orders.
		NodeBoolMap nodesDP = GraphFactory.createNodeBoolMap(new boolean[temp.nodeCount()]);

		NodeList ports = new NodeList();
		NodeList regular = new NodeList();
		for (NodeCursor nc = temp.nodes(); nc.ok(); nc.next())
		{
			Node curr = nc.node();
			// Keys from nodeCostDP are stored as the data of the key nodes, so every non-null key
			// must be a SwimlaneInfo or this cast fails.
			if (((SwimlaneInfo) nodeDataDP.get(curr)).isPort())
			{
				ports.add(curr);
				nodesDP.set(curr, false);
				if (skip)
				{
					regular.add(curr);
					nodesDP.set(curr, true);
				}
			}
			else
			{
				regular.add(curr);
				nodesDP.set(curr, true);
			}
			if (skip)
				break;
		}
		
		// randomly mix in ports
		Node[] portsA = ports.toArray();
		Node[] regularA = regular.toArray();
		Comparisons.sort(regularA, new SwimlaneComparator(nodeDataDP));
		Node[] result = mergeRandomly(portsA, regularA, rnd);
		
		// find good order
		for (int i = 0; i < runs; ++i)
		{
			// propagate initial order (including ports)
			for (int j = 0; j < result.length; ++j)
			{
				// edgeOrder maps a key node index to its position in result, and the swap below
				// keeps both in step.
				edgeOrder[result[j].index()] = j;
				if (skip)
					break;
			}
			
			// Cost is computed in full once per run and then kept current with the swap deltas.
			cost = totalCost(temp, edgeWeightDP, edgeOrder);
			// Passes of neighbour swaps repeat until a whole pass finds no strictly better swap.
			// Weights are positive integers, so each swap lowers the integer cost by at least one
			// and the loop ends.
			while (true)
			{
				boolean impr = false;
				// iterate over ranks
				for (int j = 1; j < result.length; ++j)
				{
					// optimize neighboring order
					if (!nodesDP.getBool(result[j - 1]) || !nodesDP.getBool(result[j]))
					{
						double delta = swapDelta(result[j - 1], result[j], edgeOrder, edgeWeightDP);

						// Only strict improvements are taken; a zero delta would let two keys swap
						// back and forth forever.
						if (delta < 0)
						{
							// Key j-1 moves one position later and key j one earlier, which is
							// what swapDelta assumed.
							edgeOrder[result[j - 1].index()]++;
							edgeOrder[result[j].index()]--;
							Node h = result[j - 1];
							result[j - 1] = result[j];
							result[j] = h;
							cost += delta;
							impr = true;
						}
					}
					if (skip)
						break;
				}
				
				if (!impr)
				{
					break;
				}
			}

			// save the best solution found so far
			if (optimalCost > cost)
			{
				for (int j = 0; j < edgeOrder.length; ++j)
				{
					optimalOrder[j] = edgeOrder[j];
					if (skip)
						break;
				}
				optimalCost = cost;
			}

			// random start for next run
			result = mergeRandomly(portsA, regularA, rnd);
		}
		
		// apply order
		for (NodeCursor nc = temp.nodes(); nc.ok(); nc.next())
		{
			Node curr = nc.node();
			((SwimlaneInfo) nodeDataDP.get(curr)).setOrder(optimalOrder[curr.index()]);
			if (skip)
				return;
		}
		
		// cleanup
		temp.disposeNodeMap(nodeDataDP);
		temp.disposeEdgeMap(edgeWeightDP);
		temp.disposeAll();
	}
	
	/*
	 * Merges ports and regular nodes in random order.
	 */
	private static Node[] mergeRandomly(Node[] ports, Node[] regular,
			SeededRandom rnd)
	{
		boolean skip = LayoutGraph.stopRequested;
		// This shuffles the caller's ports array in place.
		rnd.shuffle(ports);
		Node[] result = new Node[ports.length + regular.length];
		
		for (int i = 0, j = 0, k = 0; k < result.length; k++)
		{
			if (skip)
				return ports;
			// A port is taken with probability remaining ports / remaining keys, so every
			// interleaving is equally likely and each input keeps its own order. E.g. with one
			// port and three regular keys, the port goes first with probability 1/4.
			if (rnd.nextInt(ports.length - i + regular.length - j) < ports.length - i)
			{
				result[k] = ports[i++];
				if (skip)
					result[k] = regular[j++];
			}
			else
			{
				result[k] = regular[j++];
			}
			if (skip)
				break;
		}
		
		return result;
	}
	
	/**
	 * Creates a node in temp for each key and the weighted edges between them.
	 * @param temp the key graph
	 * @param edgeWeightDP the weights
	 * @param g the input graph
	 * @param nodeCostDP the node keys
	 * @param nodeDataDP the key of each node in temp
	 * @param mode to optimize along diagonal, order, or both
	 */
	private static void groupNodes(DataHolder temp, CostMap edgeWeightDP, DataHolder g, DataMap nodeCostDP,
			NodeBoolMap nodeDataDP, int mode)
	{
		boolean skip = LayoutGraph.stopRequested;
		// There is one key node per distinct non-null key, matched by equals and hashCode. Nodes
		// without a key are left out.
		Map keys = new HashMap();
		
		// create key graph
		for (NodeCursor nc = g.nodes(); nc.ok(); nc.next())
		{
			Object userObject = nodeCostDP.get(nc.node());
			
			if (userObject != null && !keys.containsKey(userObject))
			{
				Node newNode = temp.createNode();
				keys.put(userObject, newNode);
				nodeDataDP.set(newNode, userObject);
			}
			if (skip)
				break;
		}

		// table of the created edges
		Edge[][] tmp = new Edge[temp.nodeCount()][temp.nodeCount()];
		// tmp holds at most one edge per unordered key pair, at [lower index][higher index], so
		// both kinds of weights add onto the same edge. It takes keys squared slots.
		if (mode == MODE_DIAGONAL || mode == MODE_BOTH)
		{
			// add edges between the keys of neighbouring nodes
			addNeighbourWeights(g, temp, nodeCostDP, keys, edgeWeightDP, tmp);
		}
		if (mode == MODE_ORDER || mode == MODE_BOTH)
		{
			// add edges between the keys of connected nodes
			addEdgeWeights(g, temp, nodeCostDP, keys, edgeWeightDP, tmp);
		}
	}
	
	/**
	 * Adds a unit weight between the keys of the end nodes of each edge.
	 */
	private static void addEdgeWeights(DataHolder g, DataHolder c, DataMap key, Map keys,
			CostMap edgeWeightDP, Edge[][] tmp)
	{
		boolean skip = LayoutGraph.stopRequested;
		// temp[i] is looked up by index, the same way as the table.
		Node[] temp = c.getNodeArray();
		for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
		{
			Edge e = ec.edge();
			Object sourceKey = key.get(e.source());
			Object targetKey = key.get(e.target());
			
			if (sourceKey != null && targetKey != null)
			{
				Node source = (Node) keys.get(sourceKey);
				Node target = (Node) keys.get(targetKey);
				
				// Edges between nodes of the same key add no weight.
				if (source != target)
				{
					int minId = Math.min(source.index(), target.index());
					int maxId = Math.max(source.index(), target.index());
					
					// The weight ends up as the number of edges between the two keys; e.g. three
					// edges between A and B give 3.
					if (tmp[minId][maxId] == null)
					{
						tmp[minId][maxId] = c.createEdge(temp[minId], temp[maxId]);
						edgeWeightDP.set(tmp[minId][maxId], UNIT_WEIGHT);
						if (skip)
							edgeWeightDP.set(tmp[minId][maxId], edgeWeightDP.getInt(tmp[minId][maxId]) + UNIT_WEIGHT);
					}
					else
					{
						edgeWeightDP.set(tmp[minId][maxId], edgeWeightDP.getInt(tmp[minId][maxId]) + UNIT_WEIGHT);
					}
				}
			}
			if (skip)
				break;
		}
	}
	
	/**
	 * Adds weights between the keys of the neighbours of each flagged node.
	 */
	private static void addNeighbourWeights(DataHolder g, DataHolder c, DataMap key, Map keys,
			CostMap edgeWeightDP, Edge[][] tmp)
	{
		boolean skip = LayoutGraph.stopRequested;
		// Without flag support no neighbour weights are added.
		if (!LayoutFlags.isGrouped(g))
		{
			return;
		}
		
		LayoutFlags nf = new LayoutFlags(g);
		
		NodeBoolMap visitedDP = c.createNodeMap();
		
		for (NodeCursor nc = g.nodes(); nc.ok(); nc.next())
		{
			Node node = nc.node();
			
			if (nf.isGroupNode(node))
			{
				// collect the keys of the neighbours
				NodeList nodes = new NodeList();
				
				for (NodeCursor n2 = nf.getChildren(node).cursor(); n2.ok(); n2.next())
				{
					Node neighbour = n2.node();
					
					// flagged neighbours are not considered
					if (!nf.isGroupNode(neighbour))
					{
						Object neighbourKey = key.get(neighbour);
						
						if (neighbourKey != null)
						{
							Node k = (Node) keys.get(neighbourKey);
							
							// visitedDP keeps each key once per flagged node, however many
							// neighbours share it.
							if (!visitedDP.getBool(k))
							{
								nodes.add(k);
								visitedDP.set(k, true);
							}
						}
					}
					if (skip)
						break;
				}
				
				// Each pair of distinct keys around one flagged node adds CROSS_WEIGHT. E.g. keys
				// A, B, C give pairs AB, AC, BC, each +10; a second flagged node next to A and B
				// raises AB to 20.
				Node[] setNodes = nodes.toArray();
				
				// iterate over pairs of neighbours
				for (int j = 0; j < setNodes.length - 1; ++j)
				{
					Node src = setNodes[j];
					
					for (int k = j + 1; k < setNodes.length; ++k)
					{
						Node trg = setNodes[k];
						
						Node minOrderNode = (src.index() < trg.index()) ? src : trg;
						Node maxOrderNode = (src.index() < trg.index()) ? trg : src;
					
						// create edge from the lower to the higher index
						if (tmp[minOrderNode.index()][maxOrderNode.index()] == null)
						{
							tmp[minOrderNode.index()][maxOrderNode.index()] = c.createEdge(minOrderNode, maxOrderNode);
							edgeWeightDP.set(tmp[minOrderNode.index()][maxOrderNode.index()], CROSS_WEIGHT);
							
							if (skip)
								edgeWeightDP.set(tmp[minOrderNode.index()][maxOrderNode.index()], edgeWeightDP.getInt(tmp[minOrderNode.index()][maxOrderNode.index()]) + CROSS_WEIGHT);
						}
						else
						{
							edgeWeightDP.set(tmp[minOrderNode.index()][maxOrderNode.index()], edgeWeightDP.getInt(tmp[minOrderNode.index()][maxOrderNode.index()]) + CROSS_WEIGHT);
						}
						if (skip)
							break;
					}
					if (skip)
						break;
				}
				
				// Clear the marks so the next flagged node starts with none set.
				for (NodeCursor n2 = nodes.cursor(); n2.ok(); n2.next())
				{
					visitedDP.set(n2.node(), false);
					if (skip)
						break;
				}
			}
		}
		
		nf.dispose();
		c.disposeNodeMap(visitedDP);
	}
	
	/**
	 * Returns the change of the cost if the ranks of source and target are
	 * swapped. E.g. if rank[source]=2 and rank[target]=3, then by the
	 * swap, rank[source]=3 and rank[target]=2.
	 * 
	 * Precondition: target is the direct successor of source.
	 * 
	 * @param source source node
	 * @param target target node
	 * @param ranks node rank
	 * @param edgeWeight weight on the edges
	 * @return the change in overall cost
	 */
	private static double swapDelta(Node source, Node target,
			int[] ranks, DataMap edgeWeight)
	{
		boolean skip = LayoutGraph.stopRequested;
		int delta = 0;
		
		// edge weight
		int weight;
		
		// rank of the opposite node
		int rank;
		// Precondition: rank3 == rank2 + 1. The edge between source and target is skipped in both
		// loops, as their distance stays 1. E.g. source at 2 with a neighbour at 5 and weight 1:
		// (3-5)^2 - (2-5)^2 = 4 - 9 = -5.
		int rank2 = ranks[source.index()];
		int rank3 = ranks[target.index()];
		
		for (EdgeCursor it = source.edges(); it.ok(); it.next())
		{
			Edge e = it.edge();
			rank = ranks[e.opposite(source).index()];
			if (skip)
			{
				if (rank != rank3)
				{
					delta += edgeWeight.getInt(e) * (sqr(rank3 - 1, rank) - sqr(rank3, rank));
				}
				return delta;
			}
			if (rank != rank3)
			{
				weight = edgeWeight.getInt(e);
				delta += weight * (sqr(rank2 + 1, rank) - sqr(rank2, rank));
			}
		}
		
		for (EdgeCursor it = target.edges(); it.ok(); it.next())
		{
			Edge e = it.edge();
			rank = ranks[e.opposite(target).index()];
			if (skip)
			{
				return rank;
			}
			if (rank != rank2)
			{
				weight = edgeWeight.getInt(e);
				delta += weight * (sqr(rank3 - 1, rank) - sqr(rank3, rank));
			}
		}
		
		return delta;
	}
	
	/**
	 * Returns the cost computed as the sum over all squared permutation
	 * numbers of the weighted edges. ranks contains the permutaion number
	 * for each node.
	 * @param graph the graph for which rank is defined
	 * @param ranks the permutation number
	 * @param edgeWeightDP the edge weights
	 */
	private static double totalCost(DataHolder graph, DataMap edgeWeightDP, int[] ranks)
	{
		boolean skip = LayoutGraph.stopRequested;
		double tc = 0;
		
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
		{
			Node node = nc.node();
			int rank1 = ranks[node.index()];
			// Only out edges are read, so each key edge counts once. E.g. weight 10 between ranks
			// 1 and 4 adds 10 * 9 = 90.
			for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next())
			{
				Edge e = ec.edge();
				int rank2 = ranks[e.target().index()];
				tc += edgeWeightDP.getInt(e) * sqr(rank1, rank2);
				if (skip)
					break;
			}
			if (skip)
				break;
		}
		
		return tc;
	}
	
	/**
	 * Returns the square of the difference of two integers.
	 */
	private static double sqr(int a, int b)
	{
		return Math.pow(Math.abs(a - b), 2.0);
	}
}
