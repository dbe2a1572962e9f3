package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for MSA's JLibrary: the device-id library needs no native setup here. */
public class JLibrary {
    public static void InitEntry(Context context) { }
}
