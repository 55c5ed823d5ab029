package unnamed;

/**
 * States of the network discovery receiver.
 */
enum DiscoveryState {
	IDLE,
	REQUESTING,
	REAPING
}
