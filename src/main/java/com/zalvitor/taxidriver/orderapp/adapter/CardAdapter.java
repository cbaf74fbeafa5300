/*
 * Shows saved cards in a RecyclerView, one number per row, using a row layout chosen by the
 * caller. Tapping a row reports that card's id to the listener. Tapping the row's delete icon
 * first asks for confirmation through the activity's dialog, then removes the card from the
 * database and from the list. Until setCards is called the list is null and no rows are shown.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardEntity;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment.EcardListListener;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {
    private final ActivityMain activity;
    /**
     * Null until setCards runs, which is why getItemCount checks for null.
     */
    private ArrayList<CardEntity> cards;
    private final int layoutId;
    private EcardListListener listener;

    class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView numberView;
        private View deleteButton;

        private CardHolder(View view) {
            super(view);
            this.numberView = (TextView) view.findViewById(R.id.tvCardNumber);
            this.deleteButton = view.findViewById(R.id.ivDelete);
            // The delete icon and the whole row share this holder as their click listener, and
            // onClick tells them apart by view id.
            this.deleteButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        /**
         * Order matters here. The database row is deleted by id first, while position still points
         * at the card. Then the card is removed from the list and the views are notified.
         */
        private void deleteCard(int position) {
            AppDatabase.getInstance(CardAdapter.this.activity).cardDao().deleteById(cards.get(position).getId());
            cards.remove(position);
            CardAdapter.this.notifyItemRemoved(position);
            // Rebinds the rows from the removed position onward so each shifted row shows its new
            // position. For example, deleting index 1 of 4 cards rebinds indices 1 to 2 of the 3
            // that remain.
            CardAdapter.this.notifyItemRangeChanged(position, cards.size());
        }

        @Override 
        public void onClick(View view) {
            if (view.getId() == R.id.ivDelete) {
                // The "no" button gets a null listener, so it only closes the dialog. Only "yes"
                // deletes.
                CardAdapter.this.activity.showAlertDialogWithResIds(0, R.string.message_delete_card, R.string.label_no_leave_it, null, R.string.yes, new DialogInterface.OnClickListener() { 
                    @Override 
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The position is read when "yes" is tapped, not when the icon was tapped.
                        deleteCard(getAdapterPosition());
                    }
                });
            }
            else
                CardAdapter.this.listener.onCardSelected(CardAdapter.this.cards.get(getAdapterPosition()).getId());
        }
    }

    public CardAdapter(ActivityMain activityMain, int layoutId, EcardListListener ecardListListener) {
        this.activity = activityMain;
        this.layoutId = layoutId;
        this.listener = ecardListListener;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CardHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutId, viewGroup, false));
    }

    public void setCards(List<CardEntity> list) {
        // The list is copied, so the removals in deleteCard change the adapter's own list and not
        // the caller's.
        this.cards = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        ArrayList<CardEntity> arrayList = this.cards;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(CardHolder cardHolder, int i) {
        cardHolder.numberView.setText(this.cards.get(i).getCardNumber());
    }
}
