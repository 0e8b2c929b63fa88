/*
 * Plain mutable record of an index, a target search node and a depth.
 */
package app.layout;

final class SearchEntry {
    int index;
    SearchNode target;
    int depth;
}
