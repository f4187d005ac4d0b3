/*
 * Holds a list row's two titles, count, card and icon, looked up once from the item view so an
 * adapter can set them on every bind without searching the view tree again.
 */
package com.nortazo.util;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortazo.R;

public class ShapeViewHolder extends RecyclerView.ViewHolder {
    public TextView title1, title2, count;
    public CardView cardView;
    public ImageView icon;

    /**
     * The ids must exist in the row layout passed in; findViewById returns null for any that are
     * missing, leaving that field null.
     */
    public ShapeViewHolder(View view) {
        super(view);
        title1 = (TextView) view.findViewById(R.id.tvTitle1);
        title2 = (TextView) view.findViewById(R.id.tvTitle2);
        count = (TextView) view.findViewById(R.id.tvCount);
        cardView = (CardView) view.findViewById(R.id.cv_list_item);
        icon = (ImageView) view.findViewById(R.id.iv_icon);
    }
}
