package com.fensalix.bfolders.base;

import unnamed.Notifier;

/**
 * Keeps the text and progress of the current step for display. Tasks update it through the
 * Notifier calls while the UI reads getMessage. All methods are synchronized because the writers
 * and the reader run on different threads.
 */
public class ProgressTracker implements Notifier {

    private int max;
    private int current;
    private String text;

    public synchronized void notifyItem(String name, int maxProgress) {
        text = name;
        max = maxProgress;
        current = 0;
    }
    public synchronized void notifyDone() {
        current = max;
    }
    public synchronized void notifyCount(int count) {
        this.current += count;
    }

    public synchronized String getMessage() {
        if (max == 0)
            return text;
        // Percent is current over max. For example, 3 of 4 gives 75, shown as "text - 75%". A max
        // of 0 shows the text alone.
        byte p = (byte) (current / (float) max * 100);
        return text + " - " + p + "%";
    }
    public synchronized void reset() {
        text = null;
        current = 0;
        max = 0;
    }
}
