/*
 * Opens the local SQLite database "user.db" at schema version 1. When that database is first
 * created, it builds the single MEMBER table that MemberDAO queries, inserts into, updates and
 * deletes from.
 */
package com.ixvivex.payment.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

  static String name = "user.db";//数据库名称
  static int version = 1;//数据库版本

  public DBOpenHelper(Context context){
    super(context,name,null,version);
  }

  @Override public void onCreate(SQLiteDatabase sqLiteDatabase) {

    // The check reads the static version field, which holds 1 in this class. The MEMBER table is
    // therefore built when the database file is first created.
    if (version == 1){
      //数据库创建sql语句
      sqLiteDatabase.execSQL(
          "CREATE TABLE MEMBER("
              +"_id integer primary key autoincrement,"
              +"userid integer,"
              + "mobile varchar(20),"
              + "wechatid varchar(20),"
              + "qqid varchar(20),"
              + "nickname varchar(20),"
              + "gender varchar(2),"
              + "user_token varchar(128),"
              + "avatar varchar(128),"
              + "province varchar(20),"
              + "city varchar(20),"
              + "isLogin integer,"
              + "level varchar(30),"
              + "im_token varchar(128),"
              + "invite_code varchar(30),"
              + "state integer"
              +")");
    }

  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

  }
}
