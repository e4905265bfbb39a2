/*
 * Shows the signed-in user's saved delivery addresses, fetched from the server as XML, and lets
 * the user add, edit or delete them. Each network call runs on a new background thread. The list
 * and area loads hand their results back through a Handler created on the UI thread, and its
 * handleMessage fills a list or a spinner. Editing fills an inline form, while the add button
 * opens a dialog; each has four chained spinners for country, province, city and district, where
 * picking an item requests that item's child regions and stores the picked region id in a String
 * field that the submit sends later. The inline form uses the unprefixed fields and the
 * three-argument InitArea, and the dialog uses the sub_ fields and the two-argument InitArea.
 */
package com.zenratia.bushen.item.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.bean.Address;
import com.zenratia.bean.Area;
import com.zenratia.bean.Result;
import com.zenratia.bushen.AppConfig;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.NewList;
import com.zenratia.bushen.R;
import com.zenratia.bushen.api.ApiClient;
import com.zenratia.bushen.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyAddressActivity extends Activity{
	/**
	 * Views inside the add dialog. They are looked up again through layout on each positive-button
	 * click and on each area response, because each dialog inflates a new view tree.
	 */
	EditText sub_consignee;
	Spinner sub_country;
	Spinner sub_province;
	Spinner sub_city;
	Spinner sub_district;
	EditText sub_myaddress;
	EditText sub_zipcode;
	EditText sub_phone;
	/**
	 * Views of the inline edit form in the activity layout. They are assigned by the edit button,
	 * the submit button and the three-argument InitArea's handler, so they stay null until one of
	 * those runs.
	 */
	EditText consignee;
	EditText add_id;
	Spinner country;
	Spinner province;
	Spinner city;
	Spinner district;
	EditText myaddress;
	EditText zipcode;
	EditText phone;
	/**
	 * Opens the add dialog; hidden when the loaded list holds five addresses.
	 */
	Button xinzeng;
	/**
	 * Submits the inline edit form.
	 */
	Button button;
	ImageView imagebutton;
	/**
	 * Holds the add dialog's view inflated last; the delete confirmation keeps its own.
	 */
	View layout = null;
	/**
	 * Region ids, as strings, last picked in the edit form's spinners. Each is null until its
	 * spinner reports a selection. If a later area load for that level returns no items, it keeps
	 * its old value, and the submit button sends whatever these hold.
	 */
	String country_area= null;
	String province_area= null;
	String city_area= null;
	String dis_area= null;
	/**
	 * The same region ids for the add dialog's spinners, sent by the dialog's positive button.
	 */
	String sub_country_area= null;
	String sub_province_area= null;
	String sub_city_area= null;
	String sub_dis_area= null;
	/**
	 * Set in onCreate and again by every adapter's getView. Used for the network check, for the
	 * stored "user.uid" property and as the context passed to ApiClient._post.
	 */
	AppContext appContext;
	NewList add_list;
	/**
	 * Replaced with a new ListAdapter each time the list or delete response arrives.
	 */
	ListAdapter adapter;
	/**
	 * Each spinner adapter is replaced whenever its level's area response arrives.
	 */
	CountryAdapter countryad;
	ProvinceAdapter provincead;
	CityAdapter cityad;
	DisAdapter disad;
	sub_CountryAdapter sub_countryad;
	sub_ProvinceAdapter sub_provincead;
	sub_CityAdapter sub_cityad;
	sub_DisAdapter sub_disad;
	/**
	 * Container of the inline edit form; the edit button shows it and a five-address list hides
	 * it.
	 */
	LinearLayout infor;
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		// Must run before setContentView, because Android rejects window feature requests once the
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_address_activity);	
		
		imagebutton = (ImageView)findViewById(R.id.back);
		imagebutton.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Ends the activity and returns to the previous screen.
				MyAddressActivity.this.finish();
			}
		});
		// When offline, only a toast is shown: InitData is not started and the add and submit
		// buttons get no listeners, so only the back image responds.
		appContext = (AppContext) getApplication();
        if (!appContext.isNetworkConnected())
        {
            Toast.makeText(getApplicationContext(), R.string.net_connect_failed, Toast.LENGTH_SHORT).show();

        }
        else
        {
		// Starts the background load of the address list; the list view is filled later, when the
		// handler receives the parsed result.
		InitData(1);
		infor = (LinearLayout)findViewById(R.id.myaddress_activity_infor);		
		xinzeng = (Button)findViewById(R.id.myaddress_xinzeng);
		xinzeng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAddDialog();	
				
			}
		});
		
		
		// Saves the inline edit form. The views are looked up on every click, so this works even
		// if the edit button never ran, though the fields then hold only what the user typed.
		button = (Button)findViewById(R.id.myaddress_tijiao);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				consignee = (EditText) findViewById(R.id.myaddress_activity_ContacterName);	
				add_id = (EditText) findViewById(R.id.myaddress_id);	
				country = (Spinner) findViewById(R.id.myaddress_country);	
				province = (Spinner) findViewById(R.id.myaddress_province);
				city = (Spinner) findViewById(R.id.myaddress_city);
				district = (Spinner) findViewById(R.id.myaddress_county);
				myaddress = (EditText) findViewById(R.id.myaddress_betteraddress);
				zipcode = (EditText) findViewById(R.id.myaddress_zipcode);
				// The input types are set at click time, so they only affect typing after the
				// first submit attempt.
				zipcode.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
				phone = (EditText) findViewById(R.id.myaddress_phonenumber);	
				phone.setInputType(EditorInfo.TYPE_CLASS_PHONE);
				// Only the first empty field among consignee, detailed address and phone is
				// reported, in that order; the zip code may stay empty.
				if(TextUtils.isEmpty(consignee.getText()))
				{
					
					Toast.makeText(getApplicationContext(), R.string.name_no_empty, Toast.LENGTH_SHORT).show();
					
				}
				else if(TextUtils.isEmpty(myaddress.getText()))
				{
					
					Toast.makeText(getApplicationContext(), R.string.address_no_empty, Toast.LENGTH_SHORT).show();
					
				}
				else if(TextUtils.isEmpty(phone.getText()))
				{
					
					Toast.makeText(getApplicationContext(), R.string.phone_no_empty, Toast.LENGTH_SHORT).show();
					
				}
				
				else
				{
					// The post runs off the UI thread because Android does not allow network
					// access on it. A failed post shows submit_failed and keeps the form open;
					// finish() runs only after _post has returned.
					new Thread(new Runnable() {

	                    @Override
	                    public void run() {
	   
	                    	// address_id comes from the add_id field, which the edit button fills
	                    	// with the chosen address's id. The four area values are the ids the
	                    	// edit form's spinners last recorded, so an area level that never
	                    	// reported a selection is sent as null.
	                    	Map<String, Object> params = new HashMap<String, Object>();
		        			params.put("step", "addressubmit");
		        			params.put("user_id", appContext.getProperty("user.uid"));
		        			params.put("country", country_area);
		        			params.put("province", province_area);
		        			params.put("city", city_area);
		        			params.put("district", dis_area);
		        			params.put("address_id", add_id.getText());
		        			params.put("consignee", consignee.getText());
		        			params.put("address", myaddress.getText());
		        			params.put("zipcode", zipcode.getText());
		        			params.put("mobile", phone.getText());
		        			
		                	try
		        			{
		        					// The returned stream is not read here; the only sign of
		        					// failure is an exception.
		        					ApiClient._post(appContext, AppConfig.MY_SAVE_ADDRESS,params, null);
		        			}
		        			catch (Exception e)
		        			{
		        				e.printStackTrace();
		        				runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.submit_failed, Toast.LENGTH_SHORT).show());
		        				return;
		        			}
				
		        			MyAddressActivity.this.finish();
	                    	
	                    }
	                }).start();
					
				}
				
			}
		});
		
        }
		
	}

	
	/**
	 * Builds and shows the add dialog. Its positive button checks the fields, keeping the dialog
	 * open on a missing value, and otherwise posts the new address and ends the activity.
	 */
	private void showAddDialog()
	{	
			
		LayoutInflater inflater = getLayoutInflater();
		// Kept in the layout field because both the positive-button listener and the two-argument
		// InitArea's handler look up views through it. The InitArea(0, 0) call right after starts
		// loading countries into the dialog's first spinner.
		layout = inflater.inflate(R.layout.submit_address,
				(ViewGroup) findViewById(R.id.submit_dialog));
		
	//地址三级联动初始化
	InitArea(0, 0);	

		// The cancel button has a null listener, so pressing it only closes the dialog.
		new AlertDialog.Builder(this)
		.setTitle(R.string.insert)
		.setView(layout)				
		.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The views are found again from layout on every click; the two-argument InitArea
				// has already attached its adapters to the same spinner objects.
				sub_consignee = (EditText) layout.findViewById(R.id.submit__ContacterName);	
	            sub_country = (Spinner) layout.findViewById(R.id.submit_country);	
	            sub_province = (Spinner) layout.findViewById(R.id.submit_province);
	            sub_city = (Spinner) layout.findViewById(R.id.submit_city);
	            sub_district = (Spinner) layout.findViewById(R.id.submit_dis);
	            sub_myaddress = (EditText) layout.findViewById(R.id.submit_betteraddress);
	            sub_zipcode = (EditText) layout.findViewById(R.id.submit_zipcode);
	            sub_zipcode.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
	            sub_phone = (EditText) layout.findViewById(R.id.submit_phonenumber);	
	            sub_phone.setInputType(EditorInfo.TYPE_CLASS_PHONE);	
				// The checks run in the order consignee, detailed address, phone; only the first
				// empty one is reported, and the zip code is optional.
				if(TextUtils.isEmpty(sub_consignee.getText()))
				{
					
					Toast.makeText(getApplicationContext(), R.string.name_no_empty, Toast.LENGTH_SHORT).show();					
					Field field;
					try {
						// AlertDialog dismisses itself after this click handler returns, and
						// Dialog.dismiss does nothing while the Dialog-level mShowing flag is
						// false. Clearing the flag keeps the add dialog open so the empty field
						// can be filled in. getSuperclass is needed because the field is declared
						// in Dialog, not in AlertDialog. A posted task sets the flag back once that
						// dismiss has been skipped, so the buttons and the back key can close the
						// dialog again. If the lookup or the write throws, the exception is printed
						// and the dialog closes as usual.
						field = dialog.getClass().getSuperclass()  
							    .getDeclaredField("mShowing");  
							field.setAccessible(true);  
							// 将mShowing变量设为false，表示对话框已关闭  
							field.set(dialog, false);
							new Handler().post(() -> {
								try { field.set(dialog, true); } catch (IllegalAccessException e) { e.printStackTrace(); }
							});
						
					} catch (Exception e) {
						e.printStackTrace();
					}  
					


					
				}
				else if(TextUtils.isEmpty(sub_myaddress.getText()))
				{
					
					Toast.makeText(getApplicationContext(), R.string.address_no_empty, Toast.LENGTH_SHORT).show();					
					// Uses the same mShowing technique as the consignee branch, so the dialog
					// stays open for the missing address.
					Field field;
					try {
						field = dialog.getClass().getSuperclass()  
							    .getDeclaredField("mShowing");  
							field.setAccessible(true);  
							// 将mShowing变量设为false，表示对话框已关闭  
							field.set(dialog, false);
							new Handler().post(() -> {
								try { field.set(dialog, true); } catch (IllegalAccessException e) { e.printStackTrace(); }
							});
						
					} catch (Exception e) {
						e.printStackTrace();
					}  
					

					
				}
				else if(TextUtils.isEmpty(sub_phone.getText()))
				{
					
					Toast.makeText(getApplicationContext(), R.string.phone_no_empty, Toast.LENGTH_SHORT).show();
					// Uses the same mShowing technique again, here for the missing phone number.
					Field field;
					try {
						field = dialog.getClass().getSuperclass()  
							    .getDeclaredField("mShowing");  
							field.setAccessible(true);  
							// 将mShowing变量设为false，表示对话框已关闭  
							field.set(dialog, false);
							new Handler().post(() -> {
								try { field.set(dialog, true); } catch (IllegalAccessException e) { e.printStackTrace(); }
							});
						
					} catch (Exception e) {
						e.printStackTrace();
					}  
					
				}
				
				else
				{
					// Unlike the inline form's submit, this post sends no address_id, and its area
					// values come from the sub_ fields set by the dialog's spinners.
					new Thread(new Runnable() {

	                    @Override
	                    public void run() {
	   
	                    	Map<String, Object> params = new HashMap<String, Object>();
		        			params.put("step", "addressubmit");
		        			params.put("user_id", appContext.getProperty("user.uid"));
		        			params.put("country", sub_country_area);
		        			params.put("province", sub_province_area);
		        			params.put("city", sub_city_area);
		        			params.put("district", sub_dis_area);
		        			params.put("consignee", sub_consignee.getText());
		        			params.put("address", sub_myaddress.getText());
		        			params.put("zipcode", sub_zipcode.getText());
		        			params.put("mobile", sub_phone.getText());
		        			
		                	try
		        			{
		        					ApiClient._post(appContext, AppConfig.MY_SAVE_ADDRESS,params, null);
		        			}
		        			catch (Exception e)
		        			{
		        				e.printStackTrace();
		        				// A failed post only shows submit_failed; the activity has already
		        				// been told to finish by then.
		        				runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.submit_failed, Toast.LENGTH_SHORT).show());
		        			}				
		        			
	                    	
	                    }
	                }).start();
					// Runs right after the thread is started and does not wait for the post to
					// complete.
					MyAddressActivity.this.finish();
					
				}
				
			}
		})
		.setNegativeButton(R.string.cancel,
				null).show();
	}
	
	
	
	/**
	 * Shows a confirmation dialog for one address id. On confirm, it starts the delete request and
	 * calls finish() straight away, without waiting for the request's response.
	 */
	private void showDeleteDialog(final int id)
	{	
			
		LayoutInflater inflater = getLayoutInflater();
		// This local view shadows the layout field, so the add dialog's stored view is left
		// unchanged.
		View layout = inflater.inflate(R.layout.sure_delete,
				(ViewGroup) findViewById(R.id.sure_delete_dialog));
			
		new AlertDialog.Builder(this)
		.setTitle(R.string.delete_goods)
		.setView(layout)				
		.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
					// Runs the delete on a background thread; its response is parsed as an address
					// list by DeleteData's handler.
					DeleteData(id);
					MyAddressActivity.this.finish();
			}
		})
		.setNegativeButton(R.string.cancel,
				null).show();
	}


	
	
	/**
	 * Reads an address-list response: a result element whose errorCode and errorMessage feed a
	 * Result, and addlist elements whose child tags fill one Address each. Addresses are read only
	 * after a result tag has been seen and its OK() holds. On a parse error, or any other
	 * exception inside the loop, the addresses completed so far are returned instead of throwing.
	 */
	public static List<Address> parse(InputStream istream)throws IOException, Exception {  
		
    	    XmlPullParser xmlParser = Xml.newPullParser();  
	        List<Address> addlist = new ArrayList<Address>();
	        Address address = null;
	        Result res = null;

	        try
	        {
	            // The stream is decoded as UTF-8 whatever the XML declaration says.
	            xmlParser.setInput(istream, "UTF-8");
	            int evtType = xmlParser.getEventType();
	            String tag;
	            while (evtType != XmlPullParser.END_DOCUMENT)
	            {
	                // getName is null for text and other events, so tag is only used in the
	                // START_TAG and END_TAG cases. END_DOCUMENT ends the loop.
	                tag = xmlParser.getName();
	                switch (evtType)
	                {
	                case XmlPullParser.START_TAG:
	                    // Each result tag starts a fresh Result, so the error fields read after it
	                    // belong to that result.
	                    if (tag.equalsIgnoreCase("result"))
	                    {
	                        res = new Result();
	                    }
	                    else if (tag.equalsIgnoreCase("errorCode"))
	                    {
	                        // StringUtils.toInt gets -1 as its default for this conversion. An
	                        // errorCode or errorMessage tag before any result tag throws here, and
	                        // the catch below returns the list built so far.
	                        res.setErrorCode(StringUtils.toInt(xmlParser.nextText(), -1));
	                    }
	                    else if (tag.equalsIgnoreCase("errorMessage"))
	                    {
	                        res.setErrorMessage(xmlParser.nextText().trim());
	                    }
	                    else if (res != null && res.OK())
	                    {
	                        // Each addlist tag opens a new Address. Child tags outside an addlist
	                        // are skipped, because address is null there.
	                        if (tag.equalsIgnoreCase("addlist"))
	                        {
	                        	address = new Address();
	                        }
	                        else if (address != null)
	                        {
	                            if (tag.equalsIgnoreCase("consignee"))
	                            {
	                                // nextText leaves the parser on the child's END_TAG and next()
	                                // then steps past it, so the END_TAG branch never sees
	                                // children whose text was read, only tags such as addlist.
	                                address.setConsignee(xmlParser.nextText());
	                            }
	                            else if (tag.equalsIgnoreCase("address_id"))
	                            {
	                                // address_id is stored as an int; the delete dialog later
	                                // passes it as the delete id.
	                                address.setAddid(StringUtils.toInt(xmlParser.nextText()));
	                            }
	                            else if (tag.equalsIgnoreCase("address"))
	                            {
	                                address.setAddress(xmlParser.nextText());
	                            }
	                            else if (tag.equalsIgnoreCase("zipcode"))
	                            {
	                                address.setZipcode(xmlParser.nextText());
	                            }
	                            else if (tag.equalsIgnoreCase("mobile"))
	                            {
	                                address.setMobile(xmlParser.nextText());
	                            }
	                            else if (tag.equalsIgnoreCase("country"))
	                            {
	                                address.setCountry(xmlParser.nextText());
	                            }
	                            else if (tag.equalsIgnoreCase("province"))
	                            {
	                                address.setProvince(xmlParser.nextText());
	                            }
	                            else if (tag.equalsIgnoreCase("city"))
	                            {
	                                address.setCity(xmlParser.nextText());
	                            }
	                            else if (tag.equalsIgnoreCase("district"))
	                            {
	                                address.setDistrict(xmlParser.nextText());
	                            }
	                            else if (tag.equalsIgnoreCase("address_text"))
	                            {
	                                address.setAddress_text(xmlParser.nextText());
	                            }

	                        }
	                    }
	                    break;

	                case XmlPullParser.END_TAG:
	                    // An Address is added only when its addlist closes, even if some child
	                    // tags were missing. An addlist cut off by a parse error is not added.
	                    if (tag.equalsIgnoreCase("addlist") && address != null)
	                    {
	                    	addlist.add(address);
	                        address = null;
	                    }
	                    break;

	                default:
	                    break;
	                }
	                evtType = xmlParser.next();
	            }
	        }
	        catch (XmlPullParserException e)
	        {
	            // Returning here still runs the finally block, so the stream is closed on every
	            // exit path.
	            return addlist;
	        }
	        catch (Exception e)
	        {
	            return addlist;
	        }
	        finally
	        {
	            // Closes the stream passed in, so callers must not reuse it.
	            istream.close();
	        }
	        return addlist;

		    
		
	}
	
	/**
	 * Fetches the user's addresses on a background thread and shows them in the list view.
	 */
	private void InitData(final int id) {
	    // A Handler created here binds to the calling thread's Looper. Calls from onCreate make
	    // that the UI thread, so handleMessage can touch views.
	    final Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            if (msg.what == 1) {
	                List<Address> addlist
	                = (List<Address>) msg.obj;
	                if (addlist != null) {	             
	                	// The list view and its adapter are replaced on every response rather than
	                	// updated in place.
	                	add_list = (NewList) findViewById(R.id.myaddress_radio);	                	
	                    adapter = new ListAdapter(MyAddressActivity.this, addlist);
	                    add_list.setAdapter(adapter);
	                    add_list.setDivider(null);	
	                    adapter.notifyDataSetChanged();
	                    // The row limit is exactly five: with five addresses the add button and
	                    // the edit form are hidden, and with four, for example, the add button is
	                    // shown again. The else branch does not change the edit form's visibility.
	                    if(addlist.size() == 5)
	                    {
	                    	 xinzeng.setVisibility(View.GONE);
	                    	 infor.setVisibility(View.GONE);
	                    }
	                    else
	                    { xinzeng.setVisibility(View.VISIBLE);}
	                    
	                }
	            } else if (msg.what == 0) {
	                Toast.makeText(getApplicationContext(), R.string.ask_failed + ":"
	                        + msg.obj, Toast.LENGTH_SHORT).show();
	            } else if (msg.what == -1) {
	                Toast.makeText(getApplicationContext(), R.string.ask_failed, Toast.LENGTH_SHORT)
	                        .show();
	            }

	        }

	    };

	    // The network call cannot run on the UI thread, so it runs on this thread and the result
	    // goes back through the handler.
	    new Thread() {
	        public void run() {
	            Message msg = new Message();
	            List<Address> addlist
	                    = new ArrayList<Address>();

	            try {
	                /* 向服务器获取数据 */
	            	String uid = ((AppContext) getApplication())
	        				.getProperty("user.uid");
        			Map<String, Object> params = new HashMap<String, Object>();
        			params.put("user_id", uid);
        			params.put("act", "addlist");

                		
                		// A failed post or parse is swallowed here, leaving addlist as the empty
                		// list made above, so the user sees an empty list rather than an error.
                		try
        			{
        			InputStream inputstream = ApiClient._post(appContext, AppConfig.MY_ADDRESS,params, null);
        				addlist = parse(inputstream);

        			}
        			catch (Exception e)
        			{
        				// 请求失败时返回空列表
        			}
                		
                		// what is 1 even after a swallowed failure; -1 comes only from an
                		// exception outside the inner try, such as in reading the user id.
                		msg.what = 1;
                    msg.obj = addlist;
	            } catch (Exception e) {
	                e.printStackTrace();
	                msg.what = -1;
	                msg.obj = e;
	            }
	            handler.sendMessage(msg);
	        }
	    }
	    .start();
	}
	
	
	/**
	 * Sends a delete for one address id and rebuilds the list from the response. The handler is
	 * the same as in InitData, so the rules on the list view, the five-row limit and failures
	 * match.
	 */
	private void DeleteData(final int deleteid) {
	    final Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            if (msg.what == 1) {
	                List<Address> addlist
	                = (List<Address>) msg.obj;
	                if (addlist != null) {
	                    
	                	add_list = (NewList) findViewById(R.id.myaddress_radio);
	                    
	                    adapter = new ListAdapter(MyAddressActivity.this, addlist);
	                    add_list.setAdapter(adapter);
	                    add_list.setDivider(null);	
	                    adapter.notifyDataSetChanged();
	                    if(addlist.size() == 5)
	                    {
	                    	 xinzeng.setVisibility(View.GONE);
	                    	 infor.setVisibility(View.GONE);
	                    }
	                    else
	                    { xinzeng.setVisibility(View.VISIBLE);}
	                    
	                }
	            } else if (msg.what == 0) {
	                Toast.makeText(getApplicationContext(), R.string.ask_failed + ":"
	                        + msg.obj, Toast.LENGTH_SHORT).show();
	            } else if (msg.what == -1) {
	                Toast.makeText(getApplicationContext(), R.string.ask_failed, Toast.LENGTH_SHORT)
	                        .show();
	            }

	        }

	    };

	    new Thread() {
	        public void run() {
	            Message msg = new Message();
	            List<Address> addlist
	                    = new ArrayList<Address>();

	            try {
	                /* 向服务器获取数据 */
	            	String uid = ((AppContext) getApplication())
	        				.getProperty("user.uid");
        			Map<String, Object> params = new HashMap<String, Object>();
        			params.put("user_id", uid);
        			// delete_id is the int address id taken from the parsed address_id tag.
        			params.put("delete_id", deleteid);   		
        			
                		
                		try
        			{
        			InputStream inputstream = ApiClient._post(appContext, AppConfig.MY_DELETE_ADDRESS,params, null);
        				// The delete response is parsed with the address-list parser, so the
        				// server's remaining addresses are expected back; any failure leaves the
        				// list empty.
        				addlist = parse(inputstream);

        			}
        			catch (Exception e)
        			{
        				// 请求失败时返回空列表
        			}
                		
                		msg.what = 1;
                    msg.obj = addlist;
	            } catch (Exception e) {
	                e.printStackTrace();
	                msg.what = -1;
	                msg.obj = e;
	            }
	            handler.sendMessage(msg);
	        }
	    }
	    .start();
	}
	
	//请求地区数据
		public static List<Area> parsearea(InputStream istream)throws IOException, Exception {  		

			// Reads an area response. Each area element becomes one Area with region_id and
			// region_name, taken only after a result tag whose OK() holds. Unlike parse, only
			// XmlPullParserException is caught here; any other exception reaches the caller after
			// the finally block closes the stream.
			XmlPullParser xmlParser = Xml.newPullParser();  
			List<Area> arealist = new ArrayList<Area>();
			Area area = null;
			Result res = null;

			try
			{
				xmlParser.setInput(istream, "UTF-8");
				int evtType = xmlParser.getEventType();
				String tag;
				while (evtType != XmlPullParser.END_DOCUMENT)
				{
					tag = xmlParser.getName();
					switch (evtType)
					{
					case XmlPullParser.START_TAG:
						if (tag.equalsIgnoreCase("result"))
						{
							res = new Result();
						}
						else if (tag.equalsIgnoreCase("errorCode"))
						{
							res.setErrorCode(StringUtils.toInt(xmlParser.nextText(), -1));
						}
						else if (tag.equalsIgnoreCase("errorMessage"))
						{
							res.setErrorMessage(xmlParser.nextText().trim());
						}
						else if (res != null && res.OK())
						{
							// Opens a new Area; region tags outside an area element are ignored
							// because area is null there.
							if (tag.equalsIgnoreCase("area"))
							{
								area = new Area();
							}
							else if (area != null)
							{
								if (tag.equalsIgnoreCase("region_id"))
								{
									// The region id is later turned back into a String and sent as
									// the parent of the next level's request.
									area.setRegion_id(StringUtils.toInt(xmlParser.nextText()));
								}
								else if (tag.equalsIgnoreCase("region_name"))
								{
									area.setRegion_name(xmlParser.nextText());
								}					

							}
						}
						break;

					case XmlPullParser.END_TAG:
						// The Area is added when its element closes, whether or not both child
						// tags were present.
						if (tag.equalsIgnoreCase("area") && area != null)
						{
							arealist.add(area);
							area = null;
						}
						break;

					default:
						break;
					}
					evtType = xmlParser.next();
				}
			}
			catch (XmlPullParserException e)
			{
				// On a parse error, the areas read so far are returned.
				return arealist;
			}

			finally
			{
				istream.close();
			}
			return arealist;



		}	
	

	/**
	 * Loads one level of the edit form's area chain: type_id 0 to 3 for country, province, city
	 * and district, with id as the parent region. Each level's selection listener calls this again
	 * for the next level, so the whole chain reloads from the picked item downward.
	 */
	private void InitArea(final int id,final int type_id,final int [] areavalue) {       	
	    // Created on the UI thread, because the calls come from a click or a spinner callback, so
	    // the handler can set adapters directly.
	    final Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            if (msg.what == 1) {
	                List<Area> arealist
	                = (List<Area>) msg.obj;
	                // Looked up in the activity layout on each response, so these calls need the
	                // edit form to be part of the current content view.
	                country = (Spinner) findViewById(R.id.myaddress_country);	                	
					province = (Spinner) findViewById(R.id.myaddress_province);
					city = (Spinner) findViewById(R.id.myaddress_city);
					district = (Spinner) findViewById(R.id.myaddress_county);
					if (arealist != null) {	   
						// Setting a non-empty adapter makes the Spinner report its first item as
						// selected, so loading countries also starts loading the first country's
						// provinces, and so on down to districts. An empty list selects nothing
						// and ends the chain there.
						if(type_id == 0)
						{
							countryad = new CountryAdapter(MyAddressActivity.this, arealist);
							country.setAdapter(countryad);
							
							country.setOnItemSelectedListener(new OnItemSelectedListener() {

								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									// For example, picking a country whose region_id is 7 calls
									// InitArea(7, 1, areavalue), which posts parent=7, type=1 and
									// value=areavalue[1]. The id is recorded only after the next
									// request has been started.
									InitArea(arealist.get(position).getRegion_id(),1,areavalue);
									country_area=arealist.get(position).getRegion_id().toString();
								}

								public void onNothingSelected(AdapterView<?> parent) {

								}
							});
							 
						}
						if(type_id == 1)
						{
							provincead = new ProvinceAdapter(MyAddressActivity.this, arealist);
							province.setAdapter(provincead);
							
							province.setOnItemSelectedListener(new OnItemSelectedListener() {

								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									InitArea(arealist.get(position).getRegion_id(),2,areavalue);
							
									// Records the province's id for the submit button; the city
									// request is already under way.
									province_area=arealist.get(position).getRegion_id().toString();
								}

								public void onNothingSelected(AdapterView<?> parent) {

								}
							});
						
						}
						if(type_id == 2)
						{
							cityad = new CityAdapter(MyAddressActivity.this, arealist);
		                    
		                    city.setAdapter(cityad);
		                    city.setOnItemSelectedListener(new OnItemSelectedListener() {

								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									InitArea(arealist.get(position).getRegion_id(),3,areavalue);
									city_area=arealist.get(position).getRegion_id().toString();
								}

								public void onNothingSelected(AdapterView<?> parent) {

								}
							});
						}
						// The district level is the last one: its listener only records the id and
						// starts no further request.
						if(type_id == 3)
						{
							disad = new DisAdapter(MyAddressActivity.this, arealist);
		                    
		                    district.setAdapter(disad);
		                    district.setOnItemSelectedListener(new OnItemSelectedListener() {

								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									// Only the district id is stored; no further level exists.
									dis_area=arealist.get(position).getRegion_id().toString();
								}

								public void onNothingSelected(AdapterView<?> parent) {

								}
							});
						}
					}
	                    
	                    
	            } else if (msg.what == 0) {
	                Toast.makeText(getApplicationContext(), R.string.ask_failed + ":"
	                        + msg.obj, Toast.LENGTH_SHORT).show();
	            } else if (msg.what == -1) {
	                Toast.makeText(getApplicationContext(), R.string.ask_failed, Toast.LENGTH_SHORT)
	                        .show();
	            }

	        }

	    };

	    new Thread() {
	        public void run() {
	            Message msg = new Message();
	            List<Area> arealist
	                    = new ArrayList<Area>();

	            try {
	                /* 向服务器获取数据 */
	            	Map<String, Object> params = new HashMap<String, Object>();
	            	// parent is the region whose children are wanted; 0 is sent for the top-level
	            	// country list.
	            	params.put("parent", id);
	            	params.put("type", type_id);  
	            	// The calls shown pass types 0 to 3, each a valid index into the four-entry
	            	// areavalue built by the edit button. So value is the edited address's stored
	            	// id for the level being loaded.
	            	if(type_id == 4)
	            	{
	            		params.put("value", 0); 
	            	}
	            	else
	            	{
	            		params.put("value", areavalue[type_id]);
	            	}
	            		
                		
                		try
        			{
        			// Any failure in the post or parse is swallowed, and an empty area list is
        			// sent, which leaves that spinner empty.
        			InputStream inputstream = ApiClient._post(appContext, AppConfig.MY_AREA,params, null);
        				arealist = parsearea(inputstream);

        			}
        			catch (Exception e)
        			{
        				// 请求失败时返回空列表
        			}
                		
                		msg.what = 1;
                    msg.obj = arealist;
	            } catch (Exception e) {
	                e.printStackTrace();
	                msg.what = -1;
	                msg.obj = e;
	            }
	            handler.sendMessage(msg);
	        }
	    }
	    .start();
	}

	//新增地址对话框中的地区联动
		private void InitArea(final int id,final int type_id ) {       	
		    // The add dialog's version of the area chain: the same levels, parent ids and
		    // auto-selection cascade as the three-argument form. It sends no value parameter and
		    // writes the sub_ fields and spinners inside layout.
		    final Handler handler = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		            if (msg.what == 1) {
		                List<Area> arealist
		                = (List<Area>) msg.obj;
		                // The spinners are looked up again on every response because layout is
		                // replaced each time an add dialog is inflated.
		                sub_country = (Spinner) layout.findViewById(R.id.submit_country);	
		    			sub_province = (Spinner) layout.findViewById(R.id.submit_province);
		    			sub_city = (Spinner) layout.findViewById(R.id.submit_city);
		    			sub_district = (Spinner) layout.findViewById(R.id.submit_dis);
						if (arealist != null) {	   
							if(type_id == 0)
							{
								// With a non-empty list, the Spinner reports position 0 as
								// selected, so this listener starts the province load for the
								// first country on its own.
								sub_countryad = new sub_CountryAdapter(MyAddressActivity.this, arealist);
								sub_country.setAdapter(sub_countryad);
								
								sub_country.setOnItemSelectedListener(new OnItemSelectedListener() {

									public void onItemSelected(AdapterView<?> parent,
											View view, int position, long id) {
										// For example, picking a country with region_id 7 calls
										// InitArea(7, 1), which posts parent=7 and type=1, then
										// records "7" in sub_country_area.
										InitArea(arealist.get(position).getRegion_id(),1);
										
										sub_country_area=arealist.get(position).getRegion_id().toString();
										
										}

									public void onNothingSelected(AdapterView<?> parent) {

									}
								});
								 
							}
							if(type_id == 1)
							{
								sub_provincead = new sub_ProvinceAdapter(MyAddressActivity.this, arealist);
								sub_province.setAdapter(sub_provincead);
								
								sub_province.setOnItemSelectedListener(new OnItemSelectedListener() {

									public void onItemSelected(AdapterView<?> parent,
											View view, int position, long id) {
										InitArea(arealist.get(position).getRegion_id(),2);
										sub_province_area=arealist.get(position).getRegion_id().toString();
									}

									public void onNothingSelected(AdapterView<?> parent) {

									}
								});
							
							}
							if(type_id == 2)
							{
								sub_cityad = new sub_CityAdapter(MyAddressActivity.this, arealist);
			                    
								sub_city.setAdapter(sub_cityad);
								sub_city.setOnItemSelectedListener(new OnItemSelectedListener() {

									public void onItemSelected(AdapterView<?> parent,
											View view, int position, long id) {
										InitArea(arealist.get(position).getRegion_id(),3);
										sub_city_area=arealist.get(position).getRegion_id().toString();
									}

									public void onNothingSelected(AdapterView<?> parent) {

									}
								});
							}
							if(type_id == 3)
							{
								sub_disad = new sub_DisAdapter(MyAddressActivity.this, arealist);
			                    
								sub_district.setAdapter(sub_disad);
								sub_district.setOnItemSelectedListener(new OnItemSelectedListener() {

									public void onItemSelected(AdapterView<?> parent,
											View view, int position, long id) {
										// The last level: it only stores the id that the dialog's
										// submit sends as district.
										sub_dis_area=arealist.get(position).getRegion_id().toString();
									}

									public void onNothingSelected(AdapterView<?> parent) {

									}
								});
							}
						}
		                    
		                    
		            } else if (msg.what == 0) {
		                Toast.makeText(getApplicationContext(), R.string.ask_failed + ":"
		                        + msg.obj, Toast.LENGTH_SHORT).show();
		            } else if (msg.what == -1) {
		                Toast.makeText(getApplicationContext(), R.string.ask_failed, Toast.LENGTH_SHORT)
		                        .show();
		            }

		        }

		    };

		    new Thread() {
		        public void run() {
		            Message msg = new Message();
		            List<Area> arealist
		                    = new ArrayList<Area>();

		            try {
		                /* 向服务器获取数据 */
		            	Map<String, Object> params = new HashMap<String, Object>();
		            	// Only parent and type are posted; the inline form's version also sends
		            	// value.
		            	params.put("parent", id);
		            	params.put("type", type_id);  
	                		
	                		try
	        			{
	        			InputStream inputstream = ApiClient._post(appContext, AppConfig.MY_AREA,params, null);
	        				arealist = parsearea(inputstream);

	        			}
	        			catch (Exception e)
	        			{
	        				// 请求失败时返回空列表
	        			}
	                		
	                		// what is 1 even when the request failed, with an empty list that
	                		// leaves the spinner empty.
	                		msg.what = 1;
	                    msg.obj = arealist;
		            } catch (Exception e) {
		                e.printStackTrace();
		                msg.what = -1;
		                msg.obj = e;
		            }
		            handler.sendMessage(msg);
		        }
		    }
		    .start();
		}

	/**
	 * Returning true lets the inflated menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	
	
	/**
	 * Adapter for the address list. Each row shows one address and carries delete and edit
	 * buttons; the edit button copies that address into the inline form and starts its area chain.
	 */
	public  class ListAdapter extends BaseAdapter{

		/**
		 * This starting list is replaced by the one passed to the constructor.
		 */
		private List<Address> addlist = new ArrayList<Address>();
         
		private Context mContext;
		/**
		 * The Address of the row built last; the click listeners read from addlist by position,
		 * not from this field.
		 */
		Address address;
		Button bianji;
		Button delete;
		CheckedTextView addressitemtt;
		public ListAdapter(Context c, List<Address> addlist) 
		{ 
		    mContext = c; 
		    this.addlist = addlist;

		}
         
		@Override
		public int getCount() {
			return addlist.size();
		}

		@Override
		public Object getItem(int position) {
			return addlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not address ids; the delete button reads the address id from
			// the list itself.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is never reused.
			View view = LayoutInflater.from(mContext).inflate(R.layout.myaddressitem, null); 
			appContext = (AppContext) getApplication();		
					
					addressitemtt = (CheckedTextView) view.findViewById(R.id.myaddressitemtext);
					bianji = (Button) view.findViewById(R.id.myaddressitemchange);
					delete = (Button) view.findViewById(R.id.myaddressitemdelete);
					address = addlist.get(position);
					
					// Row text is consignee, address_text and mobile, joined by two spaces each.
					String addcontent = address.getConsignee()+"  "+address.getAddress_text()+"  "+address.getMobile();
					addressitemtt.setText(addcontent);
					delete.setOnClickListener(new OnClickListener() {					
					
						@Override
						public void onClick(View v) {										
							
							// The position is captured when the row is built, so the address id is
							// looked up from addlist at click time.
							showDeleteDialog(addlist.get(position).getAddid());
							
						}
					 });
					bianji.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Shows the inline form and fills it from this row's address. add_id
							// gets the address id, which the submit button sends as address_id.
							infor.setVisibility(View.VISIBLE);
							consignee = (EditText) findViewById(R.id.myaddress_activity_ContacterName);
							consignee.setText(addlist.get(position).getConsignee());
							add_id = (EditText) findViewById(R.id.myaddress_id);
							add_id.setText(addlist.get(position).getAddid().toString());
							country = (Spinner) findViewById(R.id.myaddress_country);	
	    					province = (Spinner) findViewById(R.id.myaddress_province);
	    					city = (Spinner) findViewById(R.id.myaddress_city);
	    					district = (Spinner) findViewById(R.id.myaddress_county);
	    					myaddress = (EditText) findViewById(R.id.myaddress_betteraddress);
    	                    myaddress.setText(addlist.get(position).getAddress());
    	                    zipcode = (EditText) findViewById(R.id.myaddress_zipcode);
    	                    // Sets the zip code field to phone input here, while the submit button
    	                    // sets it to number input when clicked.
    	                    zipcode.setInputType(EditorInfo.TYPE_CLASS_PHONE);
    	                    zipcode.setText(addlist.get(position).getZipcode());
							phone = (EditText) findViewById(R.id.myaddress_phonenumber);	
							phone.setInputType(EditorInfo.TYPE_CLASS_PHONE);
							phone.setText(addlist.get(position).getMobile());
							// 三级联动
							int areavalue []={StringUtils.toInt(addlist.get(position).getCountry()),
									StringUtils.toInt(addlist.get(position).getProvince()),
									StringUtils.toInt(addlist.get(position).getCity()),
									StringUtils.toInt(addlist.get(position).getDistrict())};
							// areavalue holds the address's stored country, province, city and
							// district, converted with StringUtils.toInt and indexed by level 0 to
							// 3. The chain starts from the countries, parent 0, and each level's
							// request sends its own entry as value.
							InitArea(0,0,areavalue);						
							// These checks run right after the fields were filled from the stored
							// address, so they only show a toast when that stored value is empty;
							// nothing is blocked.
							if(TextUtils.isEmpty(consignee.getText()))
							{
								
								Toast.makeText(getApplicationContext(), R.string.name_no_empty, Toast.LENGTH_SHORT).show();
								
							}
							else if(TextUtils.isEmpty(myaddress.getText()))
							{
								
								Toast.makeText(getApplicationContext(), R.string.address_no_empty, Toast.LENGTH_SHORT).show();
								
							}
							else if(TextUtils.isEmpty(phone.getText()))
							{
								
								Toast.makeText(getApplicationContext(), R.string.phone_no_empty, Toast.LENGTH_SHORT).show();
								
							}
							
									    	
						}
					});
			return view;
		} 

	}



