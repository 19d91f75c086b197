/*
 * Shows a help screen for one of three battery-related settings, picked by a BatteryTag in the
 * launching intent, and lets the user open the matching system settings page. onCreate reads the
 * tag, registers a theme receiver whose callback recolors the title bar and status bar, then calls
 * initViews, which sets the title, gives the two buttons OS-range labels and tags, and selects the
 * first one. updateOsButtons maps the tag plus the selected button's tag to a screenshot drawable,
 * loads it with Glide, sizes the image view to that drawable's proportions and restyles both
 * buttons. The OK view opens settings through startSettingsIntent, which turns a launch failure
 * into a toast. The tag must be read before initViews runs, because both initViews and
 * updateOsButtons branch on it.
 */
package com.cynedor.wowradio.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.cynedor.wowradio.R
import com.cynedor.wowradio.system.ChangeThemeReceiver
import java.io.Serializable

class BatterySettingHelpActivity : BaseActivity() {

    /**
     * Picks both the title text and which settings screen the OK view opens. It travels as a
     * Serializable extra, which works because Kotlin enum classes are Serializable.
     */
    enum class BatteryTag {
        POWER_SAVE,
        OPTIMIZATION,
        BACKGROUND
    }


    companion object {
        val extraKey = "EXTRA_BATTERY"

        /**
         * Stores the tag under extraKey, the same key onCreate reads back through
         * getSerializableExtraCompat, so this extra is expected to be present.
         */
        fun start(
            context: Activity,
            batteryTag: BatteryTag
        ) {
            val intent = Intent(context, BatterySettingHelpActivity::class.java)
            intent.putExtra(extraKey, batteryTag)
            BaseActivity.launchActivity(context, intent)
        }
    }

    /**
     * The image depends on the chosen button's tag, not its position. On Android 10 and lower,
     * button 1 carries the 8–10 tag; on later versions it carries the 11–14 tag, so the first
     * selection matches the running OS. For example, POWER_SAVE on Android 12 first loads
     * power_save_11. A button with neither tag keeps the power_save_8_10 default.
     */
    private fun updateOsButtons(osButton: Button) {
        settingImageView.background = null
        // Determine which image to load based on batteryTag and OS button selection

        var imageResourceId = R.drawable.power_save_8_10 // default
        when (batteryTag) {
            BatteryTag.POWER_SAVE -> {
                if (osButton.tag == R.string.btn_battery_os_8_10) {
                    imageResourceId = R.drawable.power_save_8_10
                } else if (osButton.tag == R.string.btn_battery_os_11_14) {
                    imageResourceId = R.drawable.power_save_11
                }
            }

            BatteryTag.OPTIMIZATION -> {
                if (osButton.tag == R.string.btn_battery_os_8_10) {
                    imageResourceId = R.drawable.optimization_8_10
                } else if (osButton.tag == R.string.btn_battery_os_11_14) {
                    imageResourceId = R.drawable.optimization_11
                }
            }

            BatteryTag.BACKGROUND -> {
                if (osButton.tag == R.string.btn_battery_os_8_10) {
                    imageResourceId = R.drawable.background_8_10
                } else if (osButton.tag == R.string.btn_battery_os_11_14) {
                    imageResourceId = R.drawable.background_11
                }
            }
        }

        // Load image with Glide
        Glide.with(this)
            .load(imageResourceId)
            .into(settingImageView)

        // Dynamically calculate the aspect ratio and set it
        val size = getImageSize(imageResourceId)

        // Set the aspect ratio for the ImageView
        val params = settingImageView.layoutParams as ConstraintLayout.LayoutParams
        settingImageView.setLayoutParams(params)
        // The ratio string comes from the decoded bounds. A 1080 by 2340 drawable gives
        // "1080:2340", so the view keeps the screenshot's proportions while being constrained to
        // all four parent edges.
        params.dimensionRatio = "${size.width}:${size.height}"
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

        // Update button styles based on selection
        if (osButton1 == osButton) {
            // The chosen button gets the enable shape and opaque white text. The other gets the
            // disable shape and white text with alpha 0x8C, so only one button looks active at a
            // time.
            osButton1.setBackgroundResource(R.drawable.shape_battery_enable_button)
            osButton1.setTextColor(Color.parseColor("#FFFFFFFF"))
            osButton2.setBackgroundResource(R.drawable.shape_battery_disable_button)
            osButton2.setTextColor(Color.parseColor("#8CFFFFFF"))
        } else {
            osButton1.setBackgroundResource(R.drawable.shape_battery_disable_button)
            osButton1.setTextColor(Color.parseColor("#8CFFFFFF"))
            osButton2.setBackgroundResource(R.drawable.shape_battery_enable_button)
            osButton2.setTextColor(Color.parseColor("#FFFFFFFF"))
        }
    }


