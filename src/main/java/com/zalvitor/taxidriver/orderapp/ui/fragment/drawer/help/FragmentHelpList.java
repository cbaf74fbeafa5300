/*
 * Lists help descriptions in a vertical RecyclerView, taking the array from the fragment arguments
 * under key_data and handing it to DescriptionAdapter together with the hosting activity.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.adapter.DescriptionAdapter;
import com.zalvitor.taxidriver.orderapp.shared.fragment.base.DrawerBaseFragment;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentHelpList extends DrawerBaseFragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        // RecyclerView lays out no rows until it has a layout manager; LinearLayoutManager stacks
        // them vertically by default.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The arguments must hold a GsonDescription array here, because any other Serializable
        // under that key fails the cast.
        GsonDescription[] descriptions = (GsonDescription[]) getArguments().getSerializable(getString(R.string.key_data));

        // The cast requires getActivity() to return an ActivityMain.
        recyclerView.setAdapter(new DescriptionAdapter((ActivityMain) getActivity(), descriptions));
    }
}
