/*
 * Keeps a profile as a list of linear pieces sorted by start, and combines profiles in merge,
 * which every setter and merger calls. Every change ends sorted. A constructor always adds a piece
 * and merge never lowers the piece count, so a profile is never empty. getDistanceTo measures the
 * gap between two profiles by sampling both at their piece ends.
 */
package app.geom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The outline of one side of a node and of what it carries: a piecewise linear function from
 * positions along the side (the range) to coordinates across it (the values). Parts of the range
 * may hold no value.
 */
public class BorderProfile {
  /** Pieces {start, end, startValue, endValue}, sorted by start; they share at most end points. */
  private final List pieces = new ArrayList();

  /** A profile with the same value over the whole range. */
  public BorderProfile(double rangeStart, double rangeEnd, double value) {
    this(rangeStart, rangeEnd, value, value);
  }

  /** A profile whose value runs linearly from startValue to endValue over the range. */
  public BorderProfile(double rangeStart, double rangeEnd, double startValue, double endValue) {
    pieces.add(new double[] {rangeStart, rangeEnd, startValue, endValue});
  }

  private BorderProfile() {
  }

  private static double[] piece(Object o) {
    return (double[]) o;
  }

  /** The value of the piece at position t, which must lie in the piece. */
  private static double valueAt(double[] p, double t) {
    // Linear interpolation: for {0, 10, 2, 6} and t = 5 it gives 2 + 4·5/10 = 4; a zero-length
    // piece yields its start value.
    return p[1] == p[0] ? p[2] : p[2] + (p[3] - p[2]) * (t - p[0]) / (p[1] - p[0]);
  }

  public double getRangeStart() {
    return piece(pieces.get(0))[0];
  }

  public double getRangeEnd() {
    // The range end is the largest piece end; gaps inside the range do not change it.
    double end = -Double.MAX_VALUE;
    for (int i = 0; i < pieces.size(); i++) {
      end = Math.max(end, piece(pieces.get(i))[1]);
    }
    return end;
  }

  public double getMinValue() {
    double min = Double.MAX_VALUE;
    for (int i = 0; i < pieces.size(); i++) {
      // Values are linear within a piece, so its extremes sit at its ends and checking both end
      // values is enough.
      min = Math.min(min, Math.min(piece(pieces.get(i))[2], piece(pieces.get(i))[3]));
    }
    return min;
  }

  public double getMaxValue() {
    double max = -Double.MAX_VALUE;
    for (int i = 0; i < pieces.size(); i++) {
      max = Math.max(max, Math.max(piece(pieces.get(i))[2], piece(pieces.get(i))[3]));
    }
    return max;
  }

  /** Shifts the profile along its range by delta. */
  public void moveRange(double delta) {
    for (int i = 0; i < pieces.size(); i++) {
      piece(pieces.get(i))[0] += delta;
      piece(pieces.get(i))[1] += delta;
    }
  }

  /** Shifts all values by delta. */
  public void moveValues(double delta) {
    for (int i = 0; i < pieces.size(); i++) {
      piece(pieces.get(i))[2] += delta;
      piece(pieces.get(i))[3] += delta;
    }
  }

  /**
   * A copy of this profile. With mirrorRange every position t becomes -t, with mirrorValues every
   * value v becomes -v.
   */
  public BorderProfile createCopy(boolean mirrorRange, boolean mirrorValues) {
    final BorderProfile copy = new BorderProfile();
    for (int i = 0; i < pieces.size(); i++) {
      final double[] p = piece(pieces.get(i));
      // Mirroring the range swaps each piece's ends and values so the piece still runs from the
      // smaller to the larger position: {0, 10, 2, 6} becomes {-10, 0, 6, 2}. Fresh arrays keep
      // the copy apart from this profile.
      final double[] q = mirrorRange
          ? new double[] {-p[1], -p[0], p[3], p[2]} : new double[] {p[0], p[1], p[2], p[3]};
      if (mirrorValues) {
        q[2] = -q[2];
        q[3] = -q[3];
      }
      copy.pieces.add(q);
    }
    // Mirroring reverses the order of the starts, so the copy is sorted again.
    copy.sort();
    return copy;
  }

  /** Lowers the profile to value over the range from start to end, extending it where needed. */
  public void setMinValue(double start, double end, double value) {
    merge(new double[] {start, end, value, value}, false);
  }

  /** Raises the profile to value over the range from start to end, extending it where needed. */
  public void setMaxValue(double start, double end, double value) {
    merge(new double[] {start, end, value, value}, true);
  }

  /** Lowers this profile to the other one wherever the other is smaller or this has no value. */
  public void mergeWithMin(BorderProfile other) {
    for (int i = 0; i < other.pieces.size(); i++) {
      merge((double[]) piece(other.pieces.get(i)).clone(), false);
    }
  }

  /** Raises this profile to the other one wherever the other is larger or this has no value. */
  public void mergeWithMax(BorderProfile other) {
    for (int i = 0; i < other.pieces.size(); i++) {
      merge((double[]) piece(other.pieces.get(i)).clone(), true);
    }
  }

