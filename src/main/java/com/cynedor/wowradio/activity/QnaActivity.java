/*
 * Lets the user write a question or a station request, attach pictures and post them. The launch
 * extra picks the kind, which sets both the caption and the kind parameter. The picture grid
 * starts with an add-button cell that opens the system picker, and each picked URI is appended
 * after it. send checks the text, shrinks the pictures into JPEG files on a worker thread, then
 * posts them with the text from the main thread; a success closes the screen.
 */
package com.cynedor.wowradio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.ChangeThemeReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import adapter.GalleryAdapter;
import app.ads.HttpTask;
import app.ads.HttpTaskManager;
import app.dialog.LoadingDialog;
import app.util.ApiResult;
import app.util.AppUtils;
import app.util.PictureItems;
import listener.ItemClickListener;

/**
 * Writes a question (QNA) or a station request (REQ) with up to three pictures and sends it to
 * set_qna (request 12, multipart). The answers are read in QListActivity.
 */
public class QnaActivity extends BaseActivity {

    public enum RequestType {QNA, REQ}

    /**
     * Holds the RequestType name as text; a missing extra or any value other than REQ gives QNA.
     */
    public static final String EXTRA_REQUEST_TYPE = "EXTRA_REQUEST_TYPE";

    /**
     * The add-button cell is not counted, so the list holds at most four entries.
     */
    private static final int PICTURE_LIMIT = 3;
    /**
     * Request code that onActivityResult matches to a finished picture pick.
     */
    private static final int REQUEST_PICK_PICTURE = 3101;

    private RequestType requestType = RequestType.QNA;