/**
 * Spinner adapter for the edit form's country level. Each row shows an Area's region_name.
 * BaseAdapter's default getDropDownView returns getView, so the open drop-down uses the same row
 * layout.
 */
class CountryAdapter extends BaseAdapter
{
    	 
	 	TextView area_item;
	    Area area;
	    Spinner country;
		Spinner province;
		Spinner city;
		Spinner district;
		/**
		 * Replaced by the list given to the constructor; getCount reads that list's size.
		 */
		private List<Area> arealist = new ArrayList<Area>();
	 
		private Context mContext;
	 
		public CountryAdapter(Context c, List<Area> arealist) 
		{ 
    	    mContext = c; 
    	    this.arealist = arealist;
    	    
    	} 
	 
		@Override
		public int getCount() {
			return arealist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so code reading the selection looks up the caller's own list by
			// position, as the listeners in InitArea do.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the listeners ignore the id argument.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call, for both the closed spinner and its
			// drop-down.
			View view = LayoutInflater.from(mContext).inflate(R.layout.area_spinner_item, null); 
			appContext = (AppContext) getApplication();	        
   
			area = arealist.get(position);		
			area_item = (TextView)view.findViewById(R.id.area_spinner_text);     
			area_item.setText(area.getRegion_name());
			// The Area is also attached to the text view as its tag.
			area_item.setTag(area);
			return view;
			}
		
    }

	/**
	 * Same as CountryAdapter, used for the edit form's province spinner.
	 */
	class ProvinceAdapter extends BaseAdapter
{
    	 
