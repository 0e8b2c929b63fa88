/*
 * A callback with no arguments that answers yes or no when tested.
 */
package app.view;

interface Condition
{
	boolean test();
}
