/*
 * Immutable holder for one int that is set at construction.
 */
package app.layout;

public class IndexHolder
{
    private final int value;

    public IndexHolder(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

}
