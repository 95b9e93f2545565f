/*
 * Shows the signed-in user's avatar and name and lets the user change them. Tapping the avatar row
 * toggles a bottom popup offering camera or gallery. Either source is sent to an external crop
 * activity that writes into one fixed temp file, and a successful crop uploads that file. After a
 * successful upload the profile is fetched again and the screen redrawn after a delay. The request
 * codes chain these steps through onActivityResult: pick or take photo, then crop, then upload.
 * The name row opens the nickname editor, and onResume rereads the name when the user returns.
 */
package com.alsatia.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alsatia.account.model.UserInfo;
import com.alsatia.ui.BaseActivity;
import com.alsatia.ui.R;
import com.alsatia.ui.view.MineMultipurposeItemView;
import com.alsatia.ui.view.PersonalTitleBar;
import com.alsatia.ui.view.CustomToast;

import java.io.File;

import unnamed.AccountManager;
import unnamed.ResponseCallback;
import unnamed.LoadingStateManager;
import unnamed.Logger;
import unnamed.StringUtil;

public class UserInfoActivity extends BaseActivity {
    private MineMultipurposeItemView passwordItem;
    private MineMultipurposeItemView avatarItem;
    private MineMultipurposeItemView nameItem;
    private PersonalTitleBar titleBar;
    private AccountManager userInfoManager;
    /**
     * The three request codes tell onActivityResult which step of the avatar flow returned.
     */
    private static final int REQUEST_PICK_IMAGE = 160;
    private static final int REQUEST_TAKE_PHOTO = 161;
    private static final int REQUEST_CROP = 162;
    /**
     * Set once by getTempFilePath and reused as both the crop output and the upload source.
     */
    private String filePath;
    /**
     * Target file for the camera app's output, read back when the camera result arrives.
     */
    private File cameraFile;
    private static int cropWidth = 600;
    private static int cropHeight = 600;
    private View shadowView;
    private PopupWindow popupWindow;
    /**
     * Delay in milliseconds before the refreshed profile and the success toast appear after an
     * upload.
     */
    private final int saveDelay = 2000;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, so posted
     * refreshes run there.
     */
    private Handler handler = new Handler();
    private LoadingStateManager loadingView = new LoadingStateManager();
    /**
     * Previous avatar path, compared in refreshUserInfo to choose the cache flag.
     */
    private String lastAvatarPath;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already set if the base class's onCreate
        // reaches initViews or initData, which both use it.
        userInfoManager = AccountManager.getInstance();
        super.onCreate(savedInstanceState);
        // The camera app may have been in front while this screen was recreated.
        if (savedInstanceState != null) {
            // Restores the camera target so a result arriving after recreation still finds the
            // photo file.
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the camera target survives the activity being destroyed while
        // the camera is in front.
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarClickListener(new PersonalTitleBar.TitleBarClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onActionClick() {

            }
        });
        avatarItem = findViewById(R.id.user_acater);
        avatarItem.setOnClickListener(this);
        nameItem = findViewById(R.id.user_name);
        nameItem.setOnClickListener(this);
        passwordItem = findViewById(R.id.change_password);
        passwordItem.setOnClickListener(this);
        // The password row is wired like the others but kept hidden.
        passwordItem.setVisibility(View.GONE);

        shadowView = findViewById(R.id.shadow);

