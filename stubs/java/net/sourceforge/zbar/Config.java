// Stand-in for ZBar's Android binding (net.sourceforge.zbar), which is not served: scanner settings.
package net.sourceforge.zbar;

public class Config
{
	/** Scan every n-th column. */
	public static final int X_DENSITY = 0x100;
	/** Scan every n-th row. */
	public static final int Y_DENSITY = 0x101;
}
