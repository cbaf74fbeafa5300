/*
 * Lists the phone numbers passed in the intent and filters them as the user types in the search
 * box. The chosen row's id becomes the activity result code. If the user leaves without choosing,
 * the result stays RESULT_OK, which onCreate sets in advance.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.zalvitor.taxidriver.orderapp.map.CrashReporter;
import com.zalvitor.taxidriver.orderapp.adapter.PhoneNumberAdapter;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.ArrayList;

public class ActivityPhoneNumbers extends ActivityBase implements AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener {
    private PhoneNumberAdapter adapter;

    /**
     * Submit is not consumed, because filtering already happens on every text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        adapter.getFilter().filter(newText);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_numbers);

        final ListView lv = findViewById(R.id.list);
        SearchView sv = findViewById(R.id.search);
        sv.setIconified(false);
        sv.setOnQueryTextListener(this);
        lv.requestFocus();

        // Reads the raw list from the "list" extra. A missing or empty list is only logged and is
        // still handed to the adapter.
        ArrayList phones = (ArrayList) getIntent()
                .getSerializableExtra("list");
        if (phones == null || phones.size() == 0) {
            CrashReporter.getInstance().log("list null=" + (phones == null));
        }

        adapter = new PhoneNumberAdapter(this, phones);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        setResult(RESULT_OK);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The clicked row's id, narrowed to int, is the result code, so the caller reads the
        // choice from resultCode and not from result data.
        setResult((int) id);
        finish();
    }
}
