/*
 * Stand-in for CWAC MergeAdapter (com.commonsware.cwac:merge 1.x), which no registry here serves.
 * A ListAdapter that shows its pieces one after another: adapters added with addAdapter and views added with
 * addView (not clickable). Positions, items, ids, views, view types and enabled states are handed to the piece
 * that holds the position; a piece set inactive with setActive is left out; a change in any piece is passed on.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {
    private final List<ListAdapter> pieces = new ArrayList<>();
    private final List<Boolean> active = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        active.add(true);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        addAdapter(new ViewAdapter(view));
    }

    public void setActive(ListAdapter adapter, boolean isActive) {
        int index = pieces.indexOf(adapter);
        if (index >= 0) {
            active.set(index, isActive);
            notifyDataSetChanged();
        }
    }

    private int pieceAt(int position) {
        for (int i = 0; i < pieces.size(); i++) {
            if (active.get(i)) {
                int size = pieces.get(i).getCount();
                if (position < size) {
                    return i;
                }
                position -= size;
            }
        }
        return -1;
    }

    private int offsetOf(int piece) {
        int offset = 0;
        for (int i = 0; i < piece; i++) {
            if (active.get(i)) {
                offset += pieces.get(i).getCount();
            }
        }
        return offset;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (int i = 0; i < pieces.size(); i++) {
            if (active.get(i)) {
                total += pieces.get(i).getCount();
            }
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        int piece = pieceAt(position);
        return piece < 0 ? null : pieces.get(piece).getItem(position - offsetOf(piece));
    }

    @Override
    public long getItemId(int position) {
        int piece = pieceAt(position);
        return piece < 0 ? -1 : pieces.get(piece).getItemId(position - offsetOf(piece));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int piece = pieceAt(position);
        if (piece < 0) {
            // When no active piece holds the position, this stub throws; CWAC MergeAdapter's
            // getView returns null in that case instead.
            throw new IndexOutOfBoundsException("No piece holds position " + position);
        }
        return pieces.get(piece).getView(position - offsetOf(piece), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (ListAdapter piece : pieces) {
            total += piece.getViewTypeCount();
        }
        return Math.max(total, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int piece = pieceAt(position);
        if (piece < 0) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        int type = pieces.get(piece).getItemViewType(position - offsetOf(piece));
        if (type < 0) {
            return type;
        }
        for (int i = 0; i < piece; i++) {
            type += pieces.get(i).getViewTypeCount();
        }
        return type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int piece = pieceAt(position);
        return piece >= 0 && pieces.get(piece).isEnabled(position - offsetOf(piece));
    }

    private static class ViewAdapter extends BaseAdapter {
        private final View view;

        ViewAdapter(View view) {
            this.view = view;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }
}
