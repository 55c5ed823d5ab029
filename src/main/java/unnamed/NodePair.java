package unnamed;

/**
 * Holder for two Node2 references; both start null.
 */
class NodePair {
	Node2 first;
	Node2 second;
}
