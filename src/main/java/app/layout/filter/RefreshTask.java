/*
 * Runnable that refreshes the view of a layout holder.
 */
package app.layout.filter;

class RefreshTask implements Runnable
{
	private final LayoutHolder factory;
	
	
	RefreshTask(final LayoutHolder factory)
	{
		this.factory = factory;
	}
	
	
	/**
	 * The view is fetched through the holder's static accessor for each call; it is repainted
	 * first, then updated.
	 */
	public void run()
	{
		LayoutHolder.getView(this.factory).repaint();
		LayoutHolder.getView(this.factory).updateView();
	}
}
