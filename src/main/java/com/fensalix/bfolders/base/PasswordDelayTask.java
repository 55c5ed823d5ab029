/*
 * Makes the user wait, with visible progress, for each failed password attempt beyond the free
 * ones.
 */
package com.fensalix.bfolders.base;

import unnamed.Notifier;

class PasswordDelayTask implements ProgressTask {

    final AbstractFolderController owner;

    PasswordDelayTask(AbstractFolderController owner) {
        this.owner = owner;
    }

    public void run(Notifier notifier) throws InterruptedException {
        int step = 1000;
        // Waits 30 one-second steps per extra attempt. Two extra failures give 60 steps, about a
        // minute. Zero or fewer extra attempts give no wait.
        int iterations = (owner.getFailedAttempts() - AbstractFolderController.FREE_PASSWORD_ATTEMPTS) * 30;
        // The notifier is used without a null check, so a notifier is required.
        notifier.notifyItem("Password guessing protection", iterations);
        for (int i = 0; i < iterations; i++) {
            Thread.sleep(step);
            notifier.notifyCount(1);
        }
        notifier.notifyDone();
    }
}
