package layout.grouping;

import app.graph.PointList;

/** Helper class that stores 4 possible buckets*/
class GroupBuckets{
    PointList first,second,third,fourth;
    /**
     * All buckets start unset; union skips unset buckets instead of failing on them.
     */
    GroupBuckets(){
        first = null;
        second = null;
        third = null;
        fourth = null;
    }
    /** Returns a new list with the elements of all buckets that are set. */
    public PointList union(){
        // Elements appear in bucket order: first, second, third, fourth.
        PointList result=new PointList();
        if(first!=null)result.addAll(first);
        if(second!=null)result.addAll(second);
        if(third!=null)result.addAll(third);
        if(fourth!=null)result.addAll(fourth);
        return result;
    }
}
