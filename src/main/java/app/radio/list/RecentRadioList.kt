/*
 * Shows a searchable RecyclerView list of radio entries for one list mode, loaded from the local
 * database. Entries are read into sourceRadios, and the adapter renders only visibleRadios, a
 * subset rebuilt from sourceRadios by resetFilter or filter. loadRadios only fills sourceRadios,
 * so one of those two calls must follow it before anything appears. updateRadio keeps both lists
 * in step with favorite changes. Row taps hand the entry to the RecentActivity, and the heart
 * toggles and stores the favorite. A row is highlighted when it matches what PlayService is
 * playing.
 */
package app.radio.list

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.localdb.FavoriteStore
import app.localdb.RadioListDb
import app.prefs.ConfigPrefs
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cynedor.wowradio.R
import com.cynedor.wowradio.activity.RecentActivity
import com.cynedor.wowradio.data.radio.TbRadioData
import com.cynedor.wowradio.system.FavoriteReceiver
import com.cynedor.wowradio.system.PlayService
import java.util.Locale

/**
 * mode picks which database list is loaded. It is compared with the stored play page type for the
 * playing highlight, and a mode of 3 makes updateRadio add and remove entries instead of just
 * updating their flag.
 */
class RecentRadioList(recentAct : RecentActivity,private val mode : Int) : LinearLayout(recentAct) {
    /**
     * resetFilter and filter copy references from sourceRadios, so an entry usually sits in both
     * lists as the same object, and a change to its fields shows in both.
     */
    private val sourceRadios : ArrayList<TbRadioData> = ArrayList()
    private val visibleRadios : ArrayList<TbRadioData> = ArrayList()
    private lateinit var recyclerView : RecyclerView
    private val adapter : RadioAdapter = RadioAdapter()
    private val activity : RecentActivity

    init {
        activity = recentAct
        // adapter is declared above this block, and Kotlin runs initializers in declaration order,
        // so it already exists when inflateLayout attaches it.
        inflateLayout(R.layout.fragment_base_list)
    }

    /**
     * Entries are matched on the pair of seq and dataType, and in each list only the first match
     * is changed.
     */
    fun updateRadio(data : TbRadioData) {
        if (mode != 3) {
            for (i in 0 until sourceRadios.size) {
                val rData = sourceRadios[i]
                if (rData.seq == data.seq && rData.dataType == data.dataType) {
                    rData.favorite = data.favorite
                    break
                }
            }
            for (i in 0 until visibleRadios.size) {
                val rData = visibleRadios[i]
                if (rData.seq == data.seq && rData.dataType == data.dataType) {
                    rData.favorite = data.favorite
                    break
                }
            }
        } else {
            // Category 91 entries are ignored here, as loadRadios also leaves them out. A favorite
            // that was turned off removes the first matching entry from each list. A favorite that
            // was turned on is appended to the end of both lists as it is, without running the
            // current search against it.
            if (data.radioType == 91) {
                return
            }
            if (!data.favorite) {
                for (i in 0 until sourceRadios.size) {
                    val rData = sourceRadios[i]
                    if (rData.seq == data.seq && rData.dataType == data.dataType) {
                        sourceRadios.removeAt(i)
                        break
                    }
                }
                for (i in 0 until visibleRadios.size) {
                    val rData = visibleRadios[i]
                    if (rData.seq == data.seq && rData.dataType == data.dataType) {
                        visibleRadios.removeAt(i)
                        break
                    }
                }
            } else {
                sourceRadios.add(data)
                visibleRadios.add(data)
            }
        }

        // A full refresh is used because rows may have been removed or added, which shifts
        // positions.
        adapter.notifyDataSetChanged()
    }

    /**
     * Appends to sourceRadios without clearing it first and without notifying the adapter. Nothing
     * shows until resetFilter or filter runs.
     */
    fun loadRadios() {
        val radios = ArrayList<TbRadioData>()
        RadioListDb.loadRadiosByType(activity,radios,mode)

        // Entries of category 91 are not listed
        val filteredRadios = ArrayList<TbRadioData>()
        for (data in radios) {
            if (data.radioType == 91) continue
            filteredRadios.add(data)
        }

        sourceRadios.addAll(filteredRadios)
    }

    fun resetFilter() {
        visibleRadios.clear()
        visibleRadios.addAll(sourceRadios)
        adapter.notifyDataSetChanged()
    }

