/*
 * Declares an empty interface with no methods for implementers to carry.
 */
package app.util;

public abstract interface MultipartListener
{
}
