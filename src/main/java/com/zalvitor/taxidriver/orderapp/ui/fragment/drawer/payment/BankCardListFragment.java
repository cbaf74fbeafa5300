/*
 * Shows the bank cards stored in the local database as a vertical list, and passes clicks on the
 * add button to the card list listener. The e-card listener is handed to the adapter.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.orderapp.adapter.CardAdapter;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseLoadingFragment;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class BankCardListFragment extends BaseLoadingFragment {
    private final CardListListener cardListener;
    private final EcardListListener ecardListener;

    BankCardListFragment(CardListListener listener, EcardListListener ecardListener){
        this.cardListener = listener;
        this.ecardListener = ecardListener;
    }

    private void onAddClicked(View view){
        cardListener.onAddCard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_bankcard, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView listView = view.findViewById(R.id.recycler_view);
        // Rows use the view_bankcard layout, and the cast requires the host to be ActivityMain.
        CardAdapter cardAdapter = new CardAdapter((ActivityMain)getActivity(), R.layout.view_bankcard, ecardListener);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(cardAdapter);
        // Cards are read once, when the view is created, so cards added later appear only after
        // the view is built again.
        cardAdapter.setCards(AppDatabase.getInstance(getActivity()).cardDao().getBankCards());
        view.findViewById(R.id.btnAdd).setOnClickListener(this::onAddClicked);
    }

}
