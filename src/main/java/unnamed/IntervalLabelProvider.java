/*
 * Labels Integer elements with a format string, e.g. "%d min" with 5 gives "5 min";
 * Integer.MAX_VALUE shows as Never.
 */
package unnamed;

import org.eclipse.jface.viewers.LabelProvider;

public class IntervalLabelProvider extends LabelProvider {
	
	private String format;
	
	public IntervalLabelProvider(String format) {
		super();
		this.format = format;
	}

	public String getText(Object element) {
		int i = ((Integer) element).intValue();
		if (i == Integer.MAX_VALUE) {
			return "Never";
		}
		return String.format(format, i);
	}
}
