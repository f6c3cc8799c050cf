/*
 * Annotation kept at runtime for types and fields, carrying a Class in value and a nullSafe flag
 * that defaults to true.
 */
package app.launcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ConverterFor {
    Class<?> value();
    boolean nullSafe() default true;
}
