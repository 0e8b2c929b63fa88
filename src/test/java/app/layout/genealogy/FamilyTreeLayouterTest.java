/*
 * Exercises FamilyTreeLayouter on small family graphs built on one DefaultLayoutGraph per test.
 * Persons and families come from node and family: a family node is 10 by 10, a person is 40 by 30,
 * and the type string is stored in the map registered under FAMILY_TYPE_KEY. Partners are linked
 * by edges into their family node, and the tests add edges from each family to its children. Each
 * test then calls doLayout and checks the geometry, the data providers and node counts that the
 * layout must leave unchanged, and the refusal of graphs that break the family-tree shape.
 */
package app.layout.genealogy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.AngleUtil;
import app.geom.Bounds;
import app.geom.Point;
import app.geom.PointCursor;
import app.graph.Edge;
import app.graph.GraphException;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraphMapper;
import app.layout.filter.GenderMapperFactory;
import app.options.LayoutOptions;
import app.view.Graph;
import java.awt.Color;
import java.awt.geom.Rectangle2D;
import layout.grouping.GroupingKeys;

import org.junit.jupiter.api.Test;

class FamilyTreeLayouterTest {
  private final DefaultLayoutGraph g = new DefaultLayoutGraph();
  private final NodeBoolMap types = g.createNodeMap();

  FamilyTreeLayouterTest() {
    // The type map is registered here, before any node exists, so every node that node() creates
    // has its type readable through FAMILY_TYPE_KEY.
    g.addDataProvider(FamilyTreeLayouter.FAMILY_TYPE_KEY, types);
  }

  /**
   * Family nodes are kept small (10 by 10) and persons 40 by 30, so the position checks can tell
   * them apart; the type is stored for families as well as persons.
   */
  private Node node(String type) {
    final Node n = g.createNode();
    final boolean family = FamilyTreeLayouter.FAMILY.equals(type);
    g.setSize(n, family ? 10 : 40, family ? 10 : 30);
    types.set(n, type);
    return n;
  }

  /**
   * Edges always run from each partner into the family; with no partners the family is an isolated
   * node, and edges to children are created by the tests.
   */
  private Node family(Node... partners) {
    final Node f = node(FamilyTreeLayouter.FAMILY);
    for (Node p : partners) {
      g.createEdge(p, f);
    }
    return f;
  }

  /**
   * Lower edge of a box, used to check that one row lies strictly below another.
   */
  private static double bottom(Bounds b) {
    return b.getY() + b.getHeight();
  }

