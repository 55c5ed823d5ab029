/*
 * Checked exception with only a message, thrown when a command is refused.
 */
package com.fensalix.bfolders.base;

public class CommandException extends Exception {

    public CommandException(String message) {
        super(message);
    }
  
}
