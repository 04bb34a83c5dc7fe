/*
 * Shows service groups and their sub-services as an expandable list, and lets the user add a
 * sub-service to the application's cart. onCreateView reads the cached rate list and syncs the
 * cart badge from the Controller's cart. It then builds the adapter on imglist and fills that same
 * list through prepareListData, which joins three JSON strings from the Session preferences:
 * groups, sub-services matched by service id, and prices matched by sub-service id. The adapter
 * keeps an nop1 mark per child that colours the child's cart button once it has been added, and
 * its click handler raises the shared counter only for a service name's first cart entry. The
 * proceed button opens CartFragment and passes on the "from" argument this fragment received.
 */
package com.albenor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albenor.UI.CommonClass;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends Fragment {

    /**
     * Groups shown by the list, one per service entry in array order, each carrying its matched
     * children.
     */
    ArrayList<ServiceGroup> imglist = new ArrayList<ServiceGroup>();
    /**
     * Replaced by a new list for each group in prepareListData, so after loading it holds only the
     * last group's children.
     */
    ArrayList<Child> chlist = new ArrayList<Child>();
    ExpandableListView elview;
    ExpandableListAdapter ela;
    Button proceed; String from;
    TextView notificationBubble;
    View rootview; SharedPreferences myvlcc;
    Typeface fontregular, fontmedium, fontbold;
    /**
     * Name of the preferences file holding the cached JSON strings; both onCreateView and
     * prepareListData read from it.
     */
    public static final String MyPREF = "Session";
   /**
    * Raw rate JSON, read once in onCreateView before prepareListData runs, because that method
    * parses it for every matched sub-service. If the key is absent it holds "default", which does
    * not parse as JSON, so loading stops in the catch as soon as a sub-service matches.
    */
   String ratelist;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_, container, false);
        setHasOptionsMenu(true);
        elview = (ExpandableListView) rootview.findViewById(R.id.lvExp);
        fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

       myvlcc=  getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        ratelist= myvlcc.getString("ratelist", "default");

        Log.e("ewal2",ratelist);

        // Assumes the application object is a Controller. Otherwise the cast throws
        // ClassCastException.
        Controller ct=(Controller) getActivity().getApplicationContext();
        // Reads how many entries the application's cart already has, so the tab badge and the
        // CommonClass counter start from that value whenever this view is created.
        int CartSize = ct.getCart().getCartsize();
        Log.e("cartsize",String.valueOf(CartSize));
        ServicePackageTab.notificationBubble.setText(String.valueOf(CartSize));
        CommonClass.setCartCounter(getActivity(),CartSize);
        proceed = (Button) rootview.findViewById(R.id.fab_image_button);
        // getArguments() must be non-null, so the fragment has to be created with a Bundle; its
        // "from" value is only passed on to CartFragment.
        from=getArguments().getString("from");

        // The adapter takes imglist before it is filled; this works because prepareListData clears
        // and refills that same list object and returns it, rather than returning a new list.
        ela = new ExpandableListAdapter(getActivity(), imglist);
        proceed.setTypeface(fontmedium);
        imglist = prepareListData();
        // keep only one group expanded at a time
        elview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Starts at -1, so the first expansion asks to collapse position -1, which is not a
            // real group.
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding the recorded group again skips the collapse; any other group closes
                // the previous one first. For example, opening group 2 and then group 5 collapses
                // 2 and records 5.
                if (groupPosition != previousItem)
                    elview.collapseGroup(previousItem);
                previousItem = groupPosition;
            }
        });
        elview.setAdapter(ela);
        elview.setGroupIndicator(null);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("from",from);

                CartFragment cf=new CartFragment();
                cf.setArguments(bundle1);
                // Replaces the whole main container and adds the step to the back stack under
                // "service", so Back returns to this list.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container,cf).addToBackStack("service").commit();
            }
        });

        return rootview;
    }

    /**
     * Binds ServiceGroup rows and their Child rows; group and child ids are simply their
     * positions.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        boolean[][] mCheckedState;
        /**
         * Per group and child, 1 once that child has been added to the cart during this adapter's
         * life and 0 otherwise; getChildrenCount creates each row on first request.
         */
        Integer[][] nop1;
        ArrayAdapter<String> peopleadapter;
        String[][] servicename;

        private Context context;
        private ArrayList<ServiceGroup> groups;
        View v;
       ArrayList<String> nolist=new ArrayList<String>();
        int total=0;

        public ExpandableListAdapter(Context context, ArrayList<ServiceGroup> groups) {
            this.context = context;
            this.groups = groups;

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            ArrayList<Child> chList = groups.get(groupPosition).getItems();

            return chList.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            // Reuses a recycled row when the list supplies one; otherwise it inflates child_group
            // without attaching it to the parent.
            if (convertView == null) {

                convertView = ((LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                        inflate(R.layout.child_group, null);
            }

            final Child child = (Child) getChild(groupPosition, childPosition);
            // Stores this row's views on the Child model, so the click handler below changes
            // whichever views the child was last bound to.
            child.tvp = (TextView) convertView.findViewById(R.id.textViewprice);
            child.cb = (TextView) convertView.findViewById(R.id.checkBoxser);
            child.addcart = (ImageView) convertView.findViewById(R.id.addcart);

            // Reads nop1 without a null check and relies on getChildrenCount having created this
            // group's row first. A marked child gets the ring2 background and an unmarked one gets
            // ring1; the icon is the same either way.
            if (nop1[groupPosition][childPosition]>= 1){
                child.addcart.setImageResource(R.mipmap.cart_plus);
                child.addcart.setBackgroundResource(R.drawable.ring2);
            }
            else {
                child.addcart.setBackgroundResource(R.drawable.ring1);
                child.addcart.setImageResource(R.mipmap.cart_plus);
            }
            child.cb.setTypeface(fontmedium);
            child.cb.setText(child.getService());
            convertView.setTag(child);

            Log.e("in","424");

            child.addcart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Marks this child so later rebinds of the row keep the ring2 background.
                    nop1[groupPosition][childPosition]=1;
                    child.addcart.setImageResource(R.mipmap.cart_plus);
                    child.addcart.setBackgroundResource(R.drawable.ring2);

                    Controller ct=(Controller) getActivity().getApplicationContext();
                    // Builds a single-quantity entry from the group image and the child's fields.
                    // The price string must parse as an int; otherwise Integer.parseInt throws
                    // NumberFormatException and nothing reaches the cart.
                    Cart cart=new Cart( groups.get(groupPosition).getImage(),child.getService(),1,Integer.parseInt(child.getPrice()),String.valueOf(child.getTime()),child.getId(),"service",child.getDescription());

                    // Called on every click, so repeated clicks on the same child each hand the
                    // cart a new entry.
                    ct.getCart().setProducts(cart);
                    int total=0;
                    int start=0;

                    // Cart size is read after the add, so it includes this entry.
                    int CartSize = ct.getCart().getCartsize();
                    // Sums price times quantity over every cart entry into the local total.
                    for (start = 0; start < CartSize; start++) {
                        total+=(ct.getCart().getProducts(start).getServicePrice() * ct.getCart().getProducts(start).getNop());

                    }

                    Toast.makeText(context,"Added to cart", Toast.LENGTH_LONG).show();
                    // If the cart has exactly one entry after the add, this was the first item, so
                    // the badge is made visible and the counter goes up by one.
                    if(CartSize==1){ServicePackageTab.setNotificationBubbleVis(View.VISIBLE);
                        CommonClass.setCartCounter(getActivity(), CommonClass.getCartCounter(getActivity()) + 1);
                        ServicePackageTab.notificationBubble.setText(String.valueOf(CommonClass.getCartCounter(getActivity())));
                    }
                    else {

                    // Counts cart entries with this child's service name; the counter rises only
                    // when exactly one exists, meaning the name is new. Example: with A in the
                    // cart, clicking B gives count 1 and the counter rises. A second click on B
                    // gives count 2 if the cart kept both entries, and then the counter stays the
                    // same.
                    int count = 0;
                    for (start = 0; start < CartSize; start++) {
                        if (child.getService().equals(ct.getCart().getProducts(start).getServiceName())) {
                            count++;
                        }
                    }
                    Log.e("flag", String.valueOf(count));

                    if(count==1){
                        CommonClass.setCartCounter(getActivity(), CommonClass.getCartCounter(getActivity()) + 1);
                        ServicePackageTab.notificationBubble.setText(String.valueOf(CommonClass.getCartCounter(getActivity())));
                    }
                    }


                }
            });

            child.tvp.setTypeface(fontmedium);
            // Prefixes the price with the rupee sign (U+20B9).
            child.tvp.setText("\u20B9 " + child.getPrice().toString());

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            ArrayList<Child> chList = groups.get(groupPosition).getItems();

            // Every call replaces mCheckedState and servicename with fresh arrays sized
            // groups.size() by this group's child count. nop1 gets one row per group, sized by that
            // group's child count and all zeros when the list first asks for it, so a cart mark set
            // in the click handler lasts while this adapter does.
            mCheckedState = new boolean[groups.size()][chList.size()];
            if (nop1 == null)
                nop1=new Integer[groups.size()][];
            if (nop1[groupPosition] == null) {
                nop1[groupPosition]=new Integer[chList.size()];
                Arrays.fill(nop1[groupPosition],0);
            }
            servicename=new String[groups.size()][chList.size()];

            return chList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {

            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final ServiceGroup group = (ServiceGroup) getGroup(groupPosition);
            if (convertView == null) {
                convertView = ((LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                        inflate(R.layout.list_group, null);
            }
            ImageView iv=(ImageView)convertView.findViewById(R.id.imageViewservice);
            ImageView arrow=(ImageView)convertView.findViewById(R.id.imageViewarrow);

            TextView val=(TextView) convertView.findViewById(R.id.textViewhead);
            TextView desc=(TextView) convertView.findViewById(R.id.textViewdesc);

            Typeface fontMedium = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Medium.ttf");
            Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");


            // The arrow is set from the expansion state on every bind, because a recycled row may
            // still show the other state.
            if (isExpanded)
                arrow.setImageResource(R.mipmap.neg);
            else
                arrow.setImageResource(R.mipmap.plus);

            val.setTypeface(fontbold);
            val.setText(group.getHeading());



                desc.setTypeface(fontmedium);
                desc.setText(group.getDesc());


            // Picasso loads the group image asynchronously into this row's ImageView; on a
            // recycled row the new request replaces any pending one for that view.
            Picasso.with(this.context)
                    .load(group.getImage())
                    .into(iv);

            return convertView;
        }


        /**
         * Ids are positions, so they stay stable only while the group and child lists do not
         * change.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Rebuilds imglist in place from the stored JSON and returns that same list. Any JSONException
     * is logged and ends loading, leaving the groups added so far; this includes a missing key or
     * the "default" fallback string.
     */
    private ArrayList<ServiceGroup> prepareListData() {

        imglist.clear();

        try {
            myvlcc=  getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
            String json= myvlcc.getString("servicelist", "default");
            String subservicelist=myvlcc.getString("subservicelist", "default");
            Log.e("ewal",json);
            Log.e("ewal1",subservicelist);

            JSONObject jObj = new JSONObject(json);

            // imgpath is declared outside the loop and set for every group: null, which shows no
            // picture, when the image is "no_pic".
            String imgname = "",imgpath="";

            // Each service_info entry becomes one group.
            JSONArray serviceArray = jObj.getJSONArray("service_info");

            for (int lim = 0; lim < serviceArray.length(); lim++) {
                ServiceGroup group=new ServiceGroup();

                JSONObject serviceItem = serviceArray.getJSONObject(lim);
                imgname = serviceItem.getString("xxhdpi");

                if (!imgname.equals("no_pic")) {
                    ConnectDB db=new ConnectDB(getContext());
                    imgpath="http://www.assets.example/app/setting/common/xxhdpi/"+imgname;
                } else {
                    imgpath=null;
                }
                // The sub-service JSON is parsed again for every group and scanned in full. Only
                // entries whose service id equals this group's id after trimming both are kept,
                // and a group with no match gets an empty child list.
                JSONObject sservice= new JSONObject(subservicelist);
                JSONArray sserviceobj=sservice.getJSONArray("sservice_info");
                chlist=new ArrayList<Child>();
                for (int lim1 = 0; lim1 < sserviceobj.length(); lim1++) {
                    String serviceid=serviceItem.getString("vlcc_service_id");
                    JSONObject sser=sserviceobj.getJSONObject(lim1);
                    Log.e("main",serviceid+"=="+sser.getString("vlcc_services_id"));
                    if(serviceid.trim().equals(sser.getString("vlcc_services_id").trim())) {
                        Child ch=new Child();
                        Log.e("ss", sser.getString("vlcc_sub_services_name"));

                        ch.setService(sser.getString("vlcc_sub_services_name"));
                        ch.settime(sser.getString("vlcc_sub_services_time"));
                        ch.setid(sser.getString("vlcc_sub_services_id"));
                        ch.setDescription(sser.getString("vlcc_sub_services_desc"));

                        Log.e("ewal2",ratelist);
                        // Rates are matched by exact sub-service id with no trimming. If several
                        // rate entries match, the last one sets the price; if none match, setPrice
                        // is never called for this child.
                        JSONObject rateobj= new JSONObject(ratelist);
                        JSONArray ratearray=rateobj.getJSONArray("sservice_rinfo");
                        for (int lim2=0;lim2<ratearray.length();lim2++){
                            JSONObject rate= ratearray.getJSONObject(lim2);
                            if(rate.getString("vlcc_sub_services_id").equals(sser.getString("vlcc_sub_services_id"))){
                                Log.e("rate",rate.getString("vlcc_sub_services_id")+" "+rate.getString("vlcc_services_rate_amount"));
                                ch.setPrice(rate.getString("vlcc_services_rate_amount"));
                            }
                        }

                        chlist.add(ch);
                    }
                }
                group.setImage(imgpath);
                group.setHeading(serviceItem.getString("vlcc_service_name"));

                group.setDesc(serviceItem.getString("vlcc_services_desc"));
                group.setItems(chlist);
                imglist.add(group);

            }

        } catch (JSONException e) {
            Log.e("erroe", String.valueOf(e));

        }

        return imglist;
    }

}