	 	TextView area_item;
	    Area area;
	    Spinner country;
		Spinner province;
		Spinner city;
		Spinner district;
		private List<Area> arealist = new ArrayList<Area>();
	 
		private Context mContext;
	 
		public ProvinceAdapter(Context c, List<Area> arealist) 
		{ 
    	    mContext = c; 
    	    this.arealist = arealist;
    	    
    	} 
	 
		@Override
		public int getCount() {
			return arealist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(mContext).inflate(R.layout.area_spinner_item, null); 
			appContext = (AppContext) getApplication();					        
   
			area = arealist.get(position);		
			area_item = (TextView)view.findViewById(R.id.area_spinner_text);     
			area_item.setText(area.getRegion_name());
			area_item.setTag(area);
			return view;
			}
		
    }

	/**
	 * Same as CountryAdapter, used for the edit form's city spinner.
	 */
	class CityAdapter extends BaseAdapter
{
    	 
	 	TextView area_item;
	    Area area;
	    Spinner country;
		Spinner province;
		Spinner city;
		Spinner district;
		private List<Area> arealist = new ArrayList<Area>();
	 
		private Context mContext;
	 
		public CityAdapter(Context c, List<Area> arealist) 
		{ 
    	    mContext = c; 
    	    this.arealist = arealist;
    	    
    	} 
	 
