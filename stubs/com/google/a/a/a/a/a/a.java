// Stand-in for the shrunk desugar runtime class com.google.a.a.a.a.a.a: b prints the stack trace.
package com.google.a.a.a.a.a;

public final class a {

    public static void b(Throwable throwable) {
        throwable.printStackTrace();
    }
}
