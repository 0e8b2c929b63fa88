/*
 * Serves as module, force model and listener at once. attach registers its BoundsUpdater as
 * handler and pre-stage, and registers this object as post-, final and edge stage. The grid,
 * stripes, bounds, member configs and pass count live in fields that package code fills through
 * the static accessors; apply, computeForce and the private helpers only read them, apart from
 * moving bounds and members. apply places the bounds on the first pass of a run and settles them
 * on every pass. computeForce chooses per node between a column bound, a row bound and a cell
 * member, and gives nodes without a config no force.
 */
package app.layout.force;

import app.layout.grid.Column;
import app.layout.grid.PartitionGrid;
import app.layout.grid.Row;
import app.layout.grid.Stripe;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps each node of a force layout in the cell of a partition grid that the caller assigns it,
 * and sets the columns and rows of the grid to the result. The caller registers a
 * {@link PartitionGrid} with the graph, maps each node to its cell under
 * {@link PartitionGrid#PARTITION_CELL_KEY} and adds the stage to a staged layouter with
 * {@link StagedLayouter#addModule(LayoutModule)}.
 * <p>
 * Its {@link BoundsUpdater} adds a boundary node for each border between columns or rows, and
 * each outer border, that moves along one axis only. Before the iterations, the stage places the
 * column bounds between the mean x of the members of the columns before and after them, the row
 * bounds likewise, in order and at least the minimum sizes apart. In each iteration it pushes each
 * member node off the borders of its cell less its insets, once its box comes closer to one of them
 * than a fifth of the preferred distance, the harder the closer, and pushes the bound back by as
 * much; it also pushes two neighbouring bounds apart once their stripe gets closer to its minimum
 * size than that. After each iteration it moves each bound to at least the minimum size of the
 * stripe before it after the bound before it, and each member that left its cell less the insets
 * back into it, and sets how far each bound may move ({@link Bound#maxPosition}).
 */
public class PartitionGridStage implements LayoutModule, ForceModel, LayoutListener {
  private final BoundsUpdater updater = new BoundsUpdater(this);
  private PartitionGrid grid;
  /**
   * Stripe i lies between bounds i and i + 1, as clearance reads them, so each axis needs one more
   * bound than it has stripes.
   */
  private Column[] columns;
  private Row[] rows;
  private ColumnBound[] columnBounds;
  private RowBound[] rowBounds;
  /**
   * Keyed by NodeLayout, as computeForce looks configs up; the loops here treat a config that has
   * a cell as a cell member.
   */
  private Map configs;
  /** The passes of the stage in the current run; the updater resets it before the iterations. */
  private int offset;

  public void attach(StagedLayouter layouter) {
    layouter.addHandler(updater);
    layouter.addPreStage(updater);
    layouter.addPostStage(this);
    layouter.addFinalStage(this);
    layouter.addEdgeStage(this);
  }

  static PartitionGrid getGrid(PartitionGridStage stage) {
    return stage.grid;
  }

  static void setGrid(PartitionGridStage stage, PartitionGrid grid) {
    stage.grid = grid;
  }

  static Column[] getColumns(PartitionGridStage stage) {
    return stage.columns;
  }

  static void setColumns(PartitionGridStage stage, Column[] columns) {
    stage.columns = columns;
  }

  static Row[] getRows(PartitionGridStage stage) {
    return stage.rows;
  }

  static void setRows(PartitionGridStage stage, Row[] rows) {
    stage.rows = rows;
  }

  static ColumnBound[] getColumnBounds(PartitionGridStage stage) {
    return stage.columnBounds;
  }

  static void setColumnBounds(PartitionGridStage stage, ColumnBound[] bounds) {
    stage.columnBounds = bounds;
  }

  static RowBound[] getRowBounds(PartitionGridStage stage) {
    return stage.rowBounds;
  }

  static void setRowBounds(PartitionGridStage stage, RowBound[] bounds) {
    stage.rowBounds = bounds;
  }

  static Map getConfigs(PartitionGridStage stage) {
    return stage.configs;
  }

  static void setConfigs(PartitionGridStage stage, Map configs) {
    stage.configs = configs;
  }

  static void setOffset(PartitionGridStage stage, int offset) {
    stage.offset = offset;
  }

  /** Returns the column of the index, or null outside the grid. */
  static Column getColumn(PartitionGridStage stage, int index) {
    return index >= 0 && index < stage.columns.length ? stage.columns[index] : null;
  }

  /** Returns the row of the index, or null outside the grid. */
  static Row getRow(PartitionGridStage stage, int index) {
    return index >= 0 && index < stage.rows.length ? stage.rows[index] : null;
  }

  /** Places the bounds before the first iteration, and sets how far they may move after each. */
  public void apply(LayoutContext context, LayoutResult result) {
    if (grid == null) {
      return;
    }
    // Post-increment: the first pass after offset is reset to 0 places the bounds, and later
    // passes only settle them.
    if (offset++ == 0) {
      place(columnBounds, columns, true);
      place(rowBounds, rows, false);
    }
    settle(columnBounds, columns, true);
    settle(rowBounds, rows, false);
  }

  public Point3D computeForce(NodeData node, LayoutContext context, MutableVector into) {
    // Without a grid, or for a node without a config, the vector comes back unchanged.
    final LayoutConfig config = grid == null ? null
        : (LayoutConfig) configs.get(context.getGraph().getNodeLayout(node.getNode()));
    // With a length of 50 the band is 10, so pushes start once a box comes within 10 of a border.
    final double band = context.getLength() / 5;
    if (config != null && config.bound instanceof ColumnBound) {
      into.add(boundForce(config.bound, columnBounds, true, band), 0, 0);
    } else if (config != null && config.bound != null) {
      into.add(0, boundForce(config.bound, rowBounds, false, band), 0);
    } else if (config != null && config.cell != null) {
      final int column = config.cell.getColumn().getIndex();
      final int row = config.cell.getRow().getIndex();
      // The leading border pushes forward and the trailing one pushes back: band 10 with leading
      // clearance 4 and trailing clearance 20 gives 0.6 - 0 = 0.6.
      into.add(push(clearance(config.layout, column, true, false), band)
          - push(clearance(config.layout, column, true, true), band),
          push(clearance(config.layout, row, false, false), band)
          - push(clearance(config.layout, row, false, true), band), 0);
    }
    return into;
  }

  /** Returns the push on a box whose clearance from a border is the given one. */
  private static double push(double clearance, double band) {
    // Linear from 1 at contact to 0 at the band edge, and above 1 once the box crosses: clearance
    // -5 with band 10 gives 1.5.
    return clearance < band ? 1 - clearance / band : 0;
  }

  /**
   * Returns the room between the box of a member of the stripe and the leading or trailing border
   * of the stripe less its inset; negative once the box crosses it.
   */
  private double clearance(NodeLayout layout, int index, boolean horizontal, boolean trailing) {
    final Bound[] bounds = horizontal ? (Bound[]) columnBounds : rowBounds;
    final Stripe stripe = horizontal ? (Stripe) columns[index] : rows[index];
    final double center = horizontal ? layout.getX() : layout.getY();
    final double half = (horizontal ? layout.getWidth() : layout.getHeight()) / 2;
    // Bounds at 0 and 100, insets of 5, center 20 and half size 10 give a leading clearance of 5
    // and a trailing one of 65.
    return trailing ? bounds[index + 1].getPosition() - stripe.getTrailingInset() - center - half
        : center - half - bounds[index].getPosition() - stripe.getLeadingInset();
  }

  /** Returns the index of the stripe of the member along the axis. */
  private static int stripeOf(LayoutConfig member, boolean horizontal) {
    return horizontal ? member.cell.getColumn().getIndex() : member.cell.getRow().getIndex();
  }

  /**
   * Returns the push on the bound along its axis: back from the members of the stripes before
   * and after it, and away from its neighbours when their stripes get close to their minimum.
   */
  private double boundForce(Bound bound, Bound[] bounds, boolean horizontal, double band) {
    double force = 0;
    for (Iterator it = configs.values().iterator(); it.hasNext();) {
      final LayoutConfig member = (LayoutConfig) it.next();
      // Members of the stripe before the bound (index - 1) push it forward when they come near
      // their trailing border; members of the stripe after it push it back when they come near
      // their leading one.
      if (member.cell != null && stripeOf(member, horizontal) == bound.index - 1) {
        force += push(clearance(member.layout, bound.index - 1, horizontal, true), band);
      } else if (member.cell != null && stripeOf(member, horizontal) == bound.index) {
        force -= push(clearance(member.layout, bound.index, horizontal, false), band);
      }
    }
    final double position = bound.getPosition();
    // before and after are the stripes on either side; an outer bound lacks one of them and skips
    // that term. Bounds at 0 and 40 with a minimum size of 35 leave 5 of room, which gives a push
    // of 0.5 with band 10.
    if (bound.before != null) {
      force += push(position - bounds[bound.index - 1].getPosition()
          - bound.before.getMinimumSize(), band);
    }
    if (bound.after != null) {
      force -= push(bounds[bound.index + 1].getPosition() - position
          - bound.after.getMinimumSize(), band);
    }
    return force;
  }

  /**
   * Places the bounds of the axis in order: each inner bound midway between the mean centers of
   * the members of its two stripes, the outer ones around all members, and each at least the
   * minimum size of the stripe before it after the bound before it. The boundary nodes stand at
   * the mean center of the members along the other axis.
   */
  private void place(Bound[] bounds, Stripe[] stripes, boolean horizontal) {
    // Per-stripe sums and counts of member centers, for the stripe means.
    final double[] sum = new double[stripes.length];
    final int[] count = new int[stripes.length];
    double low = Double.MAX_VALUE;
    double high = -Double.MAX_VALUE;
    double across = 0;
    int members = 0;
    for (Iterator it = configs.values().iterator(); it.hasNext();) {
      final LayoutConfig member = (LayoutConfig) it.next();
      if (member.cell != null) {
        final double center = horizontal ? member.layout.getX() : member.layout.getY();
        final double half = (horizontal ? member.layout.getWidth() : member.layout.getHeight()) / 2;
        sum[stripeOf(member, horizontal)] += center;
        count[stripeOf(member, horizontal)]++;
        low = Math.min(low, center - half);
        high = Math.max(high, center + half);
        across += horizontal ? member.layout.getY() : member.layout.getX();
        members++;
      }
    }
    // The first bound sits its leading inset before the lowest member edge; without members it
    // starts at 0, and the other bounds follow by minimum sizes alone.
    double position = members > 0 ? low - stripes[0].getLeadingInset() : 0;
    for (int i = 0; i < bounds.length; i++) {
      if (i > 0) {
        // The last bound (i equal to the stripe count) aims at the highest member edge plus the
        // trailing inset; an inner bound aims at NaN unless both of its stripes have members.
        double wanted = i < stripes.length ? Double.NaN
            : high + stripes[i - 1].getTrailingInset();
        if (i < stripes.length && count[i - 1] > 0 && count[i] > 0) {
          // Stripe means of 20 and 80 give 50.
          wanted = (sum[i - 1] / count[i - 1] + sum[i] / count[i]) / 2;
        }
        // NaN becomes the lowest double, so the minimum size decides: a previous bound at 0 and a
        // minimum size of 30 give 50 for a wanted 50 but 30 for a wanted 20.
        position = Math.max(position + stripes[i - 1].getMinimumSize(),
            Double.isNaN(wanted) ? -Double.MAX_VALUE : wanted);
      }
      bounds[i].setPosition(position);
      if (horizontal) {
        bounds[i].layout.setY(members > 0 ? across / members : 0);
      } else {
        bounds[i].layout.setX(members > 0 ? across / members : 0);
      }
    }
  }

  /**
   * Moves each bound of the axis to at least the minimum size of the stripe before it after the
   * bound before it, and each member back into its stripe less the insets where it left it (to
   * the middle of a stripe too narrow for it); then sets how far the bounds may move.
   */
  private void settle(Bound[] bounds, Stripe[] stripes, boolean horizontal) {
    // One forward sweep is enough because each bound is compared with the already corrected bound
    // before it; bounds only ever move forward here.
    for (int i = 1; i < bounds.length; i++) {
      bounds[i].setPosition(Math.max(bounds[i].getPosition(),
          bounds[i - 1].getPosition() + stripes[i - 1].getMinimumSize()));
    }
    for (Iterator it = configs.values().iterator(); it.hasNext();) {
      final LayoutConfig member = (LayoutConfig) it.next();
      if (member.cell != null) {
        final int index = stripeOf(member, horizontal);
        final double low = clearance(member.layout, index, horizontal, false);
        final double high = clearance(member.layout, index, horizontal, true);
        // A box wider than its stripe less insets (low + high < 0) is centered: low -4 and high -6
        // shift it by -1. Otherwise it leaves the side it crossed: low -3 and high 10 shift it by
        // +3.
        final double shift = low + high < 0 ? (high - low) / 2 : Math.max(0, -low) - Math.max(0, -high);
        if (horizontal) {
          member.layout.setX(member.layout.getX() + shift);
        } else {
          member.layout.setY(member.layout.getY() + shift);
        }
      }
    }
    // The limits are set after the members moved, so they use the settled positions.
    limit(bounds, stripes, horizontal);
  }

  /**
   * Sets how far each bound may move towards the stripe after it: no farther than the minimum
   * size of that stripe before the next bound, nor past the leading inset before any of its
   * members.
   */
  private void limit(Bound[] bounds, Stripe[] stripes, boolean horizontal) {
    for (int i = 0; i + 1 < bounds.length; i++) {
      // A next bound at 100 and a minimum size of 30 give 70; the last bound has no next one and
      // keeps its earlier maxPosition.
      bounds[i].maxPosition = bounds[i + 1].getPosition() - stripes[i].getMinimumSize();
    }
    for (Iterator it = configs.values().iterator(); it.hasNext();) {
      final LayoutConfig member = (LayoutConfig) it.next();
      if (member.cell != null) {
        // This is the leading bound of the member's stripe. Its position plus the leading
        // clearance equals the member's leading box edge less the inset, so a box edge at 40 with
        // inset 5 caps the bound at 35.
        final Bound bound = bounds[stripeOf(member, horizontal)];
        bound.maxPosition = Math.min(bound.maxPosition,
            bound.getPosition() + clearance(member.layout, bound.index, horizontal, false));
      }
    }
  }
}
