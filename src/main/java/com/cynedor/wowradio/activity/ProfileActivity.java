/*
 * Lets the signed-in user edit a nickname and profile photo and send them to the server. onCreate
 * seeds photoUrl from UserSession, binds the views and registers the theme and login receivers.
 * The photo action sheet either opens the image picker after a storage permission check or clears
 * photoUrl, and each change reloads the circular preview. submitProfile validates the input,
 * shrinks a newly picked image into a JPEG file and sends request 103 through HttpTaskManager.
 * requestListener routes the reply to handleUpdateResponse, which on success stores the new values
 * in UserSession and closes the screen.
 */
package com.cynedor.wowradio.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.system.UserLoginReceiver;
import com.cynedor.wowradio.ui.custom.CornerEditText;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;

import app.dialog.BaseDialog;
import app.dialog.LoadingDialog;
import app.dialog.MenuDialog;
import app.dialog.ProfileDialog;

import app.player.PermissionHelper;

import session.UserSession;

import app.util.AppUtils;

import com.bumptech.glide.request.RequestOptions;

import gun0912.tedimagepicker.builder.TedImagePicker;
import gun0912.tedimagepicker.builder.type.AlbumType;
import gun0912.tedimagepicker.builder.type.MediaType;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ProfileActivity extends BaseActivity {

    private static final String TAG = ProfileActivity.class.getSimpleName();

    private ImageView profileImage;
    private Button moreButton;
    private CornerEditText nicknameInput;

    /**
     * At most one action sheet and one menu dialog are kept; the dismiss helpers null these fields
     * so the next show call builds a fresh instance.
     */
    private ProfileDialog actionSheet = null;
    private MenuDialog secessionDialog = null;

    private ChangeThemeReceiver themeReceiver;
    private UserLoginReceiver loginReceiver;

    HttpTaskManager apiClient;
    LoadingDialog loader;

    /**
     * Current photo choice: the session URL, an empty string after removal, or a picked image's
     * URI string. It is compared with the session value to decide whether an upload is needed.
     */
    private String photoUrl = "";
    private String nickname = "";


    /**
     * Only the first entry of the picker result is used. Its string form replaces photoUrl and the
     * preview is reloaded; nothing is uploaded until submitProfile runs.
     */
    private void onImagePicked(List list) {
        // TedImagePicker.Builder.startMultiImage() 에 넘겨준 콜백의 결과를 List<Uri> 로 구함
        photoUrl = list.get(0).toString();
        loadProfileImage();
    }

    /**
     * Configures the picker for images only, with a drop-down album list, and hands the selection
     * to onImagePicked.
     */
    private void openImagePicker() {
        TedImagePicker.Builder b= TedImagePicker.with(this);
        b.X(1, R.string.upload_gallery_limit)
                    .f(R.drawable.ic_close)
                    .albumType(AlbumType.DROP_DOWN)
                    .j(R.color.real_white)
                    .i(R.color.colorPrimary)
                    .h(R.string.upload_gallery_attachment)
                    .m0(false)
                    .d0(false)
                    .e0(false)
                    .mediaType(MediaType.IMAGE)
                    .g(R.color.real_white)
                    .startMultiImage(list -> onImagePicked(list));
    }

    /**
     * Renders photoUrl into profileImage with centre and circle crops, showing the default profile
     * drawable as a placeholder.
     */
    void loadProfileImage() {
        Glide.with(this)
                .load(photoUrl)
                .placeholder(R.drawable.ic_img_profile)
                .apply(new RequestOptions().centerCrop().circleCrop())
                .into(profileImage);
    }

    /**
     * Dismisses and forgets the menu dialog; a second call is a no-op because the field is null.
     */
    void dismissSecessionDialog() {
        if (secessionDialog != null) {
            secessionDialog.dismiss();
            secessionDialog = null;
        }
    }

    /**
     * Hides and forgets the photo action sheet; safe to call repeatedly for the same reason as
     * dismissSecessionDialog.
     */
    void dismissActionSheet() {
        if (actionSheet != null) {
            actionSheet.hideDialog();
            actionSheet = null;
        }
    }

    /**
     * The loader is hidden first so every path clears it, including the early return on an empty
     * reply. The reply is expected to be JSON with res_code and res_msg, plus nickname and
     * photo_url when res_code is 0.
     */
    void handleUpdateResponse(String ret) {
        loader.hideLoading();

        if(ret == null || ret.length() == 0) {
            AppUtils.showNetworkError(this);
            return;
        }

        try {
            JSONObject jobj = new JSONObject(ret);
            int rc = jobj.getInt("res_code");
            String rm = jobj.getString("res_msg");

            if (rc == 0) {
                // These locals shadow the fields; the server's values go only into the session,
                // not into the activity state.
                String nickname = jobj.getString("nickname");
                String photoUrl = jobj.getString("photo_url");

                UserSession session = UserSession.UserSessionHolder;
                // Values are stored through AppUtils.encryptPrimary before the screen closes.
                session.setNickname(AppUtils.encryptPrimary(nickname));
                session.setPhotoUrl(AppUtils.encryptPrimary(photoUrl));
                this.closeActivity();
            } else if (rc == 4001) {
                // Code 4001 shows the forbidden_text toast and keeps the screen open so the user
                // can edit again.
                showToast(R.string.forbidden_text, 0);
            } else if (rc == 4002) {
                // 중복된 닉네임
                showToast(R.string.duplication_name, 0);
            } else {
                // Any other code shows the server's res_msg in a message dialog.
                AppUtils.showMessageDialog(this, "", rm);
            }
        } catch (Exception e) {
            // A parse error or missing key is only logged. The loader is already hidden and the
            // screen stays open.
            Log.d(TAG, "cmdSocialUpdate: " + e.getLocalizedMessage());
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ivAlbumModify and ivProfile both open the same photo action sheet.
            switch (v.getId()) {
                case R.id.btnBack:
                    ProfileActivity.this.closeActivity();
                    break;

                case R.id.btnMore:
                    showMoreDialog();
                    break;

                case R.id.ivAlbumModify:
                case R.id.ivProfile:
                    showPhotoDialog();
                    break;

                case R.id.btnOK:
                    submitProfile();
                    break;
            }
        }
    };

    /**
     * Called at creation and again on every theme change broadcast, so the title bar and status
     * bar follow the current primary colour.
     */
    void applyTheme() {
        final ViewGroup vgTitle = findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));

        AppUtils.applyStatusBarColor(this);
    }

    void bindViews() {
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        findViewById(R.id.ivAlbumModify).setOnClickListener(clickListener);
        findViewById(R.id.btnOK).setOnClickListener(clickListener);

        moreButton = findViewById(R.id.btnMore);
        moreButton.setOnClickListener(clickListener);
        // The more button, which leads to account deletion, is shown only when
        // AppUtils.hasAccountIds() is true.
        moreButton.setVisibility(AppUtils.hasAccountIds() ? View.VISIBLE : View.GONE);

        nicknameInput = findViewById(R.id.etNickname);

        profileImage = findViewById(R.id.ivProfile);
        profileImage.setOnClickListener(clickListener);

        {
            // Pre-fills the nickname from the session. The session photo is drawn here only when
            // it is non-empty; onCreate then calls loadProfileImage with the same URL.
            nicknameInput.setText(UserSession.UserSessionHolder.getNickname());
            if(AppUtils.isNonEmpty(UserSession.UserSessionHolder.getPhotoUrl())) {
                Glide.with(this)
                        .load(UserSession.UserSessionHolder.getPhotoUrl())
                        .apply(new RequestOptions().centerCrop().circleCrop())
                        .into(profileImage);
            }
        }
    }

    /**
     * Example: if only the nickname changed, photoUrl still equals the session URL, so isBinary
     * stays false and photo_url is sent as that URL text.
     */
    void submitProfile() {
        nickname = nicknameInput.getText().toString();
        if(AppUtils.isEmptyString(nickname)) {
            Toast.makeText(this, R.string.profile_nickname_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        // When neither field differs from the session, nothing is sent and a toast is shown
        // instead.
        if(nickname.equals(UserSession.UserSessionHolder.getNickname()) &&
                photoUrl.equals(UserSession.UserSessionHolder.getPhotoUrl())) {
            Toast.makeText(this, R.string.profile_same, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isBinary = false;
        String inputPath = photoUrl;
        // Only a newly picked, non-empty image is converted. A cleared photo (empty string) skips
        // this block and is sent as an empty plain parameter.
        if(!photoUrl.equals(UserSession.UserSessionHolder.getPhotoUrl()) && AppUtils.isNonEmpty(photoUrl)) {
            Bitmap originalBitmap = AppUtils.loadBitmapFromUri(this, photoUrl);
            // The picked image is reduced to a 512 by 512 thumbnail and saved as a JPEG under a
            // random 10-character name.
            Bitmap thumbBitmap = AppUtils.extractThumbnailBitmap(originalBitmap, 512, 512);
            String outputFileName = AppUtils.randomString(10);
            File uploadFile = AppUtils.saveBitmapAsJpeg(this, thumbBitmap, outputFileName);
            // The limit 4 is passed both to the size check and into the toast text, so the two
            // must be kept in step.
            if(!AppUtils.isFileSizeWithin(uploadFile, 4)) {
                String locMessage = String.format(Locale.getDefault(), getString(R.string.upload_size_limit_toast), 4);
                showToastMessage(locMessage, 0);
                return;
            }
            inputPath = uploadFile.getAbsolutePath();
            isBinary = true;
        }

        // The loader is shown only after every early return, so a rejected submission never leaves
        // it on screen.
        loader.showLoading(this);

        HttpTask task = apiClient.newTask(103, requestListener);
        task.addParam("login_key", UserSession.UserSessionHolder.getLoginKey());
        // The nickname read from the input is passed through AppUtils.decryptPrimary before being
        // added.
        task.addParam("nickname", AppUtils.decryptPrimary(nickname));
        if(isBinary) {
            task.addParam("photo_url|image/*", inputPath);
        } else {
            task.addParam("photo_url", inputPath);
        }

        task.execute();
    }

    HttpTask.Callback requestListener = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask task, int requestId, String ret) {
            // Only replies tagged with 103, the id given to newTask in submitProfile, are handled.
            if (requestId == 103) {
                handleUpdateResponse(ret);
            }
        }
    };

    /**
     * Replaces any open menu with a new one. Its listener dismisses the menu first and, when
     * resultCode is 1 and llSecession was chosen, opens SecessionActivity.
     */
    void showMoreDialog() {
        if (isFinishing() && isDestroyed()) {
            return;
        }

        dismissSecessionDialog();

        secessionDialog = new MenuDialog(this, MenuDialog.PROFILE_TYPE);
        secessionDialog.setListener(new BaseDialog.ResultListener() {
            @Override
            public void onResult(int resultCode, int id) {
                dismissSecessionDialog();
                if (resultCode == 1) {
                    if (id == R.id.llSecession) {
                        BaseActivity.openActivity(ProfileActivity.this, SecessionActivity.class);
                    }
                }
            }
        });
        secessionDialog.show();
    }

    /**
     * Result id 1 opens the picker immediately only if storage permission is already held;
     * otherwise onRequestPermissionsResult opens it after the grant. Id 2 clears photoUrl, so the
     * next submit sends an empty photo.
     */
    void showPhotoDialog() {
        if (isFinishing() && isDestroyed()) {
            return;
        }

        dismissActionSheet();

        actionSheet = new ProfileDialog(this);
        actionSheet.setListener(new BaseDialog.ResultListener() {
            @Override
            public void onResult(int resultCode, int id) {
                dismissActionSheet();

                if (resultCode == 1) {
                    switch (id) {
                        case 1:
                            PermissionHelper helper = PermissionHelper.instance;
                            if(helper.ensurePermission(ProfileActivity.this, helper.storagePermissionType())) {
                                ProfileActivity.this.openImagePicker();
                            }
                            break;

                        case 2:
                            photoUrl = "";
                            ProfileActivity.this.loadProfileImage();
                            break;
                    }
                }
            }
        });
        actionSheet.showDialog();
    }

    private ChangeThemeReceiver.ThemeChangeListener themeListener = new ChangeThemeReceiver.ThemeChangeListener() {
        @Override
        public void onThemeChanged(int themeId, int nightMode) {
            applyTheme();
        }
    };

    /**
     * On a login broadcast the screen closes if AppUtils.hasAccountIds() now reports no account.
     */
    private UserLoginReceiver.LoginListener loginListener = new UserLoginReceiver.LoginListener() {
        @Override
        public void onLogin() {
            boolean isLogin = AppUtils.hasAccountIds();
            if(!isLogin) {
                ProfileActivity.this.closeActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_profile);

        apiClient = new HttpTaskManager(this);
        loader = new LoadingDialog();

        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(themeListener);

        loginReceiver = new UserLoginReceiver();
        loginReceiver.register(this);
        loginReceiver.setListener(loginListener);

        // A menu dialog is prepared here but not shown. showMoreDialog dismisses and replaces it
        // with one whose listener also closes it.
        secessionDialog = new MenuDialog(this, MenuDialog.PROFILE_TYPE);
        secessionDialog.setListener(new BaseDialog.ResultListener() {
            @Override
            public void onResult(int resultCode, int id) {
                if (resultCode == 1) {
                    if (id == R.id.llSecession) {
                        BaseActivity.openActivity(ProfileActivity.this, SecessionActivity.class);
                    }
                }
            }
        });


        // photoUrl must be set before loadProfileImage and before any submit, because the change
        // check in submitProfile compares against the session value.
        photoUrl = UserSession.UserSessionHolder.getPhotoUrl();

        bindViews();

        loadProfileImage();

        applyTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver is unregistered once and its field nulled, so a repeated call skips it.
        if(themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }
        if(loginReceiver != null) {
            loginReceiver.unregister(this);
            loginReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult( int requestCode,
                                            String[] permissions,
                                            int[] grantResults) {
        PermissionHelper helper = PermissionHelper.instance;
        // The picker opens only when the helper confirms that this result grants the storage
        // permission it asked for.
        if (helper.checkRequestResult(requestCode, permissions, grantResults, helper.storagePermissionType())) {
            openImagePicker();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
