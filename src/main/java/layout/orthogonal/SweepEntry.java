package layout.orthogonal;

/**
 * A naive class as a "struct" holding the values of one entry of a sweep.
 */
class SweepEntry
{
  public double endCoord;
  public double startCoord;
  public double weight;
  public double slack;
  //-1 until assigned
  public int index;
  //the coordinate at the time of initialization
  public double initialCoord;
  public double coord;
  //the size along the respective axis
  public double size;
  public int rank;
  //the type of an entry of a sweep over points, such as an Endpoint
  private byte type;
    
    public SweepEntry(int index, double startCoord, double endCoord, double x, double initialCoord)
    {
      this.startCoord = startCoord;
      this.endCoord = endCoord;
      // The index argument becomes rank; index itself starts at -1 and is assigned later.
      this.rank = index;
      this.initialCoord = x;
      this.coord = x;
      this.size = initialCoord;
      this.index = -1;
    }

    /** An entry of the type at the position, which is its coord. */
    SweepEntry(byte type, double position)
    {
      this.type = type;
      this.coord = position;
      this.index = -1;
    }

    double getPosition()
    {
      return coord;
    }

    byte getType()
    {
      return type;
    }
}
