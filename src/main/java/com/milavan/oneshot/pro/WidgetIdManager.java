/*
 * Stores a list of widget ids, plus a layout number per id, in the same private preferences file
 * as Setting, and holds an in-memory refresh flag. addWidgetIds appends an id unless it is already
 * present. removeWidgetIds deletes one id and shifts the others down so positions stay contiguous
 * from 1, and removeAllWidgetIds clears the list. getPrefIDs reads the list back in stored order.
 * The refresh flag is a static field, so it lasts only for the life of the process and is never
 * saved.
 */
package com.milavan.oneshot.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Keeps widget ids in a 1-based list. The count is stored under "MilavanWidgetID_Length" and id n
 * under "MilavanWidgetIDs"+n, in the same file as Setting's values.
 */
public class WidgetIdManager {
	static boolean needRefresh=false;
		private static final String TAG = "kim";
	
		public static int getWidgetLayout(Context context,int widgetId){
	      SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
	      // The layout defaults to 0 for an id never given one.
	      return pref.getInt("MilavanWidgetLayouts"+widgetId,0);
	}
	
	public static int getWidgetSize(Context context){
	   SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);   
	   
	   // Returns -1 when no list was saved, whereas getPrefIDs treats that case as length 0.
	   return pref.getInt("MilavanWidgetID_Length", -1);
	}
	
	public static void setWidgetLayout(Context context,int widgetId,int widgetLayout){
	      SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
	      SharedPreferences.Editor edit =pref.edit();
	      edit.putInt("MilavanWidgetLayouts"+widgetId,widgetLayout).commit();
	}
	  
	public static int[] getPrefIDs(Context context){
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
	   
		// Ids sit at keys 1..length, so index i reads key i+1. A missing list gives a zero-length
		// array.
		int length = pref.getInt("MilavanWidgetID_Length", 0);
		int[] WidgetId = new int [length];
	
		for (int i = 0; i < length; i++) {
		  WidgetId[i] = pref.getInt("MilavanWidgetIDs" +(i+1), 0);
		}
		return WidgetId;
	}
	
	public static void addWidgetIds(Context context,int num){
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		// length is the count after the append; with 2 stored ids it is 3, and the new id goes to
		// key 3.
		int length = pref.getInt("MilavanWidgetID_Length", 0)+1;
		
		 for (int i=0;i<length-1;i++)
         {
                 Log.e("", "MilavanWidgetIDs"+(length-1-i));
                 // Scans existing keys from last to first. A match returns before anything is
                 // written, so adding the same id twice keeps one entry.
                 if(num==pref.getInt("MilavanWidgetIDs"+(length-1-i), 0)){
                         return;
                 }
         }
         ed.putInt("MilavanWidgetID_Length",length);
         ed.putInt("MilavanWidgetIDs"+(length),num);
         ed.commit();

	}
	
	public static void removeWidgetIds(Context context,int widgetId){
				
	    SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
	    SharedPreferences.Editor ed = pref.edit();
	    
	    if (pref.contains("MilavanWidgetID_Length")) {
	      int length = pref.getInt("MilavanWidgetID_Length", 0);
	      if (length <1)
	      {    
	              return;
	      }
	
	      int mWidgetId[] = new int [length];
	      // Sized one shorter than the list, so it holds the survivors when exactly one id is
	      // removed.
	      int tmpWidgetId[] = new int [length-1];
	      int tmp = 0;
	      int widgetPosition = -1;
	
	      for (int i = 0; i < length; i++) 
	      {
	              mWidgetId[i] = pref.getInt("MilavanWidgetIDs" +(i+1), 0);
	              if ( mWidgetId[i] == widgetId)
	              {
	            	  widgetPosition = i;
	              }
	              else if (tmp < tmpWidgetId.length)
	              {
	                      // ids not being removed are compacted into the shorter list
	                      tmpWidgetId[tmp] = mWidgetId[i];
	                      tmp++;
	              }
	      }
	
	      // Example: ids [4,7,9] minus 7 give tmp [4,9]; the count becomes 2, keys 1 and 2 become
	      // 4 and 9, and key 3 is removed. An id not in the list leaves the stored data unchanged.
	      if (widgetPosition != -1)
	      {
	              ed.putInt("MilavanWidgetID_Length",length-1);
	              for (int i = 0; i < length-1; i++) 
	              {
	              ed.putInt("MilavanWidgetIDs" + (i+1) , tmpWidgetId[i]);           
	              }
	              ed.remove("MilavanWidgetIDs" + length);
	              ed.commit();
	      }                               
	    }
	}
	
	  /**
	   * Per-widget layout entries under "MilavanWidgetLayouts" are left in place.
	   */
	  public static void removeAllWidgetIds(Context context)
	  {
	          SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
	          SharedPreferences.Editor ed = pref.edit();
	          int length=pref.getInt("MilavanWidgetID_Length", 0);
	            for (int i = 0; i < length; i++) 
	            {
	            ed.remove("MilavanWidgetIDs" + (i+1));           
	            }
	          ed.remove("MilavanWidgetID_Length");     
	          ed.commit();      
	  }	    


	  
	  /**
	   * Sets only the in-memory flag; nothing in this class resets it.
	   */
	  public static void setRefresh(boolean flag){
		  needRefresh = flag;
	  }
	  public static boolean needRefresh(){
		  return needRefresh;
	  }

}
