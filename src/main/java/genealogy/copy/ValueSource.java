package genealogy.copy;

/**
 * An interface for everything that acts as a source for values. 
 */
public interface ValueSource {
	
	/**
	 * Returns the value that this source provides.
	 */
	public Object getValue();
}
