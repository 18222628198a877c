/*
 * Fills in the inherited launch flow: consent is required, only the camera permission is
 * requested, MainActivity is the next screen, and onPrepare does nothing.
 */
package com.example.administrator.flashlight2;

import android.Manifest;

import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

public class LaunchActivity extends AbstractLaunchActivity {

    @Override
    public boolean needsConsent() {

        return true;
    }

    @Override
    public String [] getPermissions() {
        //返回需要的权限
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public Class getNextActivityClass() {
        //返回第一个主界面
        return MainActivity.class;
    }

    @Override
    public void onPrepare() {
    }

}
