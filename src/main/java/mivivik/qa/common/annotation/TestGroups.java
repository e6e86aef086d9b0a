package mivivik.qa.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specify product module that the test suite is targeting
 * Sample:
 * @TestGroups("product X module E")
 */ 
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TestGroups {
    String value() default "";
}
