/*
 * Defines only the _all binding identifier, whose value is zero.
 */
package com.galtavik.levelupreader;

public class BR {
    public static final int _all = 0;
}