		@Override
		public int getCount() {
			return arealist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(mContext).inflate(R.layout.area_spinner_item, null); 
			appContext = (AppContext) getApplication();					        
   
			area = arealist.get(position);		
			area_item = (TextView)view.findViewById(R.id.area_spinner_text);     
			area_item.setText(area.getRegion_name());
			area_item.setTag(area);
			return view;
			}
		
    }
	/**
	 * Same as CountryAdapter, used for the edit form's district spinner.
	 */
	class DisAdapter extends BaseAdapter
{
    	 
	 	TextView area_item;
	    Area area;
	    Spinner country;
		Spinner province;
		Spinner city;
		Spinner district;
		private List<Area> arealist = new ArrayList<Area>();
	 
		private Context mContext;
	 
		public DisAdapter(Context c, List<Area> arealist) 
		{ 
    	    mContext = c; 
    	    this.arealist = arealist;
    	    
    	} 
	 
		@Override
		public int getCount() {
			return arealist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(mContext).inflate(R.layout.area_spinner_item, null); 
			appContext = (AppContext) getApplication();
					        
   
			area = arealist.get(position);		
			area_item = (TextView)view.findViewById(R.id.area_spinner_text);     
			area_item.setText(area.getRegion_name());
			area_item.setTag(area);
			return view;
			}
		
    }

	
	
	

	/**
	 * Spinner adapter for the add dialog's country level. It matches CountryAdapter but inflates
	 * sub_area_spinner_item and looks up its sub_area_spinner_text view.
	 */
	class sub_CountryAdapter extends BaseAdapter
{
    	 
