package app.view;

/**
 * A callback that receives one ViewItem at a time to act on.
 */
public interface Handler
{
	void accept(final ViewItem item);
}
