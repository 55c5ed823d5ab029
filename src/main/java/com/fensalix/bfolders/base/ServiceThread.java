/*
 * Runs the sync service's start, stop, parameter and probe commands one by one on a daemon thread.
 * Other threads enqueue commands under the queue's monitor and wake the thread with notify.
 * Starting, stopping and setting parameters first clear pending commands, so only the most recent
 * request runs. Probing only appends. Any failure goes to the host's error handler and the loop
 * continues.
 */
package com.fensalix.bfolders.base;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

import unnamed.LogFacade;
import unnamed.PeerInfo;

public class ServiceThread  extends Thread{
    
    /**
     * How long DELAY_STOP waits before STOP runs, in milliseconds.
     */
    private static final int waitMillis = 2000;

    /**
     * Pending commands. This object is also the monitor for waiting and waking.
     */
    private Queue commands = new LinkedList();

    final SyncManager owner;
    
    public ServiceThread(SyncManager owner) {
        this.owner = owner;
        setName("Service Command Thread");
        setDaemon(true);
    }

    /**
     * Parameters are set before the start, so the store and change set start with the current port
     * and peer info.
     */
    public void startServices() {
        synchronized (commands) {
            commands.clear();
            commands.add(ServiceCommand.SET_PARAMS);
            commands.add(ServiceCommand.START);
            commands.notify();
            LogFacade.debug("Start Services Cmd Queued");
        }
    }

    /**
     * Appends a probe without clearing, so it runs after any queued commands.
     */
    public void probe() {
        synchronized (commands) {
            commands.add(ServiceCommand.PROBE);
            commands.notify();
        }
    }

    /**
     * A STOP is delayed by DELAY_STOP. If startServices is called within the delay, its clear
     * removes the STOP and its notify ends the wait early, so services are not stopped.
     */
    public void stopServices() {
        synchronized (commands) {
            commands.clear();
            commands.add(ServiceCommand.DELAY_STOP);
            commands.add(ServiceCommand.STOP);
            commands.notify();
            LogFacade.debug("Stop Services Cmd Queued");
        }
    }

    public void setParams() {
        synchronized (commands) {
            commands.clear();
            commands.add(ServiceCommand.SET_PARAMS);
            commands.notify();
            LogFacade.debug("Set Servic Params Cmd Queued");
        }
    }

    @Override
    public void run() {
        // After waiting, the loop polls again, so a spurious wakeup with an empty queue just waits
        // again.
        while (true) {
            try {
                ServiceCommand command = null;
                synchronized (commands) {
                    command = (ServiceCommand) commands.poll();
                    if ( command == null ) {
                        commands.wait();
                        continue;
                    }
                }
                processCommand(command);
            } catch (Throwable e) {
            	owner.host.handleError(e);
            }
        }
    }

    private void processCommand(ServiceCommand command) {
        switch (command) {
        case START:
            try {
                // The store starts before the change set. STOP reverses this order.
                AbstractFolderController.getDatabase().getStore().start();
                owner.changeSet.start();
            } catch (IOException e) {
            	owner.host.handleError(e);
            }
            break;

        case STOP:
            owner.changeSet.stop();
            AbstractFolderController.getDatabase().getStore().stop();
            break;
            
        case DELAY_STOP:
            synchronized (commands) {
                try {
                    // The wait happens under the queue monitor, so a newly queued command's notify
                    // cuts the delay short. An interrupt is swallowed and also ends the delay.
                    commands.wait(waitMillis);
                } catch (InterruptedException e) {
                    
                }
                break;
            }
            
        case SET_PARAMS:
            // The change set gets the peer info and the store gets the port from the settings.
            PeerInfo info = owner.buildSyncInfo();
            int port = SyncSettings.getInstance().getPort();
            owner.changeSet.setPort(info);
            AbstractFolderController.getDatabase().getStore().setPort(port);
            break;

        case PROBE:
            owner.updateFromNetwork();
            break;
        }
    }
}
