/*
 * Headless fragment that runs a runtime permission request for its host activity and reports the
 * outcome through an IPermissionCallback. requestPermissions first drops any permission that
 * TKPermission.isGranted already reports as granted and stores the callback. It then either calls
 * onGrant at once or asks the system for the remaining permissions. The system answer arrives in
 * onRequestPermissionsResult, which sorts the permissions into a denied list and a never-ask-again
 * list. The fragment must be attached before a request, since mActivity is set only in onAttach.
 */
package com.android.jalvirex.framework.grand;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:  添加检测敏感权限 fragment
 */

public class PermissionFragment extends Fragment {
    /**
     * Replaced on every API 23+ request, so the answer is delivered to whichever callback was
     * stored last.
     */
    private IPermissionCallback mPermissionCallBack;
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the stored callback survives a
        // rotation while the system dialog is showing.
        setRetainInstance(true);
    }

    public void requestPermissions(@NonNull String[] permissions,IPermissionCallback callBack){
        // On API 23+ only permissions not yet granted are requested; an empty input array leaves
        // nothing ungranted and goes straight to onGrant.
        if(overMarshmallow()){
            List<String> unGrantedPermissions = new ArrayList<>();
            for(String aPermission : permissions){
                boolean isGranted = TKPermission.isGranted(aPermission,mActivity);
                if(!isGranted){
                    unGrantedPermissions.add(aPermission);
                }
            }
            mPermissionCallBack = callBack;
            if(unGrantedPermissions.isEmpty()){
                if(callBack != null) {
                    callBack.onGrant();
                }
            }else{
                // The result comes back to this fragment's onRequestPermissionsResult under
                // PERMISSION_REQUEST_CODE.
                requestPermissions(unGrantedPermissions.toArray(new String[unGrantedPermissions.size()]),PERMISSION_REQUEST_CODE);
            }
        }else {
            // Below API 23 permissions are granted at install time, so onGrant is called without
            // any check.
            if(callBack != null) {
                callBack.onGrant();
            }
        }
    }
    private static final int PERMISSION_REQUEST_CODE = 0x0111;
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the request was cancelled, and then no callback method
        // is called at all.
        if(requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0){
            if(mPermissionCallBack != null){
                onRequestPermissionsResult(permissions, grantResults);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void onRequestPermissionsResult(String[] permissions, @NonNull int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();
        List<String> needShowPermission = new ArrayList<>();
        // permissions and grantResults are parallel arrays, so index i pairs a name with its
        // result. For example, [CAMERA, READ_SMS] with [GRANTED, DENIED] gives deniedPermissions =
        // [READ_SMS].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if(deniedPermissions.isEmpty()){
            mPermissionCallBack.onGrant();
        }else {
            // 被拒绝且系统不再弹出申请框的权限
            for(String aPermission : deniedPermissions){
                if(!shouldShowRequestPermissionRationale(aPermission)){
                    needShowPermission.add(aPermission);
                }
            }
            // needShowRationale, when it has entries, is called before onDenied, and onDenied
            // still receives the full denied list, including the permissions already passed to
            // needShowRationale.
            if(!needShowPermission.isEmpty()){
                mPermissionCallBack.needShowRationale(needShowPermission);
            }
            mPermissionCallBack.onDenied(deniedPermissions);
        }
    }
    /**
     * True on API 23 (M) and above, where runtime permission requests exist.
     */
    boolean overMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    private void dialog() {
        final GrandTipDialog tipDialog = new GrandTipDialog(getContext());
        tipDialog.setOnRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipDialog.dismiss();
                new PermissionSettingPage(getContext()).jumpPermissionPage();
            }
        });
        tipDialog.show("" +
                "***APP请求获取相关必要权限时被拒绝，" +
                "将无法正常使用！为了正常使用***功能，" +
                "请进在设置-应用-***APP中开启***权限、***权限，然后再次打开***APP即可正常使用！");
    }
}
