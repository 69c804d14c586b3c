// Stand-in for MPermissions (com.zhy.m.permission.PermissionProxy), written from the app's callers:
// implemented by the generated X$$PermissionProxy classes, which call X's annotated methods.
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