    /**
     * The query is uppercased with the default locale and split on single spaces, and each word
     * narrows the list further. For "JAZZ FM", an entry stays only if both "JAZZ" and "FM" occur
     * in its title or subtitle. An empty query leaves the full list.
     */
    fun filter(strSearchOrg: String) {
        visibleRadios.clear()
        val locale =  Locale.getDefault()
        val strSearch =  strSearchOrg.uppercase(locale)
        val strings = if (strSearch.isNotEmpty()) strSearch.split(" ") else null
        visibleRadios.addAll(sourceRadios)
        if (strings != null) {
            for (string in strings) {
                // Trim whitespace from both ends of the search word
                var startIndex = 0
                var endIndex = string.length - 1
                var flag = false
                // A character at or below a space counts as whitespace. startIndex moves forward
                // to the first other character, then flag flips and endIndex moves back. For "  FM
                // " the result is start 2 and end 3, giving "FM". For an all-space word,
                // startIndex passes endIndex and the result is empty, so that word is skipped.
                while (startIndex <= endIndex) {
                    val index = if (!flag) startIndex else endIndex
                    val chVal = string[index]
                    val space = chVal <= ' '
                    if (!flag) {
                        if (!space) {
                            flag = true
                        } else {
                            ++startIndex
                        }
                    } else {
                        if (!space) {
                            break
                        }
                        --endIndex
                    }
                }
                val trimString = string.subSequence(startIndex, endIndex + 1).toString()
                if (trimString.isNotEmpty()) {
                    // Walks backward so that removeAt never shifts an index that is still to be
                    // checked. Entries with radioType 1 are never removed by a search.
                    for (i in visibleRadios.size - 1 downTo 0) {
                        val data = visibleRadios[i]
                        if (data.radioType == 1) continue
                        var title = data.title.uppercase(locale)
                        // The subtitle is checked only when the title has no match. The entry is
                        // dropped only when neither contains the word.
                        val indexTitle = title.indexOf(trimString)
                        if (indexTitle < 0) {
                            title = data.subTitle.uppercase(locale)

                            val indexKeyword = title.indexOf(trimString)
                            if (indexKeyword < 0) {
                                visibleRadios.removeAt(i)
                            }
                        }
                    }
                }
            }
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * With attachToRoot true, inflate returns this layout itself, so the lookup searches the
     * inflated children.
     */
    fun inflateLayout(layoutId : Int) {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(layoutId, this,true)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    inner class RadioAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater: LayoutInflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.row_item, parent, false)
            return RadioViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val holder = viewHolder as RadioViewHolder
            val manager = Glide.with(holder.itemView.context)
            // holder.adapterPosition is used as the index into visibleRadios, the same list that
            // getItemCount reports.
            val radioData = visibleRadios[holder.adapterPosition]


            holder.premiumLayout.visibility = if (radioData.premium) VISIBLE else GONE
            holder.betaText.visibility = if (radioData.beta) VISIBLE else GONE

            holder.titleText.text = radioData.title
            if (radioData.subTitle.isEmpty()) {
                holder.subTitleText.visibility = GONE
                holder.subTitleText.text = ""
            } else {
                holder.subTitleText.visibility = VISIBLE
                holder.subTitleText.text = radioData.subTitle
            }

            // The like icon is set from the favorite flag, though the next lines hide it together
            // with the move handle.
            holder.favoriteIcon.setImageResource(if (radioData.favorite) R.drawable.ic_like_on else R.drawable.ic_like_off)

            holder.moveLayout.visibility = GONE
            holder.favoriteIcon.visibility = GONE

            manager.load(radioData.iconUrl).placeholder(R.drawable.ic_default_icon).into(holder.icon)

            holder.favoriteLayout.setOnClickListener { view ->
                onLikeClick(holder,this@RecentRadioList,view)
            }

            holder.itemLayout.setOnClickListener { view ->
                onItemClick(holder,this@RecentRadioList,view)
            }

            // Type 2 shows the profile card and image, and a non-empty profileName replaces the
            // subtitle. Type 3 shows a fixed string from resources as its subtitle.
            when(radioData.dataType) {
                1 -> {
                    holder.titleText.setTextColor(Color.parseColor("#000000"))
                    holder.cardView.visibility = GONE
                }
                2 -> {
                    holder.cardView.visibility = VISIBLE
                    manager.load(radioData.profileUrl).placeholder(R.drawable.ic_img_profile).into(holder.profileIcon)
                    holder.titleText.setTextColor(Color.parseColor("#ed549f"))

                    if (radioData.profileName.isNotEmpty()) {
                        holder.subTitleText.visibility = VISIBLE
                        holder.subTitleText.text = radioData.profileName
                    }
                }
                3 -> {
                    holder.titleText.setTextColor(Color.parseColor("#ed549f"))
                    holder.titleText.text = radioData.title
                    holder.subTitleText.visibility = VISIBLE
                    holder.subTitleText.text = context.getString(R.string.my_broadcast_text)
                    holder.cardView.visibility = GONE
                }
            }

            // Colors, dim and equalizer are reset on every bind. A recycled holder would otherwise
            // keep the highlight of the row it showed before.
            holder.titleText.setTextColor(Color.parseColor("#ff222222"))
            holder.subTitleText.setTextColor(Color.parseColor("#b3000000"))
            holder.dimView.visibility = INVISIBLE
            holder.equalizer.visibility = GONE

            // With no PlayService instance, no row is highlighted. A highlight needs a play page
            // type other than 2 that equals this list's mode, plus a service seq and type equal to
            // the entry's seq and dataType.
            PlayService.getInstance()?.let { service ->
                val playPageType = ConfigPrefs.getPlayPageType(context)

                if (playPageType != 2) {
                    val radioSeq = service.radioSeq
                    val radioType = service.radioType

                    if (playPageType == mode && radioSeq == radioData.seq && radioType == radioData.dataType) {
                        holder.titleText.setTextColor(Color.parseColor("#bd1f6a"))
                        holder.subTitleText.setTextColor(Color.parseColor("#bd1f6a"))
                        holder.equalizer.visibility = VISIBLE
                        holder.dimView.setBackgroundColor(Color.parseColor("#80000000"))

                        // Loads the equalizer drawable as an animated GIF. DiskCacheStrategy.DATA
                        // caches the source data on disk.
                        Glide.with(context).asGif().load(R.drawable.ic_eualizer).diskCacheStrategy(
                            DiskCacheStrategy.DATA).into(holder.equalizer)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return visibleRadios.size
        }

        /**
         * The views are looked up once when the holder is created and then reused on each bind.
         */
        inner class RadioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var icon: ImageView = itemView.findViewById(R.id.ivIcon)
            var equalizer: ImageView = itemView.findViewById(R.id.ivEqualizer)
            var premiumLayout: View = itemView.findViewById(R.id.vgPremium)
            var premiumText: TextView = itemView.findViewById(R.id.tvPremium)
            var betaText: TextView = itemView.findViewById(R.id.tvBeta)
            var titleText: TextView = itemView.findViewById(R.id.tvTitle)
            var subTitleText: TextView = itemView.findViewById(R.id.tvSubTitle)
            var favoriteLayout: View = itemView.findViewById(R.id.liFavorite)
            var favoriteIcon: ImageView = itemView.findViewById(R.id.ivFavorite)
            var profileIcon: ImageView = itemView.findViewById(R.id.ivProfile)
            var itemLayout: ViewGroup = itemView.findViewById(R.id.liItem)
            var moveLayout: ViewGroup = itemView.findViewById(R.id.liMove)
            var cardView: CardView = itemView.findViewById(R.id.cardView)
            var dimView: View = itemView.findViewById(R.id.vDim)
        }

        /**
         * The position is read when the click happens rather than when the row is bound, so it
         * follows later list changes. AppUtils.isValidIndex gates the lookup into visibleRadios.
         */
        private fun onItemClick(holder: RadioViewHolder,outer : RecentRadioList, view: View) {
            val idx = holder.adapterPosition
            if (AppUtils.isValidIndex(outer.visibleRadios, idx)) {
                val radioData: TbRadioData = outer.visibleRadios.get(idx)
                outer.activity.finishWithSelection(radioData)
            }
        }

        /**
         * Flips favorite on the shared entry object, then saves it through FavoriteStore and
         * announces it through FavoriteReceiver. This method does not notify the adapter itself.
         */
        private fun onLikeClick(holder: RadioViewHolder,outer : RecentRadioList, view: View) {
            val pos = holder.adapterPosition
            if (AppUtils.isValidIndex(outer.visibleRadios, pos)) {
                val radio = outer.visibleRadios[pos]
                radio.favorite = !radio.favorite
                FavoriteStore.saveFavorite(outer.activity,radio)
                FavoriteReceiver.sendFavoriteChange(outer.activity,radio)
            }
        }
    }
}
