/*
 * Progress callbacks: one item with a percent, a count, and completion.
 */
package unnamed;

public interface Notifier {

	void notifyItem(String item, int percent);

	void notifyCount(int count);

	void notifyDone();

	
}
