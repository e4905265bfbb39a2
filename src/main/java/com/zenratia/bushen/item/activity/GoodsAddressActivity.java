/*
 * Lets the user choose a saved delivery address, or enter a new one, and submit the shopping cart
 * as an order, then opens PayActivity with the returned order number. When the network is up,
 * onCreate pushes every locally stored cart row to the cart endpoint and requests the user's saved
 * addresses. The parsed list gets an extra entry with id -1 for a new address, and the current
 * choice is kept as text in the add_id field. The submit button then calls placeOrder for a saved
 * id or opens showAddDialog for -1. That dialog fills four spinners level by level through
 * InitArea and sends the typed fields with the chosen region ids through sub_placeOrder. Each
 * request runs on a new Thread and posts a Message to a Handler built on the main thread, with
 * what 1 for a result and -1 for an exception.
 */
package com.zenratia.bushen.item.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.bean.Address;
import com.zenratia.bean.Area;
import com.zenratia.bean.Goods;
import com.zenratia.bean.OrderInfor;
import com.zenratia.bean.Result;
import com.zenratia.bushen.AppConfig;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.NewList;
import com.zenratia.bushen.R;
import com.zenratia.bushen.api.ApiClient;
import com.zenratia.bushen.common.StringUtils;
import com.zenratia.bushen.db.DBHelper;
import com.zenratia.bushen.db.ShopCartInfoTable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoodsAddressActivity extends Activity {
	/**
	 * add_id holds the selected address id as text and is shared by the list click listener and
	 * the submit button. It stays null until the address list has been delivered to the main
	 * thread.
	 */
	EditText add_id,uad_id;
	NewList add_list;
	Button xinz_button;
	ListAdapter adapter;
	AppContext appContext;
	ImageView imagebutton;
	LinearLayout goodsinfor ;
	ScrollView goods_src ;
	/**
	 * Set by showAddDialog before any area request starts. InitArea's handler looks up the
	 * spinners in this view, so results always land in the most recently inflated dialog.
	 */
	View layout = null;
	Integer addid  =0 ;
	EditText username;
	EditText pnum ; 
	EditText zid ; 
	EditText xxadd ;
	/* 地址信息*/
	Spinner sub_country;
	Spinner sub_province;
	Spinner sub_city;
	Spinner sub_district;
	sub_CountryAdapter sub_countryad ;
	sub_ProvinceAdapter sub_provincead ;
	sub_CityAdapter sub_cityad ;
	sub_DisAdapter sub_disad ;
	private AddressHolder holder = null;
	
	/**
	 * Region ids chosen in the dialog spinners, stored as strings by the selection listeners in
	 * InitArea and read by the submit button. A level that has never been selected stays null and
	 * is sent that way.
	 */
	String sub_country_area=null;
	String sub_province_area=null;
	String sub_city_area=null; 
	String sub_dis_area=null;
	/**
	 * Replaced in onCreate by every row of the local cart table before those rows are pushed to
	 * the server.
	 */
	List<Goods> cartGoods = new ArrayList<Goods>();
	
	public boolean isItemChecked(int i) {
		return false;
	}
	
    /**
     * Pair of views for one address row. addListView creates it and stores it as the row's tag,
     * and getView reads it back to change the radio image.
     */
    public class AddressHolder {
		TextView addressitemtt;
		ImageView addressitemimg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView; once content has been set,
		// the framework rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_address_activity);
	
		imagebutton = (ImageView)findViewById(R.id.back);
	    imagebutton.setOnClickListener( new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			GoodsAddressActivity.this.finish();
		}
	  });
		
		appContext = (AppContext)getApplication();
		// When offline only the toast is shown. No address list loads and no submit listener is
		// bound, so the screen offers nothing to submit.
		if(!appContext.isNetworkConnected()){
			Toast.makeText(getApplicationContext(), R.string.net_connect_failed, Toast.LENGTH_SHORT).show();	
		}else{
		 InitData(1);
		 goodsinfor = (LinearLayout)findViewById(R.id.goodsaddress_infor);
		 goodsinfor.setVisibility(View.GONE);
		 xinz_button = (Button)findViewById(R.id.xinzeng_goodsaddress_tijiao);
		 xinz_button.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
				    // add_id holds either a saved address id or -1 for the new-address entry. Only
				    // a real id goes straight to order submission. It is bound only when the address
				    // list arrives, so a tap before that has nothing to submit.
				    if (add_id == null) return;
				    if (StringUtils.toInt(add_id.getText()) == -1) {
						showAddDialog();
					} else {
						placeOrder(StringUtils.toInt(add_id.getText()));
					}					
					
				}
			}); 
		 /*首先更新购物车信息*/
		  DBHelper tiangouHelper = DBHelper.newInstance(this);
			SQLiteDatabase db = tiangouHelper.getReadableDatabase();
			cartGoods = ShopCartInfoTable.getAllData(db);
			/* 更新购物车信息 */
			for(int i =0 ; i<cartGoods.size();i++){
				// A fresh final map per iteration lets each anonymous thread capture the values of
				// its own row.
				final Map<String,Object> params =new HashMap<String,Object>();
			    params.put("step", "add_to_cart");
				params.put("goods_id",cartGoods.get(i).getId());
				params.put("goods_name", cartGoods.get(i).getName());
				params.put("goods_price", cartGoods.get(i).getPrice());
				params.put("num", cartGoods.get(i).getNum());
				params.put("session", appContext.getAppId());
				String uid = appContext.getProperty("user.uid");
				// Without a stored uid the cart rows are sent with user id "0".
				if(uid == null)uid="0";
				params.put("user_id", uid);						
				new Thread(){
					@Override
					public void run() {
						try {					
							ApiClient._post(appContext,AppConfig.MY_CART,params,null);//传人购物信息
						  } catch (Exception e) {
							e.printStackTrace();							
						   }
					}
				}.start();						
			}
		}		
		
	}

	
	
	 @SuppressWarnings("deprecation")
	public static List<Address> parse(InputStream inStream)throws IOException,Exception{
		  Address address = null;
		  List<Address> addlist = new ArrayList<Address>();		
		  XmlPullParser xmlParser = Xml.newPullParser();
		  Result res = null;
		  try{
			 xmlParser.setInput(inStream,"UTF-8");
			  int evtType=xmlParser.getEventType();
			  while(evtType!=XmlPullParser.END_DOCUMENT){	
				  // The name is only used in the START_TAG and END_TAG cases, where the parser
				  // reports one.
				  String tag = xmlParser.getName();
				  switch(evtType){
				     case XmlPullParser.START_TAG:
						  if(tag.equalsIgnoreCase("result")){
							  res=new Result();
						  }else if(tag.equalsIgnoreCase("errorCode")){
							  // -1 is passed to toInt as the fallback for this value.
							  res.setErrorCode(StringUtils.toInt(xmlParser.nextText(),-1));
						  }else if(tag.equalsIgnoreCase("errorMessage")){
							  res.setErrorMessage(xmlParser.nextText().trim());
						  }else if(res!=null && res.OK()){
							  if(tag.equalsIgnoreCase("addlist")){
								   address =new Address();
							  }/*
							    * "consignee","address_id","address","zipcode", "country" ,
								 "province","city","district","mobile","address_text"
							    */
							  else if(address!=null){
								 
							if(tag.equalsIgnoreCase("consignee")){
								address.setConsignee(xmlParser.nextText());
							 }
					         else if(tag.equalsIgnoreCase("address_id")){
					        	 address.setAddid(StringUtils.toInt(xmlParser.nextText()));
					         }
					         else if(tag.equalsIgnoreCase("address")){
					        	 address.setAddress(xmlParser.nextText());
					         }
					         else if(tag.equalsIgnoreCase("zipcode")){
					        	 address.setZipcode(xmlParser.nextText());
					         }
					         else if(tag.equalsIgnoreCase("country")){
					        	 address.setCountry(xmlParser.nextText());
					         }
					         else if(tag.equalsIgnoreCase("province")){
					        	 address.setProvince(xmlParser.nextText());
					         }
					         else if(tag.equalsIgnoreCase("city")){
					        	 address.setCity(xmlParser.nextText());
					         }
					         else if(tag.equalsIgnoreCase("district")){
					        	 address.setDistrict(xmlParser.nextText());
					         }
					         else if(tag.equalsIgnoreCase("mobile")){
					        	 address.setMobile(xmlParser.nextText());
					         }
					         else if(tag.equalsIgnoreCase("address_text")){
					        	 address.setAddress_text(xmlParser.nextText());
					         }
					   }
				 }
					 break;
					 
				 case  XmlPullParser.END_TAG:
						  // An address joins the list only when its addlist element closes.
						  // Resetting it to null makes field tags between elements fall through to
						  // the ignored branch.
						  if(tag.equalsIgnoreCase("addlist") && address!=null)
						  {
							  addlist.add(address);
							  address=null;
						  }
					  break;					  
				  }				 
				 evtType=xmlParser.next();
			  }
		  }
		  catch(XmlPullParserException e){
		  }
		  catch(Exception e){}
		  finally{
			  inStream.close();
		  }		  
		 return addlist;
	 }
	 
	/* 初始化信息*/
	@SuppressWarnings("deprecation")
	private void InitData(final int id){
			// Created during onCreate on the main thread, so handleMessage runs there and may
			// touch views.
			final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					List<Address> addlist = (List<Address>)msg.obj;
					// With no saved addresses the entry dialog opens at once. The list below is
					// still built and holds only the new-address entry.
					if(addlist.size()==0){
						showAddDialog();
					}
					// This entry is always appended last, so the list is never empty below.
					// Position 0 is either the first saved address or this entry.
					Address addAddress=new Address();
					addAddress.setConsignee("");
					addAddress.setAddress_text("新增地址");
					addAddress.setAddid(-1);
					addAddress.setMobile("");
					addlist.add(addAddress);
					
					add_list = (NewList)findViewById(R.id.goodsaddress_radio);
					adapter = new ListAdapter(GoodsAddressActivity.this, addlist);
					add_list.setAdapter(adapter);
					add_list.setDivider(null);
						
					/*绑定地址id*/
					add_id = (EditText)findViewById(R.id.goodsaddress_id);			
					// Row 0 is drawn checked before any tap, so its id is copied here to match.
					// Example: with saved ids 12 and 15 the field starts as "12"; with none it
					// starts as "-1".
					add_id.setText(addlist.get(0).getAddid().toString());
					
					add_list.setOnItemClickListener(new OnItemClickListener() {
					    @Override
					    public void onItemClick(AdapterView<?> parent, View arg1,
							int position, long id) {
					      // Records the tapped row so that getView draws its radio as checked when
					      // the list redraws.
					      adapter.setSelectListItem(position);
					      adapter.notifyDataSetChanged();
					      // Choosing the new-address entry both marks add_id as -1 and opens the
					      // dialog. A later submit tap therefore opens the dialog again rather
					      // than ordering.
					      if (addlist.get(position).getAddid() == -1) {
							  add_id = (EditText)findViewById(R.id.goodsaddress_id);			
							  add_id.setText("-1");
							  showAddDialog();
							  
						   } 						
						else{
						  add_id = (EditText)findViewById(R.id.goodsaddress_id);			
						  add_id.setText(addlist.get(position).getAddid().toString());
						 
						  }
					    }
						
					});				
				} else if (msg.what == 0) {
					Toast.makeText(getApplicationContext(), R.string.ask_failed + ":"+msg.obj, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == -1) {
					Toast.makeText(getApplicationContext(), R.string.ask_failed, Toast.LENGTH_SHORT).show();
				}				
			}		
		};
		new Thread() {
			// Starts empty. If the request or the parse throws, the empty list is still delivered
			// with what 1 and the handler opens the new-address dialog.
			List<Address> addlist = new ArrayList<Address>();		
			public void run() {
				Message msg = new Message();
				try {					
					// The uid is sent as read, including null when no user is stored.
					String uid = ((AppContext)getApplication()).getProperty("user.uid");
					Map<String ,Object> params = new HashMap<String ,Object>();
					 params.put("user_id",uid );
					 params.put("act", "addlist");					
					InputStream inputstream=null;	
					try {
						inputstream = ApiClient._post(appContext,AppConfig.MY_ADDRESS,params,null);
						 // This inner catch absorbs request and parse failures, so the outer catch
						 // sees only what happens before or around it.
						 addlist = parse(inputstream);
						}
					catch(Exception e) {}
						
					msg.what = 1;
					msg.obj = addlist;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj=e;					
				   }				
				handler.sendMessage(msg);
			}		
		}.start();
	}
	
	
	/**
	 * Inflates a fresh entry form each time and starts loading the country level. Its submit
	 * button checks the name, the detailed address and the phone, in that order, before sending
	 * the new address with the order.
	 */
	private void showAddDialog() {
		LayoutInflater inflater = getLayoutInflater();
	  // 获得布局
		layout = inflater.inflate(R.layout.submit_address, (ViewGroup) findViewById(R.id.submit_dialog));
		// Must come after layout is assigned on the line above, because the area handler searches
		// that view for the spinners.
		InitArea(0,0);
		new AlertDialog.Builder(this)// 创建对话框
		.setTitle(R.string.insert)// 设置标题
		.setView(layout)// 设置试图
		.setPositiveButton(R.string.submit,// 设置"确定"按钮
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,int which) {								 
						// The views are looked up at click time because they belong to the layout
						// inflated for this particular dialog.
						username = (EditText)layout.findViewById(R.id.submit__ContacterName);
						uad_id = (EditText)layout.findViewById(R.id.submit__addid);
						xxadd = (EditText)layout.findViewById(R.id.submit_betteraddress);
						zid = (EditText)layout.findViewById(R.id.submit_zipcode);
						zid.setInputType(InputType.TYPE_CLASS_NUMBER);
						pnum = (EditText)layout.findViewById(R.id.submit_phonenumber);
						pnum.setInputType(InputType.TYPE_CLASS_PHONE);						
						sub_country = (Spinner)layout.findViewById(R.id.submit_country);
						sub_province = (Spinner)layout.findViewById(R.id.submit_province);
						sub_city = (Spinner)layout.findViewById(R.id.submit_city);
						sub_district = (Spinner)layout.findViewById(R.id.submit_dis);
						// Only the first empty field gets a toast. The zip code and the region ids
						// are not checked, so any level never selected is sent as null.
						if (TextUtils.isEmpty(username.getText())) {
							Toast.makeText(getApplicationContext(), R.string.name_no_empty, Toast.LENGTH_SHORT).show();
							try {
								// Setting the dialog's private mShowing flag to false makes the
								// dismiss that follows this click find it not showing, so the
								// dialog stays open for the user to fill in the missing field.
								// A posted task sets the flag back once that dismiss has been
								// skipped, so the buttons and the back key can close it again.
								// This relies on a private framework field; if it cannot be found,
								// the exception is printed and the dialog closes as usual. The
								// same applies to the two other validation branches below.
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
								new Handler().post(() -> {
									try { field.set(dialog, true); } catch (IllegalAccessException e) { e.printStackTrace(); }
								});
							} catch (Exception e) {
								e.printStackTrace();
								;
							}
						} else if (TextUtils.isEmpty(xxadd.getText())) {
							Toast.makeText(getApplicationContext(), R.string.address_no_empty, Toast.LENGTH_SHORT).show();
							try {
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
								new Handler().post(() -> {
									try { field.set(dialog, true); } catch (IllegalAccessException e) { e.printStackTrace(); }
								});
							} catch (Exception e) {
								e.printStackTrace();

							}
						}
						else if (TextUtils.isEmpty(pnum.getText())) {
							Toast.makeText(getApplicationContext(), R.string.phone_no_empty, Toast.LENGTH_SHORT).show();
							try {
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
								new Handler().post(() -> {
									try { field.set(dialog, true); } catch (IllegalAccessException e) { e.printStackTrace(); }
								});
							} catch (Exception e) {
								e.printStackTrace();
								;
							}
						}
						else {
							 // The region ids come from the activity fields, so they hold the
							 // latest spinner selections, which may have come from an earlier
							 // dialog if this one's requests have not returned.
							 sub_placeOrder(username.getText().toString(),sub_country_area,
								sub_province_area,
								sub_city_area,
								sub_dis_area,
								xxadd.getText().toString(),pnum.getText().toString(),zid.getText().toString());
					    }	 				
				      }
		})
	   .setNegativeButton(R.string.cancel, null).show();// 显示对话框
 }	
	
	/*获取区域信息*/
	 @SuppressWarnings("deprecation")
	public static List<Area> parsearea(InputStream inStream)throws IOException,Exception{
		  Area area = null;
		  List<Area> arealist = new ArrayList<Area>();	
		  XmlPullParser xmlParser = Xml.newPullParser();
		  Result res = null;
		  try{
			 xmlParser.setInput(inStream,"UTF-8");
			  int evtType=xmlParser.getEventType();
			  while(evtType!=XmlPullParser.END_DOCUMENT){	
				  String tag = xmlParser.getName();
				  switch(evtType){
				     case XmlPullParser.START_TAG:
						  if(tag.equalsIgnoreCase("result")){
							  res=new Result();
						  }else if(tag.equalsIgnoreCase("errorCode")){
							  res.setErrorCode(StringUtils.toInt(xmlParser.nextText(),-1));
						  }else if(tag.equalsIgnoreCase("errorMessage")){
							  res.setErrorMessage(xmlParser.nextText().trim());
						  }else if(res!=null && res.OK()){
							  if(tag.equalsIgnoreCase("area")){
								   area =new Area();
							  }
							  else if(area!=null){
								 
							if(tag.equalsIgnoreCase("region_id")){
								area.setRegion_id(StringUtils.toInt(xmlParser.nextText()));
							 }
					         else if(tag.equalsIgnoreCase("region_name")){
					        	 area.setRegion_name(xmlParser.nextText());
					         }
					     }
				 }
					 break;
					 
				 case  XmlPullParser.END_TAG:
						  if(tag.equalsIgnoreCase("area") && area!=null)
						  {
							  arealist.add(area);
							  area=null;
						  }
					  break;					  
				  }				 
				 evtType=xmlParser.next();
			  }
		  }
		  catch(XmlPullParserException e){
		  }
		  finally{
			  inStream.close();
		  }		  
		 return arealist;
	 }
	 
	 
	 /**
	  * Requests the child regions of parent id at level type_id and binds them to the spinner for
	  * that level: 0 for country, 1 for province, 2 for city, 3 for district. Each selection calls
	  * this again for the next level, which forms a cascade. Example: choosing a country with
	  * region id 7 calls InitArea(7,1), which fills the province spinner. A district selection
	  * requests level 4, whose result matches no branch and is dropped.
	  */
	 private void InitArea(final int id ,final int type_id ){
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {	
					final  List<Area> arealist = (List<Area>) msg.obj;
					// Looked up again on every result so that the spinners always belong to the
					// layout currently held in the field.
					sub_country = (Spinner)layout.findViewById(R.id.submit_country);
					sub_province = (Spinner)layout.findViewById(R.id.submit_province);
					sub_city = (Spinner)layout.findViewById(R.id.submit_city);
					sub_district = (Spinner)layout.findViewById(R.id.submit_dis);
					if(arealist!=null){					
						if(type_id==0){
							
							sub_countryad = new sub_CountryAdapter(GoodsAddressActivity.this,arealist);
							sub_country.setAdapter(sub_countryad);
							// Setting an adapter makes a Spinner select its first item, which
							// normally fires onItemSelected. Opening the dialog therefore loads
							// province, city and district in turn without user action.
							sub_country.setOnItemSelectedListener(new OnItemSelectedListener(){  
								@Override 
								public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3){	
									InitArea(arealist.get(arg2).getRegion_id(),1);
									// The stored id is what sub_placeOrder later sends as the
									// country.
									sub_country_area = arealist.get(arg2).getRegion_id().toString();
								}
								@Override 
								public void onNothingSelected(AdapterView arg0) { } 
								});
						}
						else if(type_id==1){
							
							sub_provincead = new sub_ProvinceAdapter(GoodsAddressActivity.this,arealist);
							sub_province.setAdapter(sub_provincead);
							sub_province.setOnItemSelectedListener(new OnItemSelectedListener(){  
								@Override 
								public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3){	
									InitArea(arealist.get(arg2).getRegion_id(),2);
									sub_province_area = arealist.get(arg2).getRegion_id().toString();
								}
								@Override 
								public void onNothingSelected(AdapterView arg0) { } 
								});
						}
						else if(type_id==2){
						   sub_cityad = new sub_CityAdapter(GoodsAddressActivity.this,arealist);
							sub_city.setAdapter(sub_cityad);	
							sub_city.setOnItemSelectedListener(new OnItemSelectedListener(){  
								@Override 
								public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3){	
								   InitArea(arealist.get(arg2).getRegion_id(),3);
								   sub_city_area = arealist.get(arg2).getRegion_id().toString();
								}
								@Override 
								public void onNothingSelected(AdapterView arg0) { } 
							});
						}
						else if(type_id==3){
							 sub_disad = new sub_DisAdapter(GoodsAddressActivity.this,arealist);
							sub_district.setAdapter(sub_disad);
							sub_district.setOnItemSelectedListener(new OnItemSelectedListener(){  
								@Override 
								public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3){	
									InitArea(arealist.get(arg2).getRegion_id(),4);
									sub_dis_area = arealist.get(arg2).getRegion_id().toString();	
								}
								@Override 
								public void onNothingSelected(AdapterView arg0) { }
								});	
						}
					}
					}
				else if (msg.what == 0) {
					Toast.makeText(getApplicationContext(), R.string.ask_failed + ":"+msg.obj, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == -1) {
					Toast.makeText(getApplicationContext(), R.string.ask_failed + ":", Toast.LENGTH_SHORT).show();
				}				
			}
		};
		new Thread() {
			// Starts empty, so a failed request gives what 1 with an empty list and leaves that
			// spinner with no rows.
			List<Area> arealist = new ArrayList<Area>();	
			public void run() {
				Message msg = new Message();
				try {					
					Map<String ,Object> params = new HashMap<String ,Object>();
					 // Both values are sent as given; the first call from showAddDialog passes 0
					 // and 0.
					 params.put("parent",id);
					 params.put("type", type_id);
					InputStream inputstream=null;	
					try {
						inputstream = ApiClient._post(appContext,AppConfig.MY_AREA,params,null);
						 arealist = parsearea(inputstream);
						}
					catch(Exception e) {}
					msg.what = 1;
					msg.obj = arealist;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj=e;
					
				   }				
				handler.sendMessage(msg);
			}		
		}.start();
	}
	 
	/**
	 * Sends step done with the session, the user id and the chosen address id. A reply carrying an
	 * order number opens PayActivity with the number, amount and goods name.
	 */
	private void placeOrder(Integer addid) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					OrderInfor order=(OrderInfor)msg.obj;
					// Without an order number nothing happens: no navigation and no message, and
					// the user stays on this screen.
					if(order.getOrder_sn()!=null){
						   Intent intent=new Intent(GoodsAddressActivity.this,PayActivity.class);
						   intent.putExtra("order_sn", order.getOrder_sn());
						   intent.putExtra("order_amount", order.getOrder_amount());
						   intent.putExtra("order_goods_name", order.Order_goods_name());						  
						   startActivity(intent);
						   // Finishing removes this screen from the back stack, so leaving the
						   // payment screen does not return to address selection.
						   GoodsAddressActivity.this.finish();}	
				}
				 else if (msg.what == 0) {
					Toast.makeText(getApplicationContext(), R.string.submit_failed + ":"+msg.obj, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == -1) {
					Toast.makeText(getApplicationContext(),R.string.submit_failed,Toast.LENGTH_SHORT).show(); 
				}
				
			}

		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Map<String ,Object> params = new HashMap<String ,Object>();
					params.put("step", "done");
					 params.put("session", appContext.getAppId());
					 params.put("user_id",appContext.getProperty("user.uid") );
					 params.put("id", addid);
					 
					// Network and parse failures both land in the catch below and reach the
					// handler as what -1, which shows the plain failure toast.
					OrderInfor order = OrderInfor.parse(ApiClient._post(appContext,AppConfig.MY_CART,params,null));
					msg.what = 1;
					msg.obj = order;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj=e;
				    e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
 
		}.start();
	}
	
	
	
