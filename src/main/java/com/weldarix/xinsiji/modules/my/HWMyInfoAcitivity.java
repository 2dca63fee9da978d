/*
 * Shows the signed-in user's avatar, nickname and account, and lets the user change password,
 * nickname and avatar. Avatar changes run as a chain of activity results: the bottom menu (shown
 * by the adapter, with this activity as its click listener) starts the camera or a gallery picker,
 * that result starts a crop, and the crop result is compressed and uploaded through HWUserManager.
 * Nickname edits go through a dialog and the same manager. A successful edit sets modifySeccess,
 * which onBackPressed turns into result code 121 for the caller.
 */
package com.weldarix.xinsiji.modules.my;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.permission.AndroidROMAdapter;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.DoubleClickUtil;
import com.weldarix.xinsiji.utils.HWBitmapUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWGetAlbumUtils;
import com.weldarix.xinsiji.utils.HWIntentUtil;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class HWMyInfoAcitivity<SharePreference> extends HWBaseActivity implements View.OnClickListener {

    /**
     * Taken from the base class's mAdapter in onCreate, which the base is expected to fill from
     * getActivityAdapter; it loads the avatar and owns the bottom menu popup.
     */
    private HWMyInfoAcitivityAdapter hwMyInfoAcitivityAdapter;
    private ImageView titleLeftImage;
    private RelativeLayout changePwd;
    private RelativeLayout changeName;
    private RelativeLayout choiceHead;
    private ImageView headImage;
    private TextView userName;
    private TextView userAccount;

    /**
     * Shared by the nickname and avatar uploads; each request creates a new one and dismisses it
     * in both callbacks.
     */
    private HWCustomProgress hwCustomProgress;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to continue the
     * avatar chain.
     */
    private final int FROM_NONE = 100;
    private final int FROM_CAMERA = 101;
    private final int FROM_ALBUM = 102;
    private final int CROP_IMAGE = 103;

    /**
     * Temporary camera output in the app cache, created in init; the camera writes here, then the
     * FROM_CAMERA branch rotates, shrinks and overwrites it before cropping.
     */
    private File mPicFile;
    private File mProfile;
    private String IMAGE_NAME = "temp.png";
    /**
     * Last cropped avatar read back in the CROP_IMAGE branch and passed on to the upload.
     */
    private Bitmap personBitmap;

    /**
     * Set by any successful nickname or avatar upload, or by request 110 returning 122;
     * onBackPressed reads it to decide whether to report result 121.
     */
    private boolean modifySeccess = false;
    private SharePreference sharePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_info_activity);
        hwMyInfoAcitivityAdapter = (HWMyInfoAcitivityAdapter) mAdapter;
        init();
    }

    private void init() {
        // Must run before any camera capture, since checkCamera and the FROM_CAMERA branch both
        // read mPicFile.
        mPicFile = new File(HWFileUtil.getCachePath(this), IMAGE_NAME);
        //设置标题
        ((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.hw_user_info));
        findViewById(R.id.back).setOnClickListener(this);
        // A view keeps a single click listener, so this anonymous one is what handles the back
        // button.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        changePwd = (RelativeLayout) findViewById(R.id.hw_my_info_activity_change_pwd);
        changePwd.setOnClickListener(this);
        changeName = (RelativeLayout) findViewById(R.id.hw_my_info_activity_name_setting);
        changeName.setOnClickListener(this);
        choiceHead = (RelativeLayout) findViewById(R.id.hw_my_info_activity_choice_head);
        choiceHead.setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.hw_my_info_activity_head);
        // Fills the avatar from the local copy first and again when the manager returns the
        // current picture.
        hwMyInfoAcitivityAdapter.getHeadPicUrl(this, headImage);
        userName = (TextView) findViewById(R.id.hw_my_info_activity_name);
        userAccount = (TextView) findViewById(R.id.hw_my_info_activity_account);
        // getNikeName falls back to the "not set" string when the stored nickname is empty.
        userName.setText(getNikeName());
        userAccount.setText(HWUserManager.getInstance().getAccount());

        // Both callbacks are empty, so the outcome only matters to later requests; the avatar menu
        // asks for storage permission again before opening.
        PermissionsChecker.requestEachPermission(HWMyInfoAcitivity.this, new PermissionsChecker.OnPermissionsCheckedCallback() {
            @Override
            public void onAllGranted() {

            }

            @Override
            public void onNotAllGranted() {

            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWMyInfoAcitivityAdapter();
    }

    @Override
    public void onBackPressed() {
        // When an edit succeeded, 121 tells the calling screen to refresh; without an edit no
        // result is set.
        if(modifySeccess){
            setResult(121,new Intent());
            this.finish();
        }
        this.finish();
    }

    @Override
    public void onClick(View view) {
        DoubleClickUtil.shakeClick(view, 1000);
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.hw_my_info_activity_change_pwd:
                startActivity(new Intent(HWMyInfoAcitivity.this, HWMyChangePwdActivity.class));
                break;
            case R.id.hw_my_info_activity_name_setting:
                final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWMyInfoAcitivity.this);
                builder.setTitle(R.string.hw_user_info_nickname);
                // Pre-fills the raw stored nickname, which may be empty, not the "not set"
                // placeholder shown on screen.
                builder.setEditText(HWUserManager.getInstance().getNickName());
                builder.setNegativeButton(R.string.hw_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setPositiveButton(R.string.hw_confirm,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    final DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                // The dialog is already dismissed, so with no network the typed
                                // name is lost and only a toast is shown.
                                if (!HWNetUtil.isNetworkAvailable(HWMyInfoAcitivity.this)) {
                                    HWUIUtils.showToast(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_invalid_net_hint));
                                    return;
                                }

                                // An empty entry closes the dialog without a request or a message.
                                if (TextUtils.isEmpty(builder.getEditText().getText())) {
                                    return;
                                }

                                hwCustomProgress = HWCustomProgress.create(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_loading), true, null);
                                hwCustomProgress.show();

                                // The typed text is read again here; on success the label is
                                // reloaded from HWUserManager rather than from the typed text.
                                HWUserManager.getInstance().HwsdkMngModifyUsrInfo(builder.getEditText().getText().toString(), new HWUserCallBack() {
                                    @Override
                                    public void error(Object obj) {
                                        hwCustomProgress.dismiss();
                                        HWUIUtils.showToast(HWMyInfoAcitivity.this, ""+(String) obj);
                                    }

                                    @Override
                                    public void finish(Object obj) {
                                        hwCustomProgress.dismiss();
                                        userName.setText(getNikeName());
                                        modifySeccess = true;
                                    }
                                });
                            }
                        });
                builder.create().show();
                // Caps the nickname field at 20 characters; LengthFilter drops any input beyond
                // that.
                builder.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case R.id.hw_my_info_activity_choice_head:
                // The bottom menu opens only when both storage permissions are granted; a refusal
                // does nothing visible.
                PermissionsChecker.requestEachPermission(HWMyInfoAcitivity.this, new PermissionsChecker.OnPermissionsCheckedCallback() {
                    @Override
                    public void onAllGranted() {
                        hwMyInfoAcitivityAdapter.showBottomMenuPopupWindow(HWMyInfoAcitivity.this, HWMyInfoAcitivity.this);
                    }

                    @Override
                    public void onNotAllGranted() {

                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                break;
            // This and the next two cases are items in the popup layout, which reach this method
            // because the activity was passed as the popup's listener.
            case R.id.hw_my_info_popu_take_pho:
                PermissionsChecker.requestEachPermission(HWMyInfoAcitivity.this, new PermissionsChecker.OnPermissionsCheckedCallback() {
                    @Override
                    public void onAllGranted() {
                        checkCamera();
                    }

                    @Override
                    public void onNotAllGranted() {
                        // Even after a refusal checkCamera runs, and its own CAMERA check turns
                        // the refusal into the dialog that points to the system settings.
                        checkCamera();
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                hwMyInfoAcitivityAdapter.dismissBottomMenuPopupWindow();
                break;
            case R.id.hw_my_info_popu_select_pic_from_album:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, FROM_ALBUM);
                hwMyInfoAcitivityAdapter.dismissBottomMenuPopupWindow();
                break;
            case R.id.hw_my_info_popu_cancel:
                hwMyInfoAcitivityAdapter.dismissBottomMenuPopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Used for display only; an empty or null nickname becomes the "not set" resource string.
     */
    private String getNikeName() {
        String name = HWUserManager.getInstance().getNickName();

        if (TextUtils.isEmpty(name)) {
            name = getResources().getString(R.string.hw_user_info_name_un_set);
        }

        return name;
    }


    private void checkCamera() {
        if (cameraIsCanUse()) {
            // Removes the previous capture so a cancelled or failed capture cannot pass an old
            // picture on to cropping.
            if (mPicFile.exists()) {
                mPicFile.delete();
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= 24) {
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.lalink.smartwasp.fileprovider", mPicFile));
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPicFile));
            }
            startActivityForResult(cameraIntent, FROM_CAMERA);
        } else {
            alertNoCameraPermission();
        }
    }

    /**
     * Returns true only when the camera can be opened and configured and CAMERA is granted.
     * Camera.open() returns null on a device with no back camera, so getParameters throws and the
     * result is false. The camera is released whenever it was opened, so the capture app can take
     * it afterwards.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Checks the permission separately, since opening the camera can succeed on some devices
        // even when the permission was not granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        isCanUse = isCanUse && rxPermissions.isGranted(Manifest.permission.CAMERA);
        return isCanUse;
    }

    private void alertNoCameraPermission() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWMyInfoAcitivity.this);
        builder.setMessage(getResources().getString(R.string.camera_permission_denied_need_open_manually));
        builder.setPositiveButton(getResources().getString(R.string.hw_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens the system permission screen so the user can allow the camera by hand.
                AndroidROMAdapter.gotoSetPermission(HWMyInfoAcitivity.this);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case FROM_CAMERA:
                try {
                    if (resultCode != RESULT_OK) {
                        return;
                    }
                    // The EXIF rotation is read before decoding, because saveBitmap below
                    // overwrites the file.
                    int degree = HWBitmapUtil.readPictureDegree(mPicFile.getAbsolutePath());
                    // 缩放原图
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at 1/8 width and height, 1/64 of the pixels; a 4000x3000 photo
                    // becomes 500x375, which keeps the decode small enough to avoid
                    // OutOfMemoryError.
                    options.inSampleSize = 8;
                    Bitmap mainBitmap = BitmapFactory.decodeFile(mPicFile.getAbsolutePath(), options);
                    mainBitmap = HWBitmapUtil.rotateBitmapByDegree(mainBitmap, degree);
                    HWBitmapUtil.saveBitmap(mainBitmap, mPicFile.getAbsolutePath());
                    Uri uri;
                    // Same API 24 split as in checkCamera, here so the crop activity receives a
                    // URI it can read.
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = HWFileUtil.getImageContentUri(this, mPicFile);
                    } else {
                        uri = Uri.fromFile(mPicFile);
                    }

                    try {
                        startActivityForResult(HWIntentUtil.getCropImageIntent(uri), CROP_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    HWUIUtils.showToast(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_user_info_pic_oom));
                } catch (Exception e) {
                    e.printStackTrace();
                    HWUIUtils.showToast(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_user_info_get_head_fail));
                }
                break;
            case FROM_ALBUM:
                try {
                    String imagePath = null;
                    try {
                        String[] imageData = { MediaStore.Images.Media.DATA };
                        // Looks up the file path through the DATA column; when the provider gives
                        // no cursor or a null path, HWGetAlbumUtils resolves it. If the picker was
                        // cancelled and intent is null, this line throws into the Throwable catch
                        // below, which shows a toast only when the result was OK.
                        Cursor cursor = managedQuery(intent.getData(), imageData,
                                null, null, null);

                        if (cursor == null) {
                            if (resultCode == RESULT_OK && intent != null) {
                                imagePath = HWGetAlbumUtils.getPath(HWMyInfoAcitivity.this,
                                        intent.getData());
                            }
                        } else {
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            imagePath = cursor.getString(columnIndex);
                            if (imagePath == null && resultCode == RESULT_OK && intent != null) {
                                imagePath = HWGetAlbumUtils.getPath(HWMyInfoAcitivity.this,
                                        intent.getData());
                            }
                        }

                        // The crop needs a file, so the resolved path is turned into a file URI
                        // and, from API 24, into a FileProvider content URI.
                        Uri uri = Uri.fromFile(new File(imagePath));
                        Uri uri2;
                        if (Build.VERSION.SDK_INT >= 24) {
                            File file = new File(uri.getPath());
                            uri2 = FileProvider.getUriForFile(this, "com.lalink.smartwasp.fileprovider", file);
                        } else {
                            uri2 = uri;
                        }
                        Intent intent2 = HWIntentUtil.getCropImageIntent(uri2);
                        startActivityForResult(intent2, CROP_IMAGE);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (resultCode == RESULT_OK) {
                            HWUIUtils.showToast(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_user_info_get_head_fail));
                        }
                        Log.d("HWMyInfoAcitivity", "" + e.getMessage());
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    HWUIUtils.showToast(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_user_info_pic_oom));
                } catch (Exception e) {
                    e.printStackTrace();
                    HWUIUtils.showToast(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_user_info_get_head_fail));
                }
                break;
            case CROP_IMAGE:
                try {
                    if (resultCode == RESULT_OK) {
                        // The cropped image is read from the fixed HWConstant path, not from the
                        // returned intent.
                        Uri uri = Uri.fromFile(new File(HWConstant.USER_PHOTO_CROP_IMAGE_PATH));
                        personBitmap = MediaStore.Images.Media.getBitmap(HWMyInfoAcitivity.this.getContentResolver(), uri);

                        if (personBitmap != null) {
                            // 调整图片上传
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // The first pass is PNG, which ignores quality; when it exceeds 20 KB
                            // the loop switches to JPEG at falling quality.
                            personBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            int quality = 100;
                            int maxSize = 20; // 最大20k
                            // Each pass recompresses at 10 less quality, at most 11 passes from
                            // 100 down to 0, after which quality is -10 and the loop stops even if
                            // the output is still over 20 KB.
                            while ((out.toByteArray().length / 1024) > maxSize && quality >= 0) {// 循环判断压缩后图片是否大于20kb,大于继续压缩
                                out.reset();// 清空out
                                // 每次都减少10
                                personBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                                quality -= 10;
                            }
                            // Size in whole KB, rounded down: 25,600 bytes gives 25.
                            int ssize = out.toByteArray().length / 1024;
                            addPic(personBitmap, ssize);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    HWUIUtils.showToast(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_user_info_pic_oom));
                } catch (Exception e) {
                    e.printStackTrace();
                    HWUIUtils.showToast(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_user_info_get_head_fail));
                }
                break;
            // Another screen's result: only result code 122 marks an edit and reloads the name and
            // account.
            case 110:
                try {
                    if(resultCode == 122)
                    {
                        modifySeccess = true;
                        userName.setText(getNikeName());
                        userAccount.setText(HWUserManager.getInstance().getAccount());
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    HWUIUtils.showToast(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_user_info_pic_oom));
                } catch (Exception e) {
                    e.printStackTrace();
                    HWUIUtils.showToast(HWMyInfoAcitivity.this, getResources().getString(R.string.hw_user_info_get_head_fail));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads only with a network connection; otherwise the bitmap is dropped with a toast.
     */
    private void addPic(Bitmap dataImg, int size) {
        if (HWNetUtil.isNetworkAvailable(HWMyInfoAcitivity.this)) {
            uploadHead(dataImg);
        } else {
            HWUIUtils.showToast(this, ""+getResources().getString(R.string.hw_invalid_net_hint));
        }
    }

    private void uploadHead(final Bitmap bitmap) {
        hwCustomProgress = HWCustomProgress.create(HWMyInfoAcitivity.this, HWMyInfoAcitivity.this.getResources().getString(R.string.hw_loading), true, null);
        hwCustomProgress.show();

        HWUserManager.getInstance().HwsdkMngModifyHeadPic(bitmap, new HWUserCallBack() {
            @Override
            public void error(Object obj) {
                hwCustomProgress.dismiss();
                HWUIUtils.showToast(HWMyInfoAcitivity.this, ""+(String) obj);
            }

            @Override
            public void finish(Object obj) {
                hwCustomProgress.dismiss();
                // The avatar view changes only after the server accepts the upload, so a failure
                // leaves the old picture shown.
                headImage.setImageBitmap(bitmap);
                modifySeccess = true;
            }
        });
    }
}
