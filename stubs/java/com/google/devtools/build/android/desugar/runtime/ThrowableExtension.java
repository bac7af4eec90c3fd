/*
 * Stand-in for the desugar runtime's ThrowableExtension (the helper the Android desugarer puts in
 * place of Throwable.printStackTrace calls): prints the stack trace of the throwable.
 */
package com.google.devtools.build.android.desugar.runtime;

import java.io.PrintWriter;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    /** Prints the throwable and its causes to standard error. */
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    /** Prints the throwable and its causes to the given writer. */
    public static void printStackTrace(Throwable throwable, PrintWriter writer) {
        throwable.printStackTrace(writer);
    }
}
