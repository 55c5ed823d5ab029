/*
 * Caches SWT colors, fonts and class-path images in one static map shared by all three kinds,
 * keyed by RGB, FontData or a class-name-and-path string, so each is built once and later calls
 * return the same object. Every method uses Display.getCurrent(), so callers must be on the
 * display's thread; system colors skip the map because the display already owns them.
 */
package unnamed;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Colors, fonts and class-path images, made once and kept for the life of the display.
 */
public class UiResources {

	private static final Map<Object, Object> resources = new HashMap<Object, Object>();

	public static Color getColor(int systemColorId) {
		return Display.getCurrent().getSystemColor(systemColorId);
	}

	public static Color getColor(int r, int g, int b) {
		// RGB compares by value, so a later call with the same three components finds this key and
		// gets the cached Color.
		RGB rgb = new RGB(r, g, b);
		Color color = (Color) resources.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			resources.put(rgb, color);
		}
		return color;
	}

	public static Font getFont(String name, int height, int style) {
		FontData data = new FontData(name, height, style);
		Font font = (Font) resources.get(data);
		if (font == null) {
			font = new Font(Display.getCurrent(), data);
			resources.put(data, font);
		}
		return font;
	}

	/**
	 * An image loaded with clazz.getResourceAsStream(path); null when there is none.
	 */
	public static Image getImage(Class<?> clazz, String path) {
		// The class name is in the key because getResourceAsStream resolves a relative path
		// against the class's package, so one path can name different images.
		String key = clazz.getName() + ":" + path;
		Image image = (Image) resources.get(key);
		if (image == null) {
			InputStream in = clazz.getResourceAsStream(path);
			// A missing resource is not put in the map, so each later call looks it up again.
			if (in == null) {
				return null;
			}
			image = new Image(Display.getCurrent(), in);
			resources.put(key, image);
		}
		return image;
	}
}
