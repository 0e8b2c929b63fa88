/*
 * Declares an empty class with no fields or methods.
 */
package app.layout.layered;

class Placeholder
{
}
