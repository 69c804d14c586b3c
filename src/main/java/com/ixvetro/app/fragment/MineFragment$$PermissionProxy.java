/*
 * Routes permission results for request code 99 to MineFragment's success and failure methods and
 * ignores all other codes; no rationale is ever shown, because needShowRationale returns false and
 * rationale does nothing.
 */
package com.ixvetro.app.fragment;

import com.zhy.m.permission.PermissionProxy;

public class MineFragment$$PermissionProxy implements PermissionProxy<MineFragment> {
    @Override
    public void grant(MineFragment source, int requestCode) {
        switch (requestCode) {
            case 99:
                source.requestContactSuccess();
                break;
        }
    }

    @Override
    public void denied(MineFragment source, int requestCode) {
        switch (requestCode) {
            case 99:
                source.requestContactFailed();
                break;
        }
    }

    @Override
    public void rationale(MineFragment source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
