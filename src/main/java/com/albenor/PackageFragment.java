/*
 * Shows a list of packages parsed from JSON kept in the "Session" shared preferences, with each
 * row's image URL chosen by screen density. The fragment fills a set of parallel lists, one entry
 * per package at the same index, and hands those same list objects to PackageAdapter, which draws
 * the rows. Tapping a row's add icon puts that package into the application-wide cart held by
 * Controller and updates the tab's cart counter bubble. "Know more" opens a dialog that joins two
 * more stored JSON lists by id to name the package's sub-services. The proceed button swaps in
 * CartFragment.
 */
package com.albenor;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.albenor.UI.CommonClass;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a "from" argument in its Bundle, which it passes on to CartFragment unchanged.
 */
public class PackageFragment extends Fragment {
    int po = -1;
    ListView pkgview;
    SharedPreferences myvlcc;
    /**
     * Index i of each of these lists describes the i-th element of "package_info". They are
     * fields, so they outlive the view and are emptied before each refill.
     */
    ArrayList<String> packagelist = new ArrayList<>();
    ArrayList<String> pkgimglist = new ArrayList<>();
    ArrayList<String> amtlist = new ArrayList<>();
    ArrayList<String> packageid = new ArrayList<>();
    ArrayList<String> desclist = new ArrayList<>();
    ArrayList<String> packgetime = new ArrayList<>();
    ArrayList<String> subser1 = new ArrayList<>();
    ArrayList<String> subser2 = new ArrayList<>();
    ArrayList<String> subser3 = new ArrayList<>();
    ArrayList<String> subser4 = new ArrayList<>();
    ArrayList<String> subser5 = new ArrayList<>();
    ArrayList<String> subser6 = new ArrayList<>();
    PackageAdapter pa;
    ArrayList<String> headlist = new ArrayList<>();
    ArrayList<String> detlist = new ArrayList<>();
    Dialog dialog;
    Button proceed;
    String from,devicetype;
    View rootView;
    ArrayList<Integer> nop = new ArrayList<>();
    ArrayList<String> desc = new ArrayList<>();
    /**
     * Name of the shared preferences file. The fragment reads the keys "packagelist",
     * "packageservicelist" and "subservicelist" from it.
     */
    public static final String MyPREF = "Session";
    String json;
    public PackageFragment() {
        // Required empty public constructor
    }




