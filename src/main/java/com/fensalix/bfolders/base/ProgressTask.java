package com.fensalix.bfolders.base;

import java.lang.reflect.InvocationTargetException;

import unnamed.Notifier;

/**
 * A unit of work that reports through the Notifier it is given.
 */
public interface ProgressTask {
    void run(Notifier progress) throws InvocationTargetException, InterruptedException;
}
