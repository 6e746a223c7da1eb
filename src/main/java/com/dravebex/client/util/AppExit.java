/*
 * Ends the app at once by killing its own process through the current pid.
 */
package com.dravebex.client.util;

/**
 * 结束应用进程
 */
public class AppExit {
    public static void exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
