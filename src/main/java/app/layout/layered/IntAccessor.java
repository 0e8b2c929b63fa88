/*
 * Interface for reading and writing one int of an owner; hasOwner() is the check before a read.
 */
package app.layout.layered;

/** Reads and writes one int value of an owner. */
interface IntAccessor {
  /** Whether there is an owner whose value can be read. */
  boolean hasOwner();

  int getInt();

  void setInt(int value);
}
