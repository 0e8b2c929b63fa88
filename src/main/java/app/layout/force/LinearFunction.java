package app.layout.force;

/**
 * <P><B>Description:</B> Positive repulsive force if x<0.75 otherwise 0.</P>
 */
public class LinearFunction implements ForceCurve
{
	/**
	 * Falls linearly from 1 at x=0 to 0 at x=0.75, and stays 0 beyond.
	 */
	public double evaluate(double x) {
		return (isZero(x)) ? 0 : -(4.0*x)/3.0+1;
	}
	
	public boolean isZero(double x) {
		return x >= .75;
	}

	public String getName() {
		return "Linear 0.75 NEG";
	}
}
