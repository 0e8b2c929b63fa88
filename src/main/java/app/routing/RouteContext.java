package app.routing;

import app.layout.LayoutGraph;
import layout.orthogonal.OrthogonalEdgeRouter;

public class RouteContext extends OrthogonalEdgeRouter {
	public RouteContext()
	{
		setMode((byte) 2);
	}

	public void doLayout( LayoutGraph p_layoutData )
	{
		byte origMode = getMode();

		// without data registered for the key, mode 2 falls back to mode 0 for this run
		if( p_layoutData.getDataMap(getDataKey()) == null &&
			getMode() == 2 )
			setMode((byte) 0);
		
		super.doLayout(p_layoutData);
		// Restores the configured mode, so the fallback to mode 0 applies to this run only.
		setMode(origMode);
	}
}
