package mivivik.qa.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Sample:<br/>
 * <br/>
 * @TestCase(purpose="Backup created full image file for one single disk,
 *                    and execute DR with the backup file",
 *               description="Host OS is CentOS 5.4 64,
 *                            guest OS is Windows 2003",
 *               BUGs=@BUG(id="...", description="...")
 *             )
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TestCase {
	String purpose() default "";
	String description() default "";
	String TESTLINK_IDs() default "";
	/**
	 * Empty by default; entries use BUG, which cannot be placed on code directly.
	 */
	BUG[] BUGs() default {};
	String groups() default "";
	boolean enabled() default true;
	boolean discarded() default false;
}
