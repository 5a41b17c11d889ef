/*
 * Method annotation listing the permissions a method needs, with options for compulsory use, the
 * first-time dialog, request type, an SDK cap and dialog or toast texts; it is kept in class files
 * but not at runtime.
 */
package netease.permission.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface NeedsPermission {
    String[] value();

    boolean isCompulsory() default true;

    boolean isFirstTimeDialog() default true;

    RequestType requestType() default RequestType.DEFAULT;

    int maxSdkVersion() default 0;

    String btnText() default "";

    String deniedToast() default "";

    String firstText() default "";

    String negativeText() default "";

    String positiveText() default "";

    String rationaleText() default "";
}
