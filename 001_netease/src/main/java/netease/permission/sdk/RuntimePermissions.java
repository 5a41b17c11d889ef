/*
 * Marker annotation for types. It is recorded in class files but is not kept by the VM for
 * reflection at run time.
 */
package netease.permission.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RuntimePermissions {
}
