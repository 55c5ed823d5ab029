/*
 * Holds shared date and time formats and the string keys of the application's document colors, and
 * registers an RGB value for each key in the JFace color registry. registerColors has to run
 * before any code looks those keys up, because the registry only knows a key after its put call.
 * Calling it again replaces each entry with the same value.
 */
package unnamed;

import java.text.DateFormat;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ThemeColors {

	/**
	 * These are shared static DateFormat instances, which are not synchronized, so use from
	 * several threads at once needs outside locking.
	 */
	public static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	public static final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
	public static final String docBackgroundKey = "bfolders.doc.background";
	public static final String docHighlightKey = "bfolders.doc.item.highlight";
	public static final String docHighlightFrameKey = "bfolders.doc.item.highlight.frame";
	public static final String docSelectionBackgroundKey = "bfolders.doc.item.selection.backgorund";
	public static final String docSelectionFrameKey = "bfolders.doc.item.selection.frame";
	public static final String docTextKey = "bfolders.doc.text";
	public static final String docMinorTextKey = "bfolders.doc.minor.text";
	public static final String taskHighKey = "bfolders.task.high";
	
	private static RGB minorTextColor = new RGB(0x69,0x69,0x69);
	private static RGB darkGrey = new RGB(0x37,0x37,0x37);
	private static RGB textColor = new RGB(0x50,0x50,0x50);
	
	private static RGB lightBlue = new RGB(173,216,230);
	private static RGB lightSteelBlue = new RGB(176,196,222); 
	private static RGB lavender = new RGB(230, 230, 250);
	private static RGB lightCyan = new RGB(224, 255, 255);
	private static RGB aliceBlue = new RGB(240,248,255);
	private static RGB paleBlue = new RGB(224,232,255);
	private static RGB skyBlue = new RGB(135,206,235);
	private static RGB cornflowerBlue = new RGB(100,149,237);
	private static RGB darkOrange = new RGB(255,140,0);
	
	/**
	 * Registers all eight key constants declared above, one RGB each; the registry receives RGB
	 * descriptions, so it creates and owns the Color objects itself.
	 */
	static void registerColors() {
		final ColorRegistry colorRegistry = JFaceResources.getColorRegistry();
		final Display display = Display.getCurrent();
		
		// The background and highlight values are written inline here rather than taken from the
		// named color fields.
		colorRegistry.put(docBackgroundKey, new RGB(255,255,255));
		colorRegistry.put(docHighlightKey, new RGB(224,240,255));
		colorRegistry.put(docHighlightFrameKey, paleBlue);
		colorRegistry.put(docSelectionBackgroundKey, aliceBlue);
		colorRegistry.put(docSelectionFrameKey, cornflowerBlue);
		colorRegistry.put(docTextKey, textColor);
		colorRegistry.put(docMinorTextKey, minorTextColor);
		colorRegistry.put(taskHighKey, darkOrange);
		
	}
	
}
