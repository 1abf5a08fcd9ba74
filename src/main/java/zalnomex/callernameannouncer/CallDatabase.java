/*
 * Wraps a SQLite database with two tables: blocked callers, each keyed by an autoincremented
 * rowid, and a call log of name, number and time strings. The constructor only builds the helper.
 * open() must run before any insert, query or delete, since those use the database field it fills.
 * The helper creates both tables the first time the database file is made.
 */
package zalnomex.callernameannouncer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CallDatabase {

    /**
     * rowid is declared explicitly so queryBlockedCallers can return it and deleteBlockedCaller
     * can match on it; both text columns reject null.
     */
    String createBlockTableSql="create table callblocktable(rowid integer primary key autoincrement,personname text not null,mobilenumber text not null)";
    /**
     * The log table has no key column, so identical entries are stored as separate rows; time is
     * plain text, so any ordering depends on the string format the caller passes.
     */
    String createLogTableSql="create table calllogtable(contactname text not null,contactnumber text not null,time text not null)";
	 Context context;
	 DatabaseHelper dbHelper;
    SQLiteDatabase database;

    public CallDatabase(Context context)
	{
		this.context = context;
		dbHelper = new DatabaseHelper(this.context);
	}
	public boolean open(){
        // getWritableDatabase creates the file and triggers the helper's onCreate when it does not
        // exist yet.
        database = dbHelper.getWritableDatabase();
	return false;
	}

    public long insertBlockedCaller(String personName, String mobileNumber)
    {
        ContentValues values = new ContentValues();
        values.put("personname", personName);
        values.put("mobilenumber", mobileNumber);
        // insert returns the new row id, or -1 when the row cannot be written, for example when a
        // not-null column receives null.
        return database.insert("callblocktable", null, values);
    }

    public long insertCallLog(String contactName, String contactNumber,String time)
    {
        ContentValues values = new ContentValues();
        values.put("contactname", contactName);
        values.put("contactnumber", contactNumber);
        values.put("time", time);
        return database.insert("calllogtable", null, values);
    }

    public Cursor queryBlockedCallers(){
		// Selection, grouping and ordering are all null, so every row comes back; the caller owns
		// the returned Cursor and has to close it.
		return database.query("callblocktable",new String[]{"rowid","personname","mobilenumber"},null,null,null,null,null);
	}
    public Cursor queryCallLog(){
		return database.query("calllogtable",new String[]{"contactname","contactnumber","time"},null,null,null,null,null);
	}

	public void deleteBlockedCaller(String personid)
	{
        String whereClause="rowid=?";
        // The id string is bound as a parameter against the integer rowid column; an id that
        // matches no row deletes nothing.
        database.delete("callblocktable",whereClause,new String[]{personid});
	}

    class DatabaseHelper extends SQLiteOpenHelper{

        public DatabaseHelper(Context context) {
            // Database file name and version 1; onUpgrade is empty, so raising this version runs
            // no migration.
            super(context,"callblocking", null, 1);
        }

        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(createBlockTableSql);
            System.out.println("databasetable created....");
            db.execSQL(createLogTableSql);
            System.out.println("databasetable created....");

        }

        @Override
        public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        }
    }
}
