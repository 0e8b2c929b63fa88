package app.layout.force;

/**
 * 
 * <P><B>Description:</B>
 *  Square root of the value, 0 for non-positive values.
 * 
 */
class SqrtFunction implements ForceCurve
{
	/**
	 * Non-positive input returns 0 instead of NaN from Math.sqrt.
	 */
	public double evaluate(double x) {
		return (isZero(x)) ? 0 : Math.sqrt(x);
	}
	
	public boolean isZero(double x) {
		return x <= 0;
	}

	public String getName() {
		return "Sqrt";
	}
}
