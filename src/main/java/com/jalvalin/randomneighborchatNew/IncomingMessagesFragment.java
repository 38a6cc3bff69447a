/*
 * Shows the stored new incoming messages as a list, newest first, with native ads mixed into the
 * same list. g1 builds the RecyclerView over a shared messages list, registers a receiver for two
 * broadcast actions and creates the ad loader, then reloadMessages fills the list from
 * DataProvider.NEW_MESSAGES_URI. Each reload clears the list, rereads every row, records
 * messageCount and hands off to requestAds, which asks for more ads or places the held ones
 * through insertNativeAds. Reloads also run from c1, from the receiver and after the menu's delete
 * confirmation; tapping a ChatMessage row calls openChat on MainActivity2.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppUtils;
import unnamed.ChatMessage;
import unnamed.BroadcastGate;

public class IncomingMessagesFragment extends Fragment {

    private SharedPreferences userPrefs;

    /**
     * Holds both ChatMessage rows and NativeAd objects, and the adapter reads this same instance,
     * so every change must be followed by notifyDataSetChanged; copy-on-write lets the list be
     * changed while another pass iterates it.
     */
    private CopyOnWriteArrayList<Object> messages;

    private ContactAdapter adapter;
    
    private static String lastUpdate;

    /**
     * Static and shared by every instance; H0 sets its time zone to UTC, so created_at values are
     * read as UTC.
     */
    private static final SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Index 0 formats only a date and index 1 only a time; formatMessageDate picks between them.
     */
    private static final DateFormat[] displayDateFormats = {DateFormat.getDateInstance(), DateFormat.getTimeInstance()};
    private Date now;
    /**
     * Captured once in H0, so a fragment kept across midnight still compares message days against
     * the day it was created.
     */
    private Calendar today;

    private Activity activity;

    private AdLoader adLoader;
    /**
     * Ads received from adLoader; they stay here after insertion so insertNativeAds can place them
     * again after a reload clears the list.
     */
    private CopyOnWriteArrayList<NativeAd> nativeAds = new CopyOnWriteArrayList<>();
    /**
     * Recomputed in requestAds as pages loaded minus loadedAdCount.
     */
    private int adsToRequest = 5;
    /**
     * Size of the list right after a reload, set on the UI thread; drives both the page count and
     * the ad spacing.
     */
    private int messageCount = 0;
    /**
     * Messages per ad page: 12 messages give ceil(12 / 5) = 3 pages.
     */
    private int pageSize = 5;
    private int loadedAdCount = 0;
    /**
     * Before the first request a zero or negative count is raised to one ad; afterwards it means
     * the held ads are simply placed again.
     */
    private boolean adsRequested = false;
    private boolean personalizedAds = true;

    @Override
    public void K0(Menu menu, MenuInflater inflater)  {

		inflater.inflate(R.menu.fragment_income_messsages_menu, menu);
		super.K0(menu, inflater);
    }


    @Override
    public void H0(Bundle savedInstanceState) {
        super.H0(savedInstanceState);
        
        // now and today fix the reference day that formatMessageDate compares each message
        // against.
        now = new Date();
		today = Calendar.getInstance();
		today.setTime(now);
        
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        

    }

    @Override
    public View L0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.L0(inflater, container, savedInstanceState);


        View view = inflater.inflate(R.layout.new_messages_fragment, container, false);

        S1(true);
        return view;

    }

    @Override
    public void g1(View view, Bundle savedInstanceState) {

        super.g1(view, savedInstanceState);

        activity = h();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.RecycleView_NewMsgs);

        // A new list each time the view is built; the adapter created below and every reload share
        // this exact instance.
        messages = new CopyOnWriteArrayList<>();

        adapter = new ContactAdapter(activity, messages, 4,
                new ContactAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Only ChatMessage entries open a chat; taps on NativeAd entries fall
                        // through this check and do nothing.
                        if(o instanceof ChatMessage) {
                            ChatMessage cm = (ChatMessage) o;
                        
                            ((MainActivity2)h()).
                                    openChat(cm.getRegId(), cm.getName(),
                                            cm.getEmail(), cm.getAge(), cm.getGender(),
                                            cm.getFlag(), cm.getMessageDate(), cm.getAvatar(),
                                            cm.getRank(), cm.getActivityLevel(), cm.getDeviceId());
                        
                        }
                    }
                }, new ContactAdapter.ContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu contextMenu, Object o, int position) {
                    }
                });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(h());
        mLayoutManager.y2(LinearLayoutManager.VERTICAL);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                mLayoutManager.l2());

	
	
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.h(mDividerItemDecoration);

        recyclerView.setAdapter(adapter);

        // loadUserPrefs reads its values into locals only, so its lasting effect here is setting
        // userPrefs.
        loadUserPrefs();

		// One receiver serves both actions; either broadcast reloads the list and refreshes the
		// message count.
		h().registerReceiver(newMessageReceiver,
						new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_NEWMSG"));
		
		h().registerReceiver(newMessageReceiver,
						new IntentFilter("com.jalvalin.randomneighborchat.INCOMING_MESSAGE_refreshMsgCount"));

    	// requestNativeAds must run before reloadMessages, because requestAds, reached from the
    	// reload, calls a() on adLoader.
    	loadAdPersonalization();
    	
    	requestNativeAds();
    	
    	reloadMessages();


    }

    @Override
    public void M0() {
    
    try{
    // Each held ad gets a() before the list is cleared and the receiver is unregistered; any
    // exception is swallowed so super.M0 still runs.
    if(nativeAds != null && nativeAds.size() > 0) {
    	for (NativeAd nad : nativeAds) {
			nad.a();
		}
		nativeAds.clear();
    }
    h().unregisterReceiver(newMessageReceiver);
    }catch(Exception e){

	}

    super.M0();
}

    @Override
    public void onCreateContextMenu(ContextMenu context, View v, ContextMenu.ContextMenuInfo contextMenuInfo) {
	    super.onCreateContextMenu(context,v,contextMenuInfo);
    }

    @Override
    public boolean V0(MenuItem item) {
	    switch (item.getItemId()) {
		    // The clear item only opens a confirmation dialog; the rows are deleted from its
		    // positive button.
		    case R.id.clear_messages_incomingmessage_fr:
			    showDeleteConfirmation();
                return true;
            default:
                return super.V0(item);
        }
    }
    
    @Override
	public void c1() {
	
    
        super.c1();

		// Reloads every time c1 runs, picking up rows that arrived while the list was not shown.
		reloadMessages();
	}

    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        	// The reload and count refresh run between BroadcastGate.lock and
        	// BroadcastGate.unlock.
        	BroadcastGate.lock(h());

			reloadMessages();

			AppUtils.refreshMessageCount(h());

			BroadcastGate.unlock();

        }
    };

	private void loadAdPersonalization() {
		
		SharedPreferences userPrefs = h().getSharedPreferences("sharedprefads", 0);
		// A missing notInEEA key defaults to true and gives personalized ads; personalizedAds ends
		// up false only when both keys are stored as false.
		if(userPrefs.getBoolean("notInEEA",true)) {
			personalizedAds = true;
		}else if(userPrefs.getBoolean("personalizedAds", true)) {
			personalizedAds = true;
		}else{
			personalizedAds = false;
		}
	}

	private void showDeleteConfirmation() {

        AlertDialog.Builder builder = new AlertDialog.Builder(h());

        builder.setMessage(d0(R.string.areYourSureToDeleteNewMsgs))
                .setTitle(d0(R.string.deleteNewMsgs))
                .setCancelable(true)
                .setPositiveButton(R.string.CA_DeleteConversationYES,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

								// Null selection removes every row under the URI; the count
								// refresh and reload then leave the list empty apart from
								// re-placed ads.
								h().getContentResolver().delete(DataProvider.NEW_MESSAGES_URI, null, null);

								AppUtils.refreshMessageCount(h());

								reloadMessages();

								Toast.makeText(h(), R.string.deletedPrmpt, Toast.LENGTH_SHORT).show();
                            }

                        })
                .setNegativeButton(R.string.CA_DeleteConversationNO
                        , new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();

    }

  

    /**
     * Parses a UTC created_at string and compares year, month and day with today in the default
     * calendar; a message from the same day shows only its time, an older one only its date, and
     * an unparseable string is returned unchanged.
     */
    private String formatMessageDate(String date){
		String returnedDate = "";
		try {
			Date messageDate = utcDateFormat.parse(date);
			Calendar messageCal = Calendar.getInstance();
			messageCal.setTime(messageDate);
			// Messages from today show only the time, older ones only the date
			if (today.get(Calendar.YEAR) == messageCal.get(Calendar.YEAR) &&
					today.get(Calendar.MONTH) == messageCal.get(Calendar.MONTH) &&
					today.get(Calendar.DAY_OF_MONTH) == messageCal.get(Calendar.DAY_OF_MONTH)) {
				returnedDate = displayDateFormats[1].format(messageDate);
			}else{
				returnedDate = displayDateFormats[0].format(messageDate);
			}
		}catch(ParseException e){
			returnedDate = date;
		}

		return returnedDate;

	}

	private void loadUserPrefs() {

		userPrefs = h().getSharedPreferences("myPref", 0);

		String mNickName = userPrefs.getString("nickName", "N/A");
		String stage = userPrefs.getString("age", "N/A");
		String stage1 = userPrefs.getString("gender", "N/A");
		String stage2 = userPrefs.getString("email", "N/A");
		String stage3 = userPrefs.getString("regid", "N/A");
		String stage4 = userPrefs.getString("avatar", "N/A");
		String stage5 = userPrefs.getString("rank", "0");
		String stage6 = userPrefs.getString("activitylevel", "0");
		String stage7 = userPrefs.getString("deviceid", "N/A");
		
	}
	
    private void requestNativeAds() {
    	
    	// Always starts from a fresh empty list, even when ads are removed, so insertNativeAds
    	// then finds nothing to place.
    	nativeAds = null;
    	nativeAds = new CopyOnWriteArrayList<NativeAd>();
    	
   		// With MainActivity2.adsRemoved set, no loader is built; requestAds checks the same flag
   		// before touching adLoader.
   		if(MainActivity2.adsRemoved){
   			return;
		}
    	
    		adLoader = new AdLoader.Builder(h(), d0(R.string.nativead_inbox))
				.c(new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void a(NativeAd nativeAd) {
					
					// If the host is destroyed, finishing or changing configuration, the new ad
					// and all held ads get a(), the list is set to null and nothing is placed; an
					// exception during this check is swallowed and the ad is kept.
					try {
						// Drop the ads when the activity is already going away
						if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && h() != null &&
								h().isDestroyed())
								|| h().isFinishing()
								|| h().isChangingConfigurations()) {
							
							nativeAd.a();
							
							if(nativeAds != null && nativeAds.size() > 0) {
								for (NativeAd nad : nativeAds) {
                    				nad.a();
                				}
							}
							
                			if (nativeAds != null) {
                				nativeAds.clear();
                			}
							nativeAds = null;
							
							
							return;
						}
						}catch(Exception e) {
						}
						
						nativeAds.add(nativeAd);
						
						// Placement runs only once adLoader.a() is false, from both the loaded and
						// the failed callbacks, so ads already received are still placed when part
						// of a batch fails.
						if (!adLoader.a()) {
							insertNativeAds();
						}
					}
				}).e(new AdListener() {
					@Override
					public void k(LoadAdError errorCode) {
						if (!adLoader.a()) {
							insertNativeAds();
						}
					}
					}).a();
    	
    	
    }

	private void insertNativeAds() {
		
		if(nativeAds.size() <=0) {
			return;
		}
		
		try{
		// offset caps how many ads are placed and is at least 1; with 12 messages and 3 ads,
		// offset = 2 and placeAdAt = 12 / 2 + 1 = 7, so ads go to indexes 0 and 7 and the loop
		// stops after two.
		int offset = (messageCount / pageSize) ;
		if (offset == 0) {
			offset = 1;
		}
		// Counts held ads, not placed ones, and feeds the next requestAds subtraction.
		loadedAdCount = nativeAds.size();
		int spacer = messageCount / nativeAds.size();
		int placeAdAt;
		if(nativeAds.size() > offset){
			placeAdAt = (messageCount / offset)+1 ;
		}else{
			placeAdAt = (messageCount / nativeAds.size())+1 ;
		}
		// With enough messages the ads are spread through the list, else one ad goes on top
		if(messageCount > 0 && messageCount > nativeAds.size() ||
			messageCount >= 10 && nativeAds.size() >= 2){
			
			int index = 0;
			int c = 0;
            for (NativeAd ad : nativeAds) {
				c++;
				messages.add(index, ad);
				index = index + placeAdAt;
				if(c>=offset){
				break;
				}
            }
		}else{
			// Too few messages for spacing: only the first held ad is placed, at the top; with 0
			// messages and 2 ads, only one ad is shown.
			for (NativeAd ad: nativeAds) {
				messages.add(0, ad);
				break;
			}
		}
		refreshAdapter();
		}catch(Exception e) {

		}
	
	}
	
	private void requestAds(){

   		if(MainActivity2.adsRemoved){
   		return;
		}
		
		// 12 messages with 0 ads loaded give ceil(12 / 5) = 3 pages and a request for 3 ads.
		int pagesLoaded = (int) Math.ceil((double) messageCount / pageSize);
		adsToRequest = pagesLoaded - loadedAdCount;

		if (!adsRequested) {
			if (adsToRequest == 0 || adsToRequest < 0) {
				adsToRequest = 1;
			}
		}else{
		if(adsToRequest <= 0){
			insertNativeAds();
			return;
		}
		}
		adsRequested = true;
		
    	// No new request is sent while adLoader.a() is true; ads from the running load are placed
    	// by the listener callbacks.
    	if (adLoader.a()) {
			return;
		}
		
		if (personalizedAds) {
			// One ad uses b(request); more use c(request, adsToRequest).
			if (adsToRequest == 1) {
				adLoader.b(new AdRequest.Builder().c());
			} else {
				adLoader.c(new AdRequest.Builder().c(), adsToRequest);
			}
		} else {
			// The npa = "1" extra passed for AdMobAdapter asks AdMob for non-personalized ads.
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			
			if (adsToRequest == 1) {
				adLoader.b(new AdRequest.Builder().b(AdMobAdapter.class, extras).c());
			} else {
				adLoader.c(new AdRequest.Builder().b(AdMobAdapter.class, extras).c(), adsToRequest);
			}
		}
		
	}
	
	
	 private void refreshAdapter() {

       adapter.notifyDataSetChanged();


    }
    
    public void reloadMessages() {
     	
     	try{
     	
		// Clears and notifies first so the adapter never shows rows that are about to be reread.
		messages.clear();

		h().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			adapter.notifyDataSetChanged();
			}
		});

		Cursor cursor_new_messages_1 = h().getContentResolver().
				query(DataProvider.NEW_MESSAGES_URI,
						null,
						null,
						null,
						"created_at DESC ");


		// A null cursor returns without updating messageCount or requesting ads.
		if (cursor_new_messages_1 == null) {
			return;
		}

		try {
		if (cursor_new_messages_1.moveToFirst()) {
			do {
						
				ChatMessage cm = new ChatMessage();
				cm.setName(cursor_new_messages_1.getString(cursor_new_messages_1.getColumnIndex("name")));
				// A non-numeric age throws from parseInt, which the outer catch handles, keeping
				// the rows added so far, resetting messageCount and still calling requestAds.
				cm.setAge(Integer.parseInt(cursor_new_messages_1.getString(cursor_new_messages_1.getColumnIndex("age"))));
				cm.setEmail(cursor_new_messages_1.getString(cursor_new_messages_1.getColumnIndex("email")));
				cm.setGender(cursor_new_messages_1.getString(cursor_new_messages_1.getColumnIndex("gender")));
				cm.setRegId(cursor_new_messages_1.getString(cursor_new_messages_1.getColumnIndex("gcm_regid")));
				cm.setFlag(cursor_new_messages_1.getString(cursor_new_messages_1.getColumnIndex("flag")));
				cm.setAvatar(cursor_new_messages_1.getString(cursor_new_messages_1.getColumnIndex("avatar")));
				cm.setMessageDate(formatMessageDate(cursor_new_messages_1.getString(cursor_new_messages_1.getColumnIndex("created_at"))));
				cm.setRank(cursor_new_messages_1.getString(cursor_new_messages_1.getColumnIndex("rank")));
				cm.setActivityLevel(cursor_new_messages_1.getString(cursor_new_messages_1.getColumnIndex("activitylevel")));
				cm.setDeviceId(cursor_new_messages_1.getString(cursor_new_messages_1.getColumnIndex("device_id")));
				
				messages.add(cm);

			} while (cursor_new_messages_1.moveToNext());
		}

		} finally {
			// Closed in finally, so a failing row read still releases the cursor.
			cursor_new_messages_1.close();
		}

		// messageCount and requestAds run on the UI thread after all rows are in, so ad spacing
		// uses the final list size.
		h().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			adapter.notifyDataSetChanged();
			messageCount = messages.size();
				
				requestAds();
				
			}
		});

        }catch(Exception e){
        	messageCount = 0;
        	requestAds();
        }

    }
    
}
