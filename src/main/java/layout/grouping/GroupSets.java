package layout.grouping;

import app.graph.PointList;

/** Helper class that stores four lists*/
class GroupSets {
    PointList nodes,edges,fixed,others;
    /**
     * Every list starts empty, so callers can add to it without a null check.
     */
    GroupSets(){
        nodes=new PointList();
        edges=new PointList();
        fixed=new PointList();
        others=new PointList();
    }
}
