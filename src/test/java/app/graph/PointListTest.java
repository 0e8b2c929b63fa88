/*
 * Tests the linked point list: removal under a running cursor, sorting that moves cells along with
 * their elements, and detaching and re-adding cells.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import org.junit.jupiter.api.Test;

class PointListTest {
  @Test
  void removingTheCurrentCellKeepsTheCursorWalking() {
    final PointList list = new PointList(Arrays.asList("a", "b", "c", "d"));
    final StringBuilder seen = new StringBuilder();
    for (PointCursor c = list.cursor(); c.ok(); c.next()) {
      seen.append(c.current());
      if ("b".equals(c.current()) || "c".equals(c.current())) {
        // The cursor still reaches c and d after its current cell is removed, so the removal does
        // not break the walk.
        list.removeAt(c);
      }
    }
    assertEquals("abcd", seen.toString());
    assertEquals(Arrays.asList("a", "d"), list);
  }

  @Test
  void sortingKeepsCellsWithTheirElements() {
    final PointList list = new PointList();
    final NodeCursor2 three = list.append(Integer.valueOf(3));
    final NodeCursor2 one = list.append(Integer.valueOf(1));
    list.append(Integer.valueOf(2));
    list.sort(Comparator.naturalOrder());
    assertEquals(Arrays.asList(1, 2, 3), list);
    // Cell handles follow their values through the sort: one, appended second, becomes the first
    // cell.
    assertSame(one, list.firstCell());
    assertSame(three, list.lastCell());
    assertEquals(Integer.valueOf(3), three.getInfo());

    Collections.sort(list, Collections.reverseOrder());
    assertEquals(Arrays.asList(3, 2, 1), list);
    list.reverse();
    assertEquals(Integer.valueOf(1), list.first());
  }

  @Test
  void cellsCanBeRemovedAndInsertedAgain() {
    final PointList list = new PointList(Arrays.asList("a", "b", "c"));
    final NodeCursor2 b = list.cellAt(1);
    list.removeCell(b);
    list.insertAt("x", list.firstCell());
    list.addCell(b);
    // After b is detached, insertAt puts x before the first cell and addCell appends b at the end.
    assertEquals(Arrays.asList("x", "a", "c", "b"), list);
    assertEquals("x", list.pop());
    assertEquals("b", list.popLast());
    list.add(1, "y");
    list.add("a");
    // From a, y, c, a only the first a is kept.
    list.removeDuplicates();
    assertEquals(Arrays.asList("a", "y", "c"), list);
  }
}
