/*
 * Action codes numbered in declaration order by pre-incrementing a shared counter that starts at
 * -1, from None as 0 to SelectEditLayer as 6.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

public class NextAction{
    private static int index=-1;

    public static int None=++index;
    public static int OnBackPressed=++index;
    public static int NewProject=++index;
    public static int OpenProject=++index;
    public static int AddLayer=++index;
    public static int CreateNewLayer=++index;
    public static int SelectEditLayer=++index;

}
