/*
 * Adapts a Cell to the Bounded interface by passing getBounds through to the cell. toString prints
 * the cell's index followed by its bounds in parentheses.
 */
package layout.router.polyline;

import app.geom.Bounded;
import app.geom.Bounds;

class BoundedItem implements Bounded {
    private final Cell item;

    BoundedItem(Cell item2) {
        this.item = item2;
    }

    @Override
    public Bounds getBounds() {
        return this.item.getBounds();
    }

    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(this.item.getIndex());
        stringBuffer.append(" (");
        stringBuffer.append(this.item.getBounds());
        stringBuffer.append(")");
        return stringBuffer.toString();
    }
}
