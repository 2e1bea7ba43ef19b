/*
 * Shows a long toast whose text is built at call time by joining one-character strings returned
 * from many small helper methods, each of which increments a static counter. DoSmth is the public
 * way to the toast and wraps the build-and-show in a catch-all. Separately, ll schedules a native
 * library load on the calling thread's looper. The two counters are static, so all callers share
 * them.
 */
package com.fenlarix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public final class ToastActivity extends Activity {

    /**
     * Starts at 48 and is raised only by countedCapitalM, apart from callCount.
     */
    private static int countedCallCount = 48;
    /**
     * Each helper call adds one, and one toast in makeToast joins 50 pieces, so every shown toast
     * adds 50 here.
     */
    private static int callCount = 0;

    /**
     * Loads the native library from a posted task on the current looper.
     */
    public static void ll() {
        // The no-argument Handler binds to the calling thread's looper, so ll must run on a thread
        // that has one. Even with a zero delay the load runs later as its own message, not inline
        // before ll returns.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // An UnsatisfiedLinkError from a missing library is thrown inside this
                        // posted run, not back to ll's caller.
                        System.loadLibrary("Alvin");
                    }
                },
                0);
    }

    public static void DoSmth(Context ctx) {
        try {
            // Any Exception from building or showing the toast is printed here and not passed to
            // the caller.
            makeToast(ctx, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores ctx and the returned string; its only effect is one increment of countedCallCount.
     */
    private static void bumpCountedCall(Context ctx) {
        countedCapitalM();
    }

    private static String countedCapitalM() {
        countedCallCount++;
        return Character.toString('M');
    }

    private static String capitalM() {
        callCount++;
        return "M";
    }
    private static String charO() {
        callCount++;
        return "o";
    }
    private static String charD() {
        callCount++;
        return "d";
    }
    private static String charI() {
        callCount++;
        return "i";
    }
    private static String charF() {
        callCount++;
        return "f";
    }
    private static String charE() {
        callCount++;
        return "e";
    }
    private static String spaceChar() {
        callCount++;
        return " ";
    }
    private static String charB() {
        callCount++;
        return "b";
    }
    private static String charY() {
        callCount++;
        return "y";
    }
    private static String capitalA() {
        callCount++;
        return "A";
    }
    private static String charX() {
        callCount++;
        return "x";
    }
    private static String pipeChar() {
        callCount++;
        return "|";
    }
    private static String capitalE() {
        callCount++;
        return "E";
    }
    private static String charC() {
        callCount++;
        return "c";
    }
    private static String charL() {
        callCount++;
        return "l";
    }
    private static String charU() {
        callCount++;
        return "u";
    }
    private static String charS() {
        callCount++;
        return "s";
    }
    private static String charV() {
        callCount++;
        return "v";
    }
    private static String capitalO() {
        callCount++;
        return "O";
    }
    private static String charN() {
        callCount++;
        return "n";
    }
    private static String charT() {
        callCount++;
        return "t";
    }
    private static String capitalP() {
        callCount++;
        return "P";
    }
    private static String charP() {
        callCount++;
        return "p";
    }
    private static String charA() {
        callCount++;
        return "a";
    }
    private static String charM() {
        callCount++;
        return "m";
    }
    private static String dotChar() {
        callCount++;
        return ".";
    }

    /**
     * Simple method to init and show a Toast.
     */
    private static void makeToast(Context ctx, int req) {
        // Java evaluates the concatenation left to right, calling the 50 helpers in that order.
        // LENGTH_LONG picks the longer standard display time, and show queues the toast on the
        // platform's toast system.
        Toast.makeText(
                        ctx,
                        capitalM() + charO() + charD() + charI() + charF() + charI() +
                                charE() + charD() + spaceChar() + charB() + charY() + spaceChar() + capitalA() +
                                charL() + charV() + charI() + charN() + spaceChar() + pipeChar() + spaceChar() + capitalE() +
                                charX() + charC() + charL() + charU() + charS() + charI() + charV() + charE() + charL()
                                + charY() + spaceChar() + capitalO() + charN() + spaceChar() + capitalP() + charO() +
                                charS() + charT() + charM() + charO() + charD() + dotChar()
                                + charE() + charX() + charA() + charM() + charP() + charL() + charE(),
                        Toast.LENGTH_LONG)
                .show();
    }
}
