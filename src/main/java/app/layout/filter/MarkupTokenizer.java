/*
 * Splits text on whitespace, quotes, equals signs and angle brackets, and returns each delimiter
 * as a token of its own.
 */
package app.layout.filter;

import java.util.StringTokenizer;

class MarkupTokenizer extends StringTokenizer
{
	public MarkupTokenizer(final String str)
	{
		super(str, "\t\n\r\f\"=<> ", true);
	}
}
