/*
 * Entry screen that goes fullscreen, shows the main layout and then starts a MicroClientManager,
 * listening to its status changes. Before starting, it checks the phone-state permission, but the
 * manager is started the same way whether the permission was already held, granted or denied, so
 * the request only delays startup. System permission results are routed back through
 * PermissionsUtil, and CPS reports are sent on pause, on resume and when the client reaches its
 * open-game state.
 */
package com.games.hywl;

import android.Manifest;
import android.os.Bundle;
import android.view.WindowManager;

import com.games.hywl.sdk.GameBaseActivity;
import com.games.hywl.sdk.permission.PermissionListener;
import com.games.hywl.sdk.permission.PermissionsUtil;
import com.games.hywl.sdk.plugin.GameCpsPromotoReport;

public class MainActivity extends GameBaseActivity implements MicroClientManager.MicroClientStatusChangeListener{
    private MicroClientManager mMicroClientManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
        checkPermission(this);
    }

    private void checkPermission(MainActivity activity){
        if(PermissionsUtil.hasPermission(getApplicationContext(),Manifest.permission.READ_PHONE_STATE)){
            init(activity);
        }else{
            PermissionsUtil.requestPermission(MainActivity.this, new PermissionListener() {
                @Override
                public void permissionGranted(String[] permissions) {
                    MainActivity.this.init(activity);
                }

                @Override
                public void permissionDenied(String[] permissions) {
                    MainActivity.this.init(activity);
                }
            }, Manifest.permission.READ_PHONE_STATE);
        }
    }

    private void init(MainActivity activity){
        // This activity is both the manager's constructor argument and its status listener, so
        // onMicroClientStatusChange below receives the updates.
        mMicroClientManager = new MicroClientManager(activity);
        mMicroClientManager.setMicroClientStatusChangeListener(activity);
        mMicroClientManager.startMicroClient();
    }

    /**
     * Grant is reported only when the request code is PermissionsUtil's own,
     * PermissionsUtil.isGranted accepts the results and the permissions are actually held;
     * otherwise a tip dialog is shown if PermissionsUtil.showTip is set, and denial is reported if
     * not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 将请求结果交给PermissionsUtil处理
        if(requestCode == PermissionsUtil.REQUEST_CODE && PermissionsUtil.isGranted(grantResults)
                && PermissionsUtil.hasPermission(this,permissions)){
            // Request permission callback
            PermissionsUtil.permissionsGranted();
        }else if(PermissionsUtil.showTip){
            // 显示缺失权限提示
            PermissionsUtil.showMissingPermissionDialog();
        }else{
            // Request permission callback
            PermissionsUtil.permissionsDenied();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //cps上报
        GameCpsPromotoReport.thirdReportOnPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //cps上报
        GameCpsPromotoReport.thirdReportOnResume(this);
    }

    @Override
    public void onMicroClientStatusChange(int status) {
        switch (status){
            // Only this state triggers the CPS init report; every other status is ignored.
            case MicroClientManager.MICRO_CLIENT_STATE_OPEN_GAME:
                //状态为5时进行cps初始化上报
                GameCpsPromotoReport.thirdReportInit(this);
                break;
            default:
                break;
        }
    }
}
