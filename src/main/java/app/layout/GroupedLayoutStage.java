package app.layout;

import app.graph.DataMap;
import layout.orthogonal.OrthogonalEdgeRouter;

/**
 * Layout stage that runs an {@link OrthogonalEdgeRouter} with the given
 * edge data registered under the router's data key.
 */
public class GroupedLayoutStage implements LayoutStage {

  OrthogonalEdgeRouter sequence;

  public GroupedLayoutStage(){
    this.sequence = new OrthogonalEdgeRouter();
    sequence.setSpacing(0.0);
   }

  public Object createKey(){
    return sequence.getDataKey();
  }

  public void setKey(Object key){
    sequence.setDataKey(key);
  }
	
  public void apply( LayoutGraph graph, DataMap partition,
                                  DataMap edgeCosts ) {
    // edgeCosts temporarily replaces whatever was registered under the router's key, and the old
    // data is restored afterwards.
    Object key = createKey();
    DataMap old = graph.getDataMap(key);
    graph.addDataProvider(key, edgeCosts);
    sequence.setDataKey(key);
    sequence.setMode((byte)2);
    sequence.doLayout(graph);
    // If doLayout throws, edgeCosts stays registered and the old data is not restored.
    graph.removeDataProvider(key);
    // restore the previously registered data
    if (old != null) {
      graph.addDataProvider(key, old);
    }
  }
  
  public OrthogonalEdgeRouter getSequence(){
    return this.sequence;
  }
  
	/**
	 * Zero spacing is set only in the constructor, so a router set here keeps its own spacing.
	 */
	public void setSequence(OrthogonalEdgeRouter os){
		this.sequence = os;
	}
}
