/*
 * Unchecked exception that can wrap a cause and keeps an extra text buffer, carried over from a
 * wrapped exception of the same type, which both printStackTrace overloads print after the
 * standard trace.
 */
package app.core;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ChainedException extends RuntimeException {
    private StringBuffer trace;

    public ChainedException(String message) {
        this(message, null);
    }

    @Override
    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
        s.println(this.trace);
    }

    public ChainedException(String message, Throwable cause) {
        // With a null message the cause's message is used, and with no cause either the message
        // stays null; a message that is given always takes precedence.
        super(message == null ? cause != null ? cause.getMessage() : null : message, cause);
        // Carry over the trace collected by a wrapped ChainedException
        if (cause instanceof ChainedException) {
            String causeTrace = ((ChainedException) cause).trace.toString();
            this.trace = new StringBuffer(causeTrace.length() + 200);
            this.trace.append(causeTrace);
            return;
        }
        this.trace = new StringBuffer(200);
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        s.println(this.trace);
    }
}
