/*
 * Declares a marker annotation with no members, kept at runtime, that can go on fields and on
 * parameters.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD, ElementType.PARAMETER})
public @interface FieldOrParameterAnnotation {
}
