package layout.grouping;

import app.geom.DoubleInsets;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.GraphBounds;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import app.layout.LayoutGraph;

/**
 * This Class is responsible for bounds calculation of group nodes.
 */
public class GroupNodeSettings implements BoundsProvider {
 
  /**
   * The enabled flag passed to the content bounds computation.
   */
  private boolean enabledFlag;
  
  /**
   * The extra flag passed to the content bounds computation.
   */
  private boolean extra;
  
  /**
   * The fit-to-contents flag passed to the content bounds computation.
   */
  private boolean fitToContents = true;
  
  /**
   * The insets of the group node to use if not overridden by the key's data map. 
   */
  private int topInset, bottomInset, leftInset, rightInset;
  
  /**
   * The key of the data map that provides insets for single group nodes.
   */
  private Object boundsKey;
  
  /**
   * Creates a new GroupNodeSettings instance with the default group node
   * insets key. 
   */
  public GroupNodeSettings() {
    this( GroupingKeys.GROUP_INSETS_KEY );
  }

  /**
   * Creates a new GroupNodeSettings instance with the default group node
   * insets key and given insets.
   * 
   * @param insets the insets to use if not specified via key provider.
   */  
  public GroupNodeSettings( Insets insets ) {
    this( GroupingKeys.GROUP_INSETS_KEY, insets );
  }
  
  /**
   * Creates a new GroupNodeSettings instance with a custom insets key and
   * insets of 15 on each side. The values of the key's data map are
   * converted to insets.
   * 
   * @param boundsKey optional insets key
   */
  public GroupNodeSettings( Object boundsKey ) {
    this.boundsKey = boundsKey;
    // Without explicit insets, every side defaults to 15.
    rightInset = leftInset = bottomInset = topInset = 15;
  }

  /**
   * Creates a new GroupNodeSettings instance with a custom insets key. The
   * values of the key's data map are converted to insets.
   * 
   * @param boundsKey optional insets key
   * @param insets    the insets to use if not specified via key provider.
   */
  public GroupNodeSettings( Object boundsKey, Insets insets ) {
    this.boundsKey = boundsKey;
    // The values are copied, so later changes to the given Insets have no effect.
    topInset = insets.top;
    bottomInset = insets.bottom;
    leftInset = insets.left;
    rightInset = insets.right;
  }

  /**
   * Returns the enabled flag.
   **/
  public boolean isEnabled() {
    return this.enabledFlag;
  }

  /**
   * Sets the enabled flag.
   **/
  public void setEnabled( boolean aBoolean ) {
    this.enabledFlag = aBoolean;
  }

  /**
   * Returns the extra flag.
   */
  public boolean isExtra() {
    return this.extra;
  }

  /**
   * Sets the extra flag.
   */
  public void setExtra( boolean aBoolean ) {
    this.extra = aBoolean;
  }

  /**
   * Returns the fit-to-contents flag.
   */
  public boolean isFitToContents() {
    return fitToContents;
  }

  /**
   * Sets the fit-to-contents flag.
   */
  public void setFitToContents( boolean fitToContents ) {
    this.fitToContents = fitToContents;
  }

  /**
   * Calculates the bounds of the specified group node from the bounds of
   * the graph's nodes and edges, extended by the group's insets.
   */
  public Rectangle2D boundsOf( LayoutGraph bgi, Node group, NodeList content ) {
    // The content bounds cover all nodes and edges in bgi, not only the given content list.
    Rectangle2D bounds = GraphBounds.getBoundingBox( bgi, bgi.nodes(), bgi.edges(), 
        isEnabled(), isExtra(), isFitToContents() );
    return calculateBounds( bgi, group, content, bounds );
  }

  /**
   * Extends the specified content bounds by the insets of the specified
   * group node. Insets found in the key's data map take precedence over the
   * configured insets.
   */
  protected Rectangle2D calculateBounds( LayoutGraph bgi, Node group, NodeList content, Rectangle2D content_bounds )
  {
    Rectangle2D.Double ans = null;
    //default insets
    double lInset = leftInset;
    double rInset = rightInset;
    double bInset = bottomInset;
    double tInset = topInset;
    DoubleInsets insets = null;
    
    // A map value for the group overrides all four insets. A null key, a missing map or a null
    // value keeps the configured defaults.
    if( boundsKey != null ) {
      DataMap bmap = bgi .getDataMap( boundsKey );
      if( bmap != null ) insets = DoubleInsets.valueOf( bmap.get( group ) );
      if( insets != null )
      {
        //insets were specified, use those
        tInset = insets.top;
        bInset = insets.bottom;
        lInset = insets.left;
        rInset = insets.right;
      }
    }

    ans = new Rectangle2D.Double();
    // For example, content (100, 50, 200, 80) with insets of 15 gives (85, 35, 230, 110).
    ans.setFrame( content_bounds.getX() - lInset, content_bounds.getY() - tInset, 
      content_bounds.getWidth() + lInset + rInset, content_bounds.getHeight() + tInset + bInset );
    return ans;
  }
  
  /**
   * Reports the bounding box of all specified nodes. If no nodes are
   * contained in the list, empty bounds at the origin are returned.
   */
  protected Rectangle2D boundsOf(LayoutGraph gi, NodeList nodes) {
    // An empty list yields a zero-sized rectangle at the origin, not an empty union.
    if( nodes.isEmpty() )
      //if there are no children just return an empty bounds instance
      return new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);

    final NodeCursor nc = nodes.cursor();
    // The first node seeds the union, and the cursor is advanced past it before the loop.
    Node n = nodes.first();

    Rectangle2D.Double general = new Rectangle2D.Double( gi.getX( n ), gi.getY( n ),
                                                   gi.getWidth( n ), gi.getHeight( n ) );
    // A single rectangle is reused for every further node instead of allocating one per node.
    Rectangle2D.Double addend = new Rectangle2D.Double( general.x, general.y, general.width, general.height );
    
    nc.next();
    
    while (nc.ok()) {
      n = nc.node();
      addend.x = gi.getX(n);
      addend.y = gi.getY(n);
      addend.width = gi.getWidth(n);
      addend.height = gi.getHeight(n);
      general.add(addend);
      nc.next();
    }
    return general;
  }
  
  public void setInsets( Insets insets ) {
    topInset = insets.top;
    leftInset = insets.left;
    bottomInset = insets.bottom;
    rightInset = insets.right;
  }

  public Insets getInsets( ) {
    // java.awt.Insets takes top, left, bottom, right in this order.
    return new Insets( topInset, leftInset, bottomInset, rightInset );
  }

  public void setKey( Object key ) {
    boundsKey = key;
  }
  
  public Object getKey() {
    return boundsKey;
  }
}
