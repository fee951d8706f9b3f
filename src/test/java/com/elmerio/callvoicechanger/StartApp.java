package com.elmerio.callvoicechanger;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start example (README: mvn -q test-compile exec:java): points the database stand-in at
 * stubs/database.json and runs AppStart under Robolectric.
 */
public class StartApp {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("firebase.database.file", "stubs/database.json");
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when AppStart passed, so a calling script can test it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
