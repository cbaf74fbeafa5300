/*
 * Lists help topics by title. A tap on a row chooses, in order, between a developer-message
 * screen, a description page and a nested topic list. The array is kept as given, and a null array
 * gives zero rows.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.debug.log.AppLog;

import com.zalvitor.taxidriver.orderapp.gson.element.AdvertItem;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class DescriptionAdapter extends RecyclerView.Adapter<DescriptionAdapter.DescriptionHolder> {
    private final ActivityMain activity;
    private final GsonDescription[] descriptions;

    class DescriptionHolder  extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;

        DescriptionHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tvTitle);
            view.setOnClickListener(this);
        }

        @Override 
        public void onClick(View view) {
            GsonDescription gsonDescription = descriptions[getAdapterPosition()];
            // The topic is matched by comparing its title with the localized string. A match
            // stamps the element's id as "DEVELOPER", changing the shared array entry, and opens
            // it as a description whatever its body holds.
            if (activity.getString(R.string.title_message_to_developers).equals(gsonDescription.title)) {
                gsonDescription.id = "DEVELOPER";
                DescriptionAdapter.this.activity.openDescription(gsonDescription);
                return;
            }
            AdvertItem[] advertItemArr = gsonDescription.body;
            // A non-empty body wins, so a topic with both a body and subs opens as a description.
            if (advertItemArr != null && advertItemArr.length != 0) {
                DescriptionAdapter.this.activity.openDescription(gsonDescription);
                return;
            }
            GsonDescription[] gsonDescriptionArr = gsonDescription.subs;
            // A topic with only subs opens a nested list headed by its title. A topic with neither
            // only logs, and nothing opens.
            if (gsonDescriptionArr != null && gsonDescriptionArr.length != 0) {
                DescriptionAdapter.this.activity.openHelpList(gsonDescription.title, gsonDescription.subs);
            }
            else
                AppLog.log("empty subs");
        }
    }

    public DescriptionAdapter(ActivityMain activityMain, GsonDescription[] descriptions) {
        this.activity = activityMain;
        this.descriptions = descriptions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        GsonDescription[] gsonDescriptionArr = this.descriptions;
        if (gsonDescriptionArr == null) {
            return 0;
        }
        return gsonDescriptionArr.length;
    }

    @Override
    public void onBindViewHolder(DescriptionHolder descriptionHolder, int i) {
        descriptionHolder.titleView.setText(this.descriptions[i].title);
    }

    @Override
    public DescriptionHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same fixed layout, whatever view type is passed.
        return new DescriptionHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_description, viewGroup, false));
    }
}