        // Shows the stored values at once, before the network fetch in initData returns.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        if (StringUtil.isEmpty(userInfoManager.getUserAvatar(this))) {
            avatarItem.setIcon(R.drawable.default_user_avatar);//设置默认被头像
        } else {
            String path = userInfoManager.getUserAvatar(this);
            // True on the first load (no previous path) and when the path is unchanged; false only
            // when the path changed from the last one shown.
            boolean ignoreMemoryCache = StringUtil.isEmpty(lastAvatarPath) || path.equals(lastAvatarPath);
            avatarItem.loadIcon(this, userInfoManager.getUserAvatar(this), R.drawable.default_user_avatar, ignoreMemoryCache);//设置用户头像
            lastAvatarPath = path;
        }
        nameItem.setRightText(userInfoManager.getUserName(this));
    }

    @Override
    public void initData() {
        // The first fetch refreshes the display as soon as it answers.
        fetchUserInfo(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更新用户名称显示
        nameItem.setRightText(userInfoManager.getUserName(this));
    }

    /**
     * Success refreshes the display through the handler after delayMillis; failure leaves the
     * display unchanged.
     */
    private void fetchUserInfo(final int delayMillis) {
        userInfoManager.fetchUserInfo(this, new ResponseCallback<UserInfo>() {

            @Override
            public void onSuccess(UserInfo response) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshUserInfo();
                    }
                }, delayMillis);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_acater:
                showAvatarPopup();
                break;
            case R.id.user_name:
                EditNicknameActivity.start(this, userInfoManager.getUserName(this));
                break;
            default:
                break;
        }
        // The base class still receives every click after the cases above are handled.
        super.onClick(v);
    }

    private void showAvatarPopup() {
        // The dim overlay is hidden again by the popup's dismiss listener, so each way of closing
        // the popup clears it.
        shadowView.setVisibility(View.VISIBLE);
        // The popup is built once and reused; tapping the avatar while it is showing closes it
        // instead of reopening it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            View rootView = View.inflate(this, R.layout.select_picture_popup_window, null);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            View cancelTxt = rootView.findViewById(R.id.cancel);
            View takePhotoTxt = rootView.findViewById(R.id.take_photo);
            View selectTxt = rootView.findViewById(R.id.select_picture);

            cancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消
                    popupWindow.dismiss();
                }
            });

            takePhotoTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拍照
                    takePhoto();
                    popupWindow.dismiss();
                }
            });

            selectTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //本地相册选取
                    pickPhoto();
                    popupWindow.dismiss();
                }
            });

            // Tapping the popup's surrounding container counts as cancel.
            rootView.findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消
                    popupWindow.dismiss();
                }
            });
            popupWindow.setFocusable(true);
            popupWindow.setContentView(rootView);
            // A background drawable is set together with outside-touchable; on older platform
            // versions a popup without one ignores outside touches.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shadowView.setVisibility(View.GONE);
                }
            });
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            }
        }
        popupWindow.setAnimationStyle(R.style.bottom_popup_anim);
        // The popup is anchored to the bottom edge of the container view.
        popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Gallery results carry the chosen image's URI in the result intent.
                    cropPhoto(data.getData());
                }
                break;
            case REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        cropPhoto(FileProvider.getUriForFile(UserInfoActivity.this,
                                getPackageName() + ".fileprovider", cameraFile));
                    }else{
                        cropPhoto(Uri.fromFile(cameraFile));
                    }
                }
                break;
            case REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    // The crop has written its output to the temp file, which uploadAvatar reads.
                    uploadAvatar();//上传头像
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the external cache when external storage is mounted, otherwise the internal cache, then
     * appends "/file/outtemp.png", so each crop overwrites the same file.
     */
    private String getTempFilePath() {
        if (filePath == null) {
            String absDir;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                absDir = getExternalCacheDir().getAbsolutePath() + "/file";
            } else {
                absDir = this.getCacheDir().getAbsolutePath() + "/file";
            }
            filePath = absDir + "/outtemp.png";
        }
        Logger.debug("mFile = " + filePath);
        return filePath;
    }

    private void takePhoto() {
        // A millisecond timestamp name gives each capture its own file.
        cameraFile = new File(android.os.Environment.getExternalStorageDirectory().getPath()
                , System.currentTimeMillis() + ".png");
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            //临时添加一个拍照权限
            getImageByCamera.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri fileLink = FileProvider.getUriForFile(UserInfoActivity.this,
                    getPackageName() + ".fileprovider", cameraFile);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileLink);
            Logger.info("getPicFromCamera", fileLink.toString());
        } else {
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        startActivityForResult(getImageByCamera, REQUEST_TAKE_PHOTO);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    protected void cropPhoto(Uri uri) {
        // Without a URI the crop step is skipped and nothing is uploaded.
        if (uri == null) {
            Logger.debug("tag", "The uri is not exist.");
            return;
        }
        // The extras ask for a 1:1 crop scaled to 100x100; with return-data false the image goes
        // to EXTRA_OUTPUT instead of being returned in the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", false);
        File newFile = new File(getTempFilePath());
        // The "file" directory may not exist yet, and the crop app cannot write into a missing
        // folder.
        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newFile));
        startActivityForResult(intent, REQUEST_CROP);
    }

    private void uploadAvatar() {
        // The loading view covers the container until the upload result is handled below.
        loadingView.showLoading(findViewById(R.id.container));
        userInfoManager.uploadAvatar(this, new File(getTempFilePath()), new AccountManager.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // The refreshed profile is drawn saveDelay ms after the fetch answers, while
                    // the loading view and success toast follow saveDelay ms after this upload
                    // result.
                    fetchUserInfo(saveDelay);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.hideLoading();
                            CustomToast customToast = new CustomToast(getApplicationContext());
                            customToast.showWithLayout(getApplicationContext(), getString(R.string.save_acater_success), R.layout.toast_custom);
                        }
                    }, saveDelay);
                } else {
                    // On failure the loading view is removed and the failure toast shown right
                    // away, on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.hideLoading();
                            CustomToast customToast = new CustomToast(getApplicationContext());
                            customToast.showWithLayout(getApplicationContext(), getString(R.string.save_acater_fail), R.layout.toast_custom);
                        }
                    });
                }
            }
        });
    }
}
