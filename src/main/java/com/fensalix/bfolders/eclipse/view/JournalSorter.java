/*
 * Orders viewer elements by passing each pair to a WhenComparator built from the application
 * instance, ignoring the viewer argument.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.WhenComparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import unnamed.EclipseApplication;

public class JournalSorter extends ViewerSorter {
	
	WhenComparator comparator = new WhenComparator(EclipseApplication.getInstance());

	public int compare (Viewer viewer, Object a1, Object a2) {
		return comparator.compare(a1, a2);
	}

}
