/*
 * Keeps a local SQLite copy of customer, item, item-group and common-code lists, and answers
 * lookups from that copy. Each add method replaces one table inside a transaction and records its
 * refresh time in DOWNLOADDATE under its own type: '1' for customers, '2' for groups, '3' for
 * items and '4' for codes. getDownloadDate reads those times back. Each data method locks
 * DBHelper.class, opens the database through the nested OpenHelper and closes it at the end, so no
 * connection is held between calls. OpenHelper creates the five tables, and drops and recreates
 * them when the version constant is raised.
 */
package com.melbetec.hybrid.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortalor.logiutility.dto.CodeDto;
import com.nortalor.logiutility.util.Utils;
import com.melbetec.hybrid.common.dto.ItemDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelper {
	
	private int mError;
	/**
	 * Used to build the OpenHelper and passed to User.getFLOW_CODE and CoUtils.getPermision when a
	 * code query is built.
	 */
	private Context mContext;
	
	private static final String _DB_NAME = "NortalorDB";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. Raising it runs
	 * onUpgrade, which drops and recreates all five tables, so every cached list is empty until it
	 * is downloaded again.
	 */
	private static final int _DB_VERSION = 2;
	
	private static final String _CUST_TABLE = "CUST";
	/**
	 * No primary key is declared, so duplicate rows are possible. insertClient_Phone deletes by
	 * SFA_CUST_CD, CUST_SEQ and CLIENT_CD before inserting, so that re-adding one client replaces
	 * its row instead of doubling it.
	 */
	private static final String _CREATE_CUST_TABLE = "create table " + _CUST_TABLE + " (SFA_CUST_CD varchar(6) not null,CUST_SEQ varchar(2) null,CUST_NAME varchar(30) null,ERP_CUST_CD varchar(20) null,CLIENT_NAME varchar(30) null,CLIENT_CD varchar(10) null,CLIENT_GUBUN varchar(8) null,CLIENT_DEPT varchar(30) null,CLIENT_DEPT_NAME varchar(30) null,ADDRESS1 varchar(200) null,ADDRESS2 varchar(200) null,CUST_DIV varchar(20) null,CUST_DIV_NM varchar(20) null,FLOWTYPE varchar(2) null,USCHOOL_NAME varchar(100) null,UNIV_SCHOOL_NAME varchar(200) null);";
	
	private static final String _DETAIL_TABLE = "DETAIL";
	private static final String _CREATE_DETAIL_TABLE = "create table " + _DETAIL_TABLE + " (ITEM_CD varchar(30) not null,ITEM_NM varchar(50) null,SPEC varchar(60) null,ITEM_GRP varchar(2) null,FLOWTYPE varchar(2) null);";

	private static final String _GROUPDETAIL_TABLE = "GROUPDETAIL";
	private static final String _CREATE_GROUPDETAIL_TABLE = "create table " + _GROUPDETAIL_TABLE + " (ITEM_CD varchar(10) not null,ITEM_NM varchar(30) null);";

	private static final String _DATE_TABLE = "DOWNLOADDATE";
	/**
	 * Holds one row per TYPE, because every writer deletes that TYPE before inserting a new
	 * timestamp.
	 */
	private static final String _CREATE_DATE_TABLE = "create table " + _DATE_TABLE + " (DOWNDATE varchar(30) not null,TYPE varchar(1) null);";
	
	private static final String _CODE_TABLE = "COMMONCODE";
	/**
	 * Rows are grouped by P_CODE. Queries accept a row when USE_YN equals 'Y' or contains a flow
	 * code as a substring. PARENTCD and CODE_LVL are matched exactly by the sub-list queries.
	 */
	private static final String _CREATE_CODE_TABLE = "create table " + _CODE_TABLE + " (P_CODE varchar(3) not null,C_CODE varchar(10) null,F_NAME varchar(30) null,S_NAME varchar(30) null,USE_YN varchar(20) null,ERP_MAJORCD varchar(10) null,ERP_MINORCD varchar(10) null,CODE_LVL varchar(1) null,PARENTCD varchar(8) null);";
	
	/**
	 * Each DBHelper owns its own open helper, but every method locks the class object, so separate
	 * DBHelper instances still take turns on the shared file.
	 */
	private OpenHelper mDbOpenHelper;
	
	public DBHelper(Context context) {
		this.mContext = context;
		mDbOpenHelper = new OpenHelper(this.mContext);
	}
	
	public int getError() {
		return this.mError;
	}
	
	/*
	 * 삭제 
	 */
	
	public void deleteData() {
		// Locking the class rather than the instance serializes all DBHelper objects, because each
		// method opens and closes the database itself.
		synchronized (DBHelper.class) {
			// openDatabase returns null when SQLite cannot open the file, and in that case this
			// method does nothing.
			SQLiteDatabase db = openDatabase(true);
			if(db != null) {
				db.beginTransaction();
				try{
					
					
					// Removes the cached customer and item rows together with their type '1' and
					// '3' timestamps. Groups, codes and timestamps '2' and '4' are left untouched,
					// so getDownloadDate("1") and getDownloadDate("3") return "" afterwards.
					db.delete(_DATE_TABLE, "TYPE='1' ", null);
					db.delete(_CUST_TABLE, "", null);
					
					db.delete(_DATE_TABLE, "TYPE='3' ", null);
					db.delete(_DETAIL_TABLE, "", null);
					
					
					
					// Reached only if all four deletes succeed. On a full-disk or disk-I/O
					// exception, endTransaction rolls every delete back and the method still
					// returns normally.
					db.setTransactionSuccessful();
				} catch (SQLiteFullException e) {//파일(저장용량)이 full.
			    } catch (SQLiteDiskIOException e) {
			    } finally {
					db.endTransaction();
				}
				
				db.close();
			}
		}
	}
	
	public String getDownloadDate(String type) {
		String downloadDate = "";

		synchronized (DBHelper.class) {
			// Opens the database read-only. The result is "" when the database cannot be opened or
			// no row has the requested type.
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				// DISTINCT and the loop keep the last value read. Because each add method deletes
				// before inserting its type, only one value is normally present. Example: after
				// addCode succeeds, getDownloadDate("4") returns the time stored by that call.
				Cursor c = db.rawQuery("SELECT DISTINCT  downdate FROM "
						 										  + _DATE_TABLE
						 										  +" WHERE "
						 										  + "type = ? ",
																	new String[] { String.valueOf(type) });

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							downloadDate = c.getString(0) ;
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return downloadDate;
	}
	
	/**
	 * Returns "" on success or the exception text when the disk is full or an I/O error occurs.
	 * Every map must hold all sixteen keys with non-null values. A missing key throws
	 * NullPointerException at toString, which propagates after the finally block rolls the
	 * transaction back.
	 */
	public String addCustomer(List<Map<String, Object>> listItem) {
		String rtnResult = "";
		
		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(true);

			if(db != null) {
				db.beginTransaction();
				
				
					// The delete runs inside the transaction, so if any insert fails the rollback
					// restores the previous customer rows as well as discarding the new ones.
					db.delete(_CUST_TABLE, "", null);

					try {
						// An empty list still commits: the table ends up empty and the type '1'
						// timestamp is refreshed.
						for (int i = 0; i < listItem.size(); i++) {
							ContentValues values = new ContentValues();
							values.put("SFA_CUST_CD", listItem.get(i).get("SFA_CUST_CD").toString());
							values.put("CUST_SEQ", listItem.get(i).get("CUST_SEQ").toString());
							values.put("CUST_NAME", listItem.get(i).get("CUST_NAME").toString());
							values.put("ERP_CUST_CD", listItem.get(i).get("ERP_CUST_CD").toString());
							values.put("CLIENT_NAME", listItem.get(i).get("CLIENT_NAME").toString());
							values.put("CLIENT_CD", listItem.get(i).get("CLIENT_CD").toString());
							values.put("CLIENT_GUBUN", listItem.get(i).get("CLIENT_GUBUN").toString());
							values.put("CLIENT_DEPT", listItem.get(i).get("CLIENT_DEPT").toString());
							values.put("CLIENT_DEPT_NAME", listItem.get(i).get("CLIENT_DEPT_NAME").toString());
							values.put("FLOWTYPE", listItem.get(i).get("FLOWTYPE").toString());
							values.put("ADDRESS1", listItem.get(i).get("ADDRESS1").toString());
							values.put("ADDRESS2", listItem.get(i).get("ADDRESS2").toString());
							values.put("CUST_DIV", listItem.get(i).get("CUST_DIV").toString());
							values.put("CUST_DIV_NM", listItem.get(i).get("CUST_DIV_NM").toString());
							values.put("USCHOOL_NAME", listItem.get(i).get("USCHOOL_NAME").toString());
							values.put("UNIV_SCHOOL_NAME", listItem.get(i).get("UNIV_SCHOOL_NAME").toString());
							
							// insertOrThrow raises SQLException on a constraint failure. Only the
							// two exceptions caught below are turned into a return value; any
							// other propagates to the caller after rollback.
							db.insertOrThrow(_CUST_TABLE, null, values);
						}
						
						// Delete-then-insert keeps exactly one timestamp row for type '1'.
						db.delete(_DATE_TABLE, "TYPE='1' ", null);
						
						ContentValues values = new ContentValues();
						values.put("TYPE", "1");
						// The timestamp is whatever text Utils.getCurrentTime produces for this
						// pattern. It is stored as a string and returned unchanged by
						// getDownloadDate.
						values.put("DOWNDATE", Utils.getCurrentTime("YYYY-MM-DD HH24:MI:SS"));

						db.insertOrThrow(_DATE_TABLE, null, values);
						// Committing only here means the new rows and their timestamp become
						// visible together or not at all.
						db.setTransactionSuccessful();
					} catch (SQLiteFullException e) {//파일(저장용량)이 full.
						// A non-empty return value is the caller's only signal that the download
						// was not stored.
						rtnResult = e.toString();
				    } catch (SQLiteDiskIOException e) {
				    	rtnResult = e.toString();
				    } finally {
						db.endTransaction();
					}

					db.close();
			}
		}

		return rtnResult;
	}
	
	/**
	 * Same replace-and-stamp sequence as addCustomer, for the two-column group table under type
	 * '2'. Each map needs non-null ITEM_CD and ITEM_NM values.
	 */
	public String addGroupDetail(List<Map<String, Object>> listItem) {
		String rtnResult = "";
		
		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(true);

			if(db != null) {
				db.beginTransaction();
				
				
					// Deleted within the transaction, so a failed insert restores the old group
					// rows.
					db.delete(_GROUPDETAIL_TABLE, "", null);

					try {
						for (int i = 0; i < listItem.size(); i++) {
							ContentValues values = new ContentValues();
							
							values.put("ITEM_CD", listItem.get(i).get("ITEM_CD").toString());
							values.put("ITEM_NM", listItem.get(i).get("ITEM_NM").toString());
							
							db.insertOrThrow(_GROUPDETAIL_TABLE, null, values);
						}
						
						// Keeps a single type '2' timestamp row.
						db.delete(_DATE_TABLE, "TYPE='2' ", null);
						
						ContentValues values = new ContentValues();
						values.put("TYPE", "2");
						values.put("DOWNDATE", Utils.getCurrentTime("YYYY-MM-DD HH24:MI:SS"));

						db.insertOrThrow(_DATE_TABLE, null, values);
						// Group rows and their timestamp commit together.
						db.setTransactionSuccessful();
					} catch (SQLiteFullException e) {//파일(저장용량)이 full.
						rtnResult = e.toString();
				    } catch (SQLiteDiskIOException e) {
				    	rtnResult = e.toString();
				    } finally {
						db.endTransaction();
					}

					db.close();
			}
		}

		return rtnResult;
	}
	
	/**
	 * Same replace-and-stamp sequence for the item table under type '3'. Each map needs the five
	 * keys ITEM_CD, ITEM_NM, ITEM_GRP, SPEC and FLOWTYPE with non-null values.
	 */
	public String addDetail(List<Map<String, Object>> listItem) {
		String rtnResult = "";
		
		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(true);

			if(db != null) {
				db.beginTransaction();
				
				
					// Rolled back with the inserts if any of them fails.
					db.delete(_DETAIL_TABLE, "", null);

					try {
						for (int i = 0; i < listItem.size(); i++) {
							ContentValues values = new ContentValues();
							values.put("ITEM_CD", listItem.get(i).get("ITEM_CD").toString());
							values.put("ITEM_NM", listItem.get(i).get("ITEM_NM").toString());
							values.put("ITEM_GRP", listItem.get(i).get("ITEM_GRP").toString());
							values.put("SPEC", listItem.get(i).get("SPEC").toString());
							values.put("FLOWTYPE", listItem.get(i).get("FLOWTYPE").toString());

							db.insertOrThrow(_DETAIL_TABLE, null, values);
						}
						
						// Keeps a single type '3' timestamp row.
						db.delete(_DATE_TABLE, "TYPE='3' ", null);
						
						ContentValues values = new ContentValues();
						values.put("TYPE", "3");
						values.put("DOWNDATE", Utils.getCurrentTime("YYYY-MM-DD HH24:MI:SS"));

						db.insertOrThrow(_DATE_TABLE, null, values);
						db.setTransactionSuccessful();
					} catch (SQLiteFullException e) {//파일(저장용량)이 full.
						rtnResult = e.toString();
				    } catch (SQLiteDiskIOException e) {
				    	rtnResult = e.toString();
				    } finally {
						db.endTransaction();
					}

					db.close();
			}
		}

		return rtnResult;
	}
	
	/**
	 * Same replace-and-stamp sequence for the common-code table under type '4'. Each map needs all
	 * nine code columns with non-null values.
	 */
	public String addCode(List<Map<String, Object>> listItem) {
		String rtnResult = "";
		
		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(true);

			if(db != null) {
				db.beginTransaction();
				
				
					// Rolled back with the inserts if any of them fails.
					db.delete(_CODE_TABLE, "", null);

					try {
						for (int i = 0; i < listItem.size(); i++) {
							ContentValues values = new ContentValues();
							values.put("P_CODE", listItem.get(i).get("P_CODE").toString());
							values.put("C_CODE", listItem.get(i).get("C_CODE").toString());
							values.put("F_NAME", listItem.get(i).get("F_NAME").toString());
							values.put("S_NAME", listItem.get(i).get("S_NAME").toString());
							
							values.put("USE_YN", listItem.get(i).get("USE_YN").toString());
							values.put("ERP_MAJORCD", listItem.get(i).get("ERP_MAJORCD").toString());
							values.put("ERP_MINORCD", listItem.get(i).get("ERP_MINORCD").toString());
							values.put("CODE_LVL", listItem.get(i).get("CODE_LVL").toString());
							values.put("PARENTCD", listItem.get(i).get("PARENTCD").toString());

							db.insertOrThrow(_CODE_TABLE, null, values);
						}
						
						db.delete(_DATE_TABLE, "TYPE='4' ", null);
						
						// Prints a timestamp to standard output. It calls getCurrentTime again
						// below, so the printed and stored values can differ if the clock moves
						// between the two calls.
						System.out.println("Utils.getCurrentTime(\"YYYY-MM-DD HH24:MI:SS\") : " + Utils.getCurrentTime("YYYY-MM-DD HH24:MI:SS"));
						
						ContentValues values = new ContentValues();
						values.put("TYPE", "4");
						values.put("DOWNDATE", Utils.getCurrentTime("YYYY-MM-DD HH24:MI:SS"));

						db.insertOrThrow(_DATE_TABLE, null, values);
						// Code rows and the type '4' timestamp commit together.
						db.setTransactionSuccessful();
					} catch (SQLiteFullException e) {//파일(저장용량)이 full.
						rtnResult = e.toString();
				    } catch (SQLiteDiskIOException e) {
				    	rtnResult = e.toString();
				    } finally {
						db.endTransaction();
					}

					db.close();
			}
		}

		return rtnResult;
	}
	
	
	/*
	 * 거래처 리스트 
	 */
	public List<Map<String, Object>> tradeCustList(String custGB, String englishBox, String hukxiBox) {
		// Both substring filters are always applied. An empty box becomes '%%', which matches any
		// non-null value, but rows whose CLIENT_NAME is NULL never match. Example: ("", "AB", "")
		// gives CUST_NAME LIKE '%AB%' AND client_name LIKE '%%' with no CUST_DIV filter. custGB
		// must not be null, because equals is called on it.
		List<Map<String, Object>> tradeCustList = new ArrayList<Map<String, Object>>();
		
		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				List<String> args = new ArrayList<String>();
				String queryStr = "SELECT  SFA_CUST_CD, CUST_SEQ, CUST_NAME, ERP_CUST_CD,  CLIENT_NAME, CLIENT_CD, CLIENT_DEPT_NAME, CLIENT_GUBUN,  FLOWTYPE, ADDRESS1, ADDRESS2, CUST_DIV, CUST_DIV_NM, USCHOOL_NAME, UNIV_SCHOOL_NAME FROM "
		  											+ _CUST_TABLE
		  											+" WHERE  CUST_NAME LIKE ? ";
				// The box text is bound as a parameter. Any % or _ typed into it still acts as a
				// LIKE wildcard, because it is not escaped.
				args.add("%"+englishBox+"%");
				
				queryStr += " AND client_name LIKE ? ";
				args.add("%"+hukxiBox+"%");
				
				// CUST_DIV is filtered only for a non-empty custGB, and the value is compared
				// exactly as given.
				if(!custGB.equals("")) {
					queryStr += " AND CUST_DIV = ? ";
					args.add(custGB);
				}
				
				queryStr += "ORDER BY cust_name, client_name ASC";
				
				// Arguments are collected in the same order their placeholders were appended,
				// which is what rawQuery needs in order to bind them.
				Cursor c = db.rawQuery(queryStr,
																	args.toArray(new String[0]));

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							Map<String, Object> item = new HashMap<String, Object>();
							
							// Cursor indexes follow the SELECT list order, not the table's column
							// order. The map keys match the keys addCustomer reads, so these maps
							// can be fed back into it.
							item.put("SFA_CUST_CD", c.getString(0));
							item.put("CUST_SEQ", c.getString(1));
							item.put("CUST_NAME", c.getString(2));
							item.put("ERP_CUST_CD", c.getString(3));
							item.put("CLIENT_NAME", c.getString(4));
							item.put("CLIENT_CD", c.getString(5));
							item.put("CLIENT_DEPT_NAME", c.getString(6));
							item.put("CLIENT_GUBUN", c.getString(7));
							item.put("FLOWTYPE", c.getString(8));
							item.put("ADDRESS1", c.getString(9));
							item.put("ADDRESS2", c.getString(10));
							item.put("CUST_DIV", c.getString(11));
							item.put("CUST_DIV_NM", c.getString(12));
							item.put("USCHOOL_NAME", c.getString(13));
							item.put("UNIV_SCHOOL_NAME", c.getString(14));
							
							tradeCustList.add(item);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return tradeCustList;
	}
	
	/*
	 * 거래처 리스트 
	 */
	public List<Map<String, Object>> searchCustList(String custGB, String custName) {
		// Returns one map per distinct customer-level row that matches the division selector and
		// the name substring. Client columns are not returned.
		List<Map<String, Object>> tradeCustList = new ArrayList<Map<String, Object>>();
		
		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				// DISTINCT over these nine customer columns merges rows that differ only in their
				// client columns, so a customer with several clients appears once.
				String queryStr = "SELECT distinct  sfa_cust_cd, cust_seq, cust_name, erp_cust_cd,  flowtype, address1, address2, cust_div, cust_div_nm FROM "
		  											+ _CUST_TABLE
		  											+" WHERE ";
				
				// The custGB selector maps to stored CUST_DIV values: "1" to '2', "2" to '7', "3"
				// to '0'; any other selector, e.g. "", takes every CUST_DIV.
				if(custGB.equals("1")) {
					queryStr += "CUST_DIV ='2' ";
				} else if(custGB.equals("2")) {
					queryStr += "CUST_DIV ='7' ";
				} else if(custGB.equals("3")) {
					queryStr += "CUST_DIV ='0' ";
				} else {
					// The always-true condition lets the following " AND" clause be appended the
					// same way whatever custGB was.
					queryStr += "1=1 ";
				}
				
				queryStr += " AND cust_name like ? ";
				queryStr += "ORDER BY cust_name, client_name, erp_cust_cd ASC ";
				
				// A null custName is concatenated as the text "null", so it searches for that word
				// rather than matching everything.
				Cursor c = db.rawQuery(queryStr,
																	new String[] { "%"+custName+"%" });

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							Map<String, Object> item = new HashMap<String, Object>();
							
							item.put("SFA_CUST_CD", c.getString(0));
							item.put("CUST_SEQ", c.getString(1));
							item.put("CUST_NAME", c.getString(2));
							item.put("ERP_CUST_CD", c.getString(3));
							item.put("FLOWTYPE", c.getString(4));
							item.put("ADDRESS1", c.getString(5));
							item.put("ADDRESS2", c.getString(6));
							item.put("CUST_DIV", c.getString(7));
							item.put("CUST_DIV_NM", c.getString(8));

							tradeCustList.add(item);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return tradeCustList;
	}

	/*
	 * 거래처 리스트 
	 */
	public List<Map<String, Object>> searchClientList(String clientName, String clientDept, String uschoolName) {
		// The client name is always matched as a substring. Department and school are matched
		// exactly and only when non-empty. Example: ("Kim", "", "X") gives client_name LIKE
		// '%Kim%' AND uschool_name = 'X'.
		List<Map<String, Object>> clientList = new ArrayList<Map<String, Object>>();
		
		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				List<String> args = new ArrayList<String>();
				// Unlike searchCustList, there is no DISTINCT, so each stored client row produces
				// its own map.
				String queryStr = "SELECT   sfa_cust_cd, cust_seq, cust_name, erp_cust_cd,  client_name, client_cd, client_dept, client_dept_name, client_gubun,  flowtype, address1, address2, cust_div, cust_div_nm, uschool_name, univ_school_name FROM "
		  											+ _CUST_TABLE
		  											+" WHERE   client_name like ? ";
				args.add("%"+clientName+"%");

				if(!clientDept.equals("")) {
					queryStr += " and  client_dept = ? ";
					args.add(clientDept);
				}
				
				if(!uschoolName.equals("")) {
					queryStr += " and  uschool_name = ? ";
					args.add(uschoolName);
				}

				queryStr += "ORDER BY client_name, cust_name, erp_cust_cd ASC ";
				
				// Arguments are appended in the same order as their placeholders, which can be
				// one, two or three of them.
				Cursor c = db.rawQuery(queryStr,
																	args.toArray(new String[0]));

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							Map<String, Object> item = new HashMap<String, Object>();
							
							item.put("SFA_CUST_CD", c.getString(0));
							item.put("CUST_SEQ", c.getString(1));
							item.put("CUST_NAME", c.getString(2));
							item.put("ERP_CUST_CD", c.getString(3));
							item.put("CLIENT_NAME", c.getString(4));
							item.put("CLIENT_CD", c.getString(5));
							item.put("CLIENT_DEPT", c.getString(6));
							item.put("CLIENT_DEPT_NAME", c.getString(7));
							item.put("CLIENT_GUBUN", c.getString(8));
							item.put("FLOWTYPE", c.getString(9));
							item.put("ADDRESS1", c.getString(10));
							item.put("ADDRESS2", c.getString(11));
							item.put("CUST_DIV", c.getString(12));
							item.put("CUST_DIV_NM", c.getString(13));
							item.put("USCHOOL_NAME", c.getString(14));
							item.put("UNIV_SCHOOL_NAME", c.getString(15));

							clientList.add(item);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return clientList;
	}

	/*
	 * 영업 활동 코드
	 */
	public List<Map<String, Object>> saelsActCodeList() {
		// Returns codes from group S16 whose use_yn is 'Y' or contains the current user's flow
		// code.
		List<Map<String, Object>> salesActCodeList = new ArrayList<Map<String, Object>>();
		
		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				// The flow code is written into the SQL text itself rather than bound. A flow code
				// that is an empty string turns the LIKE into '%%' and admits every non-null
				// use_yn.
				String queryStr = "SELECT "
																+"	f_name, c_code FROM " 
																+ _CODE_TABLE
																+" WHERE p_code ='S16' "
																+"AND (use_yn = 'Y' OR "
																+" use_yn LIKE '%"+User.getFLOW_CODE(mContext)+"%') ";

				queryStr += "ORDER BY c_code ASC ";

				Cursor c = db.rawQuery(queryStr, null);

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							Map<String, Object> codeItem = new HashMap<String, Object>();

							codeItem.put("ACT_NM", c.getString(0));
							codeItem.put("ACT_CD", c.getString(1));
							// Each entry starts unchecked. The value is a Boolean, while the other
							// two values are Strings.
							codeItem.put("CHECKED", false);

							salesActCodeList.add(codeItem);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return salesActCodeList;
	}

	/*
	 * 공통코드 
	 */
	public List<CodeDto> commonCodeList(String p_code) {
		// Returns name/value pairs for one code group, ordered by c_code.
		List<CodeDto> codeList = new ArrayList<CodeDto>();

		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				String queryStr = "SELECT "
																+"	f_name, c_code FROM " 
																+ _CODE_TABLE
																+" WHERE p_code = ? ";

				// For group S02, and only when CoUtils.getPermision is true, rows whose use_yn
				// contains T or J are also accepted. Example: a row with use_yn "TJ" is returned
				// with permission, but without it only if the user's flow code occurs inside "TJ".
				if(p_code.equals("S02") && CoUtils.getPermision(mContext)) {
					queryStr += "AND (use_yn LIKE '%T%' OR use_yn LIKE '%J%' OR use_yn = 'Y' OR "
																	+" use_yn LIKE '%"+User.getFLOW_CODE(mContext)+"%') ";
				} else {
					queryStr += "AND (use_yn = 'Y' OR "
																	+" use_yn LIKE '%"+User.getFLOW_CODE(mContext)+"%') ";
				}

				queryStr += "ORDER BY c_code ASC ";

				// Only p_code is bound here; the flow-code text is already part of queryStr.
				Cursor c = db.rawQuery(queryStr, new String[] { p_code });

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							CodeDto codeItem = new CodeDto();

							codeItem.setName(c.getString(0));
							codeItem.setValue(c.getString(1));

							codeList.add(codeItem);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return codeList;
	}
	
	/*
	 * 과목/능력 공통코드 
	 */
	public List<CodeDto> subjectCommonCodeList(String p_code, String flowCode) {
		// The flow code comes from the caller and is bound, instead of being read from User.
		// s_name is carried in the DTO's ETC field.
		List<CodeDto> codeList = new ArrayList<CodeDto>();

		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				String queryStr = "SELECT  f_name, c_code, s_name FROM "
																+ _CODE_TABLE
																+" WHERE p_code = ? "
																+"AND (use_yn = 'Y' OR "
																+" use_yn LIKE ?) ";
				
				queryStr += "ORDER BY c_code ASC ";
				
				Cursor c = db.rawQuery(queryStr,
																	new String[] { String.valueOf(p_code), "%"+flowCode+"%" });

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							CodeDto codeItem = new CodeDto();

							codeItem.setName(c.getString(0));
							codeItem.setValue(c.getString(1));
							codeItem.setETC(c.getString(2));

							codeList.add(codeItem);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return codeList;
	}
	
	/*
	 * 과목/능력 공통코드 
	 */
	public List<CodeDto> subSubjectCommonCodeList(String p_code, String parent_code, String code_level) {
		// Returns the children of one parent at one level. All three values must match exactly,
		// and no use_yn filter is applied.
		List<CodeDto> codeList = new ArrayList<CodeDto>();

		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				String queryStr = "SELECT  f_name, c_code, s_name FROM "
																+ _CODE_TABLE
																+" WHERE p_code = ? AND parentcd = ? AND code_lvl = ? "
																+"ORDER BY c_code ASC ";
				
				// String.valueOf turns a null argument into the text "null", which then has to
				// match the stored value literally.
				Cursor c = db.rawQuery(queryStr,
																	new String[] { String.valueOf(p_code), String.valueOf(parent_code), String.valueOf(code_level) });

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							CodeDto codeItem = new CodeDto();

							codeItem.setName(c.getString(0));
							codeItem.setValue(c.getString(1));
							codeItem.setETC(c.getString(2));

							codeList.add(codeItem);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return codeList;
	}
	
	/*
	 * 공통코드 네임
	 */
	public String getCommonCodeName(String p_code, String c_code) {
		// Returns "" when no row matches. If several rows share the same p_code and c_code, the
		// last one read wins.
		String codeName = "";

		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				String queryStr = "SELECT  f_name FROM "
																+ _CODE_TABLE
																+" WHERE p_code = ? "
																+"AND c_code = ? "
																+"ORDER BY c_code ASC ";
				
				Cursor c = db.rawQuery(queryStr,
																	new String[] { String.valueOf(p_code), String.valueOf(c_code) });

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							codeName = c.getString(0);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return codeName;
	}
	
	/*
	 * 과목/능력 그룹드
	 */
	public List<CodeDto> groupItemList() {
		// Returns each distinct item name/code pair from the group table, ordered by name, with
		// the name as Name and the code as Value.
		List<CodeDto> codeList = new ArrayList<CodeDto>();

		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				// DISTINCT removes duplicate pairs, which the table allows because it has no key.
				String queryStr = "SELECT DISTINCT  item_nm, item_cd FROM "
																+ _GROUPDETAIL_TABLE
																+" ORDER BY item_nm ASC ";
				
				Cursor c = db.rawQuery(queryStr,
																	null);

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							CodeDto codeItem = new CodeDto();

							codeItem.setName(c.getString(0));
							codeItem.setValue(c.getString(1));

							codeList.add(codeItem);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return codeList;
	}
	
	/*
	 * 거래처 가져오기
	 */
	public void insertClient_Phone(CustDto custDto) {
		// Fills the DTO's customer-level fields from an existing row with the same SFA_CUST_CD and
		// CUST_SEQ, then replaces the row keyed by those two values plus CLIENT_CD. If no row
		// matches, the DTO keeps whatever it already held.
		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				Cursor c = db.rawQuery("SELECT DISTINCT  cust_name, erp_cust_cd,  flowtype, address1, address2, cust_div, cust_div_nm FROM " 
							+ _CUST_TABLE 
							+ " WHERE sfa_cust_cd = ? AND cust_seq = ? ",
							new String[] { String.valueOf(custDto.getTrade_code()), String.valueOf(custDto.getTrade_seq()) });

				if(c != null) {
					if(c.moveToFirst()) {

						// If several client rows share the customer code and sequence, the values
						// of the last one read are kept. They should agree, since they describe
						// the same customer.
						do { 
							custDto.setTrade_name(c.getString(0));
							custDto.setErpcode(c.getString(1));
							custDto.setFlowcode(c.getString(2));
							custDto.setAddress1(c.getString(3));
							custDto.setAddress2(c.getString(4));
							custDto.setCustDiv(c.getString(5));
							custDto.setCustDivNM(c.getString(6));
							
						} while (c.moveToNext());
					}

					c.close();
				}

				// Deleting by the same three columns that identify a client row makes a repeat
				// call update that client instead of adding a duplicate.
				String queryStr = " sfa_cust_cd = ? ";
				db.delete(_CUST_TABLE, queryStr + " AND cust_seq = ? "
																							+"AND client_cd = ? ",
						new String[] { String.valueOf(custDto.getTrade_code()), String.valueOf(custDto.getTrade_seq()), String.valueOf(custDto.getClient_code()) });
				
				// USCHOOL_NAME and UNIV_SCHOOL_NAME are not set, so the inserted row has NULL in
				// both. searchClientList's school filter will not find it.
				ContentValues values = new ContentValues();
				values.put("sfa_cust_cd", custDto.getTrade_code());
				values.put("cust_seq", custDto.getTrade_seq());
				values.put("cust_name", custDto.getTrade_name());
				values.put("erp_cust_cd", custDto.getErpcode());
				values.put("client_name", custDto.getClient_name());
				values.put("client_cd", custDto.getClient_code());
				values.put("client_gubun", custDto.getClient_gubun());
				values.put("client_dept", custDto.getClient_dept());
				values.put("client_dept_name", custDto.getClient_dept_name());
				values.put("flowtype", custDto.getFlowcode());
				values.put("address1", custDto.getAddress1());
				values.put("address2", custDto.getAddress2());
				values.put("cust_div", custDto.getCustDiv());
				values.put("cust_div_nm", custDto.getCustDivNM());
				
				// insertOrThrow raises SQLException on failure. Nothing here catches it, so it
				// reaches the caller.
				db.insertOrThrow(_CUST_TABLE, null, values);
				
				db.close();
			}
			
		}

		return;
	}
	
	/*
	 * 거래처 삭제하기
	 */
	public void deleteClient_Phone(CustDto custDto) {
		// Removes only the row matching all three of customer code, sequence and client code.
		// Other clients of the same customer stay.
		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				String queryStr = " sfa_cust_cd = ? ";
				db.delete(_CUST_TABLE, queryStr + " AND cust_seq = ? "
																							+"AND client_cd = ? ",
						new String[] { String.valueOf(custDto.getTrade_code()), String.valueOf(custDto.getTrade_seq()), String.valueOf(custDto.getClient_code()) });
				
				db.close();
			}
			
		}

		return;
	}
	
	/*
	 * 거래처 리스트 
	 */
	public List<CustDto> searchTradeCustList(String custGB, String englishBox) {
		// Same division and name filter as searchCustList, but with no DISTINCT and with the
		// client columns selected, so it returns one CustDto per stored client row.
		List<CustDto> tradeCustList = new ArrayList<CustDto>();
		
		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				String queryStr = "SELECT  sfa_cust_cd, cust_seq, cust_name, erp_cust_cd,  client_name, client_cd, client_dept, client_dept_name, client_gubun,  flowtype, address1, address2, cust_div, cust_div_nm FROM "
		  											+ _CUST_TABLE
		  											+" WHERE ";
				
				// Same custGB-to-CUST_DIV mapping as searchCustList: "1" to '2', "2" to '7', "3"
				// to '0', any other to every CUST_DIV.
				if(custGB.equals("1")) {
					queryStr += "CUST_DIV ='2' ";
				} else if(custGB.equals("2")) {
					queryStr += "CUST_DIV ='7' ";
				} else if(custGB.equals("3")) {
					queryStr += "CUST_DIV ='0' ";
				} else {
					// Any custGB other than "1", "2" or "3" leaves the division unfiltered.
					queryStr += "1=1 ";
				}
				
				queryStr += " AND cust_name like ? ";
				queryStr += "ORDER BY cust_name, client_name, erp_cust_cd ASC ";
				
				// A null englishBox becomes "%null%" through string concatenation.
				Cursor c = db.rawQuery(queryStr,
																	new String[] { "%"+englishBox+"%" });

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							
							CustDto custDto = new CustDto();
							
							// Indexes follow the SELECT list. The school columns are not read, so
							// those DTO fields keep their defaults.
							custDto.setTrade_code(c.getString(0));
							custDto.setTrade_seq(c.getString(1));
							custDto.setTrade_name(c.getString(2));
							custDto.setErpcode(c.getString(3));
							custDto.setClient_name(c.getString(4));
							custDto.setClient_code(c.getString(5));
							custDto.setClient_dept(c.getString(6));
							custDto.setClient_dept_name(c.getString(7));
							custDto.setClient_gubun(c.getString(8));
							custDto.setFlowcode(c.getString(9));
							custDto.setAddress1(c.getString(10));
							custDto.setAddress2(c.getString(11));
							custDto.setCustDiv(c.getString(12));
							custDto.setCustDivNM(c.getString(13));
							
							
							
							tradeCustList.add(custDto);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return tradeCustList;
	}
	
	/*
	 * 부서 정보
	 */
	public List<CodeDto> searchDeptInfoList(String p_code, String flow_code) {
		// Runs the same query as subjectCommonCodeList, with the flow code bound as a substring
		// and s_name placed in ETC.
		List<CodeDto> codeList = new ArrayList<CodeDto>();

		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				String queryStr = "SELECT  f_name, c_code, s_name FROM "
																+ _CODE_TABLE
																+" WHERE p_code = ? "
																+"AND (use_yn = 'Y' OR "
																+" use_yn LIKE ?) ";
				
				queryStr += "ORDER BY c_code ASC ";
				
				Cursor c = db.rawQuery(queryStr,
																	new String[] { String.valueOf(p_code), "%"+flow_code+"%" });

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							CodeDto codeItem = new CodeDto();

							codeItem.setName(c.getString(0));
							codeItem.setValue(c.getString(1));
							codeItem.setETC(c.getString(2));

							codeList.add(codeItem);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return codeList;
	}
	
	/*
	 * 루트 플로우
	 */
	public List<CodeDto> searchInfoList(String p_code) {
		// Builds the same query as commonCodeList, including the S02 permission branch, and
		// returns the same name/value pairs.
		List<CodeDto> codeList = new ArrayList<CodeDto>();

		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				String queryStr = "SELECT "
																+"	f_name, c_code FROM " 
																+ _CODE_TABLE
																+" WHERE p_code = ? ";

				if(p_code.equals("S02") && CoUtils.getPermision(mContext)) {
					queryStr += "AND (use_yn LIKE '%T%' OR use_yn LIKE '%J%' OR use_yn = 'Y' OR "
																	+" use_yn LIKE '%"+User.getFLOW_CODE(mContext)+"%') ";
				} else {
					queryStr += "AND (use_yn = 'Y' OR "
																	+" use_yn LIKE '%"+User.getFLOW_CODE(mContext)+"%') ";
				}

				queryStr += "ORDER BY c_code ASC ";

				Cursor c = db.rawQuery(queryStr, new String[] { p_code });

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							CodeDto codeItem = new CodeDto();

							codeItem.setName(c.getString(0));
							codeItem.setValue(c.getString(1));

							codeList.add(codeItem);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return codeList;
	}
	
	/*
	 * 부서 2정보
	 */
	public List<CodeDto> searchSubDeptInfoList(String p_code, String parent_code, String code_level) {
		// Same exact parent-and-level lookup as subSubjectCommonCodeList.
		List<CodeDto> codeList = new ArrayList<CodeDto>();

		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				String queryStr = "SELECT  f_name, c_code, s_name FROM "
																+ _CODE_TABLE
																+" WHERE p_code = ? AND parentcd = ? AND code_lvl = ? "
																+"ORDER BY c_code ASC ";
				
				Cursor c = db.rawQuery(queryStr,
																	new String[] { String.valueOf(p_code), String.valueOf(parent_code), String.valueOf(code_level) });

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							CodeDto codeItem = new CodeDto();

							codeItem.setName(c.getString(0));
							codeItem.setValue(c.getString(1));
							codeItem.setETC(c.getString(2));

							codeList.add(codeItem);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return codeList;
	}
	
	/*
	 * 과목/능력 전체 그룹드
	 */
	public List<ItemDto> searchGroupDetailAllList() {
		// Same distinct rows as groupItemList, ordered by name, but returned as ItemDto with code
		// and name in their own fields.
		List<ItemDto> detailItemList = new ArrayList<ItemDto>();

		synchronized (DBHelper.class) {
			SQLiteDatabase db = openDatabase(false);

			if(db != null) {
				String queryStr = "SELECT DISTINCT  item_cd, item_nm FROM "
																+ _GROUPDETAIL_TABLE
																+" ORDER BY item_nm ASC ";
				
				Cursor c = db.rawQuery(queryStr,
																	null);

				if(c != null) {
					if(c.moveToFirst()) {

						do { 
							ItemDto item = new ItemDto();
							
							item.setItem_cd(c.getString(0));
							item.setItem_nm(c.getString(1));

							
							detailItemList.add(item);
						} while (c.moveToNext());
					}

					c.close();
				}

				db.close();
			}
		}

		return detailItemList;
	}
	
	/**
	 * The first call on a new or outdated file runs OpenHelper.onCreate or onUpgrade before
	 * returning.
	 */
	private SQLiteDatabase openDatabase(boolean writable) {
		SQLiteDatabase retValue = null;
		
		try {
			if(writable) {
				retValue = this.mDbOpenHelper.getWritableDatabase();
			} else {
				retValue = this.mDbOpenHelper.getReadableDatabase();
			}
		} catch(SQLiteException e) {
			retValue = null;
		}
		
		return retValue;
	}
	
	/** 
	 * DB의 Table 정보 초기화 및 Table 버전 업데이트를 수행하는 class<br>
	 */
	private static class OpenHelper extends SQLiteOpenHelper {
		public OpenHelper(Context context) {
			// Passing null for the cursor factory makes SQLite use its default cursor.
			super(context, _DB_NAME, null, _DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creates all five tables in one transaction, so a failing CREATE rolls back the ones
			// before it instead of leaving some tables in place.
			db.beginTransaction();
			
			try {
				db.execSQL(_CREATE_CUST_TABLE);
				
				db.execSQL(_CREATE_DETAIL_TABLE);
				db.execSQL(_CREATE_GROUPDETAIL_TABLE);
				db.execSQL(_CREATE_CODE_TABLE);
				
				db.execSQL(_CREATE_DATE_TABLE);

				// Reached only when every CREATE has run. Otherwise the exception is printed and
				// endTransaction discards the work.
				db.setTransactionSuccessful();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if(db != null) {
					db.endTransaction();
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs for any increase of the version constant, whatever oldVersion was, and drops
			// every table, so all cached rows and download times are lost.
			db.beginTransaction();

			try {
				db.execSQL("DROP TABLE IF EXISTS " + _CUST_TABLE);
				db.execSQL("DROP TABLE IF EXISTS " + _DETAIL_TABLE);
				
				db.execSQL("DROP TABLE IF EXISTS " + _GROUPDETAIL_TABLE);
				
				db.execSQL("DROP TABLE IF EXISTS " + _CODE_TABLE);
				
				db.execSQL("DROP TABLE IF EXISTS " + _DATE_TABLE);

				// Commits the drops only if all five succeed.
				db.setTransactionSuccessful();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if(db != null) {
					db.endTransaction();
					// Runs after the drop transaction ends, whether or not it committed, to create
					// empty tables again. getDownloadDate then returns "" for every type until the
					// add methods run.
					onCreate(db);
				}
			}
		}
	}

}
