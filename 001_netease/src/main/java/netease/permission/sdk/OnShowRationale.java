/*
 * Marks a method as the handler for the permissions it lists, and says whether the default dialog
 * is used; it is kept in class files only.
 */
package netease.permission.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  需要向用户解释申请权限原因的时候触发该注解方法。
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OnShowRationale {
    String[] value();
    boolean isUseDefaultDialog() default true;  //  是否使用默认的权限申请理由弹窗。
}
