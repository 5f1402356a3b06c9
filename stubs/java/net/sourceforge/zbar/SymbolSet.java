// Stand-in for ZBar's Android binding (net.sourceforge.zbar), which is not served: the codes found
// in the last scanned image.
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol>
{
	final List<Symbol> symbols = new ArrayList<Symbol>();

	SymbolSet()
	{
	}

	@Override
	public Iterator<Symbol> iterator()
	{
		return symbols.iterator();
	}
}
