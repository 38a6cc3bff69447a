/*
 * Turns billing state into app-level LiveData. For each of the seven subscription features, it
 * combines the weekly and monthly sku states into one Boolean. skuLiveData maps each sku's billing
 * LiveData to a Boolean, and buildSubTypeEvent registers both as sources of the feature's flow
 * field. SubTypeObserver then calls postFlag, which posts their OR to that flow, and ValueObserver
 * copies the flow into the matching state field. Purchase lists from billing go through
 * PurchaseObserver: subscriptionEvent feeds CreditStateModel, and entitlementEvent feeds
 * messageEvent as string resource ids.
 */
package com.jalvalin.randomneighborchatNew.mydata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Transformations;

import com.jalvalin.randomneighborchatNew.CreditStateModel;
import com.jalvalin.randomneighborchatNew.bill.BillingDataSource;
import com.jalvalin.randomneighborchatNew.bill.SkuStateMapper;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatRepository {
    /**
     * Supplies the per-sku LiveData map, the two purchase-list events and queryPurchases. The
     * constructor also makes it lifecycleObserver.
     */
    public final BillingDataSource billing;
    public final CreditStateModel creditState;

    /**
     * Product ids of one-time purchases. Each id here has a case in both branches of
     * PurchaseObserver: one that changes creditState and one that sets a success message. A new id
     * needs both cases, or its purchase has no effect.
     */
    public final static String[] creditSkus = new String[]{
            "credit_fifteen_roomimages","credit_ten_roomimages","credit_five_roomimages",
            "credit_fifteen_roomaudio", "credit_ten_roomaudio","credit_five_roomaudio",
            "fifteen_posts_ww","ten_posts_ww", "five_posts_ww",
            "daily_offer_three_ww", "daily_offer_two_ww", "daily_offer_one_ww",
            "thirty_bulks_v_one", "twenty_bulks_v_one", "ten_bulks_v_one",
            "five_private_videos", "ten_private_videos","twenty_private_videos",
            "five_private_images", "ten_private_images","twenty_private_images","credit_audio_upload",
            "coins_100", "coins_500", "coins_1000", "coins_5000"};

    /**
     * Subscription ids in pairs that the constructor picks by index, so the order is part of the
     * contract. The pairs are 0/1 pin, 2/3 hide, 4/5 no ads, 6/7 countries, 8/9 notify and 10/11
     * search, with weekly first in each. In 12/13 room creation the monthly id comes first.
     * Inserting or reordering entries pairs the wrong skus without any error.
     */
    public final static String[] subscriptionSkus = new String[]
            {"pinned_at_top_list_weekly_new",
                    "pinned_at_top_list_monthly_new",
                    "hide_me_from_list_weekly",
                    "hide_me_from_list_monthly",
                    "noads_weekly",
                    "noads_monthly",
                    "display_countries_weekly",
                    "display_countries_monthly",
                    "notify_when_online_weekly",
                    "notify_when_online_monthly",
                    "search_in_all_lists_weekly",
                    "search_in_all_lists_monthly",
                    "create_monthly_group",
                    "create_weekly_group"
            };


    /**
     * Carries Android string resource ids. PurchaseObserver mode 1 sets one for each recognised id
     * arriving on billing.entitlementEvent.
     */
    public final SingleMediatorLiveEvent<Integer> messageEvent = new SingleMediatorLiveEvent<>();
    // The same message event, under the names that the chat, room and post screens observe
    public final SingleMediatorLiveEvent<Integer> events = messageEvent;
    public final SingleMediatorLiveEvent<Integer> postEvents = messageEvent;
    public final SingleMediatorLiveEvent<Integer> accountStatus = messageEvent;
    // Reply status and busy flag of the profile picture upload
    public final SingleMediatorLiveEvent<String> responseMessage = new SingleMediatorLiveEvent<>();
    public final SingleMediatorLiveEvent<Boolean> loadingState = new SingleMediatorLiveEvent<>();
    // The billing source, as the observer of the screens' lifecycles
    public final LifecycleObserver lifecycleObserver;

    /**
     * Each constant owns one flow/state pair of fields and one weekly/monthly sku pair. Adding a
     * constant needs a case in buildSubTypeEvent, postFlag and SubTypeObserver.
     */
    public enum subType{
        NOADS, PINME, HIDEME, NOTIFYWHENONLINE, DISPLAYCOUNTRIES, SEARCHALLLIST, CREATEROOM
    }

    /**
     * For each feature, the flow field receives the OR of its two sku states through postFlag, and
     * the state field mirrors the flow through ValueObserver.
     */
    public final SingleMediatorLiveEvent<Boolean> noAdsFlow = new SingleMediatorLiveEvent<>();
    public final SingleMediatorLiveEvent<Boolean> noAdsState = new SingleMediatorLiveEvent<>();
    // The no-ads state, under the names that the room and post screens read
    public final SingleMediatorLiveEvent<Boolean> blockedStatus = noAdsState;
    public final SingleMediatorLiveEvent<Boolean> banStatus = noAdsState;
    public final SingleMediatorLiveEvent<Boolean> moderatorStatus = noAdsState;

    public final SingleMediatorLiveEvent<Boolean> pinFlow =new SingleMediatorLiveEvent<>();
    public final SingleMediatorLiveEvent<Boolean> pinState = new SingleMediatorLiveEvent<>();

    public final SingleMediatorLiveEvent<Boolean> hideFlow =new SingleMediatorLiveEvent<>();
    public final SingleMediatorLiveEvent<Boolean> hideState = new SingleMediatorLiveEvent<>();

    public final SingleMediatorLiveEvent<Boolean> notifyFlow =new SingleMediatorLiveEvent<>();
    public final SingleMediatorLiveEvent<Boolean> notifyState = new SingleMediatorLiveEvent<>();

    public final SingleMediatorLiveEvent<Boolean> createRoomFlow =new SingleMediatorLiveEvent<>();
    public final SingleMediatorLiveEvent<Boolean> createRoomState =new SingleMediatorLiveEvent<>();

    public final SingleMediatorLiveEvent<Boolean> searchFlow =new SingleMediatorLiveEvent<>();
    public final SingleMediatorLiveEvent<Boolean> searchState =new SingleMediatorLiveEvent<>();

    public final SingleMediatorLiveEvent<Boolean> countriesFlow =new SingleMediatorLiveEvent<>();
    public final SingleMediatorLiveEvent<Boolean> countriesState = new SingleMediatorLiveEvent<>();

    /**
     * A single worker thread: submitted tasks run one at a time, in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Must run on the main thread, because it calls setValue and observeForever, which LiveData
     * allows only there.
     */
    public ChatRepository(
            @NonNull final BillingDataSource billing,
            @NonNull final CreditStateModel creditState
            ){

        this.billing = billing;
        this.creditState = creditState;
        this.lifecycleObserver = billing;

        SingleMediatorLiveEvent<List<String>> entitlementEvent = billing.entitlementEvent;
        SingleMediatorLiveEvent<List<String>> subscriptionEvent = billing.subscriptionEvent;
        SingleMediatorLiveEvent<Integer> messageSource = new SingleMediatorLiveEvent<>();
        // States start at false, so readers see "not subscribed" until billing reports a sku state
        // that maps to true.
        this.createRoomState.setValue(false);
        this.searchState.setValue(false);
        this.countriesState.setValue(false);
        this.noAdsState.setValue(false);
        this.pinState.setValue(false);
        this.hideState.setValue(false);
        this.notifyState.setValue(false);


        SingleMediatorLiveEvent<Boolean> noAdsSub = buildSubTypeEvent(subType.NOADS, subscriptionSkus[4], subscriptionSkus[5]);
        noAdsState.addSource(noAdsSub, new ValueObserver(noAdsState,1));
        // observeForever keeps the flow observed without any lifecycle. Its weekly and monthly
        // sources therefore stay live, and the state updates even while no screen observes it.
        noAdsSub.observeForever(new ValueObserver(noAdsState,1));
        SingleMediatorLiveEvent<Boolean> searchSub = buildSubTypeEvent(subType.SEARCHALLLIST, subscriptionSkus[10], subscriptionSkus[11]);
        searchState.addSource(searchSub, new ValueObserver(searchState,1));
        searchSub.observeForever(new ValueObserver(searchState,1));
        SingleMediatorLiveEvent<Boolean> hideSub = buildSubTypeEvent(subType.HIDEME, subscriptionSkus[2], subscriptionSkus[3]);
        hideState.addSource(hideSub, new ValueObserver(hideState,1));
        hideSub.observeForever(new ValueObserver(hideState,1));
        SingleMediatorLiveEvent<Boolean> pinSub = buildSubTypeEvent(subType.PINME, subscriptionSkus[0], subscriptionSkus[1]);
        pinState.addSource(pinSub, new ValueObserver(pinState,1));
        pinSub.observeForever(new ValueObserver(pinState,1));
        // Room creation ids are listed monthly first, so index 13 is the weekly id and index 12
        // the monthly one.
        SingleMediatorLiveEvent<Boolean> createRoomSub =  buildSubTypeEvent(subType.CREATEROOM, subscriptionSkus[13], subscriptionSkus[12]);
        createRoomState.addSource(createRoomSub, new ValueObserver(createRoomState,1));
        createRoomSub.observeForever(new ValueObserver(createRoomState,1));
        SingleMediatorLiveEvent<Boolean> notifySub =  buildSubTypeEvent(subType.NOTIFYWHENONLINE, subscriptionSkus[8], subscriptionSkus[9]);
        notifyState.addSource(notifySub, new ValueObserver(notifyState,1));
        notifySub.observeForever(new ValueObserver(notifyState,1));
        SingleMediatorLiveEvent<Boolean> displayCountries = buildSubTypeEvent(subType.DISPLAYCOUNTRIES, subscriptionSkus[6], subscriptionSkus[7]);
        countriesState.addSource(displayCountries, new ValueObserver(countriesState,1));
        displayCountries.observeForever(new ValueObserver(countriesState,1));

        // These are mediator sources, so the entitlement path only runs while messageEvent has
        // active observers.
        messageEvent.addSource(messageSource, new ValueObserver(messageEvent,0));
        messageEvent.addSource(entitlementEvent, new PurchaseObserver(this,1));
        // Mode 0 turns subscription purchase lists into credit updates. observeForever applies
        // them whether or not any screen is active.
        subscriptionEvent.observeForever(new PurchaseObserver(this,0));
    }


    /**
     * Wires one feature by adding both sku Booleans as sources of the feature's flow field. Each
     * source gets a SubTypeObserver whose mode maps back to the same subType, so a change in
     * either sku recomputes the OR of both. Returns the flow field itself. Each call creates new
     * mapped LiveData, so a second call for one type adds a second pair of sources to the same
     * flow.
     */
    public final SingleMediatorLiveEvent<Boolean> buildSubTypeEvent(
            subType type,
            String weekly,
            String monthly){

        MediatorLiveData<Boolean> monthlyState = skuLiveData(monthly);
        MediatorLiveData<Boolean> weeklyState = skuLiveData(weekly);

        // The two mode numbers in each case are the weekly and monthly observer modes.
        // SubTypeObserver maps each pair back to this case's subType.
        switch (type){
            case NOADS:
                SubTypeObserver noAds= new SubTypeObserver(this,weeklyState,monthlyState,6);
                SingleMediatorLiveEvent<Boolean> noAdsFlow =this.noAdsFlow;
                noAdsFlow.addSource(weeklyState, noAds);
                noAdsFlow.addSource(monthlyState, new SubTypeObserver(this,weeklyState,monthlyState,7));
                return noAdsFlow;

            case PINME:
                SubTypeObserver pin= new SubTypeObserver(this,weeklyState,monthlyState,8);
                SingleMediatorLiveEvent<Boolean> pinFlow =this.pinFlow;
                pinFlow.addSource(weeklyState, pin);
                pinFlow.addSource(monthlyState, new SubTypeObserver(this,weeklyState,monthlyState,9));
                return pinFlow;

            case HIDEME:
                SubTypeObserver hide= new SubTypeObserver(this,weeklyState,monthlyState,11);
                SingleMediatorLiveEvent<Boolean> hideFlow =this.hideFlow;
                hideFlow.addSource(weeklyState, hide);
                hideFlow.addSource(monthlyState, new SubTypeObserver(this,weeklyState,monthlyState,12));
                return hideFlow;

            case NOTIFYWHENONLINE:
                SubTypeObserver notify= new SubTypeObserver(this,weeklyState,monthlyState,13);
                SingleMediatorLiveEvent<Boolean> notifyFlow =this.notifyFlow;
                notifyFlow.addSource(weeklyState, notify);
                notifyFlow.addSource(monthlyState, new SubTypeObserver(this,weeklyState,monthlyState,0));
                return notifyFlow;

            case CREATEROOM:
                SubTypeObserver createRoom= new SubTypeObserver(this,weeklyState,monthlyState,10);
                SingleMediatorLiveEvent<Boolean> createRoomFlow =this.createRoomFlow;
                createRoomFlow.addSource(weeklyState, createRoom);
                createRoomFlow.addSource(monthlyState, new SubTypeObserver(this,weeklyState,monthlyState,1));
                return createRoomFlow;

            case DISPLAYCOUNTRIES:
                SubTypeObserver countries= new SubTypeObserver(this,weeklyState,monthlyState,4);
                SingleMediatorLiveEvent<Boolean> countriesFlow =this.countriesFlow;
                countriesFlow.addSource(weeklyState, countries);
                countriesFlow.addSource(monthlyState, new SubTypeObserver(this,weeklyState,monthlyState,5));
                return countriesFlow;

            case SEARCHALLLIST:
                SubTypeObserver search= new SubTypeObserver(this,weeklyState,monthlyState,2);
                SingleMediatorLiveEvent<Boolean> searchFlow =this.searchFlow;
                searchFlow.addSource(weeklyState, search);
                searchFlow.addSource(monthlyState, new SubTypeObserver(this,weeklyState,monthlyState,3));
                return searchFlow;
        }
        // Every subType constant has a case above, so no constant reaches this line; a null type
        // already throws at the switch.
        return null;
    }

    /**
     * Reads the current values of both sku states, not the value that triggered the call, then ORs
     * them and posts the result to the flow of that type. Example: weekly null and monthly true
     * give try1 false, try2 true and flag true. True is posted to the flow and then copied into
     * the state.
     */
    public final void postFlag(subType type, LiveData<Boolean> one, LiveData<Boolean> two){

        // A sku state that has never emitted is null and counts as not owned.
        boolean flag, try1 = one.getValue() != null ? one.getValue():false,
                try2 = two.getValue() != null ? two.getValue():false;

        if(try1||try2){
            flag = true;
        }else {
            flag = false;
        }
        LiveData<Boolean> r = createRoomFlow,
                s = searchFlow,
                i = countriesFlow,
                j = noAdsFlow,
                k = pinFlow,
                l = hideFlow,
                m = notifyFlow;
        // postValue hands the value to the main thread, so this may run on any thread. If several
        // values are posted before it runs, only the last one is delivered.
        if(flag){
            switch (type){
                case CREATEROOM:
                    ((SingleMediatorLiveEvent<Boolean>)r).postValue(true);
                    break;
                case SEARCHALLLIST:
                    ((SingleMediatorLiveEvent<Boolean>)s).postValue(true);
                    break;
                case DISPLAYCOUNTRIES:
                    ((SingleMediatorLiveEvent<Boolean>)i).postValue(true);
                    break;
                case NOADS:
                    ((SingleMediatorLiveEvent<Boolean>)j).postValue(true);
                    break;
                case PINME:
                    ((SingleMediatorLiveEvent<Boolean>)k).postValue(true);
                    break;
                case HIDEME:
                    ((SingleMediatorLiveEvent<Boolean>)l).postValue(true);
                    break;
                case NOTIFYWHENONLINE:
                    ((SingleMediatorLiveEvent<Boolean>)m).postValue(true);
                    break;
            }
        }else{
            switch (type){
                case CREATEROOM:
                    ((SingleMediatorLiveEvent<Boolean>)r).postValue(false);
                    break;
                case SEARCHALLLIST:
                    ((SingleMediatorLiveEvent<Boolean>)s).postValue(false);
                    break;
                case DISPLAYCOUNTRIES:
                    ((SingleMediatorLiveEvent<Boolean>)i).postValue(false);
                    break;
                case NOADS:
                    ((SingleMediatorLiveEvent<Boolean>)j).postValue(false);
                    break;
                case PINME:
                    ((SingleMediatorLiveEvent<Boolean>)k).postValue(false);
                    break;
                case HIDEME:
                    ((SingleMediatorLiveEvent<Boolean>)l).postValue(false);
                    break;
                case NOTIFYWHENONLINE:
                    ((SingleMediatorLiveEvent<Boolean>)m).postValue(false);
                    break;
            }
        }
    }
    /**
     * Looks up the billing LiveData for the sku and maps each of its values to a Boolean with
     * SkuStateMapper mode 0. The cast relies on Transformations.map returning a MediatorLiveData.
     * The mapped value only updates while something observes it.
     */
    public final MediatorLiveData<Boolean> skuLiveData(String sku){
        LiveData temp =((LiveData)billing.skuLiveData.get(sku));
        return (MediatorLiveData<Boolean>) Transformations.map(temp, new SkuStateMapper(0));
    }
    /**
     * Sets output to true when either input's current value is true, treating null as false. For
     * example, one true and two null gives true, and both null gives false. setValue restricts
     * this to the main thread.
     */
    public static void mergeFlags(MediatorLiveData<Boolean> output, MediatorLiveData<Boolean> one, MediatorLiveData<Boolean> two){
        Boolean try1 = two.getValue(),
                try2 = one.getValue();
        try1 = try1 == null ? false:try1;
        try2 = try2 == null ? false:try2; //null check
        if(try2||try1){
            output.setValue(true);
        }else{ output.setValue(false);
        }
    }
}