    /**
     * Builds the view, parses the stored package JSON into the parallel lists, attaches the
     * adapter and wires the proceed button. The order matters: the lists must be filled before the
     * adapter is built, because the adapter sizes its added-marker array from them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_package, container, false);
        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Dosis-Bold.ttf");
        Typeface fontmedium = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Dosis-Medium.ttf");
        pkgview = (ListView)rootView.findViewById(R.id.listView);
        proceed = (Button)rootView.findViewById(R.id.buttonpro);
        proceed.setTypeface(fontmedium);
        Bundle bundle=getArguments();
        // getArguments() returns null if no Bundle was set, and then this line throws.
        // PagerAdapter always sets one with "from".
        from = bundle.getString("from");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int density = metrics.densityDpi;

        // Maps the screen density to a folder suffix, which is used both as the JSON key holding
        // the image name and inside the image URL. For example, 480 dpi gives "xxhdpi"; 560 and
        // 640 also give "xxhdpi"; any density not listed falls back to "xhdpi".
        switch (density)
        {
            case DisplayMetrics.DENSITY_MEDIUM:
                devicetype="mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                devicetype="hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                devicetype="xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                devicetype="xxhdpi";
                break;
            case DisplayMetrics.DENSITY_560:
                devicetype="xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                devicetype="xxhdpi";
                break;
            default:
                devicetype="xhdpi";
        }
        Log.e("devtype",devicetype);
        myvlcc =getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        // "default" is not valid JSON. If the key is missing, the JSONObject constructor throws,
        // the empty catch skips parsing and the list shows no rows.
        json =myvlcc.getString("packagelist", "default");
        Log.e("ewal",json);
        try {
            JSONObject jObj = new JSONObject(json);
            JSONArray packageArray = jObj.getJSONArray("package_info");
            // Clearing stops rows from doubling when the view is rebuilt, for example on returning
            // from the cart through the back stack, since these lists keep their old contents.
            packagelist.clear();
            pkgimglist.clear();
            amtlist.clear();
            subser1.clear();
            subser2.clear();
            subser3.clear();
            subser4.clear();
            subser5.clear();
            subser6.clear();
            desc.clear();
            packageid.clear();
            packgetime.clear();
            desclist.clear();
            nop.clear();
            String imgpath = "";
            for (int lim = 0; lim < packageArray.length(); lim++)
            {
                JSONObject item = packageArray.getJSONObject(lim);
                // Any missing field throws JSONException, which ends the loop. Packages parsed
                // before it stay in the lists.
                String imgname = item.getString(devicetype);
                if (imgname.equals("no_pic")) {
                    imgpath = null;
                } else
                {
                    ConnectDB con = new ConnectDB(getContext());
                    // The URL is the density folder, prefixed with "p", followed by the image name
                    // taken from the item.
                    imgpath="http://images.example/assets/setting/common/p"+devicetype+"/"+ imgname;
                }
                pkgimglist.add(imgpath);
                packagelist.add(item.getString("vlcc_package_name"));
                amtlist.add(item.getString("vlcc_package_rate"));
                packageid.add(item.getString("vlcc_package_id"));
                packgetime.add(item.getString("vlcc_package_time"));
                desclist.add(item.getString("vlcc_services_desc"));
                // The same description goes into two lists. desclist is shown in the row and desc
                // is stored in the Cart entry.
                desc.add(item.getString("vlcc_services_desc"));

                nop.add(1);
            }
        }
        catch (JSONException ex)
        {
        }

        // The adapter receives references to these very lists, so it reads whatever they hold when
        // a row is drawn.
        pa = new PackageAdapter(getActivity(),packagelist,pkgimglist,amtlist, packageid ,desclist, packgetime,subser1,subser2,subser3,subser4,subser5,subser6,desc);
        pkgview.setAdapter(pa);

        // Replaces the current fragment with CartFragment and records the change under "package"
        // on the back stack, so Back returns to this list.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("from", from);
                CartFragment cartFragment = new CartFragment();
                cartFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_fragment_container, cartFragment)
                        .addToBackStack("package")
                        .commit();
            }
        });

        return rootView;

    }

    /**
     * It is backed by packagelist, so the row count equals the number of package names. Every
     * other list is read at the same position.
     */
    public class PackageAdapter extends ArrayAdapter
    {
        ArrayList<String> packagelist = new ArrayList<>();
        ArrayList<String> pkgimglist=new ArrayList<>();
        ArrayList<String> amtlist=new ArrayList<>();
        ArrayList<String> packageid=new ArrayList<>();
        ArrayList<String> desclist = new ArrayList<>();
        ArrayList<String> packagetime=new ArrayList<>();
        ArrayList<String> subser1=new ArrayList<>();
        ArrayList<String> subser2=new ArrayList<>();
        ArrayList<String> subser3=new ArrayList<>();
        ArrayList<String> subser4=new ArrayList<>();
        ArrayList<String> subser5=new ArrayList<>();
        ArrayList<String> subser6=new ArrayList<>();
        ArrayList<String> desc = new ArrayList<>();
        ArrayList<Integer> nop = new ArrayList<>();
        int amt=0;
        /**
         * One marker per package: 0 until that row's add icon is tapped, then 1. It lives in this
         * adapter only, so it resets to 0 whenever onCreateView builds a new adapter.
         */
        Integer[] nop1;
        CheckBox cb;
        TextView textViewno;
        int per=1,per1,total=0;

        private final Context context;
        public PackageAdapter(Context context,ArrayList packagelist,ArrayList pkgimglist,ArrayList amtlist,ArrayList packageid,ArrayList desclist,ArrayList packagetime,
                              ArrayList subser1,ArrayList subser2,ArrayList subser3,ArrayList subser4,ArrayList subser5,ArrayList subser6,ArrayList desc)
        {
            super(context, R.layout.packageadapter, packagelist);
            this.context = context;
            this.packagelist = packagelist;
            this.pkgimglist = pkgimglist;
            this.amtlist = amtlist;
            this.packageid = packageid;
            this.desclist=desclist;
            this.packagetime=packagetime;

            this.subser1=subser1;
            this.subser2=subser2;
            this.subser3=subser3;
            this.subser4=subser4;
            this.subser5=subser5;
            this.subser6=subser6;
            this.desc=desc;
            // The array is sized once from packageid. Positions past this size would throw, so the
            // lists must not grow after construction.
            nop1 = new Integer[packageid.size()];
            Arrays.fill(nop1,0);

        }


