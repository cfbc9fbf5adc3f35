/*
 * Immutable record pairing a Runnable with a url string.
 */
package vn.calvoria.flutterdownloader

data class RunnableTask(val runnable: Runnable, val url: String) {}
