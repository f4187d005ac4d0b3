/*
 * Turns a tapped OneSignal notification into an activity launch. notificationOpened reads the
 * additional data; if it holds a "stacked_notifications" array, only the first element is used,
 * falling back to HomeActivity when that element has no "screen". An unstacked payload with
 * "screen" goes straight to openScreen. openScreen maps the screen value to one activity and
 * passes payload fields as string extras. Every launch sets FLAG_ACTIVITY_NEW_TASK, which Android
 * requires when the stored Context is not an Activity. A JSONException while reading fields opens
 * HomeActivity instead.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortazo.edudiscussion.PostViewActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    public static final String logTag  = "MyNotificationOpenedHandler";
    /**
     * Every Intent and startActivity call here uses this Context, which is set once in the
     * constructor.
     */
    public Context context;
    public MyNotificationOpenedHandler(Context context){
        this.context = context;
    }
    // This fires when a notification is opened by tapping on it.

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationPayload payload = result.notification.payload;
        JSONObject jsonObject = payload.additionalData;

        Log.d(logTag, "notificationOpened: ");
        if(jsonObject!=null)
            try {
                Log.d(logTag,"Full additionalData:\n" + jsonObject.toString());
                // Only index 0 of the stacked array is used. An empty array makes getJSONObject
                // throw JSONException, which is logged, and nothing opens.
                if(jsonObject.has("stacked_notifications")){
                    JSONArray jsonArray = jsonObject.getJSONArray("stacked_notifications");
                    Log.d(logTag, "notificationOpened: json instituteList : "+jsonArray.toString());
                    try{
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        if (jsonObject1.has("screen")) {
                            openScreen(jsonObject1);
                        } else {
                            Intent intent = new Intent(context, HomeActivity.class);
                            intent.putExtra("position", 0);
                            intent.putExtra("src", "gcm");
                            // REORDER_TO_FRONT brings an existing HomeActivity in the task to the
                            // front instead of stacking a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                        }
                    }
                    catch (JSONException e){
                        Log.e(logTag, "notificationOpened: "+e.getMessage());
                    }
                }else if (jsonObject.has("screen")) {
                    openScreen(jsonObject);
                }
            }catch (Throwable t) {
                Log.e(logTag, "notificationOpened: Exception : " + t.getMessage());
                t.printStackTrace();
            }
    }

    public final void openScreen(JSONObject jsonObject){
        // opens the screen named in the notification data
        Intent intent;
        Log.d(logTag, "processNotification: ");
        try {
            // The screen value is compared as text, and a value with no matching case opens
            // nothing.
            switch (jsonObject.get("screen").toString()) {
                // The post and comment cases send the same extras except target, "post" versus
                // "comment". CLEAR_TOP removes activities above an existing PostViewActivity.
                case "edu_post":
                    intent = new Intent(context, PostViewActivity.class);
                    intent.putExtra("post_id", jsonObject.get("post_id").toString());
                    intent.putExtra("post_type", jsonObject.get("post_type").toString());
                    intent.putExtra("tag", jsonObject.get("tag").toString());
                    intent.putExtra("community_id", jsonObject.get("community_id").toString());
                    intent.putExtra("community_hash_tag", jsonObject.get("grp_hash_tag").toString());
                    intent.putExtra("src", "gcm");
                    intent.putExtra("target", "post");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;

                case "edu_comment":
                    intent = new Intent(context, PostViewActivity.class);
                    intent.putExtra("post_id",jsonObject.get("post_id").toString());
                    intent.putExtra("post_type",jsonObject.get("post_type").toString());
                    intent.putExtra("tag",jsonObject.get("tag").toString());
                    intent.putExtra("community_id",jsonObject.get("community_id").toString());
                    intent.putExtra("community_hash_tag",jsonObject.get("grp_hash_tag").toString());
                    intent.putExtra("src","gcm");
                    intent.putExtra("target","comment");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;

                case "home":
                    intent = new Intent(context, HomeActivity.class);
                    intent.putExtra("src","gcm");
                    // title and message are read with getString, so if either is missing the catch
                    // below opens HomeActivity without them.
                    intent.putExtra("title",jsonObject.getString("title"));
                    intent.putExtra("message",jsonObject.getString("message"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                    break;

                case "gallery":
                    intent = new Intent(context, InstituteProfileActivity.class);
                    intent.putExtra("src","gcm");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                    break;

                case "content_scr":
                    // The web branch needs a url that exists, is not the text "null" (what
                    // JSONObject.NULL gives from toString) and is not empty. Otherwise Content is
                    // opened by hash.
                    if(jsonObject.has("url") && !jsonObject.get("url").toString().equals("null") && !jsonObject.get("url").toString().isEmpty()){
                        //open the content that is available in the web
                        intent = new Intent(context, WebArticle.class);
                        intent.putExtra("url", jsonObject.get("url").toString());
                        intent.putExtra("info_title", jsonObject.get("title").toString());
                        intent.putExtra("activity", "gcm");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);
                    }else {
                        intent = new Intent(context, Content.class);
                        intent.putExtra("id", jsonObject.get("hash").toString());
                        intent.putExtra("info_title", jsonObject.get("title").toString());
                        intent.putExtra("src", "gcm");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);
                    }
                    break;

                case "career_exchange":
                    intent = new Intent(context, CareerQueryResponse.class);
                    intent.putExtra("src","gcm");
                    intent.putExtra("tag",jsonObject.get("ce_tag").toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;

                case "career_options":
                    intent = new Intent(context, CareerOptionActivity.class);
                    intent.putExtra("category",jsonObject.getString("category"));
                    intent.putExtra("subcategory",jsonObject.getString("subcategory"));
                    intent.putExtra("title","Career Options");
                    intent.putExtra("src","gcm");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;

                case "notification":
                    intent = new Intent(context, InstituteNotification.class);
                    intent.putExtra("src","gcm");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                    break;

                case "app_reading":
                    // "exam" opens ExamContainer with the subcategory as exam_id, an empty
                    // subcategory and an empty tag. The "CA_" and "FE_" prefixes open their own
                    // containers, and any other category opens nothing.
                    if(jsonObject.get("category").equals("exam")){
                        intent = new Intent(context, ExamContainer.class);
                        intent.putExtra("exam_id",jsonObject.get("subcategory").toString());
                        intent.putExtra("subcategory","");
                        intent.putExtra("type",jsonObject.get("type").toString());
                        intent.putExtra("src","gcm");
                        intent.putExtra("tag","");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else if (jsonObject.get("category").toString().startsWith("CA_")){
                        intent = new Intent(context, KnowledgeContainer.class);
                        intent.putExtra("exam_name","Current Affairs");
                        intent.putExtra("category",jsonObject.get("category").toString());
                        intent.putExtra("src","gcm");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }else if (jsonObject.get("category").toString().startsWith("FE_")){
                        intent = new Intent(context, ForeignEducationContainer.class);
                        intent.putExtra("subcategory",jsonObject.get("subcategory").toString());
                        intent.putExtra("category",jsonObject.get("category").toString());
                        intent.putExtra("src", "gcm");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                    break;

                case "exam":
                    // Unlike the display filter, this opens ExamContainer for any type, not only
                    // "test"; a payload without "type" opens nothing.
                    if (jsonObject.has("type")) {
                        intent = new Intent(context, ExamContainer.class);
                        intent.putExtra("exam_id", jsonObject.get("exam_id").toString());
                        intent.putExtra("type", jsonObject.get("type").toString());
                        intent.putExtra("subcategory", "");
                        intent.putExtra("src", "gcm");
                        intent.putExtra("tag", jsonObject.get("test_tag").toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
        catch (JSONException e){
            // Any JSON failure while reading fields falls back to HomeActivity with only the src
            // extra.
            Log.e(logTag, "processNotification: "+e.getMessage() );
            intent = new Intent(context, HomeActivity.class);
            intent.putExtra("src","gcm");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }
}
