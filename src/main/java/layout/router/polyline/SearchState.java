/*
 * Aligns the routes of an edge group bend by bend: a state holds routes whose bends agree up to
 * its index, and expand splits them by where each goes next.
 */
package layout.router.polyline;

import app.graph.PointList;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A step of aligning the routes of a group: routes whose bends agree up to an index, so that
 * they run together from a common start.
 */
class SearchState {
    private final List tags;
    private final int index;

    SearchState(List tags, int index, SyntheticTag tag) {
        this.tags = tags;
        this.index = index;
    }

    /**
     * Looks at the bends after the index. Routes that cross into the same cell through the same
     * crossing there are put on the position of the first of them (fixed bends stay) and form
     * the next states; a route that goes elsewhere or ends drops out.
     */
    public PointList expand() {
        // Insertion order keeps the groups ordered by their first route, which is the one whose
        // bend position the others take.
        LinkedHashMap byCrossing = new LinkedHashMap();
        for (int i = 0; i < tags.size(); i++) {
            AccessTag tag = (AccessTag) tags.get(i);
            // With index 1, a route of two bends has no next bend and joins no group.
            if (tag.bends.size() <= index + 1)
                continue;
            Bend bend = tag.bends.get(index + 1);
            List key = new ArrayList(2);
            key.add(bend.getOwner());
            key.add(bend.getSide());
            List same = (List) byCrossing.get(key);
            if (same == null) {
                same = new ArrayList();
                byCrossing.put(key, same);
            }
            same.add(tag);
        }
        PointList result = new PointList();
        for (Iterator it = byCrossing.values().iterator(); it.hasNext();) {
            List same = (List) it.next();
            // A lone route yields no state: with A and B entering cell X on side s and C entering
            // cell Y, only [A, B] continues, at index + 1.
            if (same.size() < 2)
                continue;
            LayoutPosition position = ((AccessTag) same.get(0)).bends.get(index + 1).getPosition();
            for (int i = 1; i < same.size(); i++) {
                Bend bend = ((AccessTag) same.get(i)).bends.get(index + 1);
                if (!bend.isFixed())
                    bend.setPosition(position);
            }
            result.add(new SearchState(same, index + 1, SyntheticTag.INSTANCE));
        }
        return result;
    }
}
