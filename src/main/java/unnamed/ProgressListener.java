/*
 * Listener interface for progress callbacks: start, finish, cancel and refresh, plus busy,
 * visible, enabled and item value changes.
 */
package unnamed;

import java.util.EventListener;

public interface ProgressListener extends EventListener {
    
    public void onBusyChanged(boolean busy);
    
    public void onCancel();
    
    public void onStart();
    
    public void onItemChanged(ValueChangedEvent e);
    
    public void onVisibleChanged(boolean visible);
    
    public void onEnabledChanged(boolean enabled);
    
    public void onFinish();

    public void onRefresh();
    
}
