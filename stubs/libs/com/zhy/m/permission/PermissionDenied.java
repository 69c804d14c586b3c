// Stand-in for MPermissions (com.zhy.m.permission.PermissionDenied), written from the app's callers: marks
// the method to call when the request with this code is denied. The dispatch itself is in the
// X$$PermissionProxy classes in the source tree, so the annotation is not needed at run time.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionDenied {
    int value();
}