  @Test
  void laysOutPartnersBesideTheirFamilyAndChildrenBelowOverOneLine() {
    // Three generations: father and mother with son and daughter, then son and wife with two
    // children of their own.
    final Node father = node(FamilyTreeLayouter.MALE);
    final Node mother = node(FamilyTreeLayouter.FEMALE);
    final Node fam = family(father, mother);
    final Node son = node(FamilyTreeLayouter.MALE);
    final Node daughter = node(FamilyTreeLayouter.FEMALE);
    final Edge toSon = g.createEdge(fam, son);
    final Edge toDaughter = g.createEdge(fam, daughter);
    final Node wife = node(FamilyTreeLayouter.FEMALE);
    final Node fam2 = family(son, wife);
    final Node grandchild = node(FamilyTreeLayouter.MALE);
    final Edge toGrandchild = g.createEdge(fam2, grandchild);
    final Edge toGrandchild2 = g.createEdge(fam2, node(FamilyTreeLayouter.FEMALE));
    final FamilyTreeLayouter layouter = new FamilyTreeLayouter();

    assertTrue(layouter.canLayout(g));
    layouter.doLayout(g);

    // Nine nodes: the five of the first family, wife, fam2 and two grandchildren; the layout adds
    // no node and registers no data provider of its own.
    assertEquals(9, g.nodeCount());
    assertArrayEquals(new Object[] {FamilyTreeLayouter.FAMILY_TYPE_KEY}, g.getDataProviderKeys());
    // partners and their family share one line, the family between them
    assertEquals(g.getCenterY(father), g.getCenterY(fam));
    assertEquals(g.getCenterY(mother), g.getCenterY(fam));
    // A negative product of the two horizontal offsets means father and mother lie on opposite
    // sides of the family's centre.
    assertTrue((g.getCenterX(father) - g.getCenterX(fam)) * (g.getCenterX(mother) - g.getCenterX(fam)) < 0);
    assertEquals(g.getCenterY(son), g.getCenterY(fam2));
    // each generation lies below the one before, without overlaps in a row
    assertTrue(g.getY(son) > bottom(g.nodeBounds(father)));
    assertTrue(g.getY(daughter) > bottom(g.nodeBounds(mother)));
    assertTrue(g.getY(grandchild) > bottom(g.nodeBounds(wife)));
    assertFalse(Bounds.intersects(g.nodeBounds(daughter), g.nodeBounds(son)));
    assertFalse(Bounds.intersects(g.nodeBounds(daughter), g.nodeBounds(wife)));
    // the family stands over the middle of its children, whose edges leave its bottom together,
    // run orthogonally, turning by a right angle at each bend (never back, never on a straight
    // line), and each drop onto the top of their own child
    assertEquals((g.getCenterX(son) + g.getCenterX(daughter)) / 2, g.getCenterX(fam));
    for (Edge e : new Edge[] {toSon, toDaughter, toGrandchild, toGrandchild2}) {
      final Node f = e.source();
      assertEquals(new Point(g.getCenterX(f), bottom(g.nodeBounds(f))), g.getSourcePointAbs(e));
      assertEquals(new Point(g.getCenterX(e.target()), g.getY(e.target())), g.getTargetPointAbs(e));
      // drop ends as the bend before the target point and last as the target point; at each step
      // drop, last and p are three consecutive points, so the collinearity check rejects a bend
      // that lies on a straight run.
      Point drop = null;
      Point last = null;
      for (PointCursor pc = g.getPath(e).points(); pc.ok(); pc.next()) {
        final Point p = pc.point();
        assertTrue(last == null || last.x == p.x || last.y == p.y, "orthogonal " + e);
        assertFalse(drop != null && AngleUtil.isCollinear(drop, last, p), "turns " + e);
        drop = last;
        last = p;
      }
      // The final bend sits straight above the child's centre, so the last leg is a vertical drop
      // onto its top.
      assertEquals(g.getCenterX(e.target()), drop.x);
      assertTrue(drop.y < g.getY(e.target()));
    }
    // Son and daughter edges share their first bend, the point where the common trunk from the
    // family splits.
    assertEquals(g.getPointList(toSon).get(0), g.getPointList(toDaughter).get(0));
  }

  @Test
  void stacksASingleParentAboveItsFamilyOnlyWhenCompact() {
    // By default (compact) the single mother stands centred over her family, exactly one node
    // spacing above it; with compact off, the family moves onto her line, to her right.
    final Node mother = node(FamilyTreeLayouter.FEMALE);
    final Node fam = family(mother);
    final Node child = node(FamilyTreeLayouter.MALE);
    g.createEdge(fam, child);
    final FamilyTreeLayouter layouter = new FamilyTreeLayouter();

    layouter.doLayout(g);
    assertEquals(g.getCenterX(mother), g.getCenterX(fam));
    assertEquals(bottom(g.nodeBounds(mother)) + layouter.getNodeSpacing(), g.getY(fam));
    assertTrue(g.getY(child) > bottom(g.nodeBounds(fam)));

    layouter.setCompact(false);
    layouter.doLayout(g);
    assertEquals(g.getCenterY(mother), g.getCenterY(fam));
    assertTrue(g.getCenterX(fam) > g.getCenterX(mother));
  }

