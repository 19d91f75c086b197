/*
 * Shows a form that cannot be cancelled by outside taps, for registering a broadcast with a title,
 * contents, a name, a stream URL and a picture chosen in an image picker. The URL must pass a test
 * play before OK works. testPlay starts a player engine and requests audio focus, and the
 * buffering listener makes OK clickable only when buffering succeeds. Any later edit to the title,
 * name or URL releases the player and disables OK again. On OK, submitBroadcast shrinks and saves
 * the pictures off the main thread, fills params and passes them to finishWithResult, which
 * reports once to the DialogListener. Audio focus changes can release the player and, after a
 * transient loss, start it again.
 */
package broadcast.dialog

import adapter.GalleryAdapter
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
import app.dialog.LoadingDialog
import app.gallery.UriListListener
import listener.ItemClickListener
import app.player.ExoPlayerEngine
import app.player.PermissionHelper
import app.player.PlayerEngine
import app.util.AppUtils
import app.util.PictureItems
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

class BroadRegisterDialog(val activity: Activity) : BaseDialog(activity) {
    private var listener2: DialogListener? = null            // 결과 반환 strict 리스너 (단일 결과 반환용)
    /**
     * Only cancelDialog sets this back to true; finishWithResult leaves it false, so calling
     * showDialog again on the same instance after OK does nothing.
     */
    private var canShow: Boolean = true                      // 중복표시 방지 플래그 (1회 표시 제한)

    private lateinit var titleInput: EditText
    private lateinit var contentsInput: EditText
    private lateinit var broadNameInput: EditText
    private lateinit var urlInput: EditText
    private lateinit var pictureRecycler: RecyclerView
    private lateinit var testPlayButton: CornerTextView
    private lateinit var cancelButton: CornerTextView
    private lateinit var okButton: CornerTextView
    private lateinit var clearButton: ImageView

    private var adapter: GalleryAdapter? = null

    /**
     * These copies of the inputs are updated by the text watchers in bindViews, and
     * submitBroadcast reads them instead of the views.
     */
    private var title: String = ""
    private var contents: String = ""
    private var broadName: String = ""
    private var url: String = ""
    /**
     * One map is reused for every result, so a cancel before any successful OK reports it empty.
     */
    private var params = HashMap<String, String>()           // 요청 전달 파라메터들

    /**
     * setupPictureList and the picker callback both put the add-button item first, so picked
     * pictures follow it.
     */
    private val pictures = PictureItems()
    private val uploader = LoadingDialog()
    /**
     * Passed to both the picker and the adapter, while submitBroadcast has three path slots of its
     * own.
     */
    private val pictureLimit = 1

    private var toast: Toast? = null
    private var player : ExoPlayerEngine? = null  // 재생관리 엔진
    /**
     * Set by a transient focus loss that released the player, and cleared by a permanent loss or
     * by the next testPlay; a focus gain replays only while it is true.
     */
    private var pendingPlay : Boolean = false     // audio-focused 트리거

