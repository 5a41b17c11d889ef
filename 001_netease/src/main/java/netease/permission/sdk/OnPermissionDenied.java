/*
 * Marks a method as the handler for the permissions it lists; it is kept in class files but not at
 * runtime.
 */
package netease.permission.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  第一次申请权限时被拒绝
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OnPermissionDenied {
    String[] value();
}
