/*
 * Splits the property on whitespace and finds each name by reflection on MainActivity, as a public
 * no-argument or single-String method. It invokes that method on the activity and calls settle()
 * after each one, so its work is done before the next starts. An unset property gives one empty
 * token, which is skipped.
 */
package com.privivik.gflite;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The start: MainActivity under Robolectric with the stand-in server, then each MainActivity method named in the
 * system property "calls" (separated by spaces, a string argument after the first ':'), printing what it returns.
 * Run by the README's start command; its name keeps it out of a plain mvn test.
 */
public class Start extends GameTestBase {

    @Test
    public void run() throws Exception {
        for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
            if (call.isEmpty()) {
                continue;
            }
            int colon = call.indexOf(':');
            // Only the first ':' splits, so an argument such as JSON may hold more colons. An
            // unknown name throws NoSuchMethodException and ends the run.
            Method method = colon < 0 ? MainActivity.class.getMethod(call)
                    : MainActivity.class.getMethod(call.substring(0, colon), String.class);
            Object result = colon < 0 ? method.invoke(activity) : method.invoke(activity, call.substring(colon + 1));
            settle();
            if (method.getReturnType() != void.class) {
                System.out.println(call + " returned: " + result);
            }
        }
    }
}
