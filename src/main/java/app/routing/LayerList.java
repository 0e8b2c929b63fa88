/*
 * Keeps an ordered list of PathState entries that serve as layers for a layered layout. Each entry
 * stores its own position, and inserting or removing entries before the end sets a dirty flag.
 * reindex() then renumbers every entry, and update() pushes an entry and per-node positions into
 * the owner's per-node data.
 */
package app.routing;

import app.layout.layered.Layers;
import app.graph.NodeCursor;

import java.util.ArrayList;
import java.util.List;
import app.layout.layered.LayoutData;
import app.layout.layered.LayerView;

final class LayerList implements Layers {
	/**
	 * Each entry is a PathState; layerAt and remove cast to the concrete types.
	 */
	final List entries = new ArrayList();
	final LayoutData owner;
	/**
	 * Set when an insert or removal shifts entries behind it, so stored indices are stale until
	 * reindex() runs.
	 */
	boolean dirty;

	LayerList( LayoutData owner )
	{
		this.owner = owner;
	}

	/**
	 * Returns an empty list sharing the owner; the existing entries are not carried over.
	 */
	public Layers copy()
	{ return new LayerList( owner ); }
		
	public LayerView layerAt( int index )
	{
		return (LayerView) entries.get(index);
	}
		
	/**
	 * Example: with three entries, insert at 1 puts the new entry at 1 and sets dirty, since the
	 * entries now at 2 and 3 still hold 1 and 2. Appending at index 3 shifts nothing, so dirty is
	 * left alone.
	 */
	public LayerView insert( byte kind, int index )
	{
		if( entries.size() > index )
		{
			PathState w = new PathState( this, kind, index );
			entries.add( index, w );
			dirty = true;
			return w;
		}
		else
			if( entries.size() == index )
			{
				PathState w = new PathState( this, kind, index );
				entries.add( w );
				return w;
			}
		else
			throw new IndexOutOfBoundsException();
	}

	/**
	 * Removing the last entry shifts nothing and leaves dirty unchanged; the removed entry gets
	 * index -1.
	 */
	public void remove( int index )
	{
		try
		{
			if( index < entries.size() - 1 )
				dirty = true;
		}
		catch( IndexOutOfBoundsException ioobe )
		{
			throw ioobe;
		}

		PathState w = (PathState)entries.remove(index);
		w.index = -1;
	}
		
	public int size() { return entries.size(); }

	/**
	 * Gives every node of the entry at the index that entry and its position in it.
	 */
	void update( int index )
	{
		PathState w = (PathState) entries.get(index);
		int position = 0;
		for( NodeCursor nc = w.getNodes().cursor(); nc.ok(); nc.next() )
		{
			PortListener r = (PortListener) owner.getNodeData( nc.node() );
			r.setListener( w );
			r.setIndex( position++ );
		}
	}

	/**
	 * Does nothing unless an earlier insert or remove marked the list dirty; afterwards every
	 * entry's index equals its list position.
	 */
	void reindex()
	{
		final boolean PATCHED = false || PartialLayoutHelper.DEBUG;

		if( dirty )
		{
			for( int i = 0; i < entries.size(); i++ )
			{
				try
				{
					PathState w = (PathState) entries.get(i);
					w.index = i;
					if( PATCHED )
						return;
				}
				catch( IndexOutOfBoundsException ioobe )
				{
					throw ioobe;
				}
			}
			
			dirty = false;
		}
	}
}
