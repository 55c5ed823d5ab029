package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Images from a bundle's files, made once and kept for the life of the display.
 */
public class ImageLoader {

	private static final Map<String, Image> images = new HashMap<String, Image>();

	public static Image getImage(String bundleId, String path) {
		String key = bundleId + "/" + path;
		Image image = images.get(key);
		if (image == null) {
			ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(bundleId, path);
			if (descriptor == null) {
				return null;
			}
			image = descriptor.createImage();
			images.put(key, image);
		}
		return image;
	}
}
