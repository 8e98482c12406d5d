/*
 * Uploads pending survey images from the cache directory whenever a broadcast arrives and a
 * connection check passes. Each ".snd" marker file names an image with the same base name and
 * ".jpg" extension, and each image whose upload URL resolves is sent from its own background
 * thread. The static uploading set is shared by every receiver instance and thread, so the same
 * image is never uploaded twice at once. A successful response deletes the marker so the image is
 * not sent again; any failure keeps the marker for the next broadcast and reports the error
 * through ShowToast. If at least one upload started, one more thread fetches version data and
 * stores it in the "PersonData" preferences.
 */
package com.alvatix.anket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alvatix.common.DataObjectRequest;
import com.alvatix.util.ConnectionDetector;
import com.alvatix.util.FileCache;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    // Images whose upload thread is still running; a later broadcast skips them. Static, because
    // each broadcast gets a new receiver.
    private static final Set<String> uploading = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Runs on the main thread, so this method only lists files and starts threads, and all network
     * work happens inside those threads; context is final so the threads can use it.
     */
    @Override
    public void onReceive(final Context context, Intent intent) 
    {	
    	ConnectionDetector con = new ConnectionDetector(context);
    	// Without a connection nothing is scanned, and every marker stays in place for a later
    	// broadcast.
    	boolean status = con.checkInternetBeforeSending();
    	
    	if(status){
    		FileCache filecache = new FileCache(context);
            final File storagePath = filecache.getCacheDir();
            try
            {
            	// list() returns bare names, so each one is joined back onto storagePath below.
            	String[] myFiles = storagePath.list();

            	boolean sending = false;

            	for (int i = 0; i < myFiles.length; i++) 
            	{
            		File myFile = new File(storagePath, myFiles[i]); 
            		// The extension is the text after the last dot of the full path, e.g.
            		// ".../ab12.snd" gives "snd".
            		String[] filenameArray = myFile.getAbsolutePath().split("\\.");
            		String extension = filenameArray[filenameArray.length-1];
            		if(extension.equals("snd"))
            		{
            				String mysndfile = myFile.getName();
            				// Pairs the marker with its image, e.g. "ab12.snd" becomes "ab12.jpg".
            				final String filename = mysndfile.replace(".snd", ".jpg");
            				final File myImage = new File(storagePath, filename);
            				// The upload URL is looked up by the .snd file name. A null URL, a
            				// missing image or an upload still running skips the file silently.
            				final String url = new DataObjectRequest(context).getCacheFileUrl(mysndfile);
            				  
            				// Because && short-circuits, uploading.add runs only after the other
            				// checks pass, so a skipped file is never left in the set; add returns
            				// false when another thread already holds the name, which makes the
            				// check and the claim one atomic step on the synchronized set.
            				if(myImage.exists()  && url != null && uploading.add(filename)){
            					// Makes the version check below run at most once per broadcast,
            					// however many uploads start.
            					sending = true;


            					// Still on the main thread here, so the toast can be shown
            					// directly; the upload threads must go through ShowToast instead.
            					// The name is shown without ".jpg".
            					Toast.makeText(context, "Dosya gönderimi yapılıyor...:"+filename.replace(".jpg", "")  , Toast.LENGTH_LONG).show();

            					// upload the pending image in the background
            					new Thread(new Runnable() {
            			            @Override
            			            public void run() {
            			                // Each thread gets its own client, and the finally block
            			                // shuts it down.
            			                DefaultHttpClient httpClient = new DefaultHttpClient();
            			                try
            			                {
            			                	// Zero retries with request-sent retry off, so a
            			                	// failed POST is not resent; the marker stays and a
            			                	// later broadcast tries again.
            			                	DefaultHttpRequestRetryHandler retryHandler =
            			                      new DefaultHttpRequestRetryHandler(0, false); 
            			        	        httpClient.setHttpRequestRetryHandler(retryHandler); 
            			        	        /* For the Client: */
            			        	        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);

            			                	MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
           		 
            			                    FileCache filecache2 = new FileCache(context);
            			                    final File storagePath2 = filecache2.getCacheDir();
            									
            			                	
            			                	File file = new File(storagePath2, filename);
            			                	// The image can disappear between the scan and this
            			                	// thread running; in that case the error toast below
            			                	// is shown and the marker is kept.
            			                	if(file.exists()){
            			                		// The server receives the image as the multipart
            			                		// part "filedata", in browser-compatible mode.
            			                		entity.addPart("filedata", new FileBody(file));
            			                		HttpPost httpPost = new HttpPost(url);

            			                		httpPost.setEntity(entity);

            			                		
            			                		HttpResponse response = httpClient.execute(httpPost);
            			                		
            			                		Log.w("Debug", "Server Response " + response.toString());
            			                		
            			                		System.out.println(response.toString());

            			                       
            			                		
            			                		// The body is the JSON that fragment_Not_Ekle.Send
            			                		// reads too. A STATUS of "TRUE" means success.
            			                		// Otherwise CODE_DESC is "<code>:<message>", so
            			                		// "-1:x" gives code -1 and message "x".
            			                		String resultString = EntityUtils.toString(response.getEntity());
            			                		
            			                		System.out.println(resultString);
            			                		
            			                		// A body that is not JSON, or one missing STATUS or
            			                		// CODE_DESC, throws here; the outer catch then shows
            			                		// a toast containing the exception message.
            			                		JSONObject resultJson = new JSONObject(resultString);
            			                		
            			                		String uploadStatus = resultJson.getString("STATUS");
            			                		String codeDesc = resultJson.getString("CODE_DESC");
            			                		
            			                		Log.d("ALVATIX RESULT","**********result:"+resultString);
            			                		// The match is exact and case-sensitive, so "true"
            			                		// counts as a failure.
            			                		if(uploadStatus.equals("TRUE")){
            			                			try
            			                			{
            			                				// dosyayı sil
            			                				String[] myFiles = storagePath2.list();
            			                				for (int i = 0; i < myFiles.length; i++) 
            			                				{
            			                					File myFile = new File(storagePath2, myFiles[i]); 
            			                					String[] filenameArray = myFile.getAbsolutePath().split("\\.");
            			                					String extension = filenameArray[filenameArray.length-1];
            			                					if(!extension.equals("jpg"))
            			                					{
            			                						if(extension.equals("txt"))
            			                						{
   
            			                						}
            			                					}
            			                				}
            			                				
            			                				// Only the marker is deleted and the .jpg stays in
            			                				// the cache; with the marker gone, later scans no
            			                				// longer pick up the image.
            			                				File myReceive = new File(storagePath2, filename.replace(".jpg", ".snd"));
            			                				myReceive.delete();
            			                				
            			                			}
            			                			catch(Exception ex)
            			                			{
            			                				ex.printStackTrace();

            			                			}
            			                		}
            			                		else
            			                		{
            			                			// E.g. "-2:x" splits into ["-2","x"], which selects
            			                			// the fixed -2 message; any code other than 0, -1,
            			                			// -2 or -3 appends msg instead. "5:a:b" yields msg
            			                			// "a", because the text after a second colon is
            			                			// dropped.
            			                			String[] codeDescParts = codeDesc.split("\\:"); 
            			                			// A code part that is not an integer throws
            			                			// NumberFormatException, which is handled by the
            			                			// outer catch.
            			                			int error = new Integer(codeDescParts[0]);
            			                			String msg = "";
            			                			if(codeDescParts.length > 1)
            			                				msg = codeDescParts[1];
            			                			switch(error){
            			                			case 0: ShowToast(context, "Gönderme işlemi başarılı olamadı. Anket numarası alınamadı"); break;
            			                			case -1: ShowToast(context, "Gönderme işlemi başarılı olamadı. Resim gönderilemedi"); break;
            			                			case -2: ShowToast(context, "Gönderme işlemi başarılı olamadı. Koordinatlarınız alınamadı. Gps servisinizin açık olduğuna emin misiniz?"); break;
            			                			case -3: ShowToast(context, "Gönderme işlemi başarılı olamadı. Koordinatlarınız alınamadı. Gps servisinizin açık olduğuna emin misiniz?"); break;
            			                			default: ShowToast(context, "Gönderme işlemi başarılı olamadı. Lütfen değerlerinizi kontrol ederek tekrar deneyiniz! Hata: "+msg); break;
            			                			}
            			                		}
            			                		       	
            			                	}
            			                	else
            			                	{
            			                		ShowToast(context, "Gönderim sırasında bir hata oluştu.  Resim bulunamadı!");
            			                	}
            			                	
            			                }
            			                catch(Exception ex)
            			                {
            			                	ex.printStackTrace();
            			                	ShowToast(context, "Gönderim sırasında bir hata oluştu.  (Alınan hata:"+ex.getMessage()+")");
            			                }
            			                finally
            			                {
            			                	// Runs after success and after failure alike; removing
            			                	// the name lets a later broadcast retry this image
            			                	// while its marker remains.
            			                	httpClient.getConnectionManager().shutdown();
            			                	uploading.remove(filename);
            			                }
            			            }
            			        }).start();
            				}
            		}

            	}
            	
            	if(sending){
            		new Thread() {
            		    public void run() {
            		        Looper.prepare();
            		        HttpClient client = new DefaultHttpClient();  
            		        // 10000 ms (10 s) connect timeout for the version request.
            		        HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); //Timeout Limit
            		        HttpResponse response;
            				try {
            					String url = context.getString(R.string.mainversionurl);
            				        HttpGet post = new HttpGet(url);
            				        response = client.execute(post);
            				        
            				        /*Checking response */
            					    if(response!=null){
            					        String temp = EntityUtils.toString(response.getEntity());
            					        Log.d("ALVATIX version control service","***************version result:"+temp);
            					        
            					        // The body must hold the keys versionCode, version and
            					        // url; a missing key throws and is handled by the catch
            					        // around this request.
            					        JSONObject json_tmp = new JSONObject(temp); 
            					        String version_code = json_tmp.getString("versionCode");
            					        String version_str = json_tmp.getString("version");
            					        String version_url = json_tmp.getString("url");
            					        
						        		try
						        		{
						        			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
							        		// An empty versionCode leaves the stored preferences
							        		// unchanged; a non-numeric one throws in new Integer
							        		// and is handled by the inner catch.
							        		if(!version_code.equals("")){
							        			int version = new Integer(version_code);

							        			SharedPreferences share = context.getSharedPreferences("PersonData",Context.MODE_PRIVATE);
							        			SharedPreferences.Editor e = share.edit();
							        			// E.g. server 12 against installed 11 sets
							        			// versionupgrade true, while 11 or lower sets false;
							        			// both branches store the same three strings.
							        			if(version > info.versionCode){
							        				
							        				e.putBoolean("versionupgrade", true);
							        				e.putString("version_code",version_code);
							        				e.putString("version_str",version_str);
							        				e.putString("version_url",version_url);
							        				// commit writes synchronously, which is acceptable
							        				// here because this runs off the main thread.
							        				e.commit();
							        			}
							        			else
							        			{
							        				e.putBoolean("versionupgrade", false);
							        				e.putString("version_code",version_code);
							        				e.putString("version_str",version_str);
							        				e.putString("version_url",version_url);
							        				e.commit();
							        			}
							        		}
						         	  
						        		}
						        		catch(Exception ex)
						        		{
						        			ex.printStackTrace();
						        		}  

					        		}
            					    
            	        } catch (Exception e) {
            	            e.printStackTrace();
            	        }
            		        // Reached after the request whether it succeeded or failed, because
            		        // the catch does not rethrow.
            		        client.getConnectionManager().shutdown();
            		    }
            		}.start();
            	}
            }
            catch(Exception ex)
            {
            	ex.printStackTrace();
            }
            
    	}
        
      }
    /**
     * Shows msg as a long toast. Callable from the upload threads: the toast is posted to the main
     * looper.
     */
    public void ShowToast(final Context context,final String msg) {
		  final int duration = Toast.LENGTH_LONG;

		  // Toasts need a thread with a looper, and the upload threads have none, so creating and
		  // showing the toast are posted to the main looper.
		  new Handler(Looper.getMainLooper()).post(new Runnable() {
		    public void run() {
		  Toast toast = Toast.makeText(context, msg, duration);
		  toast.show();
		    }
		  });
		}
    

	}
