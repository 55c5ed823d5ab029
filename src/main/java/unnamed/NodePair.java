package unnamed;

/**
 * Holder for two ComparisonResult references; both start null.
 */
class NodePair {
	ComparisonResult first;
	ComparisonResult second;
}