        /**
         * Caches a row's views so recycled rows skip findViewById. Only pkgimg, cb, addc, amount,
         * subser1 and know_more are ever assigned.
         */
        public class ViewHolder
        {
            ImageView pkgimg;
            TextView cb;
            TextView know_more;
            Button car;
            View v;
            ImageView addc,minus,plus;
            TextView textViewno;
            LinearLayout addcart;
            Button viewdet;
            TextView amount,subser1;
        }


        /**
         * Binds one row: it reuses or inflates the layout, restores the add-icon state, sets the
         * click listeners for this position, then sets the text and image.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolder holder;
            // The typefaces are loaded again on every call, and the listeners below capture them.
            Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Dosis-Regular.ttf");
            Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Dosis-Bold.ttf");
            Typeface fontmedium = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Dosis-Medium.ttf");
            if(convertView==null)
            {
                convertView = inflater.inflate(R.layout.packageadapter, null);
                holder=new ViewHolder();
                holder.pkgimg = (ImageView)convertView.findViewById(R.id.pkgimage);
                holder.cb = (TextView)convertView.findViewById(R.id.checkBoxpkg);
                holder.addc = (ImageView)convertView.findViewById(R.id.addc);
                holder.amount = (TextView)convertView.findViewById(R.id.textViewamount);
                holder.subser1 = (TextView)convertView.findViewById(R.id.subser1);
                holder.know_more = (TextView)convertView.findViewById(R.id.know_more);
                convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }
            // This is set on every bind because a recycled view keeps the last row's look. For
            // example, if added row 0 is reused for unadded row 7, row 7 must go back to ring1.
            holder.addc.setBackgroundResource(nop1[position] >= 1 ? R.drawable.ring2 : R.drawable.ring1);
            // A new listener is set on every bind. It replaces the one from the row's previous
            // position and captures the current position and holder.
            holder.addc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                        nop1[position] = 1;
                        if (nop1[position]>=1)
                        {
                            holder.addc.setImageResource(R.mipmap.cart_plus);
                        }
                        holder.addc.setBackgroundResource(R.drawable.ring2);

                    // The loop below only logs each psservice_info package id against this one. A
                    // parse failure is ignored and the add still goes ahead.
                    final  String id = packageid.get(position);
                    Log.e("id", id);
                    try
                    {
                       myvlcc = getContext().getSharedPreferences(MyPREF,Context.MODE_PRIVATE);
                        String packageservicelist = myvlcc.getString("packageservicelist", "default");
                        String subservicelist = myvlcc.getString("subservicelist", "default");
                        JSONObject jObj = new JSONObject(packageservicelist);
                        JSONArray serviceArray = jObj.getJSONArray("psservice_info");
                        for (int lim = 0; lim < serviceArray.length(); lim++)
                        {
                            JSONObject obj = serviceArray.getJSONObject(lim);
                            Log.e("main", id + "==" + obj.getString("vlcc_package_id"));

                        }
                    }
                    catch (JSONException e)
                    {
                    }
                    po++;
                    Log.e("nop", String.valueOf(nop1[position]));
                    Controller ct = (Controller) getActivity().getApplicationContext();
                        // Builds a cart entry with quantity 1 and type "package". The rate string
                        // goes through Integer.parseInt, so a value such as "1500.00" throws
                        // NumberFormatException here.
                        Cart cart = new Cart(pkgimglist.get(position),packagelist.get(position), 1, Integer.parseInt(amtlist.get(position)), String.valueOf(packagetime.get(position)), packageid.get(position), "package", desc.get(position));
                            ct.getCart().setProducts(cart);
                            // Sums price times quantity over every cart entry. For example,
                            // entries of 500×1 and 800×2 give 2100.
                            int total = 0;
                            int CartSize = ct.getCart().getCartsize();
                            for (int lim = 0; lim < CartSize; lim++) {
                                Log.e("nop",String.valueOf(nop1[position]));
                                total = total + ct.getCart().getProducts(lim).getServicePrice() * ct.getCart().getProducts(lim).getNop();

                            }
                    Toast.makeText(context, "Added to cart", Toast.LENGTH_LONG).show();
                    // A cart size of 1 after the add means this is the first item, so the bubble
                    // is made visible and the counter goes up by one.
                    if(CartSize == 1) {
                        ServicePackageTab.setNotificationBubbleVis(View.VISIBLE);
                        CommonClass.setCartCounter(getActivity(),CommonClass.getCartCounter(getActivity())+1);
                        ServicePackageTab.notificationBubble.setText(String.valueOf(CommonClass.getCartCounter(getActivity())));
                    }else{
                        // Counts cart entries whose name equals this package's name. The counter
                        // only goes up when exactly one entry matches; two matching entries leave
                        // it unchanged.
                        int count = 0;
                        for(int j=0;j<CartSize;j++) {
                            if (packagelist.get(position).equals(ct.getCart().getProducts(j).getServiceName())) {
                                count++;
                            }
                        }
                        Log.e("flag",String.valueOf(count));
                        if(count==1){
                            CommonClass.setCartCounter(getActivity(),CommonClass.getCartCounter(getActivity())+1);
                            ServicePackageTab.notificationBubble.setText(String.valueOf(CommonClass.getCartCounter(getActivity())));
                        }
                    }
                    }
            });



            holder.cb.setTypeface(fontbold);
            holder.amount.setTypeface(fontbold);
            holder.subser1.setTypeface(fontregular);
            holder.know_more.setTypeface(fontbold);
            holder.know_more.setTypeface(fontbold);
            // Opens a dialog listing the sub-service names linked to this row's package id.
            holder.know_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("click","clicked");
                    // headlist is a fragment field shared by every dialog, so it is cleared to
                    // keep earlier packages' names out.
                    headlist.clear();
                    detlist.clear();
                    dialog =new Dialog(getActivity());
                    Window window = dialog.getWindow();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popuplist);
                    TextView heading=(TextView)dialog.findViewById(R.id.header_label);
                    heading.setTextColor(Color.WHITE);
                    heading.setTypeface(fontbold);
                    ImageView iv = (ImageView)dialog.findViewById(R.id.imageView);
                    ListView list =(ListView)dialog.findViewById(R.id.listViewdetails);
                    final  String id = packageid.get(position);
                    Log.e("id", id);
                    try
                    {
                        myvlcc = getContext().getSharedPreferences(MyPREF,Context.MODE_PRIVATE);
                        String packageservicelist = myvlcc.getString("packageservicelist", "default");
                        String subservicelist = myvlcc.getString("subservicelist", "default");
                        JSONObject jObj = new JSONObject(packageservicelist);
                        JSONArray serviceArray = jObj.getJSONArray("psservice_info");
                        for (int lim = 0; lim < serviceArray.length(); lim++)
                        {
                            JSONObject obj = serviceArray.getJSONObject(lim);
                            Log.e("main", id + "==" + obj.getString("vlcc_package_id"));
                            // This joins the two stored lists. Each psservice_info entry whose
                            // package id matches gives a sub-service id, which is then looked up
                            // in sservice_info with a trimmed comparison. For example, package "7"
                            // with links to sub-services "3" and "9" yields two lines, each with a
                            // pointer-symbol prefix.
                            if(obj.getString("vlcc_package_id").equals(id))
                            {
                                // The sub-service JSON is parsed again for each matching link
                                // entry.
                                JSONObject sservice = new JSONObject(subservicelist);
                                JSONArray sserviceobj = sservice.getJSONArray("sservice_info");
                                String serviceid = obj.getString("vlcc_sub_services_id");
                                for(int lim1=0;lim1<sserviceobj.length();lim1++)
                                {
                                    JSONObject sser = sserviceobj.getJSONObject(lim1);
                                    if(serviceid.trim().equals(sser.getString("vlcc_sub_services_id").trim()))
                                    {
                                        headlist.add(" \u25BA  "+ sser.getString("vlcc_sub_services_name"));
                                    }
                                }
                            }

                        }
                    }
                    catch (JSONException e)
                    {
                        // On a parse failure, the names gathered so far are kept and the dialog
                        // still opens with them.
                        Log.e("error", String.valueOf(e));
                    }
                    PackageDetailAdapter pda = new PackageDetailAdapter(getActivity(),headlist);
                    list.setAdapter(pda);
                    heading.setText(packagelist.get(position));
                    dialog.show();
                    // The close image cancels the dialog. The dialog field is replaced on every
                    // know-more tap.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();

                        }
                    });

                }
            });
            holder.subser1.setText(desclist.get(position));

            holder.cb.setText(packagelist.get(position));
            // The rate is shown as stored, prefixed with the rupee sign.
            holder.amount.setText("\u20B9 "+amtlist.get(position));
            // For a package whose image is "no_pic", pkgimglist holds null and no picture is shown.
            Picasso.with(context).load(pkgimglist.get(position)).into(holder.pkgimg);
            return convertView;
        }


    }
}
