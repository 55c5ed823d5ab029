/*
 * Composes an icon by drawing a base image and then an overlay image into one of its four corners.
 * The canvas size is the Point the caller passes, not derived from either image.
 */
package unnamed;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class OverlayImageDescriptor extends CompositeImageDescriptor {
	private final Image image;
	private final int position;
	private final Image overlayImage;
	private final Rectangle imageBounds;
	private final Rectangle overlayBounds;
	private final Point size;

	OverlayImageDescriptor(Image i, int pos, Image oi, Rectangle ib, Rectangle ob,
			Point size) {
		super();
		this.image = i;
		this.position = pos;
		this.overlayImage = oi;
		this.imageBounds = ib;
		this.overlayBounds = ob;
		this.size = size;
	}

	/**
	 * Corner offsets come from the bounds: a 16 by 16 base and a 7 by 8 overlay at position 4 put
	 * the overlay at (9, 8). Any position outside 1 to 4 draws only the base.
	 */
	protected void drawCompositeImage(int width, int height) {
		drawImage(image.getImageData(), 0, 0);

		// 1: top left, 2: top right, 3: bottom left, 4: bottom right
		if (position == 1)
			drawImage(overlayImage.getImageData(), 0, 0);
		else if (position == 2)
			drawImage(overlayImage.getImageData(), imageBounds.width
					- overlayBounds.width, 0);
		else if (position == 3)
			drawImage(overlayImage.getImageData(), 0, imageBounds.height
					- overlayBounds.height);
		else if (position == 4)
			drawImage(overlayImage.getImageData(), imageBounds.width
					- overlayBounds.width, imageBounds.height
					- overlayBounds.height);
	}

	protected Point getSize() {
		return size;
	}
}