	 	TextView sub_area_item;
	    Area area;
	    
		private List<Area> arealist = new ArrayList<Area>();
	 
		private Context mContext;
	 
		public sub_CountryAdapter(Context c, List<Area> arealist) 
		{ 
    	    mContext = c; 
    	    this.arealist = arealist;
    	    
    	} 
	 
		@Override
		public int getCount() {
			return arealist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; the dialog's listeners read the Area from their own list by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Inflated anew on every call; BaseAdapter's default getDropDownView reuses this
			// method for the drop-down rows.
			View view = LayoutInflater.from(mContext).inflate(R.layout.sub_area_spinner_item, null); 
			appContext = (AppContext) getApplication();			        
   
			area = arealist.get(position);		
			sub_area_item = (TextView)view.findViewById(R.id.sub_area_spinner_text);     
			sub_area_item.setText(area.getRegion_name());
			sub_area_item.setTag(area);
			return view;
			}
		
    }

	/**
	 * Same as sub_CountryAdapter, used for the dialog's province spinner.
	 */
	class sub_ProvinceAdapter extends BaseAdapter
{
    	 
	 	TextView sub_area_item;
	    Area area;
	  
		private List<Area> arealist = new ArrayList<Area>();
	 
		private Context mContext;
	 
		public sub_ProvinceAdapter(Context c, List<Area> arealist) 
		{ 
    	    mContext = c; 
    	    this.arealist = arealist;
    	    
    	} 
	 
