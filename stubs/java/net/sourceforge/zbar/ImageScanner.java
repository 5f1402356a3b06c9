// Stand-in for ZBar's Android binding (net.sourceforge.zbar), which is not served: finds the bar
// and QR codes in a Y800 frame by handing its luminance plane to zxing core. zxing picks its own
// row sampling, so the density settings have no effect.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.EnumMap;
import java.util.Map;

public class ImageScanner
{
	private SymbolSet results = new SymbolSet();

	public void setConfig(int symbology, int config, int value)
	{
		// See the class comment: zxing has no density setting.
	}

	/** Returns the number of codes found (0: none). */
	public int scanImage(Image image)
	{
		results = new SymbolSet();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height, 0, 0,
				image.width, image.height, false);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try
		{
			Result[] found = new GenericMultipleBarcodeReader(new MultiFormatReader())
					.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
			for (Result result : found)
			{
				results.symbols.add(new Symbol(result.getText()));
			}
		} catch (NotFoundException e)
		{
			// No code in this frame.
		}
		return results.symbols.size();
	}

	public SymbolSet getResults()
	{
		return results;
	}
}
