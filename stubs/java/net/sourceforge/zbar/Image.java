// Stand-in for ZBar's Android binding (net.sourceforge.zbar), which is not served: a frame to scan.
// Format "Y800": one luminance byte per pixel, row by row (the start of an NV21 camera frame).
package net.sourceforge.zbar;

public class Image
{
	final int width;
	final int height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format)
	{
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}
}
