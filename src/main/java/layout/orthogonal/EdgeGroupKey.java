/*
 * Value key that identifies a group of edges by an id, a fixed flag, a source group and a target
 * group. The setters replace a null group with one shared default group object, so equals and
 * hashCode can call methods on both groups unchecked. The id has no such replacement and must be
 * non-null for those two methods. Two keys are equal only when all four fields are equal, which
 * are the same fields that hashCode mixes.
 */
package layout.orthogonal;

public class EdgeGroupKey
{
  private static final Object DEFAULT_GROUP_ID = "DEFAULT_EDGE_GROUP_ID";

  private Object id;

  private boolean fixed;

  private Object sourceGroup;

  private Object targetGroup;


  public EdgeGroupKey(Object id)
  {
    // With both groups defaulted, new EdgeGroupKey("a") equals new EdgeGroupKey("a", null, null),
    // because those null groups become the default as well.
    this(id, false, DEFAULT_GROUP_ID, DEFAULT_GROUP_ID);
  }

  public EdgeGroupKey(Object id, Object sourceGroup, Object targetGroup)
  {
    this(id, false, sourceGroup, targetGroup);
  }

  public EdgeGroupKey(Object id, boolean fixed)
  {
    this(id, fixed, DEFAULT_GROUP_ID, DEFAULT_GROUP_ID);
  }

  public EdgeGroupKey(Object id, boolean fixed, Object sourceGroup,
                      Object targetGroup)
  {
    this.id = id;
    this.fixed = fixed;
    // Goes through the setters so that a null group is replaced by the default here too.
    setSourceGroup(sourceGroup);
    setTargetGroup(targetGroup);
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    final EdgeGroupKey other = (EdgeGroupKey) o;

    if (fixed != other.fixed)
      return false;
    if (!id.equals(other.id))
      return false;
    if (!sourceGroup.equals(other.sourceGroup))
      return false;
    if (!targetGroup.equals(other.targetGroup))
      return false;

    return true;
  }

  @Override
  public int hashCode()
  {
    int result;
    result = id.hashCode();
    // Uses the 31-multiplier mix over the same four fields that equals compares, so equal keys get
    // equal hashes.
    result = 31 * result + (fixed ? 1 : 0);
    result = 31 * result + sourceGroup.hashCode();
    result = 31 * result + targetGroup.hashCode();
    return result;
  }

  public Object getId()
  {
    return id;
  }

  public void setId(Object id)
  {
    this.id = id;
  }

  public Object getSourceGroup()
  {
    return sourceGroup;
  }

  public void setSourceGroup(Object sourceGroup)
  {
    if (sourceGroup == null)
    {
      this.sourceGroup = DEFAULT_GROUP_ID;
      return;
    }
    this.sourceGroup = sourceGroup;
  }

  public Object getTargetGroup()
  {
    return targetGroup;
  }

  public void setTargetGroup(Object targetGroup)
  {
    if (targetGroup == null)
    {
      this.targetGroup = DEFAULT_GROUP_ID;
      return;
    }
    this.targetGroup = targetGroup;
  }

  public boolean isFixed()
  {
    return fixed;
  }

  public void setFixed(boolean fixed)
  {
    this.fixed = fixed;
  }

  @Override
  public String toString()
  {
    StringBuffer buff = new StringBuffer();
    buff.append("[");
    buff.append("ID=").append(this.id);
    buff.append(" groupIDs=").append(this.sourceGroup).append(",").append(this.targetGroup);
    buff.append(" fixed=").append(this.fixed);
    buff.append("]");
    return buff.toString();
  }
}
