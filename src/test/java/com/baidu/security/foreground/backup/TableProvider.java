package com.baidu.security.foreground.backup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Test data for the phone's contacts, SMS and call log providers: one in-memory table per path. */
public class TableProvider extends ContentProvider {
    private static final String COLUMNS = "contact_id,raw_contact_id,mimetype,data1,data2,data3,data4,data5,data6,data7,data8,"
            + "data9,data15,account_name,account_type,address,body,date,type,read,number,duration";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? uri.getAuthority() : uri.getPathSegments().get(0);
        db.execSQL("create table if not exists " + table + " (_id integer primary key,"
                + COLUMNS.replace(",", " numeric,") + " numeric)");
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), "contact_id", values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
