/*
 * Filter that appends every element to a caller-supplied list, answering true for the first four
 * calls and false afterwards.
 */
package unnamed;

import java.util.ArrayList;

class LimitedCollector implements NodeFilter {

	int count; 
	final ImportDialog page;
	
	private final ArrayList collected;
	
	LimitedCollector(ImportDialog page, ArrayList collected) {
		this.page = page;
		this.collected = collected;
		count = 0;
	}
	
	public boolean matches(ArrayList element) {
		collected.add(element);
		count++;
		if(count < 5){
			return true;
		} else {
			return false;
		}
	}
	
}
