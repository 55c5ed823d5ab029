package com.fensalix.bfolders.eclipse;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

/**
 * The bundle's activator: images, logging and the files kept in the data directory.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.fensalix.bfolders.eclipse";

	private static Activator plugin;

	/** The licence key file in the data directory. */
	private File licenseFile;

	/** Appears when another start of the program asks this one to come to the front. */
	public File lockFile;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		licenseFile = new File(getDataDirectory(), "license.txt");
		lockFile = new File(getDataDirectory(), ".lock");
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * The instance location (the -data folder).
	 */
	public File getDataDirectory() {
		return new File(Platform.getInstanceLocation().getURL().getFile());
	}

	/**
	 * The bundle version as one number: 2.31.0 gives 23100, 3.0.0 gives 30000.
	 */
	public int getVersionNumber() {
		Version v = getBundle().getVersion();
		return v.getMajor() * 10000 + v.getMinor() * 100 + v.getMicro();
	}

	public File getLicenseFile() {
		return licenseFile;
	}

	public static void logInfo(String message, Throwable e) {
		log(IStatus.INFO, message, e);
	}

	public static void logWarning(String message, Throwable e) {
		log(IStatus.WARNING, message, e);
	}

	public static void logError(String message, Throwable e) {
		log(IStatus.ERROR, message, e);
	}

	private static void log(int severity, String message, Throwable e) {
		plugin.getLog().log(new Status(severity, PLUGIN_ID, message, e));
	}
}