		@Override
		public int getCount() {
			return arealist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(mContext).inflate(R.layout.sub_area_spinner_item, null); 
			appContext = (AppContext) getApplication();					        
   
			area = arealist.get(position);		
			sub_area_item = (TextView)view.findViewById(R.id.sub_area_spinner_text);     
			sub_area_item.setText(area.getRegion_name());
			sub_area_item.setTag(area);
			return view;
			}
		
    }

	/**
	 * Same as sub_CountryAdapter, used for the dialog's city spinner.
	 */
	class sub_CityAdapter extends BaseAdapter
{
    	 
	 	TextView sub_area_item;
	    Area area;
	
		private List<Area> arealist = new ArrayList<Area>();
	 
		private Context mContext;
	 
		public sub_CityAdapter(Context c, List<Area> arealist) 
		{ 
    	    mContext = c; 
    	    this.arealist = arealist;
    	    
    	} 
	 
		@Override
		public int getCount() {
			return arealist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(mContext).inflate(R.layout.sub_area_spinner_item, null); 
			appContext = (AppContext) getApplication();			        
   
			area = arealist.get(position);		
			sub_area_item = (TextView)view.findViewById(R.id.sub_area_spinner_text);     
			sub_area_item.setText(area.getRegion_name());
			sub_area_item.setTag(area);
			return view;
			}
		
    }
	/**
	 * Same as sub_CountryAdapter, used for the dialog's district spinner.
	 */
	class sub_DisAdapter extends BaseAdapter
{
    	 
	 	TextView sub_area_item;
	    Area area;
		private List<Area> arealist = new ArrayList<Area>();
	 
		private Context mContext;
	 
		public sub_DisAdapter(Context c, List<Area> arealist) 
		{ 
    	    mContext = c; 
    	    this.arealist = arealist;
    	    
    	} 
	 
		@Override
		public int getCount() {
			return arealist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(mContext).inflate(R.layout.sub_area_spinner_item, null); 
			appContext = (AppContext) getApplication();		        
   
			area = arealist.get(position);		
			sub_area_item = (TextView)view.findViewById(R.id.sub_area_spinner_text);     
			sub_area_item.setText(area.getRegion_name());
			sub_area_item.setTag(area);
			return view;
			}
		
    }
	
}
