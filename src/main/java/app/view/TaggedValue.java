/*
 * An immutable pair holding any object together with a one-byte tag.
 */
package app.view;

final class TaggedValue
{
	final Object value;
	final byte tag;
	
	TaggedValue(final Object value, final byte tag) {
		this.value = value;
		this.tag = tag;
	}
}
