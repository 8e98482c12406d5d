/*
 * Reads data that LocalPersistence cached in the FileCache directory and decides whether it is
 * still fresh, using save timestamps and refresh settings from the "PersonData" shared
 * preferences. Each lookup first checks that the cache file exists. It then deserializes the file
 * and, depending on the method, parses it as a JSON array or object, casts it to a List or returns
 * it as a string. Freshness compares the timestamp stored under the file's base name (without
 * ".dat") with two daily refresh hours or an hour-based timeout. Dates shown in toasts and
 * returned to callers use the local-time form dd.MM.yyyy HH:mm:ss.
 */
package com.alvatix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alvatix.anket.R;
import com.alvatix.util.FileCache;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataObjectRequest {
	private   Context context;
	private   SharedPreferences share;
	
	/**
	 * Save time read most recently by timezonedataControl, datatime or enddatatime; each of those
	 * calls overwrites it.
	 */
	private Date historyDate;
	
	/**
	 * Preference keys holding the two daily refresh hours that type 1 freshness checks compare
	 * against.
	 */
	private static String user_cache_refresh_1="user_cache_refresh_1";
	private static String user_cache_refresh_2="user_cache_refresh_2";
	
	private static String graph_timeout_hours="graph_timeout_hours";//grafik için zaman aşımında veri ekrana yansıyıp yansımaması durumu
	/**
	 * Timeout hours last read by a type 3 or type 4 check.
	 */
	private int time;
	private static String news_timeout_hours="news_timeout_hours";//duyuru için zaman aşımında veri ekrana yansıyıp yansımaması durumu
	/**
	 * Milliseconds per hour (3,600,000) and per minute (60,000).
	 */
	private long saat=1000*60*60;
	private long dakika=1000*60;
	public DataObjectRequest(Context con) {
		context=con;
		share=context.getSharedPreferences("PersonData", Context.MODE_PRIVATE);
	}
	DataRequestListener listener = null;
	  public void setDialogListener(DataRequestListener listener) {
		    this.listener = listener;
		}
	/**
	 * Returns the cached JSON array for filename + ".dat", or null when the file is missing,
	 * unreadable or not valid JSON; a stored object that is not a String fails the cast and also
	 * yields null.
	 */
	public JSONArray jsondatacontrolArray(String filename,int type){
		JSONArray jsonobject = null;
		System.out.println(context.getString(R.string.mainurl)+filename);
		if(filecontrol(filename+".dat")==true)
		{
			try {
					String data=(String)LocalPersistence.readObjectFromFile(context,filename+".dat");
					jsonobject=new JSONArray(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonobject;
	}
	/**
	 * Unlike the other readers, this one uses filename exactly as given, without adding ".dat",
	 * and returns the stored string or null.
	 */
	public String getCacheFileUrl(String filename)
	{
		String url=null;
		System.out.println(context.getString(R.string.mainurl)+filename);
		if(filecontrol(filename)==true)
		{	
			try {
				String data=(String)LocalPersistence.readObjectFromFile(context,filename);
				if(data!=null)
				url=data;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return url;
	}
	/**
	 * True once the .dat file exists and its content reads as a String or null; a stored object of
	 * another type throws ClassCastException, which leaves the result false.
	 */
	public boolean jsondatacontrol(String filename,int type){
		System.out.println(context.getString(R.string.mainurl)+filename);
		boolean a=false;
		if(filecontrol(filename+".dat")==true)
		{	
			try {
				String data=(String)LocalPersistence.readObjectFromFile(context,filename+".dat");	
				a=true;
				System.out.println("Cache file OK*********************************");
				System.out.println("Cache file OK*********************************");
				System.out.println("Cache file OK*********************************");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return a;
	}
	
	/**
	 * Returns the cached List only when the file exists and timezonedataControl judges it fresh
	 * for type, showing a toast with the save time before reading; null means absent, stale or
	 * unreadable.
	 */
	public List jsondatacontrolcustomer(String filename,int type){
		List jsonobject=null;
		if(filecontrol(filename+".dat")==true&&timezonedataControl(filename,type)==true)
		{
				try{
					datatime(filename,1);
					Object data=LocalPersistence.readObjectFromFile(context,filename+".dat");
					jsonobject=(List) data;
				}catch(Exception e){
					e.printStackTrace();
				}
		}
		return jsonobject;
	}

	/**
	 * Fallback after a failed update: it shows the update-failed toast with the last save time and
	 * returns the cached JSON object whatever its age. A null read becomes the text "null", which
	 * fails to parse, so null is returned.
	 */
	public JSONObject jsondataErrorControl(String filename)
    {
        JSONObject jsonobject=null;
        if(filecontrol(filename+".dat")==true)
        {
            try{
                datatime(filename,99);
                Object str=LocalPersistence.readObjectFromFile(context,filename+".dat");
                
                String data=String.valueOf(str);
                jsonobject=new JSONObject(data);
            }catch(Exception e){
                
            }
        }
        return jsonobject;
    }


	/**
	 * True only if the file exists, a nonzero save time is stored under filename and the rule for
	 * type passes; every other type value returns false.
	 */
	private boolean timezonedataControl(String filename,int type)
	{
		Date cal=Calendar.getInstance().getTime();
		long timezone=share.getLong(filename, 0);
		historyDate=new Date(timezone);
		boolean a=false;
		if(filecontrol(filename+".dat")==true)
		{
			if(timezone!=0)
			{
				// type 1: cache expires at the morning and noon refresh hours stored in preferences
				if(type==1)
				{
				try {
						
						// Refresh hours that were never stored default to 0, meaning midnight
						// today.
						int sabah=share.getInt(user_cache_refresh_1, 0);
						int oglen=share.getInt(user_cache_refresh_2, 0);
						int ay=cal.getMonth()+1;
						int yil=cal.getYear()+1900;
						
						// Builds today's two refresh moments; SimpleDateFormat accepts the
						// unpadded day, month and hour numbers.
						String oglenTarih=cal.getDate()+"."+ay+"."+yil+" "+oglen+":00:00";
						String sabahTarih=cal.getDate()+"."+ay+"."+yil+" "+sabah+":00:00";
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
						Date oglenZaman=dateFormat.parse(oglenTarih);
						Date sabahZaman=dateFormat.parse(sabahTarih);
						int suankisaat=cal.getHours();
						a=true;
						// Stale when a refresh hour has passed today but the data was saved before
						// it. Example with refresh hours 8 and 13 at 14:00: data saved at 10:00 is
						// before 13:00, so false; data saved at 13:30 passes both checks, so true.
						if(suankisaat>=oglen&&historyDate.getTime()<oglenZaman.getTime())
						{
							a=false;
						}else if(suankisaat>=sabah&&historyDate.getTime()<sabahZaman.getTime())
						{
							a=false;
						}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				}
				else if(type==3)
				{
					time=share.getInt(graph_timeout_hours, 0);
					// Fresh while the age is under the configured hours, computed as long
					// arithmetic. A stored 0 (the default) makes the limit 0, so any non-negative
					// age counts as stale.
					if(cal.getTime()-historyDate.getTime()<(saat*time))
					{
						a=true;
					}else
					{
						a=false;
					}
				}
				else if(type==4)
				{
					time=share.getInt(news_timeout_hours, 0);
					if(cal.getTime()-historyDate.getTime()<(saat*time))
					{
						a=true;
					}else
					{
						a=false;
					}
				}
			}
		}
		return a;
	}
	/**
	 * Formats the save time stored under dataname and returns it; an absent key gives 0, the epoch
	 * in local time. Type 99 shows the update-failed toast, type 1 the current-data toast, and any
	 * other type shows nothing.
	 */
	public String datatime(String dataname,int type)
	{
		long timezone=share.getLong(dataname, 0);
		historyDate=new Date(timezone);
		String date=formattedDate(historyDate);
		if(type==99)
		{
			Toast.makeText(context,"Veri g\u00fcncellenemiyor."+"Son g\u00fcncel veri tarihi:  "+date,Toast.LENGTH_SHORT).show();
		}
		else if(type==1)
		Toast.makeText(context, "G\u00fcncel veri tarihi:  "+date, Toast.LENGTH_SHORT).show();
		return date;
	}
	/**
	 * Same lookup and formatting as datatime, without a toast.
	 */
	public String enddatatime(String dataname)
	{
		long timezone=share.getLong(dataname, 0);
		historyDate=new Date(timezone);
		String date=formattedDate(historyDate);
		return date;
	}
	/**
	 * Builds dd.MM.yyyy HH:mm:ss from the deprecated Date getters in the local time zone; getYear
	 * counts from 1900 and getMonth from 0, hence the offsets. Example: 7:05:09 with getDate 3 and
	 * getMonth 3 gives "03.04.<year> 07:05:09". A null date throws inside the try, so "" is
	 * returned.
	 */
	public String formattedDate(Date myDate)
	{
		String returnDate="";
		try {
			  String formattedDate="00";
			  int h=myDate.getHours();
			  int m=myDate.getMinutes();
			  int s=myDate.getSeconds();
			  String hh="";
			  String mm="";
			  String ss="";
			  if(h<10)
			  {
				  hh="0"+h;
			  }
			  else
			  {
				  hh=h+"";
			  }
			  if(m<10)
			  {
				  mm="0"+m;
			  }
			  else
			  {
				  mm=m+"";
			  }
			  if(s<10)
			  {
				  ss="0"+s;
			  }
			  else
			  {
				  ss=s+"";
			  }	  
			  int year=myDate.getYear()+1900;
			  int mon=myDate.getMonth()+1;
			  int day=myDate.getDate();
			  if(mon<10)
				  formattedDate="0"+mon;
			  else
				  formattedDate=mon+"";
			  String mon_1=formattedDate;
			  if(day<10)
				  formattedDate="0"+day;
			  else
			  formattedDate=day+"";
			  String day_1=formattedDate;
			  returnDate=day_1+"."+mon_1+"."+year+" "+hh+":"+mm+":"+ss;
		  }
		  catch(Exception e) 
		  {
			  e.printStackTrace();
		  }
		return returnDate;
	}
	/**
	 * Re-pads mytime, read as "dd.MM.yyyy HH:mm:ss", in the same form. A parse failure returns "".
	 */
	public String formattedDateTime(String mytime)
	{
		String returnDate="";
		try {
			  SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			  String formattedDate="00";
			  // Only ParseException is caught, so a null mytime throws a NullPointerException out
			  // of this method.
			  Date myDate=dateFormat.parse(mytime);
			  int h=myDate.getHours();
			  int m=myDate.getMinutes();
			  int s=myDate.getSeconds();
			  String hh="";
			  String mm="";
			  String ss="";
			  if(h<10)
			  {
				  hh="0"+h;
			  }
			  else
			  {
				  hh=h+"";
			  }
			  if(m<10)
			  {
				  mm="0"+m;
			  }
			  else
			  {
				  mm=m+"";
			  }
			  if(s<10)
			  {
				  ss="0"+s;
			  }
			  else
			  {
				  ss=s+"";
			  }	  
			  int year=myDate.getYear()+1900;
			  int mon=myDate.getMonth()+1;
			  int day=myDate.getDate();
			  if(mon<10)
				  formattedDate="0"+mon;
			  else
				  formattedDate=mon+"";
			  String mon_1=formattedDate;
			  if(day<10)
				  formattedDate="0"+day;
			  else
			  formattedDate=day+"";
			  String day_1=formattedDate;
			  returnDate=day_1+"."+mon_1+"."+year+" "+hh+":"+mm+":"+ss;
		  }
		  catch(ParseException e) 
		  {
			  e.printStackTrace();
		  }
		return returnDate;
	}
	/**
	 * Looks in the same FileCache directory that LocalPersistence reads and writes, so a true
	 * result means readObjectFromFile will find a file to open.
	 */
	private   boolean filecontrol(String filename) {
		FileCache filecache = new FileCache(context);
		File cacheDir = filecache.getCacheDir();
		File f = new File(cacheDir, filename);
		return f.exists();
	}
	/**
	 * Completion callback; setDialogListener keeps one instance and replaces any earlier one.
	 */
	public interface DataRequestListener {
		public void onCompleted();
	}
}
