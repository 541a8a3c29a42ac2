/*
 * Static holder for one store built from a Context, one settings object and two flags. a(Context)
 * or a(Context, settings) must run first, because the record and settings methods dereference
 * those static fields. a() returns nothing until a(boolean, boolean) turns the first flag on.
 */
package com.alibaba.sdk.android.httpdns.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {

    private static f_2 a;
    private static com.alibaba.sdk.android.httpdns.c.a_2 a_5;

    /**
     * Defaults to false, so a() returns an empty list until a(true, ...) is called.
     */
    private static boolean a_6;
    private static boolean n = true;

    public static List<e_2> a() {
        List<e_2> hostList = new ArrayList<e_2>();
        if (!a_6) {
            return hostList;
        }

        // The records go into a new list, so callers can change the result without changing the
        // store's own list.
        hostList.addAll(a.a());

        return hostList;
    }


    public static void a(Context context) {
        a(context, null);
    }

    public static void a(Context context, com.alibaba.sdk.android.httpdns.c.a_2 settings) {
        a = new a_2(context);
        b.a_5 = settings;
        // A null settings argument falls back to the object returned by that settings class's
        // static a().
        if (settings == null) {
            b.a_5 = com.alibaba.sdk.android.httpdns.c.a_2.a();
        }
    }


    public static void a(e_2 record) {
        if (record == null) {
            return;
        }
        a.a(record);
    }

    public static void a(boolean enable, boolean allowExpIP) {
        a_6 = enable;
        n = allowExpIP;
    }

    public static boolean a_5() {
        return a_6;
    }


    public static void b(Context context) {
        if (context != null) {
            a_5.c(context);
        }
    }

    public static void b(e_2 record) {
        if (record == null) {
            return;
        }
        a.b(record);
    }

    public static boolean g() {
        return n;
    }


    public static String i() {
        return a_5.i();
    }
}
