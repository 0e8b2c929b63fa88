/*
 * Supplies two kinds of cursor: cell cursors that walk a list's linked cells live, and array
 * cursors over an array that stays fixed. The typed node and edge subclasses only cast the shared
 * current value.
 */
package app.graph;

/**
 * The cursor implementations: over the cells of a list, and over a snapshot array.
 */
final class Cursors {
  private Cursors() {
  }

  /** Cursor over the cells of a list; it follows the list as it is now. */
  static class CellCursor implements PointCursor {
    final PointList list;
    /**
     * The cell is null once the cursor has run off either end.
     */
    NodeCursor2 cell;

    CellCursor(PointList list) {
      this.list = list;
      this.cell = list.firstCell();
    }

    public boolean ok() {
      return cell != null;
    }

    public Object current() {
      return cell == null ? null : cell.getInfo();
    }

    /**
     * Returns the element it leaves and then advances; at the end it returns null and stays there.
     */
    public Object next() {
      final Object o = current();
      if (cell != null) {
        cell = cell.next();
      }
      return o;
    }

    public void prev() {
      // From past the end, prev steps back onto the last cell.
      cell = cell == null ? list.lastCell() : cell.pred();
    }

    public void toFirst() {
      cell = list.firstCell();
    }

    public void toLast() {
      cell = list.lastCell();
    }

    public int size() {
      return list.size();
    }
  }

  static final class NodeCellCursor extends CellCursor implements NodeCursor {
    NodeCellCursor(PointList list) {
      super(list);
    }

    public Node node() {
      return (Node) super.current();
    }

    public Node current() {
      return (Node) super.current();
    }
  }

  static final class EdgeCellCursor extends CellCursor implements EdgeCursor {
    EdgeCellCursor(PointList list) {
      super(list);
    }

    public Edge edge() {
      return (Edge) super.current();
    }

    public Edge current() {
      return (Edge) super.current();
    }
  }

  /** Cursor over a fixed array; changes of the graph while it runs do not affect it. */
  static class ArrayCursor implements PointCursor {
    private final Object[] elements;
    /**
     * The index ranges from -1 to elements.length, and both ends mean not ok.
     */
    private int index;

    ArrayCursor(Object[] elements) {
      this.elements = elements;
    }

    public boolean ok() {
      return index >= 0 && index < elements.length;
    }

    public Object current() {
      return ok() ? elements[index] : null;
    }

    public Object next() {
      final Object o = current();
      // The index stops at elements.length, so repeated calls past the end keep returning null.
      if (index < elements.length) {
        index++;
      }
      return o;
    }

    public void prev() {
      // The index stops at -1, one before the first element.
      if (index >= 0) {
        index--;
      }
    }

    public void toFirst() {
      index = 0;
    }

    public void toLast() {
      // For an empty array this gives -1, so ok() is false.
      index = elements.length - 1;
    }

    public int size() {
      return elements.length;
    }
  }

  static final class NodeArrayCursor extends ArrayCursor implements NodeCursor {
    NodeArrayCursor(Node[] nodes) {
      super(nodes);
    }

    public Node node() {
      return (Node) super.current();
    }

    public Node current() {
      return (Node) super.current();
    }
  }

  static final class EdgeArrayCursor extends ArrayCursor implements EdgeCursor {
    EdgeArrayCursor(Edge[] edges) {
      super(edges);
    }

    public Edge edge() {
      return (Edge) super.current();
    }

    public Edge current() {
      return (Edge) super.current();
    }
  }
}
