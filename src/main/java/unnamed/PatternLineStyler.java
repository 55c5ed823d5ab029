package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Display;

/**
 * Underlines links according to the highlight mode and paints a green background over matches of
 * an optional pattern.
 */
class PatternLineStyler implements LineStyleListener
{
	HighlightMode mode;
	
	protected List ranges = new ArrayList();

	protected Pattern pattern;
	
	public PatternLineStyler( HighlightMode mode, Pattern pattern )
	{
		this.pattern = pattern;
		this.mode = mode;
	}

	/**
	 * The ranges of every styled line are kept in ranges; those this line had before are
	 * replaced, so an edited link opens its current text. Only the last n entries, those added by
	 * this call, go to the event.
	 */
	public void lineGetStyle( LineStyleEvent e )
	{
		int n = 0;

		for (Iterator i = ranges.iterator(); i.hasNext();) {
			StyleRange old = (StyleRange) i.next();
			if (old.start >= e.lineOffset && old.start <= e.lineOffset + e.lineText.length())
				i.remove();
		}

		// find matches in line
		switch(mode) {
		case AUTO: {
			Matcher m2 = ContactPatterns.URL_OR_EMAIL.matcher(e.lineText);
			while (m2.find()) {
				StyleRange range = new StyleRange();
				range.start = e.lineOffset + m2.start();
				range.length = m2.end() - m2.start();
				range.underline = true;
				range.underlineStyle = SWT.UNDERLINE_LINK;
				range.data = e.lineText.substring(m2.start(), m2.end());
				ranges.add(range);
				n++;
			}
			// The loose link pattern runs only when highlighting is enabled, and each hit must
			// also pass hasEnoughDigits.
			if (StyledTextHighlighter.isHighlightEnabled()) {
				Matcher m3 = ContactPatterns.PHONE.matcher(e.lineText);
				while (m3.find()) {
					if (ContactPatterns.hasEnoughDigits(e.lineText, m3.start(), m3.end())) {
						StyleRange range = new StyleRange();
						range.start = e.lineOffset + m3.start();
						range.length = m3.end() - m3.start();
						range.underline = true;
						range.underlineStyle = SWT.UNDERLINE_LINK;
						range.data = e.lineText.substring(m3.start(), m3.end());
						ranges.add(range);
						n++;
					}
				}
			}
			break;
		}
		// The whole line becomes one link whose data is the full line text.
		case ALL: {
			StyleRange range = new StyleRange();
			range.start = e.lineOffset;
			range.length = e.lineText.length();
			range.underline = true;
			range.underlineStyle = SWT.UNDERLINE_LINK;
			range.data =  e.lineText;
			ranges.add(range);
			n++;
			
			break;
		}
		default:
			break;
		}
					
		if (pattern!=null) {
			Matcher m = pattern.matcher(e.lineText);
			while( m.find() )
			{
				StyleRange range = new StyleRange();
				range.start = e.lineOffset + m.start();
				range.length = m.end() - m.start();
				range.background = Display.getCurrent().getSystemColor(SWT.COLOR_GREEN);
				ranges.add(range);
	
				n++;
			}
		}
		
		// With no match, e.styles is left as the event supplied it.
		if( n > 0 ) 
		{
			// allocate matched styles
			StyleRange[] styles = new StyleRange[n];

			// copy matches styles to array to be attached
			for( int i = 0; i < n; i++ ) 
			{
				// Example: with 7 stored ranges and n = 3, indices 4, 5 and 6 are copied.
				int rix = ranges.size() - n + i;
				styles[i] = (StyleRange)ranges.get(rix); 
			}	

			// attach ranges to event
			e.styles = styles;
		}
	}
	
	/**
	 * Returns the first recorded range covering pos, start inclusive and end exclusive, or null if
	 * none does. Ranges from earlier lines are searched too.
	 */
	StyleRange rangeAt(int pos) {
		Iterator i = ranges.iterator();
		while(i.hasNext()) {
			StyleRange range = (StyleRange) i.next();
			if ((pos>=range.start) && (pos<range.start+range.length)) {
				return range;
			}
		}
		return null;
	}
}
