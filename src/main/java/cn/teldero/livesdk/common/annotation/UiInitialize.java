package cn.teldero.livesdk.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解用于标识方法或在构造中可能会为调用UI操作 ，并需要在UI线程中生效
 * <br>
 * 为有效保证该类 方法或构造的使用，需要在创建时都应该在UI线程中，如 Activity onCreate 中
 */
@Inherited
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface UiInitialize {

}
