/*
 * Declares an activity whose layout id is 0 and whose init does nothing.
 */
package com.ixvetro.app.activity;

public class UpgradeActivity extends BaseActivity  {

    @Override
    protected int getContentResourseId() {
        return 0;
    }

    @Override
    protected void init() {

    }
}
