/*
 * Declares three size constants with no fields or behaviour of their own.
 */
package ads.core;

public enum AdSize
{
    AUTO, BANNER, WIDE_BANNER
}
