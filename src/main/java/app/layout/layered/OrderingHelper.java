/*
 * Declares an empty package-private class with no members.
 */
package app.layout.layered;

class OrderingHelper {
}
