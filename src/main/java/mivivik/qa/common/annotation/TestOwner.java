/*
 * Runtime-visible ownership tag for test classes or methods, naming an owner, a test-area owner
 * and an automation developer, each defaulting to an empty string.
 */
package mivivik.qa.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface TestOwner {
    String value() default "";
    String testAreaOwner() default "";
    String automationDeveloper() default "";
}
