/*
 * Provides one shared Room database, http_database, created on the first getInstance call.
 */
package com.valnovik.xhttp.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {DownloadInfo.class }, version = 1, exportSchema = false)
public abstract  class HttpDatabase extends RoomDatabase {

    private  static  final String databaseName = "http_database";
    private  static volatile HttpDatabase httpDatabase ;
    public static  HttpDatabase getInstance(Context context){
        // The volatile field and the second check under the lock keep racing first callers from
        // building two databases; after that, the context argument is ignored.
        if(httpDatabase == null){
            synchronized (HttpDatabase.class){
                if(httpDatabase == null){
                    httpDatabase = Room.databaseBuilder(context ,HttpDatabase.class, databaseName).build();
                }
            }
        }
        return  httpDatabase;
    }

    public abstract DownloadDao getDownloadDao();



}
