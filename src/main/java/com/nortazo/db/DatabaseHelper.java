/*
 * Creates and migrates the local SQLite file AppLocal.db at schema version 22. On a fresh install
 * onCreate builds all nine tables. On upgrade, versions 20 and 21 keep most tables and only patch
 * the schema, while any other older version drops every table and rebuilds it, losing stored rows.
 */
package com.nortazo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper calls onCreate when the file is missing and onUpgrade when the stored
        // version is below 22, so schema changes only reach existing installs if this number
        // rises.
        super(context, "AppLocal.db", null, 22);
        Log.d("DatabaseHelper", "Created");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DatabaseHelper", "onCreate");
        // Column definitions mix tabs and spaces, which SQLite treats alike as whitespace. No
        // table declares a primary key or a uniqueness constraint, so duplicate rows are possible
        // unless callers prevent them.
        db.execSQL("CREATE TABLE app_reading (post_hash TEXT,title\tTEXT,add_date \tTEXT,url \tTEXT,category \tTEXT,subcategory \tTEXT,type \tTEXT,sequence_no \tINTEGER,is_notify \tINTEGER,content \tTEXT,\tbookmark \tINTEGER)");
        db.execSQL("CREATE TABLE exam (exam_id\tINTEGER,exam_name\tTEXT,sequence_no\tINTEGER,status\tINTEGER,tag\tTEXT, title1\tTEXT,title2\tTEXT,last_open_date\tTEXT )");
        db.execSQL("CREATE TABLE home_element (element_id\tINTEGER,status\tINTEGER,title1\tTEXT,title2\tTEXT,sequence_no\tINTEGER\t)");
        db.execSQL("CREATE TABLE test (test_hash TEXT, exam_id INTEGER, test_name TEXT, total_question TEXT,total_time TEXT, test_description TEXT,test_add_date TEXT, test_status INTEGER, is_attempted INTEGER, sequence_no INTEGER,is_notify INTEGER, test_positive_mark REAL,test_negative_mark REAL, mark_obtain REAL,percentage REAL,tag TEXT)");
        db.execSQL("CREATE TABLE menu_element (menu_id\tINTEGER,title1\tTEXT,title2\tTEXT,category\tTEXT,status\tINTEGER,sequence_no\tINTEGER\t)");
        db.execSQL("CREATE TABLE community (community_id TEXT, tag TEXT, about TEXT, post_count INTEGER,follower_count INTEGER,status INTEGER,hashtag TEXT)");
        // is_read is the only column with a default, so inserts that omit it store 0.
        db.execSQL("CREATE TABLE post (post_id INTEGER, post_community_id TEXT, post_title TEXT, post_description TEXT, user_id TEXT, fname TEXT, lname TEXT, user_org TEXT, user_job_title TEXT, city TEXT, user_image TEXT, post_type TEXT,post_date TEXT,post_image TEXT,video_url TEXT,comment_count INTEGER, view_count INTEGER,upvote_count INTEGER,spam_count INTEGER,upvote_flag INTEGER,tag TEXT,status TEXT,question_reward TEXT,correct_response TEXT,is_user_post INTEGER,is_notify INTEGER,question_attempt_message TEXT,is_question_correct INTEGER,question_attempt_flag INTEGER,app_id TEXT,reserve1 TEXT,community_hashtag TEXT,is_read INTEGER DEFAULT 0 )");
        db.execSQL("CREATE TABLE career_exchange (comment_id INTEGER, comment TEXT, post_user_id TEXT, user_id TEXT, first_name TEXT, last_name TEXT,user_type TEXT,user_image_url TEXT,comment_date TEXT,server_date TEXT ,comment_type TEXT,comment_key TEXT,comment_tag TEXT )");
        db.execSQL("create table career_institute(inst_id TEXT , inst_name TEXT ,title1 TEXT, title2 TEXT,count1 TEXT ,count2 TEXT ,count3 TEXT ,city TEXT ,state TEXT ,country TEXT ,tab1_name TEXT ,tab1_text TEXT ,tab2_name TEXT ,tab2_text TEXT ,tab3_name TEXT ,tab3_text TEXT ,tab4_name TEXT ,tab4_text TEXT ,tab5_name TEXT ,tab5_text TEXT ,logo TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DatabaseHelper", "onUpgrade");
        if (newVersion > oldVersion) {
            // From version 20, the test table gains its tag column, then menu_element is dropped
            // and recreated empty to match the onCreate definition.
            if (oldVersion == 20) {
                db.execSQL("ALTER TABLE test ADD COLUMN tag TEXT  ");
                db.execSQL("DROP TABLE IF EXISTS menu_element");
                db.execSQL("CREATE TABLE menu_element (menu_id\tINTEGER,title1\tTEXT,title2\tTEXT,category\tTEXT,status\tINTEGER,sequence_no\tINTEGER\t)");
            } else if (oldVersion == 21) {
                db.execSQL("DROP TABLE IF EXISTS menu_element");
                db.execSQL("CREATE TABLE menu_element (menu_id\tINTEGER,title1\tTEXT,title2\tTEXT,category\tTEXT,status\tINTEGER,sequence_no\tINTEGER\t)");
            } else {
                db.execSQL("DROP TABLE IF EXISTS app_reading");
                db.execSQL("DROP TABLE IF EXISTS exam");
                db.execSQL("DROP TABLE IF EXISTS home_element");
                db.execSQL("DROP TABLE IF EXISTS test");
                db.execSQL("DROP TABLE IF EXISTS menu_element");
                db.execSQL("DROP TABLE IF EXISTS community");
                db.execSQL("DROP TABLE IF EXISTS post");
                db.execSQL("DROP TABLE IF EXISTS career_exchange");
                db.execSQL("DROP TABLE IF EXISTS career_institute");
                onCreate(db);
            }
        }
    }
}
