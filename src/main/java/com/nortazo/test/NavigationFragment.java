/*
 * Base class for the two drawer pages, holding the state both of them use: the question list,
 * choice, test hash, drawer and host listener. newInstance packs the list, test hash and choice
 * into arguments and picks the subclass to create from listType.
 */
package com.nortazo.test;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;

import com.nortazo.model.Question;

import java.util.ArrayList;
import java.util.List;

public class NavigationFragment extends Fragment {

    public DrawerLayout drawerLayout;
    public List<Question> questions = new ArrayList<>();
    public int choice;
    public String testHash;
    public OnFragmentInteractionListener listener;

    public NavigationFragment() {

    }

    public static NavigationFragment newInstance(List<Question> questionList, String testHash, int choice, String listType) {

        Bundle arguments = new Bundle();
        // The cast needs questionList to be an ArrayList; any other List type throws
        // ClassCastException here.
        arguments.putParcelableArrayList("questions", (ArrayList<? extends Parcelable>) questionList);
        arguments.putString("test_hash", testHash);
        arguments.putInt("choice", choice);

        NavigationFragment fragment;

        // Only the exact string "list" gives the card list; every other value gives the number
        // grid.
        if (listType.equals("list")) {
            fragment = new NavQuesListFragment();
        } else {
            fragment = new NavQuesNumberListFragment();
        }

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // The host activity must implement the listener; otherwise the cast fails and the
            // rethrown exception names the activity.
            listener = (OnFragmentInteractionListener) getActivity();
        } catch (ClassCastException e) {

            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");

        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {

        super.onDetach();
        listener = null;
    }


    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public interface OnFragmentInteractionListener {

        void onQuestionSelected(int position, String testHash, int choice);
    }
}