  @Test
  void layoutModesPlaceTheFamiliesOfAPartnerByItsSex() {
    // The man has two families: by default they go to opposite sides of him, MODE_FOUR and
    // MODE_TWO put both on one side, and a mode value such as 5 is rejected.
    final Node man = node(FamilyTreeLayouter.MALE);
    final Node first = node(FamilyTreeLayouter.FEMALE);
    final Node second = node(FamilyTreeLayouter.FEMALE);
    final Node f1 = family(man, first);
    final Node f2 = family(man, second);
    final FamilyTreeLayouter layouter = new FamilyTreeLayouter();

    // default: the families alternate around the man
    layouter.doLayout(g);
    assertTrue((g.getCenterX(f1) - g.getCenterX(man)) * (g.getCenterX(f2) - g.getCenterX(man)) < 0);

    // modes 2 and 4 put all families on one side: mode 4 right of a man, mode 2 left of him
    layouter.setLayoutMode(FamilyTreeLayouter.MODE_FOUR);
    layouter.doLayout(g);
    assertTrue(g.getCenterX(f1) > g.getCenterX(man) && g.getCenterX(f2) > g.getCenterX(man));
    layouter.setLayoutMode(FamilyTreeLayouter.MODE_TWO);
    layouter.doLayout(g);
    assertTrue(g.getCenterX(f1) < g.getCenterX(man) && g.getCenterX(f2) < g.getCenterX(man));
    assertThrows(IllegalArgumentException.class, () -> layouter.setLayoutMode(5));
  }

  @Test
  void keepsTheCallersGroupingAndRoutesTheEdgesOfItsGroupNodesAfterwards() {
    // group is a person-typed node that is also flagged under GROUP_KEY with id G, and father and
    // fam name G as their parent.
    final Node group = node(FamilyTreeLayouter.MALE);
    final Node father = node(FamilyTreeLayouter.MALE);
    final Node fam = family(father);
    final Edge fromGroup = g.createEdge(group, fam);
    g.createEdge(fam, node(FamilyTreeLayouter.MALE));
    final NodeBoolMap marks = g.createNodeMap();
    final NodeBoolMap ids = g.createNodeMap();
    final NodeBoolMap parents = g.createNodeMap();
    final NodeBoolMap insets = g.createNodeMap();
    marks.setBool(group, true);
    ids.set(group, "G");
    parents.set(father, "G");
    parents.set(fam, "G");
    g.addDataProvider(GroupingKeys.GROUP_KEY, marks);
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
    g.addDataProvider(GroupingKeys.GROUP_INSETS_KEY, insets);

    new FamilyTreeLayouter().doLayout(g);

    // Four nodes: group, father, fam and the child; the caller's maps come back as the same
    // objects, and the count 5 is FAMILY_TYPE_KEY plus the four grouping keys.
    assertEquals(4, g.nodeCount());
    assertSame(marks, g.getDataMap(GroupingKeys.GROUP_KEY));
    assertSame(parents, g.getDataMap(GroupingKeys.PARENT_ID_KEY));
    assertEquals(5, g.getDataProviderKeys().length);
    // the edge between the group node and the family runs orthogonally (straight down, now that
    // the layered layout puts the family in its group's place)
    Point last = null;
    for (PointCursor pc = g.getPath(fromGroup).points(); pc.ok(); pc.next()) {
      assertTrue(last == null || last.x == pc.point().x || last.y == pc.point().y);
      last = pc.point();
    }
  }

  @Test
  void laysOutAGroupedGraphWithoutGroupInsets() {
    // No GROUP_INSETS_KEY map is registered here; the layout must still run, and the count 4
    // (family key plus three grouping keys) shows it leaves no insets map behind.
    final Node group = node(FamilyTreeLayouter.MALE);
    final Node father = node(FamilyTreeLayouter.MALE);
    g.createEdge(group, family(father));
    final NodeBoolMap marks = g.createNodeMap();
    final NodeBoolMap ids = g.createNodeMap();
    final NodeBoolMap parents = g.createNodeMap();
    marks.setBool(group, true);
    ids.set(group, "G");
    parents.set(father, "G");
    g.addDataProvider(GroupingKeys.GROUP_KEY, marks);
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);

