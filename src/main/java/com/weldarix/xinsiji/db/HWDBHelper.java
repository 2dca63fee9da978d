package com.weldarix.xinsiji.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldarix.xinsiji.utils.HWLogUtils;

//数据库  文件表格指令集
public class HWDBHelper extends SQLiteOpenHelper {

    public static String databaseName = "ukit.db";
    /**
     * onUpgrade adds the bad and file_name columns to the hw_album table on installs created at
     * version 1.
     */
    private static final int DATABASE_VERSION = 2;
    private static HWDBHelper mdbHelper;
    private Context mContext;

    public HWDBHelper(Context context) {
        super(context, databaseName, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * The first caller's context is kept. Contexts passed on later calls are ignored.
     */
    public static HWDBHelper getInstance(Context context){
        if(mdbHelper == null){
            mdbHelper = new HWDBHelper(context);
        }
        return mdbHelper;
    }

    /**
     * Runs only when the database file does not exist yet. New columns added here reach older
     * installs through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The transaction ensures the table is either fully created or not created at all.
        db.beginTransaction();
        try {
            String hw_album = "create table hw_album(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "time varchar,date varchar,path varchar,is_select boolean," +
                    "is_show boolean,timeLeng varchar,userId varchar,type integer,bad integer,file_name varchar);";
            db.execSQL(hw_album);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        HWLogUtils.e("onUpgrade "+databaseName+"从"+oldVersion+"升级到"+newVersion);
        if (oldVersion < 2) {
            sqLiteDatabase.execSQL("alter table hw_album add column bad integer default 0");
            sqLiteDatabase.execSQL("alter table hw_album add column file_name varchar");
        }
    }
}
