/*
 * Gives result codes in declaration order from a counter: None 0, OK 1, Cancel 2, Retry 3, Yes 4,
 * No 5.
 */
package com.galvavik.asd.Dialog;

public class DialogResult {
    private static int index = -1;

    public static int None = ++index;
    public static int OK = ++index;
    public static int Cancel = ++index;
    public static int Retry = ++index;
    public static int Yes = ++index;
    public static int No = ++index;
}
