/*
 * Declares an empty final class with no members or behaviour.
 */
package com.syrenor.android.oaid.helpers;

public final class OaidHelperUtils
{
}
