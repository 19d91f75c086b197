/*
 * Shows a dialog for editing a favorite station's name and stream URL, test-playing the URL, and
 * attaching a picture from the gallery. Edits to either field stop any test playback and disable
 * OK. A successful buffering result from the test player enables it again, so OK needs a
 * successful test after the last edit. Submitting turns the picked pictures into JPEG thumbnails
 * on an IO coroutine, then fills a parameter map on the main thread and reports result code 1
 * through ResultListener. Cancel reports code 2. On API 26 and above, audio focus is requested for
 * test playback and abandoned on dismiss.
 */
package broadcast.dialog

import android.app.Activity
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynedor.wowradio.R
import adapter.GalleryAdapter
import app.dialog.BaseDialog
import app.dialog.LoadingDialog
import app.gallery.UriListListener
import app.player.ExoPlayerEngine
import app.player.PermissionHelper
import app.player.PlayerEngine
import app.util.AppUtils
import app.util.PictureItems
import com.cynedor.wowradio.data.radio.TbRadioData
import com.cynedor.wowradio.ui.custom.CornerTextView
import listener.ItemClickListener
import gun0912.tedimagepicker.builder.TedImagePicker
import gun0912.tedimagepicker.builder.type.AlbumType
import gun0912.tedimagepicker.builder.type.MediaType
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * mRadioData may be null, in which case both fields start empty.
 */
