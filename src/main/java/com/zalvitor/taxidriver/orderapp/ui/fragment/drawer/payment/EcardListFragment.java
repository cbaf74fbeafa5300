/*
 * Shows the e-cards stored in the local database as a vertical list, and opens the add e-card
 * screen through the activity's navigation controller.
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

public class EcardListFragment extends BaseLoadingFragment {
    private final EcardListListener ecardListener;

    EcardListFragment(EcardListListener listener){
        ecardListener = listener;
    }

    /**
     * Unlike the bank card list, adding goes straight to the navigation graph and not through a
     * listener, and it requires the host to be ActivityMain.
     */
    private void onAddClicked(View view){
        ((ActivityMain)requireActivity()).navController.navigate(R.id.nav_fragment_add_ecard);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Reuses the bank card screen layout, so both screens have the same recycler_view and
        // btnAdd ids.
        return inflater.inflate(R.layout.fragment_bankcard, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView listView = view.findViewById(R.id.recycler_view);
        // Rows use the view_ecard layout, and the e-card listener goes to the adapter.
        CardAdapter cardAdapter = new CardAdapter((ActivityMain)getActivity(), R.layout.view_ecard, ecardListener);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(cardAdapter);
        // E-cards are read once per view creation, so the list updates only when the view is built
        // again.
        cardAdapter.setCards(AppDatabase.getInstance(getActivity()).cardDao().getEcards());
        view.findViewById(R.id.btnAdd).setOnClickListener(this::onAddClicked);
    }

}
