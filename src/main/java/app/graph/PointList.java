/*
 * Keeps elements in NodeCursor2 cells joined by next and pred links, with head, tail and a size
 * that the private link method and removeCell maintain; every structural change bumps the
 * inherited modCount. The java.util.List API comes from AbstractSequentialList through
 * CellIterator, while append, insertAt and the cell accessors let callers hold cells directly.
 * sort and reverse gather the cells into an array and relink them in the new order, so cells move
 * but keep their elements.
 */
package app.graph;

import java.util.AbstractSequentialList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Doubly linked list of arbitrary elements. Besides the {@link java.util.List} operations it gives
 * access to its cells ({@link NodeCursor2}), which stay valid handles while other cells are added,
 * removed or the list is sorted.
 */
public class PointList extends AbstractSequentialList {
  /**
   * head and tail are both null exactly when size is 0.
   */
  private NodeCursor2 head;
  private NodeCursor2 tail;
  private int size;

  /** Creates an empty list. */
  public PointList() {
  }

  /** Creates a list of the elements of the collection, in its iteration order. */
  public PointList(Collection c) {
    addAll(c);
  }

  /** Creates a list of the elements that the cursor walks over from its current position. */
  public PointList(PointCursor c) {
    addAll(c);
  }

  public int size() {
    return size;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  public void clear() {
    head = tail = null;
    size = 0;
    modCount++;
  }

  /** Appends the element and returns its new cell. */
  public NodeCursor2 append(Object o) {
    return link(new NodeCursor2(o), null);
  }

  /** Inserts the element before the given cell (at the end if the cell is null); returns its cell. */
  public NodeCursor2 insertAt(Object o, NodeCursor2 before) {
    return link(new NodeCursor2(o), before);
  }

  /** Appends a cell that was removed from a list before. */
  public void addCell(NodeCursor2 cell) {
    // The cell's old links are overwritten, not unlinked, so it must no longer be part of any
    // list.
    link(cell, null);
  }

  public boolean add(Object o) {
    append(o);
    return true;
  }

  /** Inserts the element at the front. */
  public void addFirst(Object o) {
    link(new NodeCursor2(o), head);
  }

  /** Appends the element at the end. */
  public void addLast(Object o) {
    append(o);
  }

  /** Appends the elements that the cursor walks over from its current position. */
  public void addAll(PointCursor c) {
    for (; c.ok(); c.next()) {
      append(c.current());
    }
  }

  /** Removes the cell from this list. */
  public void removeCell(NodeCursor2 cell) {
    // The cell must be in this list; a cell of another list would reset this list's head or tail.
    if (cell.pred == null) {
      head = cell.next;
    } else {
      cell.pred.next = cell.next;
    }
    if (cell.next == null) {
      tail = cell.pred;
    } else {
      cell.next.pred = cell.pred;
    }
    // The links of the removed cell stay, so a cursor standing on it can still move on.
    size--;
    modCount++;
  }

  /** Removes the element that the cursor stands on; the cursor must walk this list. */
  public void removeAt(PointCursor c) {
    // A cursor over this list removes its exact cell in constant time; any other cursor falls back
    // to remove(Object), which removes the first equal element, possibly a different occurrence.
    if (c instanceof Cursors.CellCursor && ((Cursors.CellCursor) c).list == this) {
      removeCell(((Cursors.CellCursor) c).cell);
    } else {
      remove(c.current());
    }
  }

  /** Removes and returns the first element. */
  public Object pop() {
    // checkedCell turns an empty list into NoSuchElementException instead of a null dereference.
    final NodeCursor2 cell = checkedCell(head);
    removeCell(cell);
    return cell.info;
  }

  /** Removes and returns the last element. */
  public Object popLast() {
    final NodeCursor2 cell = checkedCell(tail);
    removeCell(cell);
    return cell.info;
  }

  /** Returns the first element. */
  public Object first() {
    return checkedCell(head).info;
  }

  /** Returns the last element. */
  public Object last() {
    return checkedCell(tail).info;
  }

  /** Returns the first cell, or null if the list is empty. */
  public NodeCursor2 firstCell() {
    return head;
  }

  /** Returns the last cell, or null if the list is empty. */
  public NodeCursor2 lastCell() {
    return tail;
  }

  /** Returns the cell at the position. */
  public NodeCursor2 cellAt(int index) {
    // Walks from head, so access is linear in the index; listIterator, and through it the
    // inherited get and set, use it.
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException("Index: " + index + ", size: " + size);
    }
    NodeCursor2 c = head;
    for (int i = 0; i < index; i++) {
      c = c.next;
    }
    return c;
  }

  /** Returns a cursor over the elements, standing on the first one. */
  public PointCursor cursor() {
    return new Cursors.CellCursor(this);
  }

