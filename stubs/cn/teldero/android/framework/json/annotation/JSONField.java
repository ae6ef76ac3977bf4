// Stand-in for the maker's JSON library (not served): names the JSON key of a field.
package cn.teldero.android.framework.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JSONField {
    String name() default "";
}
