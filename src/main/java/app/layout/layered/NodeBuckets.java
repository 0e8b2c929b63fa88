/*
 * Groups four lists named forward, backward, left and right as package fields, each an ArrayList
 * created with initial capacity 120.
 */
package app.layout.layered;

import java.util.ArrayList;
import java.util.List;

final class NodeBuckets {
    final List forward = new ArrayList(120);
    final List backward = new ArrayList(120);
    final List left = new ArrayList(120);
    final List right = new ArrayList(120);
}