    /**********************
     * Click listener.
     **********************/
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            // 취소
            R.id.cvCancel -> finishWithResult(RESULT_CANCEL, params)
            // 등록
            R.id.cvOK -> submitBroadcast()
            // 테스트 플레이
            R.id.cvTestPlay -> testPlay()
            // URL 삭제
            R.id.ivClear -> clearUrl()
        }
    }

    /**
     * 초기화.
     */
    init {
        // The layout must be set before bindViews looks up its views.
        setContentView(R.layout.dialog_broad_regist)
        bindViews()
        // Outside taps and the back key do not close the dialog; onBackPressed only reports a
        // cancel.
        setCancelable(false)
    }

    /**
     * URL 삭제.
     */
    private fun clearUrl() {
        // This fires the URL watcher, which releases the player, disables OK and hides the clear
        // button.
        urlInput.setText("")
    }

    /**
     * 방송 등록.
     */
    private fun submitBroadcast() {
        // The loading dialog covers the picture work and is dismissed on the main thread whether
        // or not the size check passes.
        uploader.show(context)
        CoroutineScope(Dispatchers.IO).launch {
            var exceedImageSize = false
            var bn1: String = ""
            var bn2: String = ""
            var bn3: String = ""

            for (picture in pictures) {
                // The add-button item is skipped. Each real picture is loaded, cut to a 512 by 512
                // thumbnail and saved as a JPEG with a random 10-character name.
                if (picture.isAddButton) continue
                // 이미지 편집
                var bitmap = AppUtils.loadBitmapFromUri(activity, picture.uri)
                bitmap = AppUtils.extractThumbnailBitmap(bitmap, 512, 512)
                // 이미지 저장
                if (null == bitmap) continue
                val file = AppUtils.saveBitmapAsJpeg(activity, bitmap, AppUtils.randomString(10))
                if (null == file) continue
                // 파일사이즈
                if (!AppUtils.isFileSizeWithin(file, 4)) {
                    // One oversized file aborts the whole submission: no result is sent and the
                    // dialog stays open.
                    exceedImageSize = true
                    break
                }

                // Paths fill the three slots in order, and a fourth picture is ignored. Unused
                // slots stay empty strings; for example, one picture sets img_url_1 and leaves
                // img_url_2 and img_url_3 empty.
                if (bn1.isEmpty()) bn1 = file.absolutePath
                else if (bn2.isEmpty()) bn2 = file.absolutePath
                else if (bn3.isEmpty()) bn3 = file.absolutePath
            }

            // The toast, the dismiss and the result callback touch the UI, so they run on the main
            // thread.
            withContext(Dispatchers.Main) {
                uploader.dismiss()
                if (exceedImageSize) {
                    // The value 4 here must match the one passed to isFileSizeWithin, or the
                    // message will disagree with the check.
                    val str = String.format(Locale.getDefault(), activity.getString(R.string.upload_size_limit_toast), 4)
                    showToast(str)
                }
                else {
                    // These values come from the watched fields, so they hold the text from the
                    // last change to each input.
                    params.put("title", title)
                    params.put("contents", contents)
                    params.put("broadcast_name", broadName)
                    params.put("broadcast_url", url)
                    params.put("img_url_1", bn1)
                    params.put("img_url_2", bn2)
                    params.put("img_url_3", bn3)
                    // 방송 등록 수행
                    finishWithResult(RESULT_OK, params)
                }
            }
        }
    }

    /**
     * 확인 버튼 업데이트.
     */
    private fun updateOkButton(state: Boolean) {
        // Only the buffering listener passes true, so OK becomes usable only after a test play has
        // buffered.
        if (state) {
            okButton.setBackgroundColor(Color.parseColor("#ed549f"))
            okButton.setTextColor(Color.parseColor("#ffffff"))
        } else {
            okButton.setBackgroundColor(Color.parseColor("#00000000"))
            okButton.setTextColor(Color.parseColor("#e3e3e3"))
        }
        // isClickable gates the click, and the view keeps its listener.
        okButton.isClickable = state
    }

    /**
     * 필수항목 체크 후 테스트플레이 버튼 업데이트.
     */
    private fun updateTestPlayButton() {
        // Contents is optional. For example, with the title and name filled but the URL empty, the
        // button stays grey and cannot be clicked.
        val fill = AppUtils.isNonEmpty(title) && AppUtils.isNonEmpty(broadName) && AppUtils.isNonEmpty(url)

        if (fill) testPlayButton.setBackgroundColor(Color.parseColor("#0097a7"))
        else testPlayButton.setBackgroundColor(Color.parseColor("#b6b6b6"))
        testPlayButton.isClickable = fill
    }

    /**
     * 테스트플레이 수행.
     */
    private fun testPlay() {
        // With no network, any running player is released and nothing new starts.
        if (!AppUtils.checkNetworkAvailable(activity)) {
            releasePlayer() // release ExoPlayer
            return
        }
        // 이미 재생 상태 인 경우
        if (player?.isPlaying == true) {
            showToast(context.getString(R.string.player_playing))
            return
        }
        pendingPlay = false // pause 에서 재생을 트리거한 경우 델레이 설정 초기화
        showToast(context.getString(R.string.player_ready), Toast.LENGTH_LONG)

        // Reads the view rather than the url field; both hold the same text because the watcher
        // updates url on every change.
        val url = urlInput.text.toString()
        // The previous engine is released before a new one is made, so only one plays at a time.
        player?.release() // release ExoPlayer
        player = ExoPlayerEngine()
        player?.playSimple(activity, url)
        // The listener is attached after playSimple, and its result decides the state of the OK
        // button.
        player?.setBufferingListener(playerListener)
        // Focus is requested after playback starts; below API level O no request is made.
        requestAudioFocus()
    }

    /**
     * Request audio focus.
     */
    private fun requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val builder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            val audioFocusRequest: AudioFocusRequest = builder.setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(focusListener)
                .build()
            manager.requestAudioFocus(audioFocusRequest)
        }
    }

    /**
     * Show toast.
     */
    private fun showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
        // Cancelling the previous toast keeps quick messages, such as one per keystroke past a
        // length limit, from queueing up.
        if (null != toast) {
            toast!!.cancel()
        }
        toast = Toast.makeText(activity, msg, duration)
        toast!!.show()
    }

    /**
     * Release mini player.
     */
    private fun releasePlayer() {
        // Does nothing when no player exists. Clearing the field makes focusListener treat the
        // state as 1 and makes the isPlaying check in testPlay fail.
        player?.stop()
        player?.release()
        player = null
    }

    /******************************************************************************************************
     * 활용.
     ******************************************************************************************************/

    /**
     * 다이얼로그 취소 및 다중표시 해제.
     */
    fun cancelDialog() {
        // Unlike finishWithResult, this sends no result and lets showDialog show the dialog again.
        canShow = true
        releasePlayer()
        dismiss()
    }

    /**
     * 다이얼로그 결과 반환(1회) + 실제 다이얼로그 끝내기
     */
    fun finishWithResult(result: Int, params: HashMap<String, String>) {
        // The dismissed flag makes the result one-shot, so repeated OK or cancel taps report only
        // once.
        if (this.dismissed) return
        this.dismissed = true

        // The player is released before dismiss, whose override also gives up audio focus.
        releasePlayer()
        if (this.isShowing) this.dismiss()
        // The listener is called after the dialog has already closed.
        this.listener2?.onResult(result, params)
    }

    /**
     * 결과 반환.
     */
    fun setListener2(listener: DialogListener) {
        this.listener2 = listener
    }

    /**
     * 다이얼로그 표시(1회).
     */
    fun showDialog() {
        // Stops the dialog from being shown twice; only cancelDialog resets the flag.
        if (canShow) {
            canShow = false
            show()
        }
    }

    /**
     * 포토픽커.
     */
    fun openGallery() {
        TedImagePicker.with(activity).apply {
            X(pictureLimit, R.string.upload_gallery_limit)
            f(R.drawable.ic_close)
            albumType(AlbumType.DROP_DOWN)
            j(R.color.real_white)
            i(R.color.colorPrimary)
            h(R.string.upload_gallery_attachment)
            m0(false)
            d0(false)
            e0(false)
            mediaType(MediaType.IMAGE)
            g(R.color.real_white)
            // The callback rebuilds the list from scratch, so each pick replaces the earlier
            // pictures instead of adding to them.
            startMultiImage(object : UriListListener {
                override fun onUris(uriList: List<Uri>) {
                    // 리스트 초기화
                    pictures.clear()
                    // 추가버튼(첫번째 아이템) 추가
                    pictures.add(PictureItems.PictureItem("", true))
                    // 픽커에서 반환된 Uri 리스트를 로컬에서 사용할 아이템 리스트로 변환
                    uriList.forEach {
                        // The Uri is stored as a string, and submitBroadcast loads it back from
                        // picture.uri.
                        val item = PictureItems.PictureItem(it.toString(), false)
                        pictures.add(item)
                    }
                    // 리스트 Update
                    adapter?.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Dismiss dialog.
     */
    override fun dismiss() {
        // Matches requestAudioFocus, which also asks for focus only from API level O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            manager.abandonAudioFocus(focusListener)
        }
        super.dismiss()
    }

    /**
     * 코드상에서 생성된 다이얼로그에 대한 BackKey 이벤트 콜백 처리.
     * 해당 다이얼로그는 BackKey 로 종료되지 않도록 처리.
     */
    override fun onBackPressed() {
        // Only reports a cancel. The dialog stays open and the dismissed flag is not set, so
        // closing it is up to the listener.
        listener2?.onResult(RESULT_CANCEL, params)
    }

    /**
     *  다이얼로그 최초 생성 이벤트 처리.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 결과 리스너.
     */
    interface DialogListener {
        /**
         * result is RESULT_OK or RESULT_CANCEL from the companion object, and params is the shared
         * map, filled only by a successful OK.
         */
        fun onResult(result: Int, params: HashMap<String, String>)
    }
    /**
     * Audio focus listener.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange: Int ->
        val state = if (null == player) 1 else player!!.state
        // A missing player counts as state 1, so neither loss branch releases anything. For
        // example, a transient loss at state 3 releases the player and sets pendingPlay, and the
        // later gain calls testPlay, which clears it again.
        when (focusChange) {
            // 플레이어 활성 상태(2, 3)인 경우에만 해제
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (state == 2 || state == 3) {
                releasePlayer() // release ExoPlayer
                this.pendingPlay = true
            }

            // A permanent loss clears pendingPlay, so a later gain does not restart playback.
            AudioManager.AUDIOFOCUS_LOSS -> if (state == 2 || state == 3) {
                releasePlayer() // release ExoPlayer
                this.pendingPlay = false
            }

            // testPlay starts over with a new engine and requests focus again.
            AudioManager.AUDIOFOCUS_GAIN -> if (this.pendingPlay) {
                testPlay()
            }
        }
    }
    /**
     * Player listener.
     */
    private val playerListener = PlayerEngine.BufferingListener { isBuffered: Boolean ->
        updateOkButton(isBuffered)
        // Success makes OK clickable; failure releases the player, so the URL has to be tested
        // again before OK works. This property is declared after the init block, so it is set up
        // only after bindViews has run, and it is used only later, from testPlay.
        if (isBuffered) showToast(context.getString(R.string.player_test_success))
        else {
            showToast(context.getString(R.string.player_test_fail))
            releasePlayer()
        }
    }

    /**
     * 뷰 참조.
     */
    private fun bindViews() {
        // The lateinit view fields are assigned here during init, and reading any of them before
        // this throws.
        titleInput           = findViewById<EditText>(R.id.etTitle)
        contentsInput        = findViewById<EditText>(R.id.etContents)
        broadNameInput       = findViewById<EditText>(R.id.etBroadName)
        urlInput          = findViewById<EditText>(R.id.etUrl)
        pictureRecycler      = findViewById<RecyclerView>(R.id.recyclerViewPicture)
        testPlayButton           = findViewById<CornerTextView>(R.id.cvTestPlay)
        cancelButton       = findViewById<CornerTextView>(R.id.cvCancel)
        okButton      = findViewById<CornerTextView>(R.id.cvOK)
        clearButton        = findViewById<ImageView>(R.id.ivClear)

        // 클릭 리스너 설정
        testPlayButton.setOnClickListener(clickListener)
        cancelButton.setOnClickListener(clickListener)
        testPlayButton.setOnClickListener(clickListener)
        okButton.setOnClickListener(clickListener)
        clearButton.setOnClickListener(clickListener)

        // 필수항목 체크 후 테스트플레이 버튼 업데이트
        updateTestPlayButton()
        // Each watcher copies its text into the matching field. Edits to the title, name or URL
        // also disable OK and stop the player, so any change to them needs a new test play.
        titleInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                title = s.toString()
                // 필수정보 변경 시 플레이버튼 enable & 확인버튼 diable
                updateTestPlayButton()
                updateOkButton(false)
                releasePlayer()
                // The toast only warns, from 15 characters on, and repeats on every change; the
                // text itself is not cut here.
                if (title.length >= 15) {
                    val str = String.format(Locale.getDefault(), context.resources.getString(R.string.broad_register_text_limit), 15)
                    showToast(str)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        broadNameInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                broadName = s.toString()
                // 필수정보 변경 시 플레이버튼 enable & 확인버튼 diable
                updateTestPlayButton()
                updateOkButton(false)
                releasePlayer()
                if (broadName.length >= 15) {
                    val str = String.format(Locale.getDefault(), context.resources.getString(R.string.broad_register_text_limit), 15)
                    showToast(str)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        contentsInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Edits to contents leave OK and the player untouched, because contents is not one
                // of the fields checked for the test play.
                contents = s.toString()
                updateTestPlayButton()
                if (contents.length >= 100) {
                    val str = String.format(Locale.getDefault(), context.resources.getString(R.string.broad_register_text_limit), 100)
                    showToast(str)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        urlInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                url = s.toString()
                // 필수정보 변경 시 플레이버튼 enable & 확인버튼 diable
                updateTestPlayButton()
                updateOkButton(false)
                releasePlayer()
            }
            // The clear button is visible only while the URL has text.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) clearButton.visibility = View.VISIBLE
                else clearButton.visibility = View.GONE
            }
        })

        // 입력필드 텍스트 초기화 (필수 입력필드에 '*' 컬러 표시)
        titleInput.hint = AppUtils.colorizeChars("#ff0000", context.getString(R.string.broad_register_title), '*')
        // colorizeChars colours the '*' in each required-field hint; these three hints match the
        // fields that updateTestPlayButton checks.
        broadNameInput.hint = AppUtils.colorizeChars("#ff0000", context.getString(R.string.broad_register_name), '*')
        urlInput.hint = AppUtils.colorizeChars("#ff0000", context.getString(R.string.broad_register_url), '*')

        // RecyclerView 셋팅 (갤러리 이미지 관리 리스트)
        setupPictureList()

        // These run last because setOnClickListener above makes the buttons clickable again; the
        // calls put back the disabled state.
        updateTestPlayButton()
        updateOkButton(false)
    }

    /**
     * 사진 리스트 및 아이템 리스너 설정.
     */
    private fun setupPictureList() {
        val pictureItemClickListener = ItemClickListener { position: Int ->
            // Open picker.
            if (position == 0) {
                val isGranted = PermissionHelper.instance.ensurePermission(activity,
                    PermissionHelper.instance.storagePermissionType())
                if (isGranted) openGallery()
            }
        }
        val pictureDeleteClickListener = ItemClickListener { position: Int ->
            // Remove picture from list.
            if (!AppUtils.isValidIndex(pictures, position)) return@ItemClickListener
            pictures.removeAt(position)
            adapter?.notifyDataSetChanged()
        }
        // 추가 버튼용 더미 아이템
        pictures.add(PictureItems.PictureItem("", true))
        // The add-button item must already be in the list when the adapter is built on it.
        adapter = GalleryAdapter(activity, pictures, pictureLimit, 2, pictureItemClickListener, pictureDeleteClickListener)
        // Four columns per row.
        val lay = GridLayoutManager(activity, 4)
        pictureRecycler.layoutManager = lay
        pictureRecycler.adapter = adapter
    }

    private companion object {
        /**
         * These values are what DialogListener.onResult receives as result.
         */
        private const val RESULT_OK = 1                      // 등록완료 결과 콜백
        private const val RESULT_CANCEL = 2                  // 취소 결과 콜백
    }
}
