/*
 * Subclass of the AndroidX FileProvider that adds no behaviour of its own.
 */
package com.syrenor.android.compat.content;

public class FileProvider extends androidx.core.content.FileProvider {

}