    private EditText titleInput;
    private EditText contentsInput;
    private GalleryAdapter adapter;
    /**
     * The adapter is given this same list, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private final PictureItems pictures = new PictureItems();

    private ChangeThemeReceiver themeReceiver;

    HttpTaskManager apiClient;
    LoadingDialog loader;

    public static void launch(Activity activity, RequestType type) {
        Intent intent = new Intent(activity, QnaActivity.class);
        // The enum travels as its name and is matched back by text in onCreate.
        intent.putExtra(EXTRA_REQUEST_TYPE, type.name());
        activity.startActivity(intent);

        AppUtils.applyEnterRightTransition(activity);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    closeActivity();
                    break;
                case R.id.btnSend:
                    send();
                    break;
            }
        }
    };

    // The first cell is the add button; the others are the picked pictures.
    private ItemClickListener pictureClickListener = position -> {
        if (position != 0)
            return;
        // Subtracting one leaves out the add button. Example: the add button plus three pictures
        // gives 4 - 1 = 3, which reaches the limit, so the toast shows instead of the picker.
        if (pictures.size() - 1 >= PICTURE_LIMIT) {
            showToastMessage(String.format(Locale.getDefault(), getString(R.string.upload_gallery_limit), PICTURE_LIMIT), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startForResult(this, intent, REQUEST_PICK_PICTURE);
    };

    private ItemClickListener pictureDeleteListener = position -> {
        // Position 0 is the add button and is never removed; an out-of-range position is ignored.
        if (position == 0 || !AppUtils.isValidIndex(pictures, position))
            return;
        pictures.remove(position);
        adapter.notifyDataSetChanged();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna);

        String type = getIntent().getStringExtra(EXTRA_REQUEST_TYPE);
        if (RequestType.REQ.name().equals(type))
            requestType = RequestType.REQ;

        initViews();
        applyTheme();

        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int themeId, int nightMode) {
                applyTheme();
            }
        });

        apiClient = new HttpTaskManager(this);
        loader = new LoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver set up in onCreate is unregistered once; clearing the field keeps it from
        // being unregistered twice.
        if (themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }
        apiClient.cancelAll();
        loader.release();
    }

    private void initViews() {
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        findViewById(R.id.btnSend).setOnClickListener(clickListener);

        TextView captionView = findViewById(R.id.v_tvTitle);
        captionView.setText(requestType == RequestType.REQ ? R.string.qna_request : R.string.qna_private);

        titleInput = findViewById(R.id.etTitle);
        contentsInput = findViewById(R.id.etContents);

        // The add button must be entry 0: the click and delete listeners and the size check all
        // treat position 0 as it.
        pictures.add(new PictureItems.PictureItem("", true));
        adapter = new GalleryAdapter(this, pictures, PICTURE_LIMIT, 2, pictureClickListener, pictureDeleteListener);
        RecyclerView pictureList = findViewById(R.id.recyclerViewPicture);
        // Four cells per row fit the add button and all three pictures on one row.
        pictureList.setLayoutManager(new GridLayoutManager(this, 4));
        pictureList.setAdapter(adapter);
    }

    void applyTheme() {
        final ViewGroup vgTitle = findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));

        AppUtils.applyStatusBarColor(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick adds nothing; the limit is checked only before the picker
        // opens, so each finished pick adds exactly one entry.
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Only the URI text is kept; the picture itself is read when sending.
            pictures.add(new PictureItems.PictureItem(data.getData().toString(), false));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The pictures are shrunk to 512x512 JPEG files off the main thread, then sent with the text.
     * A picture over 4 MB stops the sending with a message.
     */
    void send() {
        final String title = titleInput.getText().toString().trim();
        final String contents = contentsInput.getText().toString().trim();
        // Both fields must hold text after trimming, so spaces alone count as empty and nothing is
        // sent.
        if (title.isEmpty() || contents.isEmpty()) {
            showToast(R.string.contents_empty_toast, Toast.LENGTH_SHORT);
            return;
        }
        if (!AppUtils.checkNetworkAvailable(this))
            return;

        // The loader stays up across the worker and is hidden on the size error or in the reply
        // callback.
        loader.show(this);
        // The URIs are copied on the main thread, so the worker reads its own list rather than the
        // one the adapter shows.
        final ArrayList<String> uris = new ArrayList<>();
        for (PictureItems.PictureItem item : pictures) {
            if (!item.isAddButton())
                uris.add(item.getUri());
        }
        new Thread(() -> {
            final ArrayList<String> files = new ArrayList<>();
            boolean tooLarge = false;
            for (String uri : uris) {
                Bitmap bitmap = AppUtils.loadBitmapFromUri(this, uri);
                // A picture that cannot be read or saved is skipped, and the rest are still sent.
                if (bitmap == null)
                    continue;
                bitmap = AppUtils.extractThumbnailBitmap(bitmap, 512, 512);
                // A random ten-character name keeps the files of one sending apart.
                File file = AppUtils.saveBitmapAsJpeg(this, bitmap, AppUtils.randomString(10));
                if (file == null)
                    continue;
                // The size is checked after shrinking; the first file over 4 MB ends the loop, and
                // nothing at all is sent.
                if (!AppUtils.isFileSizeWithin(file, 4)) {
                    tooLarge = true;
                    break;
                }
                files.add(file.getAbsolutePath());
            }
            // Copied into a final local so the main-thread lambda can read it.
            final boolean stop = tooLarge;
            runOnUiThread(() -> {
                // If the screen is closing, the result is dropped and nothing is posted.
                if (isFinishing())
                    return;
                if (stop) {
                    loader.hide();
                    showToastMessage(String.format(Locale.getDefault(), getString(R.string.upload_size_limit_toast), 4), Toast.LENGTH_SHORT);
                    return;
                }
                post(title, contents, files);
            });
        }).start();
    }

    private void post(String title, String contents, ArrayList<String> files) {
        HttpTask task = apiClient.newTask(12, (t, requestId, result) -> {
            // Only request 12 is handled by this callback.
            if (requestId != 12)
                return;
            loader.hide();

            ApiResult apiResult = ApiResult.parse(result);
            // null means the reply could not be parsed, a nonzero code shows the server's message,
            // and 0 is success.
            if (apiResult == null) {
                AppUtils.showNetworkError(QnaActivity.this);
            } else if (apiResult.resultCode != 0) {
                AppUtils.showMessageDialog(QnaActivity.this, "", apiResult.message);
            } else {
                showToast(R.string.reg_completed, Toast.LENGTH_SHORT);
                closeActivity();
            }
        });
        task.addParam("kind", requestType.name());
        task.addParam("title", title);
        task.addParam("contents", contents);
        for (int i = 0; i < files.size(); i++) {
            task.addParam("img_url_" + (i + 1) + "|image/*", files.get(i));
        }
        task.execute();
    }
}
