package genealogy.copy;

import app.layout.Layoutable;

/**
 * A direct value for a key.
 */
class KeyedValue implements ValueSource {

	/** The source of the data. */
	private final Layoutable source;
	/** The actual value. */
	private final Object value;
	
	KeyedValue(Layoutable aa, Object value) {
		this.source = aa;
		this.value = value;
	}
	/**
	 * Creates a <code>KeyedValue</code> instance for the specified key that
	 * takes its value from the value source <code>vs</code>. 
	 */
	KeyedValue(Layoutable aa, ValueSource vs) {
		// The value is fixed at construction, and a null vs throws here.
		this(aa, vs.getValue());
	}

	public Object getValue() {
		return value;
	}
}
