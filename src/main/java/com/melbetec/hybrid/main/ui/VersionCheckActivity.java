/*
 * Acts as the launch gate. It makes sure the four runtime permissions are granted, asks the server
 * whether an app update is required, and then either downloads and installs that update or moves
 * on to MainActivity. Once permissions are settled, startApp posts a delayed message to the
 * handler, and the handler calls versionCheck. The server reply sets downYn, which install reads
 * to choose between updating and login. checkList is shared state: checkAppPermission fills it
 * with the denied permissions, and requestCustomPermission sends exactly that array.
 */
package com.melbetec.hybrid.main.ui;

import com.melbetec.client.Info;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.nortalor.logiutility.util.AndroidUtils;
import com.nortalor.logiutility.util.MessageUtils;
import com.melbetec.client.task.LogiClient;
import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.ResponseListener;
import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.utill.AppUpdateUtil;

import java.util.ArrayList;

public class VersionCheckActivity extends Activity {
    static final int PERMISSTION_READ_PHONE = 1;
    static final int PERMISSTION_AUDIO = 2;
    static final int PERMISSTION_LOCATION = 3;
    static final int PERMISSTION_STORAGE = 4;

    /* Define Value */
    static final int HANDLER_DEFINE_START_LOGIN = 1;

    /** Declare Field */
    private ImageView mAlertText;
    /**
     * Starts empty, so a reply without data makes install go on to login.
     */
    private String downYn = "";

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if(msg.what == HANDLER_DEFINE_START_LOGIN) {
                versionCheck();
            }

            // Returning false lets the Handler fall through to its own handleMessage after this
            // callback.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_check);

        /* Support AppBootPermission Logic */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (checkAppPermission()) {
                startApp();
            } else {
                requestCustomPermission();
            }
        } else {
            startApp();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when this screen leaves the foreground.
        overridePendingTransition(0, 0);
    }

    /** 앱 시작 */
    private void startApp() {

        initView();

        // Login starts about 300 ms after the view is set up, through the handler's
        // HANDLER_DEFINE_START_LOGIN case.
        mHandler.sendEmptyMessageDelayed(HANDLER_DEFINE_START_LOGIN, 300);

    }

    private void initView() {

        mAlertText = (ImageView) findViewById(R.id.iv_text);

    }

    private void versionCheck() {
        LogiClient client = new LogiClient(this);
        client.progressEnable(false);

        LogiRequest request = new LogiRequest();
        request.addCOA("CO_VERSION_INFO");
        // Sends this app's version with the CO_VERSION_INFO request; the server replies with
        // DOWN_YN.
        request.addSendValue("VER", AndroidUtils.getVersionInfo(this));

        client.setResponseListener(new ResponseListener() {

            @Override
            public void complete(LogiResponse response) {
                try {
                    if (response.getListData().size() > 0) {
                        downYn = (String) response.getData("DOWN_YN");
                    }
                    // install runs even when the list data is empty. If reading the reply throws,
                    // only a toast appears and the app stays on this screen.
                    install();
                } catch (Exception e) {
                    MessageUtils.viewToastMessage(VersionCheckActivity.this, e.toString());
                }
            }
        });

        client.executeWithoutSession(request);
    }

    /** 앱 자동 인스톨 기능 */
    private void install() {
        // Only the exact value "Y" starts an update. Any other value, including an empty or
        // lowercase one, continues to login.
        if(downYn.equals("Y")) {
            try {

                AppUpdateUtil appUpdateUtil = new AppUpdateUtil(this);
                appUpdateUtil.setOnDownloadEndListener(new AppUpdateUtil.OnDownloadEndListener() {
                    @Override
                    public void onDownloaded() {
                        // When the download ends, the installer for the downloaded APK is launched
                        // and this screen closes.
                        CoUtils.installApp(VersionCheckActivity.this, "kd_cow.apk");
                        finish();
                    }
                });

                /** Update Run */
                appUpdateUtil.downloadFile(Info.getAppUpdateUrl());

            } catch (Exception e) {
                MessageUtils.viewToastMessage(this, e.toString());
            }

        } else {
            login();
        }
    }

    /** 로그인 시도 */
    private void login()
    {
        // 로그인 화면 자동 생성 및 해당 액티비티 종료
        Intent loginActivity = new Intent(this, MainActivity.class);
        // CLEAR_TOP combined with SINGLE_TOP reuses a MainActivity that is already on the stack
        // instead of stacking a new one.
        loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
        		Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(loginActivity);
        finish();

    }

    /* 권한체크  */
    String checkList[] = null;
    static final int PERMISSTION_ALL = 17;

    @TargetApi(21)
    private boolean checkAppPermission() {

        // Rebuilds checkList on every call, so it always holds only the permissions that are still
        // denied.
        checkList = null;
        ArrayList<String> tmpList = new ArrayList<>();
        boolean isCheckReadPhone = true, isCheckStorage = true, isCheckAudio = true, isCheckLocation = true;

        // 위치정보
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            isCheckLocation = false;
            tmpList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // 통화정보 읽기
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            isCheckReadPhone = false;
            tmpList.add(Manifest.permission.READ_PHONE_STATE);
        }
        
        // 저장소
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            isCheckStorage = false;
            tmpList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        /* 녹음 권한 검사 */
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            isCheckAudio = false;
            tmpList.add(Manifest.permission.RECORD_AUDIO);
        }
        
        checkList = new String[tmpList.size()];
        tmpList.toArray(checkList);

        // Returns true only when none of the four permissions is denied; in that case checkList is
        // empty.
        return isCheckReadPhone && isCheckStorage && isCheckAudio && isCheckLocation;
    }

    @TargetApi(21)
    public void requestCustomPermission() {
        // Relies on checkAppPermission having just filled checkList.
        ActivityCompat.requestPermissions(this, checkList, PERMISSTION_ALL);
    }

    /** Permisstion Check 결과 */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Ignores the request code and the grant arrays and checks the permissions again, which
        // also refreshes checkList.
        if(checkAppPermission()) {

            startApp();

        } else {

            // 다시 묻지 않음으로 거부된 권한은 시스템이 곧바로 거부하므로, 물을 수 있는 권한이 없으면 그대로 시작한다
            boolean canAsk = false;
            // The permissions are asked again while at least one of the denied ones can still show
            // a rationale; otherwise the app starts without them.
            for (String permission : checkList) canAsk |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            if (canAsk) requestCustomPermission(); else startApp();

        }
    }

}
