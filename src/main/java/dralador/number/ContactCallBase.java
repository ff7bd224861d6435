/*
 * Declares an empty abstract class with no fields or methods.
 */
package dralador.number;

public abstract class ContactCallBase
{
	
}
