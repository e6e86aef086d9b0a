/*
 * Runtime-visible bug reference (id, description); its empty @Target allows use only as another
 * annotation's member value.
 */
package mivivik.qa.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface BUG {
    String id() default "";
    String description() default "";
}
