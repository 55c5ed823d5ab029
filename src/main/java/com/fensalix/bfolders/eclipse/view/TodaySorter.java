/*
 * Orders viewer elements by passing each pair, ignoring the viewer, to a TaskComparator created
 * once per sorter from the application instance.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.TaskComparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import unnamed.EclipseApplication;

public class TodaySorter extends ViewerSorter {
	TaskComparator comparator = new TaskComparator( EclipseApplication.getInstance() );

	public int compare( Viewer viewer, Object a, Object b ) {
		return comparator.compare( a, b );
	}

}