class FavoriteModifyDialog(
        val mActivity: Activity,
        private val mRadioData: TbRadioData?
): BaseDialog(mActivity) {

    /* UI */
    private lateinit var broadNameEdit: EditText
    private lateinit var urlEdit: EditText
    private lateinit var pictureList: RecyclerView
    private lateinit var testPlayButton: CornerTextView
    private lateinit var cancelButton: CornerTextView
    private lateinit var okButton: CornerTextView
    private lateinit var clearButton: ImageView

    /* Adapters */
    private lateinit var pictureAdapter: GalleryAdapter

    /* Collections */
    private val pictures = PictureItems()

    /* Data */
    private val maxCount = 1
    /**
     * Copies of the two edit texts, kept current by the text watchers and read by updateTestButton
     * and submitFavorite.
     */
    private var broadName = ""
    private var url  = ""

    /**
     * Shown while submitFavorite processes pictures off the main thread, and hidden before the
     * result is handled.
     */
    private val loadingDialog = LoadingDialog()

    /**
     * Filled only when a submit gets past the size check, so a cancel before that sends an empty
     * map.
     */
    private var params = HashMap<String, String>()

    /**
     * Starts true so the first showDialog call shows the dialog; showDialog and hideDialog toggle
     * it so repeated calls do nothing.
     */
    private var hidden = true

    /**
     * Set only by a transient focus loss while the player is in state 2 or 3, and cleared by a
     * permanent loss or by any new test play.
     */
    private var resumeAfterFocus = false
    /**
     * Null whenever no test is running; each test play releases the old engine and builds a new
     * one.
     */
    private var player: ExoPlayerEngine? = null
    /**
     * Kept so that each new toast cancels the one before it instead of queueing behind it.
     */
    private var toast: Toast? = null

    private var resultListener: ResultListener? = null

    /**
     * Called with 1 after a successful submit and with 2 on cancel or back press.
     */
    interface ResultListener {
        fun onResult(resultCode: Int, params: HashMap<String, String>)
    }

    /**
     * This is the only place that enables OK, so the button turns on only when the test player
     * reports a buffering result of true; a failure also releases the player.
     */
    private fun onTestResult(success: Boolean) {
        applyOkEnabled(success)

        if (success) {
            showToast(context.getString(R.string.player_test_success), Toast.LENGTH_SHORT)
        } else {
            showToast(context.getString(R.string.player_test_fail), Toast.LENGTH_SHORT)
            stopPlayer()
        }
    }

    private val playerCallback = PlayerEngine.BufferingListener { result ->
        onTestResult(result)
    }

    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        onFocusChange(focusChange)
    }

    /**
     * With no player the state defaults to 1, which matches neither 2 nor 3, so a focus loss is
     * ignored. Example: a transient loss in state 2 stops the player and sets resumeAfterFocus; a
     * later AUDIOFOCUS_GAIN calls startTestPlay, which builds a fresh player from the current URL
     * text.
     */
    private fun onFocusChange(focusChange: Int) {
        val state = player?.getState() ?: 1

        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (state == 2 || state == 3) {
                    stopPlayer()
                    resumeAfterFocus = true
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (state == 2 || state == 3) {
                    stopPlayer()
                    resumeAfterFocus = false
                }
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (resumeAfterFocus) {
                    startTestPlay()
                }
            }
        }
    }

    private val clickListener = View.OnClickListener { view ->
        onButtonClick(view)
    }

    private fun onButtonClick(button: View) {
        when (button.id) {
            R.id.cvTestPlay -> startTestPlay()   // 재생 TEST
            R.id.cvOK -> submitFavorite()        // 즐겨찾기 등록 OK
            R.id.cvCancel -> finishWithResult(2, params)
            R.id.ivClear -> clearUrl()           // URL 텍스트 초기화
        }
    }

    private fun clearUrl() {
        urlEdit.setText("")
    }

    /**
     * With no network it only stops any player and returns, without a toast. A test that is
     * already playing is left alone and only a toast is shown.
     */
    private fun startTestPlay() {
        if (!AppUtils.checkNetworkAvailable(mActivity)) {
            stopPlayer()
            return
        }

        if (player?.isPlaying() == true) {
            showToast(context.getString(R.string.player_playing), Toast.LENGTH_SHORT)
            return
        }

        resumeAfterFocus = false
        showToast(context.getString(R.string.player_ready), Toast.LENGTH_LONG)

        // Read from the edit text itself; the url field holds the same text through the URL
        // watcher.
        val link = urlEdit.text.toString()

        player?.release()
        player = ExoPlayerEngine().apply {
            playSimple(mActivity, link)
            setBufferingListener(playerCallback)
        }

        requestAudioFocus()
    }

    /**
     * Below API 26 nothing is requested, so focusChangeListener is not registered and focus
     * changes are never handled. Delayed gain is accepted, so the grant may arrive later through
     * the listener as AUDIOFOCUS_GAIN.
     */
    private fun requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val am = context.getSystemService(android.content.Context.AUDIO_SERVICE) as AudioManager

            val focusRequest = android.media.AudioFocusRequest.Builder(
                AudioManager.AUDIOFOCUS_GAIN
            ).setAudioAttributes(
                android.media.AudioAttributes.Builder()
                    .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                    .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            ).setAcceptsDelayedFocusGain(
                true
            ).setOnAudioFocusChangeListener(
                focusChangeListener
            ).build()

            am.requestAudioFocus(focusRequest)
        }
    }

    /**
     * Position 0 is the add item that setupRecycler and onUris always place first. The gallery
     * opens only when ensurePermission returns true.
     */
    private val itemClickListener = object : ItemClickListener {
        override fun onItemClick(position: Int) {
            if (position == 0) {    // gallery
                if (PermissionHelper.instance.ensurePermission(mActivity, PermissionHelper.instance.storagePermissionType()))
                    openGallery()
            }
        }
    }

    /**
     * Out-of-range positions are ignored; otherwise the item is removed and the whole grid is
     * redrawn.
     */
    private val itemDeleteListener = object : ItemClickListener {
        override fun onItemClick(position: Int) {
            if (!AppUtils.isValidIndex(pictures, position))
                return
            pictures.removeAt(position) // picture
            pictureAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The add item goes in before the adapter is built so it sits at position 0. maxCount is 1
     * here, and the grid has 4 columns.
     */
    private fun setupRecycler() {
        // add default item (gallery)
        pictures.add(PictureItems.PictureItem("", true))
        pictureAdapter = GalleryAdapter(mActivity, pictures, maxCount, 2, itemClickListener, itemDeleteListener)

        pictureList.layoutManager = GridLayoutManager(mActivity, 4)
        pictureList.adapter = pictureAdapter
    }

    /**
     * Any change to the name invalidates an earlier test: the player stops and OK is disabled
     * until the next successful test.
     */
    private val textWatcherBroadName = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            broadName = s.toString()
            updateTestButton()
            applyOkEnabled(false)
            stopPlayer()

            val length = broadName.length
            // The text is not cut off; once it reaches 15 characters, each further change shows
            // the limit toast again.
            if (length >= 15) {
                val format = context.resources.getString(R.string.broad_register_text_limit)
                val message = java.lang.String.format(Locale.getDefault(), format, 15)
                showToast(message, Toast.LENGTH_SHORT)
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Test play is clickable only when both the name and the URL are non-empty; the colour is
     * changed to match.
     */
    private fun updateTestButton() {
        var enabled = false
        if (AppUtils.isNonEmpty(broadName) && AppUtils.isNonEmpty(url)) {
            enabled = true
            testPlayButton.setBackgroundColor(Color.parseColor("#0097a7"))
        } else {
            testPlayButton.setBackgroundColor(Color.parseColor("#b6b6b6"))
        }
        testPlayButton.isClickable = enabled
    }

    private val textWatcherUrl = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Like the name watcher, this stops the player and disables OK, so a new URL must be
        // tested again.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            url = s.toString()
            updateTestButton()
            applyOkEnabled(false)
            stopPlayer()
        }

        // The clear button is shown only while the URL has text, matching the initial setting in
        // bindViews.
        override fun afterTextChanged(s: Editable?) {
            val length = s.toString().length
            if (length > 0) {
                clearButton.visibility = View.VISIBLE
            } else {
                clearButton.visibility = View.GONE
            }
        }
    }

    /**
     * The layout must be set before bindViews, because findViewById needs it.
     */
    init {
        setContentView(R.layout.dialog_favorite_modify)
        bindViews()
        setCancelable(false)
    }

    /**
     * The watchers are added only after the prefilled text is set, so prefilling does not run
     * their stop and disable steps. The test button and OK state are set explicitly at the end
     * instead.
     */
    private fun bindViews() {
        broadNameEdit = findViewById(R.id.etBroadName)
        urlEdit = findViewById(R.id.etUrl)
        pictureList = findViewById(R.id.recyclerViewPicture)
        testPlayButton = findViewById(R.id.cvTestPlay)
        cancelButton = findViewById(R.id.cvCancel)
        okButton = findViewById(R.id.cvOK)
        clearButton = findViewById(R.id.ivClear)

        testPlayButton.setOnClickListener(clickListener)
        cancelButton.setOnClickListener(clickListener)
        testPlayButton.setOnClickListener(clickListener)
        okButton.setOnClickListener(clickListener)
        clearButton.setOnClickListener(clickListener)

        broadName = mRadioData?.title ?: ""
        url = mRadioData?.link ?: ""

        broadNameEdit.setText(broadName)
        urlEdit.setText(url)

        clearButton.visibility = if (AppUtils.isEmptyString(url))
            View.GONE else View.VISIBLE

        broadNameEdit.addTextChangedListener(textWatcherBroadName)
        urlEdit.addTextChangedListener(textWatcherUrl)

        // AppUtils.colorizeChars is given the '*' character and a red colour for each hint string.
        val hint1 = AppUtils.colorizeChars("#ff0000", context.getString(R.string.broad_register_name), '*')
        val hint2 = AppUtils.colorizeChars("#ff0000", context.getString(R.string.broad_register_url), '*')

        broadNameEdit.hint = hint1
        urlEdit.hint = hint2

        setupRecycler()
        updateTestButton()
        applyOkEnabled(false)

    }

    /**
     * Clickability follows the colour state, so a grey OK button ignores taps.
     */
    private fun applyOkEnabled(enabled: Boolean) {
        if (enabled) {
            okButton.setBackgroundColor(Color.parseColor("#ed549f"))
            okButton.setTextColor(Color.parseColor("#ffffff"))
        } else {
            okButton.setBackgroundColor(Color.parseColor("#00000000"))
            okButton.setTextColor(Color.parseColor("#e3e3e3"))
        }
        okButton.isClickable = enabled
    }

    /**
     * Stops playback before dismissing, so no test audio continues after the dialog closes.
     */
    fun hideDialog() {
        hidden = true
        stopPlayer()
        dismiss()
    }

    /**
     * The dismissed flag makes any second call do nothing, so the listener hears at most one
     * result from here. The dialog is dismissed before the listener is called.
     */
    fun finishWithResult(resultCode: Int, hashParams: HashMap<String, String>) {
        if (dismissed)
            return

        dismissed = true

        stopPlayer()

        if (isShowing)
            dismiss()

        resultListener?.onResult(resultCode, hashParams)    // 결과 전달
    }

    fun setResultListener(h: ResultListener) {
        resultListener = h
    }

    /**
     * Does nothing while the dialog is already marked shown.
     */
    fun showDialog() {
        if (!hidden)
            return
        hidden = false
        show()
    }

    /**
     * Each non-add picture is loaded, scaled to a 512 by 512 thumbnail and saved as a JPEG under a
     * random 10-character name. Pictures whose thumbnail or file comes back null are skipped.
     */
    private fun submitFavorite() {
        loadingDialog.show(context)

        var pictureUrl1 = ""
        var pictureUrl2 = ""
        var pictureUrl3 = ""
        var sizeOver4M = false

        CoroutineScope(Dispatchers.IO).launch {

            for (pictureItem in pictures) {
                if (pictureItem.isAddButton) {
                    continue
                }

                val bitmap = AppUtils.loadBitmapFromUri(
                    mActivity, pictureItem.getUri()
                )

                val thumbnail = AppUtils.extractThumbnailBitmap(
                    bitmap, 512, 512
                ) ?: continue

                val filename = AppUtils.randomString(10)

                val file = AppUtils.saveBitmapAsJpeg(
                    mActivity, thumbnail, filename
                ) ?: continue

                // One file that fails the size check with limit 4 aborts the whole submit. A toast
                // is shown and the dialog stays open without a result.
                if (!AppUtils.isFileSizeWithin(file, 4)) {
                    sizeOver4M = true
                    break
                }

                when {
                    pictureUrl1.isEmpty() -> pictureUrl1 = file.absolutePath
                    pictureUrl2.isEmpty() -> pictureUrl2 = file.absolutePath
                    pictureUrl3.isEmpty() -> pictureUrl3 = file.absolutePath
                }
            }

            // Toasts, the loading dialog and the listener all touch the UI, so they run back on
            // the main dispatcher.
            withContext(Dispatchers.Main) {
                loadingDialog.hide()

                if (sizeOver4M) {
                    val message = mActivity.getString(R.string.upload_size_limit_toast)
                    showToast(String.format(Locale.getDefault(), message, 4), Toast.LENGTH_SHORT)
                    return@withContext
                }

                params["broadcast_name"] = broadName
                params["broadcast_url"] = url
                params["img_url_1"] = pictureUrl1
                params["img_url_2"] = pictureUrl2
                params["img_url_3"] = pictureUrl3

                finishWithResult(1, params)
            }
        }
    }

    /**
     * Safe to call with no player; it always leaves player null, which onFocusChange reads as
     * state 1.
     */
    private fun stopPlayer() {
        player?.apply {
            stop()
            release()
        }
        player = null
    }

    private fun showToast(message: String, duration: Int) {
        toast?.cancel()
        toast = Toast.makeText(mActivity, message, duration)
        toast?.show()
    }

    /**
     * Limits the picker to maxCount images and reports the picked URIs through onUris.
     */
    fun openGallery() {
        TedImagePicker.with(mActivity)
            .X(maxCount, R.string.upload_gallery_limit)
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
            .startMultiImage(object: UriListListener {
                // Replaces the whole list rather than appending, so earlier picks are dropped. The
                // add item is added back first to keep it at position 0.
                override fun onUris(uriList: List<Uri>) {
                    pictures.clear()

                    pictures.add(PictureItems.PictureItem("", true))

                    uriList.forEach { uri ->
                        val uriText = uri.toString()
                        pictures.add(PictureItems.PictureItem(uriText, false))
                    }
                    pictureAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Focus is abandoned only on API 26 and above, the same versions on which requestAudioFocus
     * asks for it.
     */
    override fun dismiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val am = context.getSystemService(android.content.Context.AUDIO_SERVICE) as AudioManager
            am.abandonAudioFocus(focusChangeListener)
        }
        super.dismiss()
    }

    /**
     * Sends result code 2, the same code as the cancel button, straight to the listener.
     */
    override fun onBackPressed() {
        resultListener?.onResult(2, params)
    }
}
