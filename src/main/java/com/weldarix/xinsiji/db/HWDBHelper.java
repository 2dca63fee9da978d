package com.weldarix.xinsiji.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldarix.xinsiji.utils.HWLogUtils;

//数据库  文件表格指令集
public class HWDBHelper extends SQLiteOpenHelper {

    public static String databaseName = "ukit.db";
    /**
     * onUpgrade only logs, so raising this version makes no change to the hw_album table on
     * existing installs.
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
     * Runs only when the database file does not exist yet. New columns added here reach fresh
     * installs only.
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
    }
}