    private lateinit var titleView: TextView
    private lateinit var osButton1: Button
    private lateinit var osButton2: Button
    private lateinit var settingImageView: ImageView
    /**
     * Nullable because it is created in onCreate. onDestroy unregisters it with a safe call.
     */
    private var themeReceiver: ChangeThemeReceiver? = null
    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var batteryTag: BatteryTag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_setting_help)
        // Must come before initViews, since batteryTag is lateinit and reading it unset throws.
        this.batteryTag = getSerializableExtraCompat(this, extraKey, BatteryTag::class.java)
        themeReceiver = ChangeThemeReceiver()
        themeReceiver!!.register(this)
        // Ignores the old and new theme values and just reapplies the current primary color.
        themeReceiver!!.setListener(object : ChangeThemeReceiver.ThemeChangeListener {
            override fun onThemeChanged(old: Int, theme: Int) {
                applyTheme()
            }
        })
        initViews()
    }


    override fun onDestroy() {
        super.onDestroy()
        themeReceiver?.unregister(this)
    }

    /**
     * Called only from the theme listener here. It recolors the title bar with AppUtils' primary
     * color and updates the status bar.
     */
    private fun applyTheme() {
        findViewById<ViewGroup>(R.id.vgTitle).setBackgroundColor(
            AppUtils.getPrimaryColor(this)
        )
        AppUtils.applyStatusBarColor(this)
    }

    // Function to get the aspect ratio of the image
    private fun getImageSize(imageResourceId: Int): Size {
        // With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight and
        // allocates no pixels. Only the ratio of the two values is used afterwards.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true  // This will load only the metadata like size
        BitmapFactory.decodeResource(resources, imageResourceId, options)
        return Size(options.outWidth, options.outHeight)  // Return width and height
    }


    private fun initViews() {
        constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        titleView = findViewById<TextView>(R.id.tvAppTitle)
        osButton1 = findViewById<Button>(R.id.btnOS1)
        osButton2 = findViewById<Button>(R.id.btnOS2)
        osButton1.setOnClickListener(clickListener)
        osButton2.setOnClickListener(clickListener)
        findViewById<TextView>(R.id.tvOk).setOnClickListener(clickListener)
        findViewById<Button>(R.id.btnBack).setOnClickListener(clickListener)
        settingImageView = findViewById<ImageView>(R.id.ivSettingView)

        when (batteryTag) {
            BatteryTag.POWER_SAVE -> {
                titleView.setText(R.string.optimiza_title_3)
            }

            BatteryTag.OPTIMIZATION -> {
                titleView.setText(R.string.optimiza_title_1)
            }

            BatteryTag.BACKGROUND -> {
                titleView.setText(R.string.optimiza_title_2)
            }

        }

        //set up os
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            osButton1.setText(R.string.btn_battery_os_8_10)
            osButton1.tag = R.string.btn_battery_os_8_10
            osButton2.setText(R.string.btn_battery_os_11_14)
            osButton2.tag = R.string.btn_battery_os_11_14
        } else {
            osButton1.setText(R.string.btn_battery_os_11_14)
            osButton1.tag = R.string.btn_battery_os_11_14
            osButton2.setText(R.string.btn_battery_os_8_10)
            osButton2.tag = R.string.btn_battery_os_8_10
        }

        // Starts with the first button selected, which is the range for the running OS.
        updateOsButtons(osButton1)
    }


    private fun openBatterySaverSettings() {
        val intent = Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)
        startSettingsIntent(intent)
    }

    private fun openOptimizationSettings() {
        val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        startSettingsIntent(intent)
    }

    /**
     * Unlike the other two actions, this one targets a single app through a package: URI.
     */
    private fun openBackgroundSettings() {
        val intent = Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS)
        intent.setData(Uri.parse("package:com.cynedor.wowradio"))
        startSettingsIntent(intent)
    }

    /**
     * An exception from launching, such as no activity handling the action on this device, is
     * caught and shown as a not-supported toast instead of ending the activity.
     */
    fun startSettingsIntent(intent: Intent?) {
        try {
            BaseActivity.launchActivity(this@BatterySettingHelpActivity, intent)
        } catch (e: Exception) {
            showToast(R.string.not_supported_device, Toast.LENGTH_SHORT)
        }
    }

    /**
     * OPTIMIZATION opens the ignore-battery-optimization list, POWER_SAVE opens battery saver, and
     * BACKGROUND opens background data restrictions.
     */
    private fun openBatterySettings() {
        when (batteryTag) {
            BatteryTag.OPTIMIZATION -> {
                openOptimizationSettings()
            }

            BatteryTag.POWER_SAVE -> {
                openBatterySaverSettings()
            }

            BatteryTag.BACKGROUND -> {
                openBackgroundSettings()
            }
        }
    }

    /**
     * On API 33 and above it uses the typed overload, where !! throws if the extra is absent.
     * Earlier versions use the deprecated untyped call with an unchecked cast.
     */
    fun <T : Serializable> getSerializableExtraCompat(activity: Activity, name: String, clazz: Class<T>): T {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.intent.getSerializableExtra(name, clazz)!!
        } else {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            activity.intent.getSerializableExtra(name) as T
        }
    }


    /**
     * One listener dispatches by view id. Both OS buttons share a branch and pass themselves in as
     * the selection.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view.getId()) {
            R.id.btnOS1, R.id.btnOS2 -> {
                updateOsButtons(view as Button)
            }

            R.id.tvOk -> {
                openBatterySettings()
            }

            // closeActivity is inherited from BaseActivity.
            R.id.btnBack -> {
                closeActivity()
            }
        }
    }
}
