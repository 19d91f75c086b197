/*
 * Builds its view in code rather than inflating a layout: a full-size ImageView that Glide fills
 * from the URL that newInstance put into the arguments. Creating pages through newInstance keeps
 * the URL in the argument bundle, which Android restores when it re-creates the fragment.
 */
package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide

/**
 * One page of the picture viewer (ZoomActivity): the attached picture at its URL, fitted to the
 * screen.
 */
class ZoomPageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val imageView = ImageView(inflater.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // If the arguments or the key are missing, the URL is empty, no load starts and the page
        // stays blank.
        val url = arguments?.getString(ARG_IMAGE_URL) ?: ""
        if (url.isNotEmpty()) {
            // Glide.with(this) ties the request to the fragment's lifecycle, so the load stops
            // when the page is destroyed.
            Glide.with(this).load(url).into(imageView)
        }
        return imageView
    }

    companion object {
        private const val ARG_IMAGE_URL = "image_url"

        fun newInstance(imageUrl: String): ZoomPageFragment {
            val fragment = ZoomPageFragment()
            fragment.arguments = Bundle().apply { putString(ARG_IMAGE_URL, imageUrl) }
            return fragment
        }
    }
}
