// Stand-in for Brigadier's CommandSyntaxException (stubs/, not Brigadier): a command that cannot
// run, with the message the player sees.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
