/*
 * Keeps one process-wide boolean flag, which the static initializer turns true when the class
 * loads, for any code to read or overwrite through static accessors.
 */
package com.lorlator.appl.tincan.xapi.convert;

public abstract class InitState
{
    private static boolean ready;

    static
    {
        if (ready == false)
        {
            ready = true;
        }
    }

    public static void setReady(boolean isReady)
    {
        ready = isReady;
    }

    public static boolean isReady()
    {
        return ready;
    }

    public static boolean isNotReady()
    {
        return !(isReady());
    }

}
