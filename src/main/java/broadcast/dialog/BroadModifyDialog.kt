/*
 * Lets the user edit an existing broadcast post and hand the edited values back to the caller.
 * Fields are prefilled from the board data, and OK becomes clickable only after a test play of the
 * entered stream URL succeeds. Edits to the title, name or URL stop any running test and turn OK
 * off again. Confirming scales the picked picture on a background thread, then returns to the main
 * thread to fill params. Audio focus is requested after each test start and abandoned in dismiss,
 * and results reach the caller through ResultListener.
 */
package broadcast.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.BaseDialog
import app.dialog.CommonDialog
import app.dialog.LoadingDialog
import app.gallery.UriListListener
import listener.ItemClickListener
import app.model.BoardReadData
import app.player.ExoPlayerEngine
import app.player.PermissionHelper
import app.player.PlayerEngine
import app.util.AppUtils
import app.util.PictureItems
import adapter.GalleryAdapter
import com.cynedor.wowradio.R
import com.cynedor.wowradio.ui.custom.CornerTextView
import gun0912.tedimagepicker.builder.TedImagePicker
import gun0912.tedimagepicker.builder.type.AlbumType
import gun0912.tedimagepicker.builder.type.MediaType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * boardData is read only in bindViews, where each of its four text fields goes through
 * AppUtils.encryptPrimary before it fills the editors and the cached strings.
 */
