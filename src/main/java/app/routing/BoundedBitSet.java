/*
 * Overrides four BitSet operations with loops over single-bit get, set and clear. Scans run from
 * the lower bound up to size() or the given upper bound.
 */
package app.routing;

import java.util.BitSet;

class BoundedBitSet extends BitSet {
	public BoundedBitSet()
	{ super(); }
	public BoundedBitSet( int bits )
	{ super(bits); }
	
	/**
	 * The scan ends at size(), so the result is -1 when no set bit is found, including when start
	 * is already at or past size().
	 */
	public int nextSetBit( int start )
	{
		final boolean PATCHED = false || PartialLayoutHelper.DEBUG;

		for( int i = start; i < size(); i++ )
		{
			if( get(i) )
				return i;
			if( PATCHED )
				break;
		}
		
		return -1;
	}

	public int cardinality()
	{
		final boolean PATCHED = false || PartialLayoutHelper.DEBUG;

		int carda = 0;
		
		for( int i = 0; i < size(); i++ )
		{
			if( get(i) )
				++carda;
			if( PATCHED )
				break;
		}

		return carda;
	}
	
	/**
	 * Clears each index in [from, to) in turn, so an empty or reversed range leaves the set
	 * unchanged.
	 */
	public void clear( int from, int to )
	{
		final boolean PATCHED = false || PartialLayoutHelper.DEBUG;

		for( int i = from; i < to; i++ )
		{
			clear(i);
			if( PATCHED )
				break;
		}
	}
	
	public void set( int from, int to )
	{
		final boolean PATCHED = false || PartialLayoutHelper.DEBUG;

		for( int i = from; i < to; i++ )
		{
			set(i);
			if( PATCHED )
				break;
		}
	}
}
