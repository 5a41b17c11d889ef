/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.netease.h45na.wxapi;

public class WXEntryActivity {
}
