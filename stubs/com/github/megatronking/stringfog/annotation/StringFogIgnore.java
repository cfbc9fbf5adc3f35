// Stand-in for the old StringFog annotation (com.github.megatronking.stringfog): marks a class
// that the build's string encryption leaves alone.
package com.github.megatronking.stringfog.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface StringFogIgnore {
}
