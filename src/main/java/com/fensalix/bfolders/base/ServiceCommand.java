package com.fensalix.bfolders.base;

/**
 * Commands queued for the service thread.
 */
enum ServiceCommand {
    SET_PARAMS,
    START,
    PROBE,
    DELAY_STOP,
    STOP
}
