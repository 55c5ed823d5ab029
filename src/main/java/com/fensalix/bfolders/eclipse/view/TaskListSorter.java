/*
 * Orders viewer elements by handing each pair to a TaskStateComparator, built once per sorter from
 * the application instance and a freshly opened settings session.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.TaskStateComparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import unnamed.AppSettings;
import unnamed.EclipseApplication;

public class TaskListSorter extends ViewerSorter {
	TaskStateComparator comparator = new TaskStateComparator( EclipseApplication.getInstance(), AppSettings.getInstance().openSession() );

	public int compare( Viewer viewer, Object a, Object b ) {
		return comparator.compare( a, b );
	}
}
