/*
 * Holds a row's name text view and photo image view, found once by the ids person_name and
 * circleView when the holder is built.
 */
package com.fennonix.pakmillinaghama;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolders extends RecyclerView.ViewHolder {

    public TextView personName;
    public ImageView personPhoto;
    Context context;

    public RecyclerViewHolders(View itemView) {
        super(itemView);
        personName =  itemView.findViewById(R.id.person_name);
        personPhoto = itemView.findViewById(R.id.circleView);

    }
}
