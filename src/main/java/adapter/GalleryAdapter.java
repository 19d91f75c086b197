/*
 * Shows a picture grid from a PictureItems list, where positions cycle through three view types. A
 * type-1 position holding the add-button item shows a count overlay instead of a picture.
 * onCreateViewHolder picks one of three layouts per type and, for type 1 in layout mode 2, resizes
 * the placeholder image. onBindViewHolder then toggles the same holder views between the overlay
 * and a Glide-loaded picture with a delete button. Taps on a cell go to the item listener and taps
 * on the delete button go to the delete listener, both with the bound position.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cynedor.wowradio.R;

import app.util.PictureItems;

import listener.ItemClickListener;

public final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    public static final Companion Companion = new Companion();
    private final Activity activity;
    /**
     * Source of both the item count and the per-position items; bindCountOverlay subtracts one
     * entry from its size for the count it shows.
     */
    private final PictureItems arGallery;
    /**
     * Shown as the denominator of the count overlay.
     */
    private final int totalCount;
    /**
     * Only the value 2 changes anything: it resizes the placeholder image in type-1 cells.
     */
    private final int layoutMode;
    private ItemClickListener itemClickListener;
    private ItemClickListener deleteClickListener;

    public GalleryAdapter(Activity activity, PictureItems arGallery, int totalCount, int layoutMode, ItemClickListener itemClickListener, ItemClickListener deleteClickListener) {

        this.activity = activity;
        this.arGallery = arGallery;
        this.totalCount = totalCount;
        this.layoutMode = layoutMode;
        this.itemClickListener = itemClickListener;
        this.deleteClickListener = deleteClickListener;
    }


    @Override
    public void onBindViewHolder(GalleryViewHolder holder, final int position) {
        final Object element = this.arGallery.get(position);
        PictureItems.PictureItem item = (PictureItems.PictureItem) element;
        // The overlay needs both conditions: an add-button item at a position whose type is not 1
        // is bound as an ordinary picture, and a normal item at a type-1 position also gets the
        // picture state.
        if (this.getItemViewType(position) == 1 && item.isAddButton()) {
            bindCountOverlay(holder);
        } else {
            bindPicture(holder, position);
        }

        // Every cell, overlay or picture, forwards its bound position to the item listener.
        holder.getContainer().setOnClickListener(v -> onItemClicked(GalleryAdapter.this, position, v));

    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // Types map to layouts: 1 to item_grallery1, 2 to item_grallery2, and any other value, 3
        // from getItemViewType, to item_grallery3.
        if (viewType != 1) {
            if (viewType != 2) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grallery3, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grallery2, parent, false);
            }
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grallery1, parent, false);
            ImageView defaultImage = itemView.findViewById(R.id.v_ivDefault);

            ViewGroup.LayoutParams params = defaultImage.getLayoutParams();
            // In layout mode 2 the placeholder's width and height are both set to the
            // gallery_default_width2 dimension, giving a square; other modes keep the layout's own
            // size.
            if (this.layoutMode == 2) {
                params.height = (int) parent.getContext().getResources().getDimension(R.dimen.gallery_default_width2);
                params.width = (int) parent.getContext().getResources().getDimension(R.dimen.gallery_default_width2);
            }

            v = itemView;

        }

        return new GalleryViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.arGallery.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Cycles every four positions: remainder 0 gives type 1, remainder 3 gives type 3, and
        // remainders 1 and 2 give type 2. Positions 0 to 5 therefore map to 1, 2, 2, 3, 1, 2.
        int remainder = position % 4;
        int viewType;
        if (remainder != 0) {
            viewType = remainder != 3 ? 2 : 3;
        } else {
            viewType = 1;
        }

        return viewType;
    }

    /**
     * Hides the picture and delete button, shows the placeholder and count, and clears the dim
     * background. Every holder view that bindPicture touches is reset here too, so recycled
     * holders switch between the two states without leftovers.
     */
    private void bindCountOverlay(GalleryViewHolder holder) {
        holder.getPicture().setVisibility(View.INVISIBLE);
        holder.getDeleteButton().setVisibility(View.INVISIBLE);
        holder.getDefaultImage().setVisibility(View.VISIBLE);
        // Counts all entries but one: with four entries and a total of 10 the text reads "3/10".
        holder.getSizeText().setText((this.arGallery.size() - 1) + "/" + this.totalCount);
        holder.getSizeText().setVisibility(View.VISIBLE);
        holder.getDimContainer().setBackground(null);
    }

    private static final void onItemClicked(GalleryAdapter adapter, int position, View view) {
        adapter.itemClickListener.onItemClick(position);
    }

    private void bindPicture(GalleryViewHolder holder, final int position) {
        holder.getPicture().setVisibility(View.VISIBLE);
        holder.getDeleteButton().setVisibility(View.VISIBLE);
        // GONE here but INVISIBLE in the overlay, so the picture state drops the placeholder and
        // count from layout while the overlay keeps the picture's space.
        holder.getDefaultImage().setVisibility(View.GONE);
        holder.getSizeText().setVisibility(View.GONE);
        holder.getDimContainer().setBackgroundColor(Color.parseColor("#8c000000"));
        // Loads the entry's URI into the picture view through Glide, tied to the activity passed
        // to the constructor.
        com.bumptech.glide.Glide.with(this.activity).load(this.arGallery.get(position).getUri()).into(holder.getPicture());


        // The delete handler is attached only in the picture state; in overlay cells the button is
        // hidden instead.
        holder.getDeleteButton().setOnClickListener(v -> onDeleteClicked(GalleryAdapter.this, position, v));
    }

    private static final void onDeleteClicked(GalleryAdapter adapter, int position, View view) {
        // With no delete listener the tap is ignored.
        ItemClickListener listener = adapter.deleteClickListener;
        if (listener != null) {
            listener.onItemClick(position);
        }

    }

    public final class GalleryViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout container;
        private final ImageView picture;
        private final ImageView deleteButton;
        private final ImageView defaultImage;
        private final TextView sizeText;
        private final ConstraintLayout dimContainer;

        public GalleryViewHolder(View v) {
            super(v);
            // Each view is looked up by id, so all three gallery layouts need every one of these
            // ids for the getters to return views during binding.
            View view = v.findViewById(R.id.v_conGalleryContainer);
            this.container = (ConstraintLayout) view;
            view = v.findViewById(R.id.v_ivPicture);
            this.picture = (ImageView) view;
            view = v.findViewById(R.id.v_ivDelete);
            this.deleteButton = (ImageView) view;
            view = v.findViewById(R.id.v_ivDefault);
            this.defaultImage = (ImageView) view;
            view = v.findViewById(R.id.v_tvSize);
            this.sizeText = (TextView) view;
            view = v.findViewById(R.id.v_dimContainer);
            this.dimContainer = (ConstraintLayout) view;
        }

        public final ConstraintLayout getContainer() {
            return this.container;
        }

        public final ConstraintLayout getDimContainer() {
            return this.dimContainer;
        }

        public final ImageView getDefaultImage() {
            return this.defaultImage;
        }

        public final ImageView getDeleteButton() {
            return this.deleteButton;
        }

        public final ImageView getPicture() {
            return this.picture;
        }

        public final TextView getSizeText() {
            return this.sizeText;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
