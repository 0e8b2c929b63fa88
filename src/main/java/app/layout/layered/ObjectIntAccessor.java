/*
 * Reads and writes an int for the object in owner through the reader and writer that OwnerStore
 * holds for the store.
 */
package app.layout.layered;

/**
 * IntAccessor for the value that the OwnerStore keeps for {@link #owner}.
 */
final class ObjectIntAccessor implements IntAccessor
{

  /**
   * Set before calling getInt or setInt; while it is null both throw IllegalStateException.
   */
  Object owner;
  private final OwnerStore store;

  ObjectIntAccessor(final OwnerStore store)
  {
    this.store = store; 
  }

  
  public boolean hasOwner()
  {
    return owner != null && OwnerStore.readerOf(store) != null;
  }

  
  public int getInt()
  {
    if (owner != null && OwnerStore.readerOf(store) != null) {
      return OwnerStore.readerOf(store).getInt(owner);
    }
    throw new IllegalStateException();
  }

  
  /**
   * Needs the writer, not the reader, so hasOwner returning true does not promise that this call
   * succeeds.
   */
  public void setInt(final int index)
  {
    if (owner != null && OwnerStore.writerOf(store) != null) {
      OwnerStore.writerOf(store).setInt(owner, index);
      return;
    }
    throw new IllegalStateException();
  }
}