  /**
   * Takes the smaller (or, with max, the larger) of the profile and piece q over q's range. Where
   * the profile has no value, q is taken.
   */
  private void merge(double[] q, boolean max) {
    final List result = new ArrayList();
    double covered = q[0];
    boolean pointCovered = false;
    for (int i = 0; i < pieces.size(); i++) {
      final double[] p = piece(pieces.get(i));
      final double s = Math.max(p[0], q[0]);
      final double e = Math.min(p[1], q[1]);
      // A point q counts as covered only by a piece of positive length that contains it.
      pointCovered |= q[0] == q[1] && p[0] <= q[0] && q[0] <= p[1] && p[0] < p[1];
      // Pieces that only touch q's range, or every piece when q is a single point, are kept as
      // they are.
      if (s >= e || q[0] == q[1]) {
        result.add(p);
        continue;
      }
      if (p[0] < s) {
        result.add(new double[] {p[0], s, p[2], valueAt(p, s)});
      }
      if (e < p[1]) {
        result.add(new double[] {e, p[1], valueAt(p, e), p[3]});
      }
      // Pieces come sorted by start, so s beyond covered means the profile holds no value there,
      // and q fills that gap: with pieces over [0, 4] and [6, 10] and q over [0, 10], q alone
      // fills [4, 6].
      if (s > covered) {
        result.add(new double[] {covered, s, valueAt(q, covered), valueAt(q, s)});
      }
      covered = Math.max(covered, e);
      // the difference is linear, so the better piece changes at most once, where it is 0
      final double d1 = valueAt(p, s) - valueAt(q, s);
      final double d2 = valueAt(p, e) - valueAt(q, e);
      if (d1 * d2 < 0) {
        // This is the crossing point where the difference reaches 0. For p {0, 10, 0, 10} and q
        // {0, 10, 5, 5}, d1 = −5, d2 = 5 and m = 5, so a min takes p on [0, 5] and q on [5, 10].
        final double m = s + (e - s) * d1 / (d1 - d2);
        result.add(better(p, q, s, m, d1, max));
        result.add(better(p, q, m, e, d2, max));
      } else {
        // With no crossing, one piece wins throughout. If the two agree at s, the difference at e
        // decides; if they agree at both ends, both give the same values.
        result.add(better(p, q, s, e, d1 != 0 ? d1 : d2, max));
      }
    }
    // Whatever part of q lies beyond all pieces is appended; an uncovered point q is added as a
    // zero-length piece.
    if (q[0] == q[1] ? !pointCovered : covered < q[1]) {
      result.add(new double[] {covered, q[1], valueAt(q, covered), q[3]});
    }
    pieces.clear();
    pieces.addAll(result);
    sort();
  }

  /** The part from s to e of p or q, whichever is better there; diff is p - q in that part. */
  private static double[] better(double[] p, double[] q, double s, double e, double diff,
      boolean max) {
    // diff > 0 means p is larger, so a max takes p and a min takes q; at diff 0, a min takes p and
    // a max takes q, with equal values either way.
    final double[] b = (diff > 0) == max ? p : q;
    return new double[] {s, e, valueAt(b, s), valueAt(b, e)};
  }

  private void sort() {
    Collections.sort(pieces, Comparator.comparingDouble((Object p) -> piece(p)[0]));
  }

  /**
   * The smallest gap from this profile up to the other one, that is the minimum of the other's
   * value minus this value over the positions both cover. Where pieces meet, the other's smallest
   * and this profile's largest value count. Double.MAX_VALUE if no position is covered by both.
   */
  public double getDistanceTo(BorderProfile other) {
    double min = Double.MAX_VALUE;
    for (int k = 0; k < 2; k++) {
      final List ends = k == 0 ? pieces : other.pieces;
      for (int i = 0; i < ends.size(); i++) {
        for (int j = 0; j < 2; j++) {
          // Only piece ends are sampled: between consecutive ends both profiles are linear, so
          // their difference is smallest at an end. For this profile flat at 2 over [0, 10] and
          // the other flat at 5 over [5, 15], t = 5 and t = 10 give 3.
          final double t = piece(ends.get(i))[j];
          final double upper = other.valueRangeAt(t, false);
          final double lower = valueRangeAt(t, true);
          if (!Double.isNaN(upper) && !Double.isNaN(lower)) {
            min = Math.min(min, upper - lower);
          }
        }
      }
    }
    return min;
  }

  /** The largest (or smallest) value at position t over all pieces covering it; NaN if none. */
  private double valueRangeAt(double t, boolean largest) {
    double result = Double.NaN;
    for (int i = 0; i < pieces.size(); i++) {
      final double[] p = piece(pieces.get(i));
      // Ends are inclusive, so two pieces meeting at t both count; this lets getDistanceTo take
      // the worse side of a jump.
      if (p[0] <= t && t <= p[1]) {
        final double v = valueAt(p, t);
        result = Double.isNaN(result) ? v : largest ? Math.max(result, v) : Math.min(result, v);
      }
    }
    return result;
  }
}
