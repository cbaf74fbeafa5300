/*
 * Displays the text of a description passed in the fragment arguments, and keeps the view and the
 * data in package fields that the subclass reuses.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.help;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentDescriptionBase extends BaseFragment {
    TextView contentView;
    GsonDescription description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_description_base, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.tvContent);

        // The description arrives as a Serializable under the key_data string, and subclasses read
        // this field after super.onViewCreated returns.
        description = (GsonDescription) getArguments().getSerializable(
                getString(R.string.key_data)
        );
        // Only the first body entry is shown; a missing description or an empty body leaves the
        // view as inflated.
        if (description != null && description.body != null && description.body.length >= 1) {
            contentView.setText(description.body[0].text);
            contentView.setMovementMethod(new ScrollingMovementMethod());
        }
    }
}
