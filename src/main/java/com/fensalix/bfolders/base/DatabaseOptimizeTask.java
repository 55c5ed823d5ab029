/*
 * Runs deletePending and then saveWithProgress on a writer session from the shared database,
 * reporting both phases to the Notifier and keeping the deletePending count in optimizedCount. It
 * refuses with a CommandException unless isNotBusyAvailable holds, and any exception leaves run
 * wrapped in an InvocationTargetException.
 */
package com.fensalix.bfolders.base;

import java.lang.reflect.InvocationTargetException;

import unnamed.CommandSource;
import unnamed.ItemSession;
import unnamed.Notifier;

class DatabaseOptimizeTask implements ProgressTask {

    final AbstractFolderController owner;
    int optimizedCount;


    DatabaseOptimizeTask( AbstractFolderController owner ) {
        this.owner = owner;
    }


    public void run( Notifier progress ) {
        try {
            ItemSession writer = AbstractFolderController.database.acquire(CommandSource.USER_COMMAND);
            try {
                if( !owner.state.isNotBusyAvailable(writer) ) {
                    throw new CommandException("Cannot execute command");
                }
                optimizedCount =writer.deletePending(progress, "Optimizing");
                writer.saveWithProgress(progress, "Saving");
            } finally {
                // Runs on every path once acquire has returned, including the refusal.
                AbstractFolderController.database.release();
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
