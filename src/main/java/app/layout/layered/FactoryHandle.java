package app.layout.layered;

import graph.support.NodeSlot;

/**
 * Creates descriptors and keeps them in a map until it is disposed.
 */
class FactoryHandle implements Tracked
{

  /**
   * The holder the map is registered with.
   */
  private app.graph.DataHolder holder;

  /**
   * The map from graph objects to their descriptors.
   */
  private app.graph.ObjectMap map;

  /**
   * Creates an instance and registers its map with the given holder.
   * 
   * @param holder the holder to register with, the new map is put
   *          to the holder under {@link Tracked#KEY}
   */
  public FactoryHandle(final app.graph.DataHolder holder)
  {
    this.holder = holder;
    this.map = app.util.GraphFactory.createObjectMap();
    if (holder != null) {
      // The holder gets a provider that hands back the map under KEY, as DefaultConstraintFactory
      // registers its own; the map is also reached through getValue.
      holder.put(Tracked.KEY, app.util.IntegerUtil.wrap(map));
    }
  }

  /**
   * Not guarded by ensureActive, so this returns null after dispose.
   */
  public Object getValue()
  {
    return map;
  }

  public void dispose()
  {
    if (holder != null) {
      // A second dispose does nothing more; afterwards every add or remove throws
      // IllegalStateException.
      holder.remove(KEY);
      holder = null;
    }
    map = null;
  }

  /**
   * Ensure that the map is still active
   */
  private void ensureActive()
  {
    if (map == null) {
      throw new IllegalStateException("method called after disposal of factory");
    }
  }

  public Handle addEntry(final Object element, final Object descr)
  {
    ensureActive();
    // Plain entries use kind 1 with a default last argument of 1; reverse entries use -1, self 0,
    // root 2 and reverse root -2.
    final NodeSlot dl = new NodeSlot((byte) 1, element, 1);
    register(descr, dl);
    return dl;
  }

  public Handle addEntry(
    final Object element, final Object descr, final int pa)
  {
    ensureActive();
    final NodeSlot dl = new NodeSlot((byte) 1, element, pa);
    register(descr, dl);
    return dl;
  }

  public Handle addEntry(final Object element, final Object descr,
      final int i, final int pa)
  {
    ensureActive();
    final NodeSlot dl = new NodeSlot((byte) 1, element, i, pa);
    register(descr, dl);
    return dl;
  }

  public Handle addReverseEntry(final Object element, final Object descr)
  {
    ensureActive();
    final NodeSlot dl = new NodeSlot((byte) -1, element, 1);
    register(descr, dl);
    return dl;
  }

  public Handle addReverseEntry(
    final Object element, final Object descr, final int pa)
  {
    ensureActive();
    final NodeSlot dl = new NodeSlot((byte) -1, element, pa);
    register(descr, dl);
    return dl;
  }

  public Handle addReverseEntry(final Object element, final Object descr,
      final int i, final int pa)
  {
    ensureActive();
    final NodeSlot dl = new NodeSlot((byte) -1, element, i, pa);
    register(descr, dl);
    return dl;
  }

  /**
   * Registers a descriptor of kind 0 for the given object.
   * 
   * @param element the element of the descriptor
   * @param descr the object the descriptor is registered for
   * @return the created descriptor
   */
  public Handle addSelfEntry(final Object element, final Object descr)
  {
    ensureActive();
    final NodeSlot dl = new NodeSlot((byte) 0, element, 0);
    register(descr, dl);
    return dl;
  }

  public Handle addRootEntry(final Object descr)
  {
    ensureActive();
    final NodeSlot dl = new NodeSlot((byte) 2, null, 0);
    register(descr, dl);
    return dl;
  }

  public Handle addReverseRootEntry(final Object descr)
  {
    ensureActive();
    final NodeSlot dl = new NodeSlot((byte) -2, null, 0);
    register(descr, dl);
    return dl;
  }

  public void removeEntry(final Object key)
  {
    ensureActive();
    // Stores null under the key rather than deleting it; a later register for that key starts a
    // new list.
    map.put(key, null);
  }

  /**
   * Registers a descriptor for a graph element.
   * 
   * @param key the graph object the descriptor relates to
   * @param value the descriptor
   */
  private void register(final Object key, final NodeSlot value)
  {
    // Several descriptors may share a key: each is appended to that key's list in call order, and
    // duplicates are kept.
    app.graph.PointList entries = (app.graph.PointList) map.get(key);
    if (entries == null) {
      entries = new app.graph.PointList();
      map.put(key, entries);
    }
    entries.add(value);
  }

}
