package com.fensalix.bfolders.base;

import unnamed.Progress;

/**
 * A unit of work that reports through the Progress it is given.
 */
public interface ProgressTask {
    void run(Progress progress);
}
