/*
 * Lists question entries from ResQnaList, each showing its title, a "date | kind" line and an
 * answered or unanswered badge. setItems replaces the whole list and stores a mode value. That
 * mode is not used for display; it is handed back, with the position, to the selection listener
 * when a row is tapped.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.ResQnaList;
import com.cynedor.wowradio.ui.custom.CornerTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class QnaAdapter extends RecyclerView.Adapter<QnaAdapter.QnaViewHolder> {
    private final Context context;
    private final ArrayList<ResQnaList.Item> items;
    /**
     * Set by setItems and read at tap time, so a tap reports the mode of the latest setItems call.
     */
    private int mode;
    private QnaAdapter.OnQnaSelectedListener listener;

    public QnaAdapter(Context context, QnaAdapter.OnQnaSelectedListener listener) {

        this.context = context;
        this.listener = listener;
        // The list starts empty, so nothing shows until setItems is called.
        this.items = new ArrayList();
    }

    @Override
    public void onBindViewHolder(QnaViewHolder holder, final int position) {
        Object item = this.items.get(position);
        ResQnaList.Item data = (ResQnaList.Item) item;
        // Kind "QNA" is labelled with the qna_private string; every other kind, including null,
        // gets qna_request. Calling equals on the literal keeps a null kind from failing.
        List parts = Arrays.asList(data.date, "QNA".equals(data.kind) ? this.context.getString(R.string.qna_private) : this.context.getString(R.string.qna_request));
        holder.getTitleView().setText(data.title);
        // Joins the two parts with a bar: a date text D and kind "QNA" give "D | " followed by the
        // private label.
        holder.getDateView().setText((String) parts.get(0) + " | " + (String) parts.get(1));


        ((ConstraintLayout)holder.getContainer())
                .setOnClickListener((v) -> onItemClicked(QnaAdapter.this, position, v));
        // Only answerState 1 counts as answered; any other value gets the unanswered text and gray
        // color.
        if (data.answerState == 1) {
            holder.getAnswerView().setText(context.getString(R.string.answer_ok));
            // Border and text share one color, so each badge state uses one color throughout.
            holder.getAnswerView().setBorderColor(Color.parseColor("#157def"));
            holder.getAnswerView().setTextColor(Color.parseColor("#157def"));
        } else {
            holder.getAnswerView().setText(context.getString(R.string.answer_no));
            holder.getAnswerView().setBorderColor(Color.parseColor("#66000000"));
            holder.getAnswerView().setTextColor(Color.parseColor("#66000000"));
        }

    }

    @Override
    public QnaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_q_list, parent, false);
        return new QnaViewHolder(itemView);
    }

    /**
     * Clears before adding, so the new data replaces rather than extends the list; newData must be
     * non-null because addAll reads it.
     */
    public final void setItems(ArrayList<ResQnaList.Item> newData, int mode) {
        this.items.clear();
        this.items.addAll(newData);
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Reads the listener and mode from the adapter at tap time; a null listener makes the tap a
     * no-op.
     */
    private static final void onItemClicked(QnaAdapter adapter, int position, View view) {
        if (adapter.listener != null) {
            QnaAdapter.OnQnaSelectedListener selectedListener = adapter.listener;
            selectedListener.onQnaSelected(position, adapter.mode);
        }
    }

    public final class QnaViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout container;
        private final TextView titleView;
        private final TextView dateView;
        private final CornerTextView answerView;

        public QnaViewHolder(View v) {
            super(v);
            // Each lookup expects its id in item_q_list; a cast fails if an id names a view of a
            // different type.
            View view = v.findViewById(R.id.v_conItemContainer);
            this.container = ((ConstraintLayout)view);
            view = v.findViewById(R.id.v_tvTitle);
            this.titleView = ((TextView)view);
            view = v.findViewById(R.id.v_tvDateAndKinds);
            this.dateView = (TextView)view;
            view = v.findViewById(R.id.v_ctvAnswer);
            this.answerView = (CornerTextView)view;
        }

        public final ConstraintLayout getContainer() {
            return this.container;
        }

        public final CornerTextView getAnswerView() {
            return this.answerView;
        }

        public final TextView getDateView() {
            return this.dateView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    public interface OnQnaSelectedListener {
        void onQnaSelected(int position, int mode);
    }
}
