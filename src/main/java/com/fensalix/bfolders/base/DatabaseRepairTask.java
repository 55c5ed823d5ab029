/*
 * Runs the database's applyAll pass, which collects problem strings. It then schedules a report
 * through the owner's runDelayed with a delay argument of 1000: a ReportRunnable with the joined
 * text when problems exist, otherwise a DatabaseOkReporter. Failures leave run wrapped in an
 * InvocationTargetException.
 */
package com.fensalix.bfolders.base;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Notifier;

class DatabaseRepairTask implements ProgressTask {

    final AbstractFolderController owner;


    DatabaseRepairTask( AbstractFolderController owner ) {
        this.owner = owner;
    }


    public void run( Notifier progress ) {
        try {
            List problems = new ArrayList();
            AbstractFolderController.database.applyAll(problems, progress, "Rapairing database","Saving");
            if( problems.size()!=0 ) {
                // Example: problems a and b give "Problems found:", then a and b each on its own
                // line, using the platform line separator.
                String ls = String.format("%n");
                StringBuilder list = new StringBuilder();
                list.append("Problems found:");
                for( Iterator ii=problems.iterator(); ii.hasNext(); ) {
                    String problem = (String)ii.next();
                    list.append(ls);
                    list.append(problem);
                }
                owner.runDelayed(new ReportRunnable(this,list),1000);
            } else {
                owner.runDelayed(new DatabaseOkReporter(this),1000);
            }
        } catch( Exception e ) {
            throw sneakyThrow(new InvocationTargetException(e));
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
