/*
 * Requests runtime permissions through RxPermissions and reports one overall result through
 * OnPermissionsCheckedCallback. Each emitted result is sorted into granted, denied but askable
 * again, or denied with no rationale to show; only the last kind is collected. The stream's error
 * and completion handlers run the same logic: when any permission was collected, a dialog names
 * them and the result is reported once the dialog closes; otherwise it is reported at once. In
 * both cases the result comes from re-checking every requested permission with isGranted. Single
 * permissions can also be checked, with an AppOps path on Xiaomi devices running Android M or
 * later.
 */
package com.weldarix.xinsiji.modules.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Process;
import android.view.Gravity;

import androidx.core.app.AppOpsManagerCompat;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 检查app权限以方便请求权限的工具类
 */

public class PermissionsChecker {

    /**
     * 拼接多个权限名称的分隔符
     */
    private static final String PERMISSIONS_NAME_SEPARATOR = " ";
    /**
     * 取消按钮的点击次数，需要点击两次取消才会关闭对话框
     */
    private static int mCancelTimes;

    /**
     * 请求权限
     *
     * @param activity    an activity
     * @param callback    the callback
     * @param permissions the permissions to request
     */
    @SuppressLint("CheckResult")
    public static void requestEachPermission(final Activity activity, final OnPermissionsCheckedCallback callback, final String... permissions) {
        // These early returns invoke no callback, so the caller gets no result at all.
        if (activity == null || callback == null || !isValidPermissions(permissions)) {
            return;
        }
        // Each request collects its denials in its own list.
        final ArrayList<Permission> deniedPermissions = new ArrayList<>();
        // The same instance issues the request and later re-checks the grants.
        final RxPermissions rxPermissions = new RxPermissions(activity);
        // requestEach emits one Permission per requested name; the returned Disposable is not
        // kept, which is why the lint check is suppressed.
        rxPermissions.requestEach(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(@NonNull Permission permission) throws Exception {
                HWLogUtils.i("permissions->" + permission.name + "::" + permission.granted + "::" + permission.shouldShowRequestPermissionRationale);
                if (permission.granted) {
                    // `permission.name` is granted !
                    HWLogUtils.i("permissions->" + permission.name + " was granted !");
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // Denied permission without ask never again
                    HWLogUtils.i("permissions->" + permission.name + " was denied without ask never again");
                } else {
                    // Denied permission with ask never again
                    // Need to go to the settings
                    HWLogUtils.i("permissions->" + permission.name + " was denied with ask never again, need to go to the settings");
                    // Only permissions denied with no rationale to show are collected, since they
                    // can only be enabled from system settings.
                    deniedPermissions.add(permission);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable e) throws Exception {
                // An error still yields a result: requesting CAMERA and RECORD_AUDIO with camera
                // granted and audio permanently denied shows the dialog, and on close
                // isGranted(audio) is false, so onNotAllGranted runs.
                if (deniedPermissions.size() > 0) {
                    noticeToSetPermissionsManually(activity, deniedPermissions, new NoticeSetPermissionsCallback() {
                        @Override
                        public void onFinish() {
                            // Runs when the dialog closes; on confirm this happens before the
                            // settings page opens, so the check sees the grants as they were
                            // before the user changes anything there.
                            if (isAllRequestedPermissionsGranted(rxPermissions, permissions)) {
                                HWLogUtils.e("permissions->onError onFinish onAllGranted");
                                callback.onAllGranted();
                            } else {
                                HWLogUtils.e("permissions->onError onFinish onNotAllGranted");
                                callback.onNotAllGranted();
                            }
                        }
                    });
                } else {
                    if (isAllRequestedPermissionsGranted(rxPermissions, permissions)) {
                        HWLogUtils.e("permissions->onError onAllGranted");
                        callback.onAllGranted();
                    } else {
                        HWLogUtils.e("permissions->onError onNotAllGranted");
                        callback.onNotAllGranted();
                    }
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                if (deniedPermissions.size() > 0) {
                    noticeToSetPermissionsManually(activity, deniedPermissions, new NoticeSetPermissionsCallback() {
                        @Override
                        public void onFinish() {
                            if (isAllRequestedPermissionsGranted(rxPermissions, permissions)) {
                                callback.onAllGranted();
                                HWLogUtils.i("permissions->onComplete onFinish onAllGranted");
                            } else {
                                callback.onNotAllGranted();
                                HWLogUtils.i("permissions->onComplete onFinish onNotAllGranted");
                            }
                        }
                    });
                } else {
                    // No permanent denials: a permission denied with a rationale still fails
                    // isGranted here, so onNotAllGranted runs without any dialog.
                    if (isAllRequestedPermissionsGranted(rxPermissions, permissions)) {
                        callback.onAllGranted();
                        HWLogUtils.i("permissions->onComplete onAllGranted");
                    } else {
                        callback.onNotAllGranted();
                        HWLogUtils.i("permissions->onComplete onNotAllGranted");
                    }
                }
            }
        });
    }

    private static boolean isValidPermissions(String... permissions) {
        // Both a null array and an empty one count as invalid.
        return (permissions != null && permissions.length > 0);
    }

    /**
     * 是否请求的所有权限都授权了
     *
     * @param rxPermissions the RxPermissions
     * @param permissions   the permissions to request
     * @return Whether all requested permissions are granted
     */
    public static boolean isAllRequestedPermissionsGranted(RxPermissions rxPermissions, String... permissions) {
        // An empty list returns false rather than a vacuous true.
        if (!isValidPermissions(permissions)) {
            return false;
        }
        for (String permission : permissions) {
            // Stops at the first permission not granted.
            if (!rxPermissions.isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 提示设置权限
     *
     * @param activity          an activity
     * @param deniedPermissions the manifeset denied permissions
     * @param callback          the callback
     */
    private static void noticeToSetPermissionsManually(final Activity activity, final ArrayList<Permission> deniedPermissions, final NoticeSetPermissionsCallback callback) {
        // The counter is static, shared by every dialog, and reset before validation so each new
        // dialog starts from zero.
        mCancelTimes = 0;
        // requestEachPermission only calls this with a non-empty list, so these returns, which
        // skip onFinish, do not arise from that path.
        if (activity == null || callback == null || deniedPermissions == null || deniedPermissions.size() < 1) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Permission permission : deniedPermissions) {
            if (permission != null) {
                // Permissions outside the three groups keep this empty label; indexOf of an empty
                // string is 0, so nothing is appended for them.
                String permissionDescription = "";
                switch (permission.name) {
                    // Read and write storage share one label, so denying both shows it once.
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        permissionDescription = activity.getString(R.string.permission_storage);
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        permissionDescription = activity.getString(R.string.permission_microphone);
                        break;
                    case Manifest.permission.CAMERA:
                        permissionDescription = activity.getString(R.string.permission_camera);
                        break;
                    default:
                        break;
                }
                // Skips labels already present: WRITE and READ storage plus CAMERA give the
                // storage label, a space, the camera label and a trailing space.
                if (sb.indexOf(permissionDescription) == -1) {
                    sb.append(permissionDescription);
                    sb.append(PERMISSIONS_NAME_SEPARATOR);
                }
            }
        }
        if (sb.length() > 0) {
            // Removes the trailing separator, since the separator was the last thing appended.
            sb.deleteCharAt(sb.lastIndexOf(PERMISSIONS_NAME_SEPARATOR));
        }
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setIsCancelable(false);
        // The joined labels fill the placeholder in the message.
        builder.setMessage(String.format(activity.getString(R.string.some_permissions_was_disabled_need_open_manually), sb));
        builder.setPositiveButton(activity.getResources().getString(R.string.hw_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // onFinish runs before the settings page opens, so the reported result does not
                // wait for the user to return.
                callback.onFinish();
                // Go to system settings page for setting permission manually.
                AndroidROMAdapter.gotoSetPermission(activity);
            }
        });
        builder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A second cancel tap closes the dialog and resets the counter for the next one.
                if (mCancelTimes > 0) {
                    dialog.dismiss();
                    mCancelTimes = 0;
                    callback.onFinish();
                } else {
                    //第一次点击取消时只计数，不关闭对话框
                    mCancelTimes++;
                }
            }
        });
        builder.create(Gravity.START).show();
    }

    /**
     * 检查应用是否具有某个权限
     *
     * @param context    an context
     * @param permission the permission of manifest
     * @return Whether the permission has been granted
     */
    public static boolean hasSelfPermission(Context context, String permission) {
        // On Xiaomi devices with Android M or later the check goes through AppOps; all others ask
        // RxPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return hasSelfPermissionForXiaomi(context, permission);
        }
        try {
            // A context that is not an Activity throws ClassCastException, a RuntimeException, so
            // the check returns false.
            return new RxPermissions((Activity) context).isGranted(permission);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * 检查应用是否具有某个权限，针对小米的处理
     *
     * @param context    an Context
     * @param permission the permission of manifest
     * @return Whether the permission has been granted
     */
    private static boolean hasSelfPermissionForXiaomi(Context context, String permission) {
        String permissionToOp = AppOpsManagerCompat.permissionToOp(permission);
        if (permissionToOp == null) {
            // A permission with no matching app-op is treated as granted.
            return true;
        }
        // noteOp records the access and returns the op's mode; both an allowed mode and the
        // standard grant are required.
        int noteOp = AppOpsManagerCompat.noteOp(context, permissionToOp, Process.myUid(), context.getPackageName());
        return noteOp == AppOpsManagerCompat.MODE_ALLOWED && new RxPermissions((Activity) context).isGranted(permission);
    }

    /**
     * 用于监听是否已经授权成功指定的权限
     */
    public static abstract class OnAllPermissionsGrantedCallback implements OnPermissionsCheckedCallback {

        @Override
        public abstract void onAllGranted();

        /**
         * Left empty so subclasses only implement onAllGranted; a denied request then ends with no
         * action.
         */
        @Override
        public void onNotAllGranted() {

        }
    }

    /**
     * 用于监听权限处理结果
     */
    public interface OnPermissionsCheckedCallback {

        /**
         * 如果请求的所有权限都授权成功，则会回调该方法
         */
        void onAllGranted();

        /**
         * 只要有一个请求的权限未授权，则会回调该方法
         */
        void onNotAllGranted();
    }

    /**
     * Lets the dialog hand control back to requestEachPermission once it has been closed.
     */
    private interface NoticeSetPermissionsCallback {
        /**
         * 关闭dialog的回调
         */
        void onFinish();
    }
}