  /** Sorts the elements; every cell keeps its element, only the order of the cells changes. */
  public void sort(Comparator c) {
    // Arrays.sort on objects is stable, so equal elements keep their order; with a null comparator
    // the elements must be Comparable, or the cast throws ClassCastException.
    final NodeCursor2[] cells = new NodeCursor2[size];
    int i = 0;
    for (NodeCursor2 cell = head; cell != null; cell = cell.next) {
      cells[i++] = cell;
    }
    Arrays.sort(cells, (a, b) -> c == null
        ? ((Comparable) a.info).compareTo(b.info) : c.compare(a.info, b.info));
    relink(cells);
  }

  /** Reverses the order of the elements. */
  public void reverse() {
    final NodeCursor2[] cells = new NodeCursor2[size];
    // Filling from the back: for A,B,C, i starts at 3, so A goes to slot 2, B to 1 and C to 0, and
    // relink yields C,B,A.
    int i = size;
    for (NodeCursor2 cell = head; cell != null; cell = cell.next) {
      cells[--i] = cell;
    }
    relink(cells);
  }

  /** Removes every element that equals an element before it. */
  public void removeDuplicates() {
    final Set seen = new HashSet();
    // Removing while walking works because removeCell leaves the removed cell's next link in
    // place. Equality is by equals and hashCode: A,B,A,C becomes A,B,C.
    for (NodeCursor2 cell = head; cell != null; cell = cell.next) {
      if (!seen.add(cell.info)) {
        removeCell(cell);
      }
    }
  }

  public ListIterator listIterator(int index) {
    return new CellIterator(index);
  }

  private NodeCursor2 link(NodeCursor2 cell, NodeCursor2 before) {
    // With before null the cell goes after tail; with before = head it becomes the new head. Every
    // link raises size and modCount.
    cell.next = before;
    cell.pred = before == null ? tail : before.pred;
    if (cell.pred == null) {
      head = cell;
    } else {
      cell.pred.next = cell;
    }
    if (before == null) {
      tail = cell;
    } else {
      before.pred = cell;
    }
    size++;
    modCount++;
    return cell;
  }

  private void relink(NodeCursor2[] cells) {
    // size is reset because each link call adds one back, so it ends equal to cells.length.
    head = tail = null;
    size = 0;
    for (int i = 0; i < cells.length; i++) {
      link(cells[i], null);
    }
  }

  private static NodeCursor2 checkedCell(NodeCursor2 cell) {
    if (cell == null) {
      throw new NoSuchElementException();
    }
    return cell;
  }

  /** List iterator over the cells. */
  private final class CellIterator implements ListIterator {
    private NodeCursor2 nextCell;
    private NodeCursor2 lastReturned;
    private int nextIndex;
    /**
     * Snapshot of modCount; a list change not made through this iterator makes the next checked
     * call throw ConcurrentModificationException.
     */
    private int expectedModCount = modCount;

    CellIterator(int index) {
      // An index equal to size places the iterator behind the last element; cellAt throws for
      // other out-of-range indexes.
      nextCell = index == size ? null : cellAt(index);
      nextIndex = index;
    }

    public boolean hasNext() {
      return nextIndex < size;
    }

    public Object next() {
      check();
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      lastReturned = nextCell;
      nextCell = nextCell.next;
      nextIndex++;
      return lastReturned.info;
    }

    public boolean hasPrevious() {
      return nextIndex > 0;
    }

    public Object previous() {
      check();
      if (!hasPrevious()) {
        throw new NoSuchElementException();
      }
      // Behind the end nextCell is null, so stepping back starts from tail.
      nextCell = nextCell == null ? tail : nextCell.pred;
      lastReturned = nextCell;
      nextIndex--;
      return lastReturned.info;
    }

    public int nextIndex() {
      return nextIndex;
    }

    public int previousIndex() {
      return nextIndex - 1;
    }

    public void remove() {
      check();
      if (lastReturned == null) {
        throw new IllegalStateException();
      }
      // After previous(), lastReturned is nextCell, so the cursor moves past it and the index
      // stays; after next(), the removed cell lay before the cursor, so nextIndex drops by one.
      if (lastReturned == nextCell) {
        nextCell = nextCell.next;
      } else {
        nextIndex--;
      }
      removeCell(lastReturned);
      lastReturned = null;
      expectedModCount = modCount;
    }

    public void set(Object o) {
      if (lastReturned == null) {
        throw new IllegalStateException();
      }
      lastReturned.info = o;
    }

    public void add(Object o) {
      check();
      // The new cell goes before nextCell, or at the end if that is null, so it sits just before
      // the cursor and a following next() returns the same element as before.
      link(new NodeCursor2(o), nextCell);
      nextIndex++;
      lastReturned = null;
      expectedModCount = modCount;
    }

    private void check() {
      if (modCount != expectedModCount) {
        throw new ConcurrentModificationException();
      }
    }
  }
}