    new FamilyTreeLayouter().doLayout(g);

    assertEquals(4, g.getDataProviderKeys().length);
  }

  @Test
  void refusesGraphsThatAreNoFamilyTrees() {
    // A direct person-to-person edge is no family tree: canLayout returns false and doLayout
    // throws a GraphException instead of laying it out.
    final Node a = node(FamilyTreeLayouter.MALE);
    final Node b = node(FamilyTreeLayouter.FEMALE);
    final Edge direct = g.createEdge(a, b);
    final FamilyTreeLayouter layouter = new FamilyTreeLayouter();

    assertFalse(layouter.canLayout(g));
    assertThrows(GraphException.class, () -> layouter.doLayout(g));

    g.removeEdge(direct);
    // A family with three partners fails isFamilyGraph; once that family is removed, only three
    // unconnected persons remain, which canLayout accepts.
    final Node fam = family(a, b, node(FamilyTreeLayouter.MALE));
    assertFalse(layouter.isFamilyGraph(g));
    g.removeNode(fam);
    assertTrue(layouter.canLayout(g));
    // Without the type map the layouter cannot tell persons from families: canLayout is false and
    // doLayout fails with IllegalStateException.
    g.removeDataProvider(FamilyTreeLayouter.FAMILY_TYPE_KEY);
    assertFalse(layouter.canLayout(g));
    assertThrows(IllegalStateException.class, () -> layouter.doLayout(g));
  }

  @Test
  void laysOutAViewGraphByTheColoursOfItsNodes() {
    // Here the types come from fill colours: the mapper created by GenderMapperFactory reads each
    // node's colour against the three colour options, so black n[2] is the family of n[0] and n[1]
    // and parent of n[3] and n[4].
    final Graph view = new Graph();
    final LayoutOptions options = new LayoutOptions("family");
    options.createColorOption("MALE_COLOR", Color.BLUE);
    options.createColorOption("FEMALE_COLOR", Color.PINK);
    options.createColorOption("FAMILY_COLOR", Color.BLACK);
    final Color[] colours = {Color.BLUE, Color.PINK, Color.BLACK, Color.BLUE, Color.PINK};
    final Node[] n = new Node[colours.length];
    for (int i = 0; i < n.length; i++) {
      n[i] = view.createNode();
      view.getNodeRealizer(n[i]).setSize(40, 30);
      view.getNodeRealizer(n[i]).setFillColor(colours[i]);
    }
    view.createEdge(n[0], n[2]);
    view.createEdge(n[1], n[2]);
    view.createEdge(n[2], n[3]);
    view.createEdge(n[2], n[4]);
    view.addDataProvider(FamilyTreeLayouter.FAMILY_TYPE_KEY, new GenderMapperFactory().createMapper(view, options));

    // The layout runs on a LayoutGraphMapper over the view and reaches the realizers only when
    // applyLayout copies it back, so the checks read the realizers afterwards.
    final LayoutGraphMapper mapper = new LayoutGraphMapper(view, view);
    new FamilyTreeLayouter().doLayout(mapper);
    mapper.applyLayout();

    final Rectangle2D father = view.getNodeRealizer(n[0]).getNodeState();
    final Rectangle2D mother = view.getNodeRealizer(n[1]).getNodeState();
    final Rectangle2D fam = view.getNodeRealizer(n[2]).getNodeState();
    assertEquals(father.getCenterY(), fam.getCenterY());
    assertEquals(mother.getCenterY(), fam.getCenterY());
    assertTrue((father.getCenterX() - fam.getCenterX()) * (mother.getCenterX() - fam.getCenterX()) < 0);
    assertTrue(view.getNodeRealizer(n[3]).getY() > father.getMaxY());
    assertTrue(view.getNodeRealizer(n[4]).getY() > mother.getMaxY());
  }
}