/**
 * Places the order like placeOrder, but sends the full new address instead of an address id. The
 * parameters shadow the activity fields, so the thread uses the values captured when submit was
 * pressed.
 */
private void sub_placeOrder(final String consignee,final String sub_country_area,final String sub_province_area,
	 final String sub_city_area ,final String sub_dis_area ,final String address,final String mobile,final String zipcode) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					OrderInfor order=(OrderInfor)msg.obj;
					// Same rule as placeOrder: no order number means no navigation and no message.
					if(order.getOrder_sn()!=null){
						   Intent intent=new Intent(GoodsAddressActivity.this,PayActivity.class);
						   intent.putExtra("order_sn", order.getOrder_sn());
						   intent.putExtra("order_amount", order.getOrder_amount());
						   intent.putExtra("order_goods_name", order.Order_goods_name());
						   startActivity(intent);
						   GoodsAddressActivity.this.finish();}	
				}
				 else if (msg.what == 0) {
					Toast.makeText(getApplicationContext(), R.string.submit_failed + ":"+msg.obj, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == -1) {
					Toast.makeText(getApplicationContext(),R.string.submit_failed,Toast.LENGTH_SHORT).show(); 
				}
				
			}

		};
 
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Map<String ,Object> params = new HashMap<String ,Object>();
					 params.put("step", "done");
					 params.put("session", appContext.getAppId());
					 params.put("user_id",appContext.getProperty("user.uid") );
					 params.put("country",sub_country_area );
					 params.put("province",sub_province_area );
					 params.put("city", sub_city_area);
					 params.put("district",sub_dis_area  );
					 params.put("address", address );
					 params.put("consignee", consignee);
					 params.put("mobile",mobile );
					 params.put("zipcode",zipcode );
					 
					OrderInfor order = OrderInfor.parse(ApiClient._post(appContext,AppConfig.MY_CART,params,null));
					msg.what = 1;
					msg.obj = order;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj=e;
				    e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
 
		}.start();
	}	  

	/**
	 * Draws the addresses as radio rows. SelectListItem is -1 until a row is tapped, and in that
	 * state row 0 is drawn checked, which matches the initial add_id.
	 */
	public class ListAdapter extends BaseAdapter{
		private List<Address> addlist = new ArrayList<Address>();
		private LayoutInflater mInflater;
		private Context mContext;
		private int SelectListItem = -1;
		public ListAdapter(Context context ,List<Address> mData ){
			this.mInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Keeps the caller's list reference, so the entry appended in InitData is part of what
			// the adapter shows.
			addlist = mData ;
			mContext = context;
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
			// The row position doubles as the item id.
			return position;
			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout ll = null;
			
			// Returns null for a negative position or an empty list.
			if (position < 0 || addlist.size() <= 0)
				return ll;
			else {
				  // Every call builds a new wrapper and inflates a new row; convertView only
				  // decides whether the radio state is recomputed below.
				  ll = new LinearLayout(this.mContext);
				  ll.setOrientation(LinearLayout.VERTICAL);
			  if ( convertView == null) 
				  ll.addView(addListView(position,convertView));
			else {
				
				// addListView on the next line replaces holder with the new row's holder, so the
				// checks below set the radio of the row just built.
				holder =(AddressHolder) convertView.getTag();
				ll.addView(addListView( position,  convertView));				
					int ID = getSelectListItem() ;
					// Example: before any tap, row 0 is checked; after tapping row 2, ID is 2 and
					// only row 2 is checked. When convertView is null this block is skipped and
					// the row keeps addListView's state, checked only at position 0.
					if (ID == -1 && position == 0) {
                    	  holder.addressitemimg.setImageResource(R.drawable.radio_checked);	    				    
                      }
					else if (ID == position) {	
						  holder.addressitemimg.setImageResource(R.drawable.radio_checked);	    				    
					 }
					else {
						 holder.addressitemimg.setImageResource(R.drawable.radio_unchecked);		
					 }
			     }
			}
			return ll;
		}
		
		
		public void setSelectListItem(int position){
			SelectListItem = position;   
		}
		
		public int getSelectListItem(){
			return SelectListItem;
		} 
		/**
		 * Ignores the row passed in and always inflates a new one. The shared holder field points
		 * at that row's views afterwards.
		 */
		private View addListView(final int position, View row){	
			row = mInflater.inflate(R.layout.goodsaddressitem, null);
			holder = new AddressHolder();
			holder.addressitemtt = (TextView)row.findViewById(R.id.goodsaddressitemtext);
			holder.addressitemimg = (ImageView)row.findViewById(R.id.goodsaddressitemtext_radio);
			final Address address = addlist.get(position);
			if (address != null) {
					// This Address tag is replaced by the holder at the end of the method, so
					// callers of getTag on the row get the holder.
					row.setTag(address);
					// The fields are joined with two spaces. For the new-address entry the
					// consignee and mobile are empty, so only its label shows, padded by spaces.
					String addcontent = address.getConsignee()+"  "+address.getAddress_text()+"  "+address.getMobile();					
					holder.addressitemtt.setText(addcontent);
					// The radio image carries the address id as its tag.
					holder.addressitemimg.setTag(addlist.get(position).getAddid());
					if(position == 0){
					holder.addressitemimg.setImageResource(R.drawable.radio_checked);
					}						
			}
			row.setTag(holder);				
			return row;
		}

	}
	
