/*
 * Callback interface receiving single values plus a separate completion call.
 */
package com.fensalix.bfolders.base;

import java.util.EventListener;

public interface ValueListener extends EventListener{
    void onValue(Object value);
    void onFinished();
}
