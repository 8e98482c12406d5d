/*
 * Builds a screen for sending a photo together with a note for the survey currently selected in
 * MainActivity. The survey ids and a timestamp name the photo file, which a CameraDialog writes
 * into the FileCache directory. The image click listener, the upload thread and the offline record
 * all read that file through the shared filename field. Save works only after a capture has set
 * imageFound and a note has been typed. Send then posts the photo, GPS position and note as a
 * multipart request on a worker thread, or, with no connection, offers to store the request URL
 * for later.
 */
package com.alvatix.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.alvatix.anket.MainActivity;
import com.alvatix.anket.R;
import com.alvatix.common.LocalPersistence;
import com.alvatix.useclass.UserInfo;
import com.alvatix.useclass.fragment_class_anket;
import com.alvatix.util.AlertDialogManager;
import com.alvatix.util.ConnectionDetector;
import com.alvatix.util.FileCache;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class fragment_Not_Ekle extends Fragment {

	private ImageView image_upload;
	private TextView btnkaydet;
	/**
	 * Holds the layout's placeholder drawable, taken before any photo is set, so cancel and a
	 * finished send can put it back.
	 */
	private Drawable originalBm;
	private TextView btniptal;
	/**
	 * Turns true only when a photo file exists after the camera dialog closes, and goes false
	 * again on cancel, a confirmed upload or an offline save; Save checks it.
	 */
	private boolean imageFound = false;
	ArrayList<fragment_class_anket> fraglistMusteri = null;
	private String musteriId;
	private String ilgiliuserid;
	AutoCompleteTextView aciklama;
	private Button kaydet;
	private SharedPreferences share;
	/**
	 * Base name of the photo inside the FileCache directory; it is shared by the camera dialog,
	 * the upload thread and the offline record name, so all of them must see the same value.
	 */
	private String filename = "";
	private FileCache fileCache;
	private RequestQueue queue;
	/**
	 * These stay empty when the host activity is not a MainActivity, giving names such as
	 * "__<timestamp>.jpg".
	 */
	public String anketId = "";
	public String anketName = "";
	public String anketAtt1 = "";
	public String anketAtt2 = "";
	static final int DATE_DIALOG_ID = 999;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		share = this.getActivity().getApplicationContext()
				.getSharedPreferences("PersonData", android.content.Context.MODE_PRIVATE);
		View v = inflater.inflate(R.layout.fragment4_3_1, container, false);
		
		fileCache = new FileCache(getActivity());

		queue = Volley.newRequestQueue(getActivity());
		image_upload = (ImageView) v.findViewById(R.id.image_camera);
		aciklama = (AutoCompleteTextView) v.findViewById(R.id.edittext_not);
		fraglistMusteri = new ArrayList<fragment_class_anket>();

		FragmentActivity main = this.getActivity();
		if (main instanceof MainActivity) {
			anketId=((MainActivity) main).anketId;
			anketAtt1=((MainActivity) main).anketAtt1;
			anketAtt2=((MainActivity) main).anketAtt2;
		}
		
		// For ids "12", "A" and "B" this yields "12_A_B_<ddMMyyyy>_<HHmmss>.jpg"; the resolution
		// is one second, so two names made in the same second are equal.
		SimpleDateFormat s = new SimpleDateFormat("ddMMyyyy_HHmmss");
		String format = s.format(new Date());
		filename=anketId+"_"+anketAtt1+"_"+anketAtt2+"_"+format+".jpg";

		getActivity().getActionBar().setTitle("Anket: "+anketId);
		
		image_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CameraDialog cameradialog = new CameraDialog();

				// The name is rebuilt on every tap, so each capture goes to a new file, and the
				// dialog gets the name through its arguments to write there.
				SimpleDateFormat s = new SimpleDateFormat("ddMMyyyy_HHmmss");
				String format = s.format(new Date());
				filename=anketId+"_"+anketAtt1+"_"+anketAtt2+"_"+format+".jpg";
				Bundle cameraAtt = new Bundle();
				cameraAtt.putString("filename",filename);
				cameradialog.setArguments(cameraAtt);
				
				cameradialog.setDialogListener(new CameraDialog.DialogListener() {
					public void onCompleted() {

						FragmentActivity mainActivity = getActivity();
						if (mainActivity instanceof MainActivity) {
							((MainActivity) mainActivity).setMyPreview(null);
						}

						File storagePath = fileCache.getCacheDir();
						File photoFile = new File(storagePath, filename);
						// Only the file's existence counts; if no file was written under the new
						// name, imageFound becomes false while the view still shows any earlier
						// bitmap.
						if(photoFile.exists()){
							System.out.println("picture found");
							Bitmap myBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
							image_upload.setImageBitmap(myBitmap);
							imageFound = true;
						}else{
							System.out.println("picture not found");
							imageFound = false;
						}
					}
				});
				cameradialog.show(getActivity().getSupportFragmentManager(),
						"Date Picker");
			}
		});

		btnkaydet = (TextView) v.findViewById(R.id.btn_kaydet);
		btnkaydet.setOnClickListener(new View.OnClickListener() {
			// Created once, when the view is built, and reused for every tap.
			AlertDialogManager alert = new AlertDialogManager(getActivity());

			@Override
			public void onClick(View v) {

				String aciklama_txt = aciklama.getText().toString();
				// Both a captured photo and a non-empty note are required; a note of spaces only
				// still counts as filled.
				if (imageFound == false || aciklama_txt.equals("")) {
					
					alert.showdialogAnimation("Lütfen not ve resim alanlarını doldurunuz!");
					
				}else {
					// This catch sees only errors thrown before Send hands off to its worker
					// thread; upload errors are reported from inside Send.
					try {
						Send(anketId,anketAtt1,anketAtt2,aciklama.getText().toString());
					}catch(Exception e) {
						alert.showdialogAnimation("Bir hata oluştu. Lütfen daha sonra tekrar deneyiniz!");
					}
				}
			}
		});

		// Must run before any photo is set, or the placeholder would be lost.
		originalBm = image_upload.getDrawable();

		btniptal = (TextView) v.findViewById(R.id.btn_iptal);
		btniptal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel resets only the photo state; the note text and the cached file stay.
				imageFound = false;
				image_upload.setImageDrawable(originalBm);
			}
		});

		((MainActivity) getActivity())
				.stickyMsgParent(
						"Mevcut ekrandan çıkmadığınız sürece, seçili olan ankete ait birden fazla fotograf ve not gönderimi yapabilirsiniz. Her bir gönderim için “Kaydet”e basmayı unutmayınız. Yeni bir anket seçimi için menüden “Anket Arama”yı kullanınız.”",
						container);

		return v;

	}

	@Override
	public void onDestroyView() {
		// each onCreateView makes a new queue: end this one's dispatcher threads
		queue.stop();
		super.onDestroyView();
	}
	


	/**
	 * Strips apostrophes, then rebuilds the URL through the multi-argument URI constructor, which
	 * percent-encodes illegal characters such as spaces. If parsing fails, the
	 * apostrophe-stripped string is returned unchanged.
	 */
	private String urlolusturma(String urls) {

		urls = urls.replace("'", "");
		try {
			URL url = new URL(urls);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(), url.getQuery(),
					url.getRef());
			urls = uri.toURL().toString();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return urls;
	}

	/**
	 * Picks one of three outcomes: upload now, offer an offline record, or report that no GPS
	 * position is known.
	 */
	public void Send(String anketid,String att1, String att2, final String desc) {
		
		FragmentActivity main = this.getActivity();
		// Zero marks "no position"; a real fix with latitude or longitude exactly 0 is therefore
		// treated as missing.
		double GPS_LAT = 0;
		double GPS_LNG = 0;
		if (main instanceof MainActivity) {
			UserInfo userinfo = ((MainActivity) main).userInfo;
			Location myLocation = userinfo.getCurrentLocation();
			if (myLocation != null) {
				GPS_LAT = myLocation.getLatitude();
				GPS_LNG = myLocation.getLongitude();
			}
			
		}

		if (GPS_LAT != 0 && GPS_LNG != 0) {
			
		
			// The note parameter is left empty here and filled after encoding, so the note never
			// passes through urlolusturma.
			String urls = getString(R.string.mainuploadurl) + "?GPS_LAT="
					+ GPS_LAT + "&GPS_LNG=" + GPS_LNG + "&RPID="+ anketid+ "&note=";
					
					
			Log.d("ALVATIX_SEND", "***************URL:" + urls);

			final ProgressDialog pd = new ProgressDialog(getActivity());
			// The encoded URL is used both for the live POST and for the offline record. The note is
			// query-encoded on its own, so "&", "#" and "+" in it stay part of the note.
			final String url = urlolusturma(urls) + Uri.encode(desc.replace("'", ""));

			ConnectionDetector con = new ConnectionDetector(getActivity());

			if (con.checkInternetBeforeSending()) {
				pd.setMessage("Lütfen bekleyiniz...");
				pd.show();

				// The network call runs off the UI thread; UI work from it goes through
				// runOnUiThread or showalert.
				Thread t = new Thread(new Runnable() {
					public void run() {
						DefaultHttpClient client = new DefaultHttpClient();
						try {
							// Zero retries means a failed request is reported at once instead of
							// being resent.
							DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(
									0, false);
							client.setHttpRequestRetryHandler(retryHandler);
							HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
							MultipartEntity entity = new MultipartEntity(
									HttpMultipartMode.BROWSER_COMPATIBLE);
							
							
							FileCache filecache = new FileCache(
									main);
							final File storagePath = filecache.getCacheDir();
							final File photoFile = new File(storagePath, filename);
							// The file is checked again, since it may have been removed between
							// the tap and this point.
							if(photoFile.exists()){
								entity.addPart("filedata", new FileBody(photoFile));
								HttpPost post = new HttpPost(url);
								post.setEntity(entity);
								HttpResponse response = client.execute(post);
								Log.w("Debug", "Server Response "
										+ response.toString());
								System.out.println(response.toString());

								final String resultString = EntityUtils
										.toString(response.getEntity());
								System.out.println(resultString);

								// The JSON reply is parsed on the UI thread; it must hold STATUS
								// and CODE_DESC, or the catch below shows the parse error.
								main.runOnUiThread(new Runnable() {
									public void run() {
										try {
											JSONObject json = new JSONObject(
													resultString);
											Log.d("ALVATIX RESULT",
													"**********result:"
															+ resultString);

											// Only the exact string "TRUE" counts as success; any
											// other value takes the failure branch.
											if (json.getString("STATUS")
													.equals("TRUE")) {
												imageFound = false;
												image_upload.setImageDrawable(originalBm);
												aciklama.setText("");
												
												String codedesc = json
														.getString("CODE_DESC");
												showalert(codedesc);
														

												try {
													
													String[] myFiles = storagePath.list();
											    	for (int i=0; i<myFiles.length; i++) {
											    		File myFile = new File(storagePath, myFiles[i]); 
											    		String filenameArray[] = myFile.getAbsolutePath().split("\\.");
														String extension = filenameArray[filenameArray.length-1];
														if(extension.equals("jpg")){
															
														}else if(extension.equals("txt")){
															
														}
											    	}
											    	// The photo is deleted only after the server
											    	// confirms; on failure it stays so the user can send
											    	// again.
											    	photoFile.delete();
													
												} catch (Exception e) {
													e.printStackTrace();

												}

											} else {
												// Form and photo are kept on failure, so Save can be
												// pressed again without a new capture.
												String codedesc = json
														.getString("CODE_DESC");
												showalert("Gönderme işlemi başarılı olamadı. Hata: "
														+ codedesc);
											}

										} catch (Exception e) {
											e.printStackTrace();
											showalert("Gönderim sırasında bir hata oluştu. Hata:"
													+ e.getMessage());

										}
									}
								});
							}else{
								// showalert posts to the UI thread, so calling it from this worker
								// thread is allowed.
								showalert("Gönderim sırasında bir hata oluştu. Çekilen resim bulunamadı. Lütfen kontrol ediniz!");
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							showalert("Bir hata oluştu. Lütfen daha sonra tekrar deneyiniz! (Alınan hata:"
									+ e.getMessage() + ")");
						}
						// Runs on both success and failure, so the connections are released and the
						// progress dialog always closes. Any error from dismissing is ignored.
						client.getConnectionManager().shutdown();
						try {
							pd.dismiss();
							
						} catch (Exception e) {
						}
					}
				});

				t.start();
			} else {
				final AlertDialog offlineDialog = new AlertDialog(
						getActivity()) {
				};
				offlineDialog
						.setMessage("Şu anda internet bağlantınız yok! Daha sonra gönderilmek üzere bu bilgiler ile kayıt almak ve bağlantınız olduğunda arkaplanda gönderilmesini istermisiniz?");

				// Not cancelable, so the dialog closes only through one of its two buttons.
				offlineDialog.setCancelable(false);
				offlineDialog.setButton("İptal",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									offlineDialog.dismiss();
								} catch (Exception e) {
								}
							}
						});
				offlineDialog.setButton2("Arkaplanda Sonra Gönder",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// For "12_A_B_x.jpg" the record is "12_A_B_x.snd"; only the URL is
								// stored, and the photo stays in the cache under the same base
								// name.
								String DataName = filename.replace(".jpg", "");


								// the queued upload URL is stored and sent later in the background
								LocalPersistence.writeObjectToFile(getActivity(), url, DataName+".snd");
								// Resets the form just as a confirmed upload does, so the next
								// capture starts fresh.
								imageFound = false;
								image_upload.setImageDrawable(originalBm);
								aciklama.setText("");
								showalert("Daha sonra göndermek üzere kayıt alındı!");
								offlineDialog.dismiss();
							}
						});

				offlineDialog.show();
			}
		} else {
			showalert("GPS koordinatlarınız alınamadı. Lütfen gps servisinizin aktif olup olmadığınız kontrol edip tekrar deneyiniz!");
		}

	}

	

	
	/**
	 * Posts to the UI thread, so it can be called from the upload thread. Failures while showing
	 * the dialog are swallowed, and once the fragment has left its activity nothing is shown.
	 */
	public void showalert(final String msg) {
		// After the fragment has left its activity, getActivity returns null and the message is
		// dropped.
		final FragmentActivity activity = getActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {					
					AlertDialogManager alert = new AlertDialogManager(
							activity);
					// A no-op listener, so closing the dialog triggers nothing further.
					alert.setDialogListener(new AlertDialogManager.DialogListener() {
						public void onCompleted() {

						}
					});
					alert.showdialogyes(msg);
				} catch (Exception e) {
				}
				
			}
		});
	}

	
}
