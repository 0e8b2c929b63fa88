/*
 * Mapping whose getInt yields 0 for every key; it has only a private constructor.
 */
package app.diagram.layout;

import app.util.Mapping;

final class NullValueAccessor extends Mapping
{
	private NullValueAccessor()
	{
	}

	public int getInt(Object key)
	{
		return 0;
	}
}