class BroadModifyDialog(
    val activity: Activity,
    private val boardData: BoardReadData
) : BaseDialog(activity) {

    /**
     * finish passes 1 after a successful submit and 2 on cancel, and onBackPressed passes 2.
     * params is the shared map, which is filled only on the submit path.
     */
    interface ResultListener {
        fun onResult(resultCode: Int, params: HashMap<String, String>?)
    }

    private lateinit var testPlayButton: CornerTextView
    private lateinit var cancelButton: CornerTextView
    private lateinit var okButton: CornerTextView
    private lateinit var titleEdit: EditText
    private lateinit var contentsEdit: EditText
    private lateinit var nameEdit: EditText
    private lateinit var urlEdit: EditText
    private lateinit var clearButton: ImageView
    private lateinit var pictureList: RecyclerView
    private var pictureAdapter: GalleryAdapter? = null

    /**
     * A new player is created by each testPlay, and stopPlayerSafely sets this to null, so a
     * non-null value means a test is preparing or running.
     */
    private var player: ExoPlayerEngine? = null
    /**
     * Starts true, is cleared by open and is set again by closeDialog. showProgress refuses to
     * show the confirm dialog while it is true, so OK has no effect unless the dialog was shown
     * through open.
     */
    private var hidden = true
    /**
     * Set when a transient focus loss stops a test, so that regaining focus restarts it. A
     * permanent loss and every testPlay clear it.
     */
    private var resumeOnFocus = false

    /**
     * Index 0 holds the add-button entry, added in setupPictureList and again after each pick.
     * Chosen pictures follow it.
     */
    private val pictures = PictureItems()
    /**
     * The same limit goes to both the adapter and the image picker.
     */
    private val pictureLimit = 1

    /**
     * These four mirror the editors. They are set from boardData in bindViews, overwritten by each
     * TextWatcher, and read by updateTestButton and SubmitJob.
     */
    private var title = ""
    private var contents = ""
    private var broadcastName = ""
    private var url = ""

    /**
     * SubmitJob fills this map before finish. The same object is also handed over on cancel and on
     * back press, where it may still be empty.
     */
    private var params: HashMap<String, String> = hashMapOf()
    private var resultListener: ResultListener? = null
    private var progressDialog: CommonDialog? = null
    /**
     * Shown in onOkConfirmed before the image job starts, and dismissed first thing in
     * SubmitJob.run.
     */
    private var dialogState = LoadingDialog()
    private var toast: Toast? = null

    private val clickListener = View.OnClickListener { v -> onButtonClick(v) }
    private val playerListener = PlayerEngine.BufferingListener { isPrepared -> onPlayerTested(isPrepared) }
    /**
     * Kept in a field so dismiss can abandon focus with the same listener instance that
     * requestAudioFocus registered.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange -> onAudioFocusChanged(focusChange) }

    /**
     * bindViews needs the inflated layout, so setContentView must come first. Because the dialog
     * is not cancelable, outside touches do not close it.
     */
    init {
        setContentView(R.layout.dialog_broad_modify)
        bindViews()
        setCancelable(false)
    }

    /**
     * Stops and restarts the test player as audio focus changes.
     */
    private fun onAudioFocusChanged(focusChange: Int) {
        // player state, 1 when there is no player
        val state = player?.state ?: 1
        when (focusChange) {
            // Example: a call takes focus transiently while state is 3. The player is released and
            // resumeOnFocus becomes true, then on gain testPlay builds a fresh player from the URL
            // field.
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (resumeOnFocus) {
                    testPlay()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                // Only states 2 and 3 react. With no player the state is 1, so a loss then changes
                // nothing and resumeOnFocus keeps its value.
                if (state == 2 || state == 3) {
                    stopPlayerSafely()
                    resumeOnFocus = false
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (state == 2 || state == 3) {
                    stopPlayerSafely()
                    resumeOnFocus = true
                }
            }
        }
    }

    private fun onButtonClick(view: View) {
        when (view.id) {
            // Cancel finishes with code 2 and whatever params currently holds.
            R.id.cvCancel -> finish(2, params)
            R.id.cvOK -> onOkClicked()
            R.id.cvTestPlay -> testPlay()
            R.id.ivClear -> clearUrl()
        }
    }

    /**
     * Called through the player's buffering listener. Success enables OK, while failure also
     * releases the player so the next test starts clean.
     */
    private fun onPlayerTested(isPrepared: Boolean) {
        updateOkButton(isPrepared)
        if (isPrepared) {
            showToast(context.getString(R.string.player_test_success), Toast.LENGTH_SHORT)
        } else {
            showToast(context.getString(R.string.player_test_fail), Toast.LENGTH_SHORT)
            stopPlayerSafely()
        }
    }

    private fun clearUrl() {
        urlEdit.setText("")
    }

    /**
     * The submit does not start here. It runs only from the confirm dialog's callback, and if
     * showProgress declines to show the dialog, nothing happens.
     */
    private fun onOkClicked() {
        val listener = BaseDialog.ResultListener { resultCode, _ ->
            onOkConfirmed(resultCode)
        }
        showProgress(listener, 5)
    }

    /**
     * Result code 1 shows the loading state and starts the image job on a new IO scope. Any other
     * code only closes the confirm dialog.
     */
    private fun onOkConfirmed(resultCode: Int) {
        dismissProgress()
        if (resultCode == 1) {
            dialogState.show(context)
            CoroutineScope(Dispatchers.IO).launch {
                PrepareImagesJob(this@BroadModifyDialog).run()
            }
        }
    }

    /**
     * OK is clickable only while isPrepared is true. Every title, name or URL edit and the initial
     * bind pass false.
     */
    private fun updateOkButton(isPrepared: Boolean) {
        if (isPrepared) {
            okButton.setBackgroundColor(Color.parseColor("#ed549f"))
            okButton.setTextColor(Color.parseColor("#ffffff"))
        } else {
            okButton.setBackgroundColor(Color.parseColor("#00000000"))
            okButton.setTextColor(Color.parseColor("#e3e3e3"))
        }
        okButton.isClickable = isPrepared
    }

    /**
     * Contents is not checked here. If AppUtils.isNonEmpty rejects the title, name or URL, the
     * test button greys out and stops taking clicks.
     */
    private fun updateTestButton() {
        val enabled = AppUtils.isNonEmpty(title) && AppUtils.isNonEmpty(broadcastName) && AppUtils.isNonEmpty(url)
        if (enabled) {
            testPlayButton.setBackgroundColor(Color.parseColor("#0097a7"))
        } else {
            testPlayButton.setBackgroundColor(Color.parseColor("#b6b6b6"))
        }
        testPlayButton.isClickable = enabled
    }

    /**
     * Returns silently when the dialog is not showing or open was never called. The confirm dialog
     * is kept in a field so dismissProgress can hide it later.
     */
    private fun showProgress(listener: BaseDialog.ResultListener, confirmType: Int) {
        if (!isShowing || hidden) {
            return
        }
        val dialog = CommonDialog(activity, confirmType)
        progressDialog = dialog
        dialog.setListener(listener)
        dialog.showDialog()
    }

    /**
     * Without network, this only stops any current test. If audio is already playing, a second tap
     * just shows a toast. Otherwise the old player is released and replaced, the URL is read
     * straight from the editor, and focus is requested after playback starts.
     */
    private fun testPlay() {
        if (!AppUtils.checkNetworkAvailable(activity)) {
            stopPlayerSafely()
            return
        }
        if (player != null && player!!.isPlaying()) {
            showToast(context.getString(R.string.player_playing), Toast.LENGTH_SHORT)
            return
        }
        resumeOnFocus = false
        showToast(context.getString(R.string.player_ready), Toast.LENGTH_LONG)
        val url = urlEdit.text.toString()
        if (player != null) {
            player!!.release()
        }
        player = ExoPlayerEngine()
        player!!.playSimple(activity, url)
        player!!.setBufferingListener(playerListener)
        requestAudioFocus()
    }

    /**
     * From API 26 on, this asks for full media focus with delayed gain allowed, so focusListener
     * may get AUDIOFOCUS_GAIN later. Older versions request nothing.
     */
    private fun requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(attributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(focusListener)
                .build()
            manager.requestAudioFocus(request)
        }
    }

    /**
     * Cancels the previous toast first, so rapid messages replace each other instead of queuing.
     */
    private fun showToast(text: String, duration: Int) {
        if (toast != null) {
            toast!!.cancel()
        }
        toast = Toast.makeText(activity, text, duration)
        toast!!.show()
    }

    /**
     * Works when no player exists and always leaves player null, which testPlay and the focus
     * handler read as no test running.
     */
    private fun stopPlayerSafely() {
        if (player != null) {
            player!!.stop()
            player!!.release()
        }
        player = null
    }

    private fun dismissProgress() {
        if (progressDialog != null) {
            progressDialog!!.hideDialog()
            progressDialog = null
        }
    }

    /**
     * Item clicks open the picker only at position 0, and only when
     * PermissionHelper.ensurePermission returns true for the storage permission type. Delete
     * clicks ignore positions that AppUtils.isValidIndex rejects.
     */
    private fun setupPictureList() {
        val itemClickListener = object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (position == 0 && PermissionHelper.instance.ensurePermission(activity, PermissionHelper.instance.storagePermissionType())) {
                    openImagePicker()
                }
            }
        }

        val deleteListener = object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (!AppUtils.isValidIndex(pictures, position)) {
                    return
                }
                pictures.removeAt(position)
                pictureAdapter?.notifyDataSetChanged()
            }
        }

        // The add-button entry goes in first, so chosen pictures start at index 1 in a four-column
        // grid.
        pictures.add(PictureItems.PictureItem("", true))
        pictureAdapter = GalleryAdapter(activity, pictures, pictureLimit, 2, itemClickListener, deleteListener)
        pictureList.layoutManager = GridLayoutManager(activity, 4)
        pictureList.adapter = pictureAdapter
    }

    private fun bindViews() {
        titleEdit = findViewById<EditText>(R.id.etTitle)
        contentsEdit = findViewById<EditText>(R.id.etContents)
        nameEdit = findViewById<EditText>(R.id.etBroadName)
        urlEdit = findViewById<EditText>(R.id.etUrl)
        pictureList = findViewById<RecyclerView>(R.id.recyclerViewPicture)
        testPlayButton = findViewById<CornerTextView>(R.id.cvTestPlay)
        cancelButton = findViewById<CornerTextView>(R.id.cvCancel)
        okButton = findViewById<CornerTextView>(R.id.cvOK)
        clearButton = findViewById<ImageView>(R.id.ivClear)

        // The four values are cached before the editors are filled, because updateTestButton and
        // SubmitJob read the cached strings, not the editors.
        title = AppUtils.encryptPrimary(boardData.title)
        contents = AppUtils.encryptPrimary(boardData.contents)
        broadcastName = AppUtils.encryptPrimary(boardData.broadcastName)
        url = AppUtils.encryptPrimary(boardData.broadcastUrl)

        // The texts are set before any TextWatcher is attached, so this prefill does not stop
        // players, reset OK or show toasts.
        titleEdit.setText(title)
        contentsEdit.setText(contents)
        nameEdit.setText(broadcastName)
        urlEdit.setText(url)

        // afterTextChanged does not run for the prefill, so the clear button's first visibility is
        // set here from the cached URL.
        if (url.isNotEmpty()) {
            clearButton.visibility = View.VISIBLE
        } else {
            clearButton.visibility = View.GONE
        }

        testPlayButton.setOnClickListener(clickListener)
        cancelButton.setOnClickListener(clickListener)
        okButton.setOnClickListener(clickListener)
        clearButton.setOnClickListener(clickListener)

        // A title edit turns OK off and stops the player, so a new test is required. At 15 or more
        // characters the watcher only shows the limit toast.
        titleEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s.toString()
                title = value
                updateTestButton()
                updateOkButton(false)
                stopPlayerSafely()
                if (value.length >= 15) {
                    val message = String.format(
                        Locale.getDefault(),
                        context.resources.getString(R.string.broad_register_text_limit),
                        15
                    )
                    showToast(message, Toast.LENGTH_SHORT)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Same rules as the title: a name edit resets the test, and the warning starts at 15
        // characters.
        nameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s.toString()
                broadcastName = value
                updateTestButton()
                updateOkButton(false)
                stopPlayerSafely()
                if (value.length >= 15) {
                    val message = String.format(
                        Locale.getDefault(),
                        context.resources.getString(R.string.broad_register_text_limit),
                        15
                    )
                    showToast(message, Toast.LENGTH_SHORT)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Contents edits neither stop the player nor reset OK, so a passed test survives them. The
        // warning threshold here is 100.
        contentsEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s.toString()
                contents = value
                updateTestButton()
                if (value.length >= 100) {
                    val message = String.format(
                        Locale.getDefault(),
                        context.resources.getString(R.string.broad_register_text_limit),
                        100
                    )
                    showToast(message, Toast.LENGTH_SHORT)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // URL edits reset the test like title edits. afterTextChanged keeps the clear button shown
        // only while the field has text.
        urlEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s.toString()
                url = value
                updateTestButton()
                updateOkButton(false)
                stopPlayerSafely()
            }
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    clearButton.visibility = View.VISIBLE
                } else {
                    clearButton.visibility = View.GONE
                }
            }
        })

        // The three required fields get hints in which AppUtils.colorizeChars colors the '*'
        // characters red. Contents gets no such hint.
        titleEdit.hint = AppUtils.colorizeChars(
            "#ff0000",
            context.getString(R.string.broad_register_title),
            '*'
        )
        nameEdit.hint = AppUtils.colorizeChars(
            "#ff0000",
            context.getString(R.string.broad_register_name),
            '*'
        )
        urlEdit.hint = AppUtils.colorizeChars(
            "#ff0000",
            context.getString(R.string.broad_register_url),
            '*'
        )

        // Starting state: the test button is enabled only if the prefilled values pass, and OK
        // stays off until a test succeeds.
        setupPictureList()
        updateTestButton()
        updateOkButton(false)
    }

    /**
     * Sets hidden again so a later open can show the dialog. The result listener is not called.
     */
    fun closeDialog() {
        hidden = true
        stopPlayerSafely()
        dismiss()
    }

    /**
     * The dismissed check means a second call, such as a cancel tap after a submit, reports
     * nothing more.
     */
    fun finish(resultCode: Int, params: HashMap<String, String>) {
        if (dismissed) {
            return
        }
        dismissed = true
        stopPlayerSafely()
        if (isShowing) {
            dismiss()
        }
        if (resultListener != null) {
            resultListener!!.onResult(resultCode, params)
        }
    }

    fun setResultListener(listener: ResultListener) {
        resultListener = listener
    }

    /**
     * Ignores calls while the dialog is already open.
     */
    fun open() {
        if (!hidden) {
            return
        }
        hidden = false
        show()
    }

    /**
     * The limit passed to the picker is pictureLimit, the same value the adapter got. Picks arrive
     * as a list of URIs.
     */
    fun openImagePicker() {
        TedImagePicker.with(activity)
            .X(pictureLimit, R.string.upload_gallery_limit)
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
            .startMultiImage(object : UriListListener {
                // Rebuilds the whole list rather than appending: the add-button entry first, then
                // one entry per URI, so a new pick drops the earlier ones.
                override fun onUris(uriList: List<Uri>) {
                    pictures.clear()
                    pictures.add(PictureItems.PictureItem("", true))
                    for (uri in uriList) {
                        pictures.add(PictureItems.PictureItem(uri.toString(), false))
                    }
                    pictureAdapter?.notifyDataSetChanged()
                }
            })
    }

    /**
     * Abandons focus with the same listener on the same API levels that requested it, before the
     * base dismiss runs.
     */
    override fun dismiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            manager.abandonAudioFocus(focusListener)
        }
        super.dismiss()
    }

    /**
     * Reports code 2 with the current params and leaves the dialog open.
     */
    override fun onBackPressed() {
        if (resultListener != null) {
            resultListener!!.onResult(2, params)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // Scales the picked pictures off the main thread and keeps up to three saved files.
    private class PrepareImagesJob(private val dialog: BroadModifyDialog) {
        /**
         * Runs on the IO dispatcher. Each real picture is loaded, fitted to 512 by 512, saved as a
         * JPEG under a 10-character random name, and checked with AppUtils.isFileSizeWithin(file,
         * 4). A failed fit or save skips that item, and the first file that fails the size check
         * stops the loop. Example: for [add, A, B] where B is too large, A fills path1, then the
         * loop breaks with path2 and path3 empty.
         */
        suspend fun run() {
            var sizeLimitExceeded = false
            var path1 = ""
            var path2 = ""
            var path3 = ""

            for (item in dialog.pictures) {
                if (item.isAddButton) {
                    continue
                }
                val src = AppUtils.loadBitmapFromUri(dialog.activity, item.uri)
                val bitmap = AppUtils.extractThumbnailBitmap(src, 512, 512) ?: continue
                val file = AppUtils.saveBitmapAsJpeg(
                    dialog.activity,
                    bitmap,
                    AppUtils.randomString(10)
                ) ?: continue
                if (!AppUtils.isFileSizeWithin(file, 4)) {
                    sizeLimitExceeded = true
                    break
                }
                // Each saved path fills the first empty slot, so a fourth saved file would not be
                // recorded.
                if (path1.isEmpty()) {
                    path1 = file.absolutePath
                } else if (path2.isEmpty()) {
                    path2 = file.absolutePath
                } else if (path3.isEmpty()) {
                    path3 = file.absolutePath
                }
            }

            // Moves back to Main because SubmitJob touches toasts, dialogs and the result
            // listener.
            withContext(Dispatchers.Main) {
                SubmitJob(dialog, sizeLimitExceeded, path1, path2, path3).run()
            }
        }

        private class SubmitJob(
            private val dialog: BroadModifyDialog,
            private val sizeLimitExceeded: Boolean,
            private val imagePath1: String,
            private val imagePath2: String,
            private val imagePath3: String
        ) {
            /**
             * The loading state is dismissed first in both branches. On a size failure, a toast
             * appears and the edit dialog stays open for another try. Otherwise params gets all
             * seven keys, with empty strings in unused image slots, and finish reports code 1.
             */
            fun run() {
                dialog.dialogState.dismiss()
                if (sizeLimitExceeded) {
                    val message = String.format(
                        Locale.getDefault(),
                        dialog.activity.getString(R.string.upload_size_limit_toast),
                        4
                    )
                    dialog.showToast(message, Toast.LENGTH_SHORT)
                    return
                }
                dialog.params["title"] = dialog.title
                dialog.params["contents"] = dialog.contents
                dialog.params["broadcast_name"] = dialog.broadcastName
                dialog.params["broadcast_url"] = dialog.url
                dialog.params["img_url_1"] = imagePath1
                dialog.params["img_url_2"] = imagePath2
                dialog.params["img_url_3"] = imagePath3
                dialog.finish(1, dialog.params)
            }
        }
    }
}
