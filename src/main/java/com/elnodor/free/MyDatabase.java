/*
 * Wraps a SQLite file named seasonDb that holds a match table ("partite") and an image table
 * ("immagini"). The constructor only creates the open helper; open() must be called before any
 * other method, since each one uses mDb, and close() releases it. Most methods pass their
 * arguments straight to SQLiteDatabase, while insertMatch maps named arguments to the match
 * columns. The nested Match and Image classes hold the table and column names used by the SQL
 * strings.
 */
package com.elnodor.free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabase {
	
	/**
	 * SQLiteOpenHelper compares this value with the version stored in the file. onCreate runs only
	 * when the file does not exist yet; onUpgrade adds the risultato column to a version 1 file.
	 */
	private static final int    DB_VERSION    = 2;
	private static final String DB_NAME       = "seasonDb";
	
	Context        mContext  	= null;
	    /**
	     * Stays null until open() is called.
	     */
	    SQLiteDatabase mDb       	= null;
	    DbHelper       mDbHelper 	= null;
	  
	    /*------------------Tabella partite---------------------------*/
		static class Match {
			static final String MATCH_TABLE    	  = "partite";
			
			static final String ID  			  = "_id";
			static final String MINUTI_GIOCATI    = "time";
			static final String IMAGE             = "image";
			static final String GIRONE            = "girone";
			static final String AVVERSARIO        = "avversario";
			static final String NOTA              = "nota";
			static final String DAY         	  = "day";
			static final String MESE         	  = "mese";
			static final String ANNO              = "anno";
			static final String COMPETIZIONE      = "competizione";
			static final String TEAM         	  = "team";
			static final String VOTO         	  = "voto";
			static final String RISULTATO         = "risultato";
			static final String CATEGORIA         = "categoria";
			
			static final String ASSIST            = "assist";
		    static final String GOL 			  = "gol";
			static final String YELLOW    		  = "giallo";
			static final String RED               = "red";
		}
	
		/*----------Tabella immagini--------------*/
		static class Image {
			static final String IMAGE_TABLE       = "immagini";
			
			static final String ID 				  = "_id";
			static final String IMAGE             = "immagine";
			
			}
		
		/**
		 * IF NOT EXISTS keeps the statement harmless if the table is already there. assist, time
		 * and gol default to "0" when an insert omits them, but an explicit null breaks their
		 * not-null rule. day, mese and anno are declared as date yet hold the integers that
		 * insertMatch puts, which SQLite's dynamic typing accepts.
		 */
		private static final String MATCH_TABLE_CREATE =
								"CREATE TABLE IF NOT EXISTS " + Match.MATCH_TABLE +  
										" ("  +  Match.ID  + " integer primary key autoincrement, " + 
										Match.ASSIST + " text not null DEFAULT 0, "              +
										Match.MINUTI_GIOCATI + " text not null DEFAULT 0, "   +
										Match.GOL + " text not null DEFAULT 0, "                   +
										Match.CATEGORIA + " text, "   +
										Match.DAY + " date, "   +
										Match.MESE + " date, "     +
										Match.ANNO + " date, "     +
										Match.AVVERSARIO  + " text, "   +
										Match.NOTA + " text, "   +
										Match.GIRONE  + " text, "   +
										Match.YELLOW  + " bit, "   +
										Match.RED  + " bit, "   +
										Match.COMPETIZIONE  + " text, "   +
										Match.TEAM  + " text, "   +
										Match.RISULTATO  + " text, "   +
										Match.VOTO + " text" +
										");";
	        
	     // Immagini
	        private static final String IMAGE_TABLE_CREATE =
								"CREATE TABLE IF NOT EXISTS " + Image.IMAGE_TABLE +  
										" ("  +  Image.ID  + " integer primary key autoincrement, " + 
										Image.IMAGE + " text not null" + ");";
			        
	        
	    public MyDatabase(Context ctx) {
	        mContext  = ctx;
	        // Creating the helper does not open the file; that is left to open().
	        mDbHelper = new DbHelper(ctx, DB_NAME, null, DB_VERSION);
	    }

	    
	    public void open() {
	    	// The first call creates the file or upgrades it, which runs DbHelper.onCreate or
	    	// onUpgrade.
	    	mDb = mDbHelper.getWritableDatabase();
	    	
		}
	    public void close() {
	    	mDb.close();
	    }
	
	    
	    /**
	     * The argument order differs from the column order: vs goes to avversario, comp to
	     * competizione and result to risultato. red and yellow are booleans, which SQLite stores
	     * as 1 or 0. The value that insert returns is not checked.
	     */
	    public void insertMatch(String assist,String time,String gol,String voto,int day,String vs,int mese,int anno,
	    		String girone,String comp,String team,boolean red,boolean yellow,String categoria,String nota,String result) {
			
			     ContentValues cv = new ContentValues();
			        
			     cv.put("assist", assist);
			     cv.put("gol",gol);
			     cv.put("time",time);
			     cv.put("day", day);
			     cv.put("avversario", vs);
			     cv.put("mese", mese);
			     cv.put("anno", anno);
			     cv.put("girone", girone);
			     cv.put("competizione", comp);
			     cv.put("team",team);
			     cv.put("giallo",yellow);
			     cv.put("red",red);
			     cv.put("voto", voto);
			     cv.put("categoria", categoria);
			     cv.put("nota", nota);
			     cv.put("risultato", result);
			     mDb.insert(Match.MATCH_TABLE, null, cv);    
			     
			    			     
		}
	    
	    public void insertImg(String img) {
			
		     ContentValues im = new ContentValues();
		        
		     im.put("immagine", img);
		        
		     mDb.insert(Image.IMAGE_TABLE, null, im);    
		     
		    
	}
	        
	        
	    
	    public Cursor fetchMatches() {
	        
	    	
          // Null columns return every column, including the _id that ListMatch's adapter needs.
          return mDb.query(Match.MATCH_TABLE, null, null, null, null, null, null);
	    }
	    
	   
	    
	    public void deleteAll(){
	    				// A null where clause removes every row of the match table.
	    				mDb.delete(Match.MATCH_TABLE, null, null);
	    			
	    		  }
	    
	    public void deleteAllImg(){
			
				mDb.delete(Image.IMAGE_TABLE, null, null);
			}
	    
	    public Cursor query(String table, String[] columns, 
	            			String selection, 
	            			String[] selectionArgs, String groupBy, 
	            			String having, String orderBy){
	    			return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	    }
	    public Cursor rawQuery(String sql, String[] selectionArgs){
	    	return mDb.rawQuery(sql, selectionArgs);
	    }
	    
	     public int delete(String table, String whereClause, 
	             			  String[] whereArgs) {
	    	 			return mDb.delete(table, whereClause,whereArgs);
	    	 			
	     }
	     
	    public int update(String table, ContentValues values,String whereClause, String[] whereArgs) {
	    	
	    	return mDb.update(table, values, whereClause, whereArgs);
	    	
	    }
	    
	    public void updateSql(String sql){
	    	// execSQL is for statements that return no rows.
	    	mDb.execSQL(sql);
	    }
	    
	    /**
	     * Database helper.
	     */
	    private class DbHelper extends SQLiteOpenHelper {
	        public DbHelper(Context context, String name, 
	                           SQLiteDatabase.CursorFactory factory, int version) {
	            super(context, name, factory, version);
	            
	        }

	        @Override
	        public void onCreate(SQLiteDatabase _db) {
	        	// Runs only when the file is first created, and makes both tables.
	        	_db.execSQL(MATCH_TABLE_CREATE);
	        	_db.execSQL(IMAGE_TABLE_CREATE);
	        
	            }

	        @Override
	        public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
	        	// oldVersion and newVersion are not read, so this single ALTER runs on any
	        	// upgrade.
	        	_db.execSQL("ALTER TABLE " + Match.MATCH_TABLE + " ADD COLUMN " + Match.RISULTATO + " text");
	            
	            
	        }
	    }

}
