/*
 * Keeps a spinner whose only shown row is the comma-joined text of the ticked items, and opens a
 * multi-choice dialog over the same `selection` array when tapped. The dialog's tap handler edits
 * `selection` while the dialog is open. For that reason performClick first copies it into
 * `selectionAtOpen`, and both cancel paths copy that snapshot back. OK keeps the edits, refreshes
 * the text and tells the listener. setItems has to run before the other selection calls, because
 * it sizes both arrays to the item count.
 */
package com.nortazo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that lets the user tick several items in a dialog. It shows the ticked items joined by
 * commas and reports them to its listener when the dialog is confirmed. With a none option, the
 * first item stands for "nothing chosen": ticking it clears the others, and ticking another item
 * clears it.
 */
public class MultiSelectSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * Receives the confirmed selection after OK, first as indices and then as labels, both in
     * ascending index order.
     */
    public interface OnMultipleItemsSelectedListener {
        void onItemsSelectedIndices(List<Integer> selectedIndices);

        void onItemsSelected(List<String> selectedStrings);
    }

    /**
     * Item labels in dialog order; an index into this list is also an index into both boolean
     * arrays.
     */
    private final List<String> items = new ArrayList<>();
    /**
     * Ticked state per item. It is replaced with a new array of items.size() by setItems and
     * passed to the dialog as its checked items.
     */
    private boolean[] selection = new boolean[0];
    /**
     * Snapshot of selection taken when the dialog opens; it is copied back when the dialog is
     * cancelled.
     */
    private boolean[] selectionAtOpen = new boolean[0];
    private boolean noneOption = false;
    private OnMultipleItemsSelectedListener listener;
    /**
     * After updateText it holds a single string, the joined selection, so the spinner shows that
     * text rather than any one item.
     */
    private final ArrayAdapter<String> displayAdapter;

    public MultiSelectSpinner(Context context) {
        super(context);
        // The adapter starts empty, so the spinner shows nothing until setItems or setSelection
        // runs updateText.
        displayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(displayAdapter);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(displayAdapter);
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    public void hasNoneOption(boolean noneOption) {
        this.noneOption = noneOption;
    }

    /**
     * Replaces the items and resets the ticks so that only the first item is ticked. For three
     * items, selection becomes {true, false, false} and the spinner shows the first label.
     */
    public void setItems(List<String> newItems) {
        items.clear();
        items.addAll(newItems);
        selection = new boolean[items.size()];
        selectionAtOpen = new boolean[items.size()];
        // Guards an empty list, where index 0 does not exist.
        if (selection.length > 0) {
            selection[0] = true;
        }
        updateText();
    }

    /**
     * Clears every tick, then ticks each given index; duplicate indices just tick the same item
     * again. An index outside 0..size-1 throws, leaving the ticks set before it in place, and the
     * text is not refreshed.
     */
    public void setSelection(int[] indices) {
        for (int i = 0; i < selection.length; i++) {
            selection[i] = false;
        }
        for (int index : indices) {
            if (index < 0 || index >= selection.length) {
                throw new IllegalArgumentException("Index " + index + " is out of bounds.");
            }
            selection[index] = true;
        }
        updateText();
    }

    /**
     * Walks the items in order, so the labels follow dialog order; the list is empty when nothing
     * is ticked.
     */
    public List<String> getSelectedStrings() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selection[i]) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }

    public List<Integer> getSelectedIndices() {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selection[i]) {
                selected.add(i);
            }
        }
        return selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Positions outside the array are ignored.
        if (which < 0 || which >= selection.length) {
            return;
        }
        // Records the tap in selection, which the OK handler and both getters read.
        selection[which] = isChecked;
        AlertDialog alertDialog = (AlertDialog) dialog;
        // With the none option, ticking item 0 unticks all the others, and ticking any other item
        // unticks item 0. Both the array and the dialog's list view are updated so the boxes on
        // screen agree. For example, {true, false, false} with item 2 ticked becomes {false,
        // false, true}. Unticking a box changes nothing else.
        if (noneOption && isChecked) {
            if (which == 0) {
                for (int i = 1; i < selection.length; i++) {
                    selection[i] = false;
                    alertDialog.getListView().setItemChecked(i, false);
                }
            } else if (selection[0]) {
                selection[0] = false;
                alertDialog.getListView().setItemChecked(0, false);
            }
        }
    }

    @Override
    public boolean performClick() {
        // With no items no dialog opens, and returning true still reports the click as handled.
        if (items.isEmpty()) {
            return true;
        }
        // The snapshot is taken before the dialog can change selection.
        System.arraycopy(selection, 0, selectionAtOpen, 0, selection.length);
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items.toArray(new String[0]), selection, this)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With the none option, confirming with nothing ticked falls back to item
                        // 0, so the listener gets at least one index.
                        if (noneOption && getSelectedIndices().isEmpty()) {
                            selection[0] = true;
                        }
                        updateText();
                        if (listener != null) {
                            listener.onItemsSelectedIndices(getSelectedIndices());
                            listener.onItemsSelected(getSelectedStrings());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel throws away the edits by restoring the ticks from when the dialog
                        // opened.
                        System.arraycopy(selectionAtOpen, 0, selection, 0, selection.length);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or a tap outside the dialog cancels it, and that also restores the
                        // snapshot.
                        System.arraycopy(selectionAtOpen, 0, selection, 0, selection.length);
                    }
                })
                .show();
        return true;
    }

    /**
     * Joins the ticked labels with ", ". With "Maths" and "Physics" ticked the spinner shows
     * "Maths, Physics"; with none ticked it shows an empty string.
     */
    private void updateText() {
        StringBuilder text = new StringBuilder();
        for (String item : getSelectedStrings()) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(item);
        }
        displayAdapter.clear();
        displayAdapter.add(text.toString());
        displayAdapter.notifyDataSetChanged();
    }
}
