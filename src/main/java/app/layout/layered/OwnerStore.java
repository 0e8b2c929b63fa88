/*
 * Holds a pair of maps, one read and one written, that the int accessor reaches through the two
 * static getters; both fields stay null until they are set.
 */
package app.layout.layered;

import app.graph.DataAcceptor;
import app.graph.DataMap;

/** The lost owner of the int accessor: the map it reads the values from and the one it writes. */
final class OwnerStore {
  DataMap reader;
  DataAcceptor writer;

  /** Returns the map that the store reads from, or null. */
  static DataMap readerOf(OwnerStore store) {
    return store.reader;
  }

  /** Returns the map that the store writes to, or null. */
  static DataAcceptor writerOf(OwnerStore store) {
    return store.writer;
  }
}
