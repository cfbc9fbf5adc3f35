/*
 * Declares an empty final class with no fields or methods.
 */
package androidx.transition;

public final class u3007o0u3007o0_2 {
}
