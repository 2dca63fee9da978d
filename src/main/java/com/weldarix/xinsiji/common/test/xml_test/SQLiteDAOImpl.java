/*
 * Data access for the t_users table in dbtest.db. Each method gets a database from the shared
 * DBOpenHandler, runs its statement or query, and closes the database before returning, so calls
 * can come in any order and each one reopens the file. Rows map to TUsers objects, while the batch
 * method takes raw SQL strings and runs them in one transaction.
 */
package com.weldarix.xinsiji.common.test.xml_test;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldarix.xinsiji.utils.HWLogUtils;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDAOImpl {
	private DBOpenHandler dbOpenHandler; 
	
	public SQLiteDAOImpl(Context context) {  
        super();  
        // Constructing the helper does not open the file; that happens on the first
        // getWritableDatabase or getReadableDatabase call.
        dbOpenHandler = new DBOpenHandler(context, "dbtest.db", null, 1);  
    }  
    
	// 保存 
	public void save(TUsers tUsers) {  
        SQLiteDatabase db = dbOpenHandler.getWritableDatabase();  
        // Values are bound as parameters, so quotes in the name or password need no escaping.
        db.execSQL("insert into t_users (username,pass,my) values(?,?,?)",  
                new Object[] { tUsers.getUsername(), tUsers.getPass(),tUsers.getMy()});  
        db.close();  
    }  
	
    /**
     * Runs every statement in one transaction. The first exception skips setTransactionSuccessful,
     * so endTransaction rolls back every statement in the list. The exception is logged and
     * rethrown, so callers can tell a commit from a rollback.
     */
    public void inertOrUpdateDateBatch(List<String> list) {  
        SQLiteDatabase db = dbOpenHandler.getWritableDatabase();  
        //开启事务  
        db.beginTransaction();  
        try {  
        	for(String str:list){   
        		db.execSQL(str);
        	} 
            //设置事务标志为成功，当结束事务时就会提交事务  
            db.setTransactionSuccessful();  
        } catch(Exception e){
        	e.printStackTrace();
        	HWLogUtils.e("yichang:"+e.toString());
        	// Rethrowing compiles without a throws clause because the try body can throw only
        	// unchecked exceptions.
        	throw e;
        }finally {  
            //结束事务  
            db.endTransaction();  
            // Closing comes after endTransaction so the commit or rollback has finished before the
            // connection is released.
            db.close();  
        }  
    }  
	
	/**
	 * Looks up any sqlite_master entry with this name, so an index or view of that name also
	 * counts; returns true when at least one row matches.
	 */
	public boolean exits(String tableName){  
        SQLiteDatabase db = dbOpenHandler.getWritableDatabase(); 
        String sql = "select * from sqlite_master where name=?";
        Cursor cursor = db.rawQuery(sql, new String[]{tableName});
        boolean found = cursor.getCount() != 0;
        cursor.close();
        db.close();
        return found;
    } 
	
    // 删除  
    public void delete(Integer id) {  
        SQLiteDatabase db = dbOpenHandler.getWritableDatabase();  
        // The id is bound as text; the integer affinity of the id column converts it, so "5"
        // matches row 5.
        db.execSQL("delete from t_users where id=?", new Object[]{id.toString()});  
        db.close();  
    }  
    
    // 更新  
    public void update(TUsers tUsers) {  
        SQLiteDatabase db = dbOpenHandler.getWritableDatabase();  
        // Only username and pass change; my keeps its stored value, and nothing changes when no
        // row has the id.
        db.execSQL("update t_users set username=?,pass=? where id=?",  
                new Object[]{tUsers.getUsername(), tUsers.getPass(),tUsers.getId()});  
        db.close();  
    }  
    
    // 查找  
    public TUsers find(Integer id) {  
        SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
        
        Cursor cursor = db.rawQuery("select * from t_users where id=?",  
                new String[]{id.toString()});  
        TUsers users = null;  
        // Returns null when no row has the id.
        if (cursor.moveToFirst()) {  
            users = new TUsers();  
            users.setId(cursor.getInt(cursor.getColumnIndex("id")));  
            users.setUsername(cursor.getString(cursor.getColumnIndex("username")));  
            users.setPass(cursor.getString(cursor.getColumnIndex("pass")));  
        }  
        cursor.close();
        db.close(); 
        return users;  
    }  
    
    // 查询列表  
    public List<TUsers> findAllMy(Integer my){  
        List<TUsers> list = new ArrayList<TUsers>();  
        SQLiteDatabase db = dbOpenHandler.getReadableDatabase();  
        // The bound text is converted by the column's integer affinity, so "1" matches rows stored
        // with 1; no match gives an empty list.
        Cursor cursor = db.rawQuery("select * from t_users where my=?",  
        		new String[]{my.toString()});
        while (cursor.moveToNext()) {  
            TUsers users = new TUsers();  
            users.setId(cursor.getInt(cursor.getColumnIndex("id")));  
            users.setUsername(cursor.getString(cursor.getColumnIndex("username")));  
            users.setPass(cursor.getString(cursor.getColumnIndex("pass")));
            users.setMy(cursor.getInt(cursor.getColumnIndex("my"))); 
            list.add(users);  
        }  
        cursor.close();
        db.close(); 
        return list;  
    }  
    
    // 查询列表  
    public List<TUsers> findAll(){  
        List<TUsers> list = new ArrayList<TUsers>();  
        SQLiteDatabase db = dbOpenHandler.getReadableDatabase();  
        Cursor cursor = db.rawQuery("select * from t_users ",  
                null);  
        while (cursor.moveToNext()) {  
            TUsers users = new TUsers();  
            users.setId(cursor.getInt(cursor.getColumnIndex("id")));  
            users.setUsername(cursor.getString(cursor.getColumnIndex("username")));  
            users.setPass(cursor.getString(cursor.getColumnIndex("pass")));
            users.setMy(cursor.getInt(cursor.getColumnIndex("my"))); 
            list.add(users);  
        }  
        cursor.close();
        db.close(); 
        return list;  
    }  
    
    // 统计/** 获取记录数*/  
    public long getCount(){  
        SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
        // count(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds 0 for
        // an empty table.
        Cursor cursor = db.rawQuery("select count(*) from t_users ", null);
        cursor.moveToFirst(); 
        long count = cursor.getLong(0);
        cursor.close();
        db.close();
        return count;
    }  
}
