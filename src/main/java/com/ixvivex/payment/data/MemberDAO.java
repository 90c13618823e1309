/*
 * Stores and reads signed-in user records in the MEMBER table through one DBOpenHelper per DAO
 * instance. Every method asks the helper for a database, runs a single query, insert, update or
 * delete, and most paths then close the helper. The helper reopens on the next request, so the
 * methods need no particular call order. getLoginMember maps the first row with isLogin 1 into a
 * Member, and setMember writes a Member's fields as a new row.
 */
package com.ixvivex.payment.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MemberDAO {
  Context context;
  // 只需创建一个DBOpenHelper对象即可
  private DBOpenHelper dbHelper;

  public MemberDAO(Context context) {
    this.context = context;
    //创建数据库
    dbHelper = new DBOpenHelper(context);
  }

  /**
   * 去查询是否登录了
   * 如果已经登录了就返回 true,其他false
   */
  public boolean isLogin(String userid) {

    SQLiteDatabase db = dbHelper.getReadableDatabase();
    String[] columns = null;
    String selection = "userid=?";
    // String.valueOf turns a null userid into the text "null", which matches no row. Other values
    // are bound as text and compared with the integer userid column under SQLite's numeric
    // affinity.
    String[] selectionArgs = new String[] { String.valueOf(userid) };
    String groupBy = null;
    String having = null;
    String orderBy = null;
    Cursor cursor =
        db.query("MEMBER", columns, selection, selectionArgs, groupBy, having, orderBy);
    // Any row with this userid counts as logged in; the isLogin column is not checked here.
    if (cursor.moveToFirst()) {
      //如果有
      cursor.close();
      return true;
    }
    //关闭数据库
    dbHelper.close();
    return false;
  }

  /**
   * 去查询已经登录了的用户
   */
  public Member getLoginMember() {
    Member member = null;

    SQLiteDatabase db = dbHelper.getReadableDatabase();
    String[] columns = null;
    String selection = "isLogin=?";
    // String.valueOf of a String returns it unchanged, so the bound argument is simply "1".
    String[] selectionArgs = new String[] { String.valueOf("1") };
    String groupBy = null;
    String having = null;
    String orderBy = null;
    Cursor cursor =
        db.query("MEMBER", columns, selection, selectionArgs, groupBy, having, orderBy);
    // Only the first matching row is mapped. If several rows have isLogin 1, which one comes back
    // depends on the unordered query result.
    if (cursor != null && cursor.moveToFirst()) {
      member = new Member();
      member.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
      member.setMemberid(cursor.getInt(cursor.getColumnIndex("userid")));
      member.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
      member.setPhone(cursor.getString(cursor.getColumnIndex("mobile")));
      member.setGender(cursor.getString(cursor.getColumnIndex("gender")));
      member.setUser_token(cursor.getString(cursor.getColumnIndex("user_token")));
      member.setWechatid(cursor.getString(cursor.getColumnIndex("wechatid")));
      member.setQqid(cursor.getString(cursor.getColumnIndex("qqid")));
      member.setProvince(cursor.getString(cursor.getColumnIndex("province")));
      member.setCity(cursor.getString(cursor.getColumnIndex("city")));
      member.setIsLogin(cursor.getInt(cursor.getColumnIndex("isLogin")));
      member.setState(cursor.getInt(cursor.getColumnIndex("state")));
      member.setLevel(cursor.getString(cursor.getColumnIndex("level")));
      member.setIm_token(cursor.getString(cursor.getColumnIndex("im_token")));
      // invite_code is declared varchar(30) but read with getInt, so the stored text is converted
      // to an integer when read.
      member.setInvite_code(cursor.getInt(cursor.getColumnIndex("invite_code")));
      cursor.close();
    }

    dbHelper.close();
    // Null when no row has isLogin 1.
    return member;
  }

  /**
   * 将用户登录信息插入到数据库
   */
  public boolean setMember(Member member) {
    //获取数据库
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    ContentValues values = new ContentValues();
    //设置键，值
    values.put("userid", member.getMemberid());
    values.put("mobile", member.getPhone());
    values.put("wechatid", member.getWechatid());
    values.put("qqid", member.getQqid());
    values.put("nickname", member.getNickname());
    values.put("gender", member.getGender());
    values.put("user_token", member.getUser_token());
    values.put("avatar", member.getAvatar());
    values.put("province", member.getProvince());
    values.put("city", member.getCity());
    values.put("isLogin", member.getIsLogin());
    values.put("state", member.getState());
    values.put("level", member.getLevel());
    values.put("im_token", member.getIm_token());
    values.put("invite_code", member.getInvite_code());
    // insert returns the new row id, or -1 on failure, so the method reports true only when a row
    // was added. userid is not unique, so calling this twice for one user stores two rows.
    long insert = db.insert("MEMBER", null, values);
    //关闭数据库
    dbHelper.close();
    return insert > 0;
  }

  /**
   * 修改数据
   */
  public void UpdateMember(ContentValues values, String where, String[] whereValue) {
    // The caller supplies the SQL where clause and its arguments, and a null where updates every
    // MEMBER row. Exceptions are printed and not rethrown, so the caller cannot tell whether the
    // update happened.
    try {
      //获取数据库
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      db.update("MEMBER", values, where, whereValue);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      //关闭数据库
      dbHelper.close();
    }
  }

  /**
   * 删除数据
   */
  public void delete(String tableName, String whereClause, String[] whereArgs) {

    // A null whereClause removes every MEMBER row; any failure is only printed.
    try {
      //获取数据库
      SQLiteDatabase db = dbHelper.getReadableDatabase();
      db.delete("MEMBER", whereClause, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      //关闭数据库
      dbHelper.close();

    }
  }
}
