/*
 * Checked exception thrown by GameLevel.parse for malformed level text; each of the four
 * constructors passes its message and cause straight to Exception.
 */
package com.solvetro.themaze.exceptions;

public class LevelParseException extends Exception {

    public LevelParseException() {
        super();
    }

    public LevelParseException(String detailMessage) {
        super(detailMessage);
    }

    public LevelParseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public LevelParseException(Throwable throwable) {
        super(throwable);
    }
}
