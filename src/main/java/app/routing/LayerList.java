package app.routing;

import app.layout.layered.core.Layer;
import app.layout.layered.core.LayerData;
import app.layout.layered.Layers;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer list whose PathState entries carry their own index.
 */
final class LayerList implements Layers {
	final List entries = new ArrayList();
	final LayerData owner;
	boolean dirty;

	LayerList( LayerData owner )
	{
		this.owner = owner;
	}

	/**
	 * The copy is empty and shares only the owner.
	 */
	public Layers copy()
	{ return new LayerList( owner ); }
		
	public Layer layerAt( int index )
	{
		return (Layer) entries.get(index);
	}
		
	/**
	 * Inserting before the end shifts later entries, so their stored indices are stale until
	 * reindex. Appending at size() keeps them valid.
	 */
	public Layer insert( byte kind, int index )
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

	public void remove( int index )
	{
		try
		{
			// Removing any entry except the last shifts later entries, so their indices need a
			// reindex.
			if( index < entries.size() - 1 )
				dirty = true;
		}
		catch( IndexOutOfBoundsException ioobe )
		{
			throw ioobe;
		}

		PathState w = (PathState)entries.remove(index);
		// A removed entry gets index -1 to mark it as detached.
		w.index = -1;
	}
		
	public int size() { return entries.size(); }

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
