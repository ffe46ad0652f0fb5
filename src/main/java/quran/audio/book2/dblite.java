/*
 * Gives access to a bundled SQLite database that is copied from the app's assets into its files
 * directory the first time it is needed and then opened read-write. baze must run before the query
 * methods, because each of them uses sqldb. The queries read columns by position, treating index 0
 * as id, 1 as name, 2 as text, 3 as save and 4 as the favourite flag, and they turn that flag into
 * one of two drawable ids.
 */
package quran.audio.book2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class dblite extends SQLiteOpenHelper 
{
	/**
	 * The same string serves as the helper's database name and as the table name used in every
	 * query.
	 */
	private static String dbjadval = "nes";
	public final String onvandb = "qurat";
	private final Context mzamine;
	private static String masirdb;
	
	public SQLiteDatabase sqldb;
	
	public dblite(Context context) 
	{
		super(context, dbjadval, null, 1);
		mzamine = context;
		// Set in the constructor, so every method that uses the path needs an instance to have
		// been built first.
		masirdb = context.getFilesDir().getPath()+"/"+onvandb;
		}
	
	private boolean livedb()
		 {
			File fileo = new File(masirdb);
			if(!fileo.exists()){return false;}
			return true;
		 }
	
	// copies the bundled database from assets into the files directory
	private boolean dbcreat()
		{
			try
			{
				FileOutputStream outstroom = new FileOutputStream(masirdb);
				InputStream instroom = mzamine.getAssets().open(onvandb);
				
				byte [] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop after the last chunk of up
				// to 1024 bytes.
				while ( (length = instroom.read(buffer)) > 0){outstroom.write(buffer, 0, length);}
				
				outstroom.flush();
				outstroom.close();
				instroom.close();
			}
				// A failed copy is deleted, so the next start copies again instead of opening it.
				catch(Exception e){new File(masirdb).delete();return false;}
			return true;
		}
	
	/**
	 * If the copy succeeds, the file now exists, so the recursive call takes the open branch and
	 * the recursion stops. If opening fails, sqldb stays unset.
	 */
	public void baze()
		{
			if (livedb()==true)
				{
					try {
						sqldb = SQLiteDatabase.openDatabase(new File(masirdb).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
					} catch (Exception e) {}
					
				}else{
						if(dbcreat()==true) {baze();}
					}
		}
	
	@Override
	public synchronized void close() 
		{
			sqldb.close();
		}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	public boolean tanzimvazeghalb(int id,int vaze)
		{
		 
		 ContentValues cv = new ContentValues();
	     cv.put("fav", vaze);
	     
	     // The update is keyed on the id column, and true means at least one row changed.
	     return sqldb.update(dbjadval, cv, "id = ?", new String[]{String.valueOf(id)}) >= 1;
	     
		}
		
	
	public int getvazeghalb(int id)
		{
			Cursor c=sqldb.rawQuery("SELECT * FROM "+dbjadval+" WHERE id = '"+id+"'", null);
			c.moveToFirst();
			// Column 4 is the favourite flag, stored as text and parsed here; the id must match a
			// row.
			int vaze = Integer.parseInt(c.getString(4));
			c.close();
			return vaze;
		}
	
	
	public List<HashMap<String, Object>> gettblghalb()
		{
			// Only rows whose flag is '1' are returned, so every entry gets the filled favourite
			// icon.
			Cursor c=sqldb.rawQuery("SELECT * FROM "+dbjadval+" WHERE fav='1' ", null);
			List<HashMap<String,Object>> listmit= new ArrayList<HashMap<String,Object>>();
			
			while (c.moveToNext())
				{
				HashMap<String,Object> met=new HashMap<String,Object>();
				met.put("id",c.getString(0));
				met.put("name",c.getString(1));
				met.put("neveshteh",c.getString(2));
				met.put("fav",R.drawable.b_favone);
				if (c.getString(4).equals("1"))
				{met.put("fav",R.drawable.b_favone);
				}else{met.put("fav",R.drawable.b_favnot);}
				listmit.add(met);
				}
			c.close();
			return listmit;
		}
	
	public List<HashMap<String, Object>> gettblcase()
		{
			// Grouping by name gives one entry per name, listed in id order.
			Cursor c=sqldb.rawQuery("SELECT * FROM "+dbjadval+" group by name order by id", null);
			List<HashMap<String,Object>> listmit= new ArrayList<HashMap<String,Object>>();
			while (c.moveToNext())
				{
				HashMap<String,Object> met=new HashMap<String,Object>();
				met.put("id",c.getString(0));
				met.put("name",c.getString(1));
				listmit.add(met);
				}
			c.close();
			return listmit;
		}

	public HashMap<String, Object> getmatnmain(String id)
		{
		
			// Unlike getvazeghalb, this query binds the id as a parameter and also returns the
			// save column.
			Cursor c=sqldb.rawQuery("SELECT * FROM "+dbjadval+" WHERE id = ? ", new String[]{String.valueOf(id)});
			c.moveToFirst();
			HashMap<String,Object> met=new HashMap<String,Object>();
			met.put("id",c.getString(0));
			met.put("name",c.getString(1));
			met.put("neveshteh",c.getString(2));
			met.put("save",c.getString(3));
			if (c.getString(4).equals("1"))
				{met.put("fav",R.drawable.b_favone);
				}else{met.put("fav",R.drawable.b_favnot);}
			
			c.close();
			return met;	
		}
	
	
	public long gettedad()
		{
			// Counts every row in the table.
			return DatabaseUtils.queryNumEntries(sqldb, dbjadval);
		}

}