/**
 * Binds one Area per spinner row, showing its region name and tagging the text view with the Area.
 * getItem returns null and getItemId returns 0, so the selection listeners in InitArea index their
 * own list instead. The other three area adapters follow the same shape.
 */
class sub_CountryAdapter extends BaseAdapter{
	private List<Area> arealist = new ArrayList<Area>() ;
	  private Context mContext;
	public sub_CountryAdapter(Context c,List<Area> arealist){
		   mContext = c;
		   this.arealist = arealist;
			}
	@Override
	public int getCount() {
     	return arealist.size();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	 // 获取View 的方法重写
	@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {	
		View view = LayoutInflater.from(mContext).inflate(R.layout.sub_area_spinner_item,null);
       // getApplication resolves to the enclosing activity, because these adapters are inner
       // classes; each row build reassigns the activity's appContext.
       appContext = (AppContext)getApplication();
       Area area = arealist.get(arg0);
       TextView sub_area_item = (TextView)view.findViewById(R.id.sub_area_spinner_text);
		sub_area_item.setText(area.getRegion_name());
		sub_area_item.setTag(area);
	   return view;
		}
    }

/**
 * Province-level twin of sub_CountryAdapter. The area and sub_area_item fields hold only the last
 * row built.
 */
class sub_ProvinceAdapter extends BaseAdapter{
	private List<Area> arealist = new ArrayList<Area>() ;
	  private Context mContext;
	  Area area ;
	  TextView sub_area_item;
	public sub_ProvinceAdapter(Context c,List<Area> arealist){
		   mContext = c;
		   this.arealist = arealist;
			}
	@Override
	public int getCount() {
     	return arealist.size();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	 // 获取View 的方法重写
	@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {	
		View view = LayoutInflater.from(mContext).inflate(R.layout.sub_area_spinner_item,null);
       appContext = (AppContext)getApplication();
       area = arealist.get(arg0);
       sub_area_item = (TextView)view.findViewById(R.id.sub_area_spinner_text);
		sub_area_item.setText(area.getRegion_name());
		sub_area_item.setTag(area);
	   return view;
		}
     }

/**
 * City-level twin of sub_CountryAdapter, with the same last-row fields.
 */
class sub_CityAdapter extends BaseAdapter{
	private List<Area> arealist = new ArrayList<Area>() ;
	  private Context mContext;
	  Area area ;
	  TextView sub_area_item;
	public sub_CityAdapter(Context c,List<Area> arealist){
		   mContext = c;
		   this.arealist = arealist;
			}
	@Override
	public int getCount() {
     	return arealist.size();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	 // 获取View 的方法重写
	@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {	
		View view = LayoutInflater.from(mContext).inflate(R.layout.sub_area_spinner_item,null);
       appContext = (AppContext)getApplication();
       area = arealist.get(arg0);
       sub_area_item = (TextView)view.findViewById(R.id.sub_area_spinner_text);
		sub_area_item.setText(area.getRegion_name());
		sub_area_item.setTag(area);
	   return view;
		}
    }

/**
 * District-level twin of sub_CountryAdapter, with the same last-row fields.
 */
class sub_DisAdapter extends BaseAdapter{
	private List<Area> arealist = new ArrayList<Area>() ;
	  private Context mContext;
	  Area area ;
	  TextView sub_area_item;
	public sub_DisAdapter(Context c,List<Area> arealist){
		   mContext = c;
		   this.arealist = arealist;
			}
	@Override
	public int getCount() {
     	return arealist.size();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	 // 获取View 的方法重写
	@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {	
		View view = LayoutInflater.from(mContext).inflate(R.layout.sub_area_spinner_item,null);
       appContext = (AppContext)getApplication();
        area = arealist.get(arg0);
       sub_area_item = (TextView)view.findViewById(R.id.sub_area_spinner_text);
		sub_area_item.setText(area.getRegion_name());
		sub_area_item.setTag(area);
	   return view;
		}
     }
   	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu appear.
		return true;
	}

}
