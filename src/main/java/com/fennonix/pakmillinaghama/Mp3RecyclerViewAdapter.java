/*
 * Shows each ItemObject's name as one row inflated from item_list and passes taps back to the
 * caller as list positions through OnItemClickListener. ViewHolders looks up a row's views once
 * when the row is created, and onBindViewHolder then fills in the name and attaches the click
 * handler. The list is kept by reference, so getItemCount follows its current size.
 */
package com.fennonix.pakmillinaghama;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class Mp3RecyclerViewAdapter extends RecyclerView.Adapter<Mp3RecyclerViewAdapter.ViewHolders> {

    List<ItemObject> itemList;
    Context context;

    OnItemClickListener listener;

    public Mp3RecyclerViewAdapter(Context context, List<ItemObject> itemList,
                                  OnItemClickListener onItemClickListener) {
        this.itemList = itemList;
        this.context = context;
        this.listener = onItemClickListener;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself while the parent still supplies
        // the layout params.
        final View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        return new ViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(Mp3RecyclerViewAdapter.ViewHolders holder, final int position) {
        holder.personName.setText(itemList.get(position).getName());

        // The lambda captures the position from this bind, so a tap reports that index until the
        // row is rebound.
        holder.itemView.setOnClickListener(v -> listener.OnItemClick(position));

    }


    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Caches the row's name and photo views so binding needn't search the layout again.
     */
    public static class ViewHolders extends RecyclerView.ViewHolder {

        public TextView personName;
        public ImageView personPhoto;

        public ViewHolders(View itemView) {
            super(itemView);
            personName = itemView.findViewById(R.id.person_name);
            personPhoto = itemView.findViewById(R.id.circleView);
        }

    }

    public interface OnItemClickListener {
        void OnItemClick(int pos);
    }

}
