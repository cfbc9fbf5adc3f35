/*
 * A final class with no fields or methods, so it carries no data or behavior.
 */
package com.syrenor.android.utils;

public final class EmptyHolder {
}
