/*
 * Handles the reply to a Retrofit request for a contact record. A successful reply that carries
 * both an email and a contact number is stored in the "user" preferences of the given Swipe
 * activity. An error status or a transport failure is only logged. The activity serves as the
 * Context for the preferences, and Swipe.getTag supplies the log tag.
 */
package com.nortazo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactCallback implements Callback<JsonObject> {

    /**
     * Provides the Context used to open the preferences, and is held until the call finishes.
     */
    private Swipe swipe;

    public ContactCallback(Swipe swipe) {
        this.swipe = swipe;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Log.d(Swipe.getTag(), "onResponse: ");
        if(response.isSuccessful()){
            JsonObject body = response.body();
            // A body that is absent, lacks either key or holds a null for it is skipped before
            // anything is saved.
            if (body == null || !body.has("email") || body.get("email").isJsonNull()
                    || !body.has("contact_no") || body.get("contact_no").isJsonNull()) {
                Log.w(Swipe.getTag(), "onResponse: missing email or contact number");
                return;
            }
            String email = body.get("email").getAsString();
            String contactNumber = body.get("contact_no").getAsString();

            // This is the same "user" file that Swipe reads at startup, and these values are
            // stored under keys with an inst_ prefix.
            SharedPreferences sharedPref = swipe.getSharedPreferences("user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("inst_email", email);
            editor.putString("inst_contact_no", contactNumber);
            // commit writes before it returns, so both values are saved together in one edit.
            editor.commit();
        } else {
            // A non-2xx status leaves the body unread and stores nothing.
            Log.w(Swipe.getTag(), "onResponse: unsuccessful : "+ response.code() +" "+ response.message());
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Runs when no response arrived at all, for example after a network error, and any stored
        // values are left unchanged.
        Log.d(Swipe.getTag(), "onFailure: "+t.getMessage());
        t.printStackTrace();
    }
}
