/*
 * Shows a grid of 48 web sites, each an icon and a name, and opens the matching URL in
 * OWebViewQuickActicity when a cell is tapped, with a banner ad loaded into a container.
 * onCreateView inflates the layout, finds the ad container and the grid, then calls setupGrid.
 * setupGrid builds the item maps through loadGridItems, binds them with a SimpleAdapter and
 * installs the click handler. siteNames, siteUrls and the icon array in loadGridItems are
 * parallel, so one index gives one site's name, URL and icon. onResume reloads the banner only
 * when the time stored in the native-ad preferences is older than a configured number of seconds.
 */
package com.ralvatia.quick.message.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.talsario.config.StringKeys;
import com.talsario.xcsad.BannerAdManager2;
import com.ralvatia.quick.message.R;
import com.ralvatia.quick.message.acitvity.OWebViewQuickActicity;
import com.ralvatia.quick.message.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeAppsFragment extends BaseFragment{

    RelativeLayout freeView;
    private RelativeLayout adContainer;
    private List<Map<String, Object>> gridItems = new ArrayList<Map<String, Object>>();
    private SimpleAdapter gridAdapter;

    /**
     * Display names in the same order as siteUrls and the icon array; reordering one array without
     * the others pairs a name with the wrong site or icon.
     */
    String[] siteNames = { "Facebook", "Twitter", "Instagram", "Snapchat",
            "Dailymotion", "VK", "Pinterest", "Outlook", "Gmail", "Quora",
            "Yahoo Messenger", "Aol", "Yandex mail", "Vine", "Badoo",
            "Flickr", "9gag", "Google+", "Zoosk", "Vimeo", "Linkedin",
            "Flipboard", "Topface", "My space", "Mocospace", "Tumblr",
            "Reddit", "Mail.ru", "Plenty of fish", "Buzzfeed", "Weheartit",
            "Yelp", "Soundcloud", "Fandango", "Cyworld", "Digg",
            "Classmates", "Matchandtalk", "Meetme", "Last.fm", "Twoo", "Box",
            "Ok", "Wayn", "Slack", "Netflix", "Medium", "Meetup"};


    /**
     * Tap targets are looked up by grid position, so entry i must be the site named at
     * siteNames[i]; there are 48 entries, matching the 48 names and 48 icons.
     */
    String[] siteUrls = {
            "https://www.facebook.com/",
            "https://twitter.com/login",
            "https://www.instagram.com/?hl=en",
            "https://accounts.snapchat.com/accounts/login",
            "http://www.dailymotion.com",
            "https://vk.com/",
            "https://in.pinterest.com/",
            "https://outlook.live.com/owa/",
            "https://mail.google.com/mail/u/0/",
            "https://www.quora.com/",
            "https://messenger.yahoo.com/",
            "http://www.aol.in/",
            "https://mail.yandex.com/",
            "https://vine.co/",
            "https://badoo.com/",
            "https://www.flickr.com/",
            "http://9gag.com/",
            "https://plus.google.com/",
            "https://www.zoosk.com/",
            "https://vimeo.com/",
            "https://in.linkedin.com/",
            "https://flipboard.com/",
            "https://topface.com/",
            "https://myspace.com/signin",
            "http://www.mocospace.com/",
            "https://www.tumblr.com/",
            "https://www.reddit.com/",
            "https://mail.ru/",
            "http://www.pof.com/",
            "https://www.buzzfeed.com/?country=in",
            "http://weheartit.com/",
            "https://www.yelp.com/sf",
            "https://soundcloud.com/",
            "http://www.fandango.com/",
            "http://www.cyworld.com/cymain/?f=cymain",
            "http://digg.com/",
            "http://www.classmates.com/",
            "https://www.matchandtalk.com/en/",
            "https://www.meetme.com/",
            "https://www.last.fm/",
            "https://www.twoo.com/",
            "https://www.box.com/home",
            "https://ok.ru/",
            "http://www2.wayn.com/",
            "https://slack.com/",
            "https://www.netflix.com/in/",
            "https://medium.com/",
            "https://www.meetup.com/"};

    GridView gridView;

    /**
     * Fills gridItems with one map per icon, keyed "image" and "text" to match the from array in
     * setupGrid, then requests a banner. It must run after onCreateView has set adContainer, since
     * the banner call uses that field.
     */
    public void loadGridItems() {

        // Drawable ids in grid order; both loops below run over this array's length, so it must
        // not be longer than siteNames or names[i] would index past the end.
        int[] icons = {R.drawable.t, R.drawable.aj, R.drawable.z,
                R.drawable.ae, R.drawable.r, R.drawable.am,
                R.drawable.a9, R.drawable.a7, R.drawable.x,
                R.drawable.ab, R.drawable.ao, R.drawable.l,
                R.drawable.ap, R.drawable.al, R.drawable.m,
                R.drawable.v, R.drawable.j, R.drawable.y,
                R.drawable.ar, R.drawable.ak, R.drawable.a1,
                R.drawable.w, R.drawable.ah, R.drawable.a5,
                R.drawable.ai, R.drawable.ac, R.drawable.a2,
                R.drawable.k, R.drawable.o, R.drawable.an,
                R.drawable.aq, R.drawable.af, R.drawable.u,
                R.drawable.q, R.drawable.q, R.drawable.s,
                R.drawable.p, R.drawable.h, R.drawable.a8,
                R.drawable.a0, R.drawable.a_, R.drawable.n,
                R.drawable.aa, R.drawable.i, R.drawable.ad1,
                R.drawable.a6, R.drawable.a3, R.drawable.a4};


        String[] names = new String[siteNames.length];

        // Copies the names one to one; with 48 icons and 48 site names, the loop covers every
        // index from 0 to 47.
        for (int i = 0; i < icons.length; i++) {
            names[i] =siteNames[i];
        }


        // A new list replaces the field, so a second call starts over instead of appending
        // duplicate cells.
        gridItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < icons.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icons[i]);
            map.put("text", names[i]);
            gridItems.add(map);
        }


        BannerAdManager2.getInstance().loadBanner(getContext(), adContainer);
    }


    /**
     * Order matters: the list must be filled before the SimpleAdapter wraps it, and gridView must
     * already have been found in onCreateView.
     */
    private void setupGrid() {

        this.loadGridItems();

        String[] from = {"image", "text"};
        // SimpleAdapter puts the value under from[k] into the view with id to[k]: the int under
        // "image" becomes the image resource of iv, and the String under "text" becomes the text
        // of tv.
        int[] to = { R.id.iv, R.id.tv };



        gridAdapter = new SimpleAdapter(getContext(), gridItems,
                R.layout.grid_view, from, to);


        gridView.setAdapter(gridAdapter);





        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(getContext(), OWebViewQuickActicity.class);
                // The grid position indexes siteUrls directly, so tapping position 2 sends
                // siteUrls[2]; the URL is carried under the extra key "name".
                intent.putExtra("name",siteUrls[position]);
                getContext().startActivity(intent);
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.free_main, container, false);
        // Must be looked up before setupGrid, because loadGridItems passes adContainer to the
        // banner loader.
        adContainer = (RelativeLayout) view.findViewById(R.id.relative_ad_8);
        freeView = (RelativeLayout) view.findViewById(R.id.freeview);
        gridView = (GridView) view.findViewById(R.id.gv);
        setupGrid();
        return view;
    }





    @Override
    public void onResume() {
        super.onResume();
        // Reload the banner once the configured number of seconds has passed since the last native ad
        long showNativeAdTime = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE).getLong("show_native_ad_time", 0L);
        // Zero is the preference default, meaning no native-ad time was stored, so no reload
        // happens.
        if (showNativeAdTime != 0L) {
            // The configured value is in seconds and is scaled to milliseconds. With "30", a stamp
            // taken 45,000 ms ago exceeds 30,000 and the banner reloads, but one taken 20,000 ms
            // ago does not.
            if ((System.currentTimeMillis() - showNativeAdTime) > Integer.valueOf(StringKeys.getLookupKey10()) * 1000) {


                // Any exception from the banner load is dropped and the screen stays as it was;
                // the Integer.valueOf parse above sits outside this try.
                try {

                    BannerAdManager2.getInstance().loadBanner(getContext(), adContainer);
                }catch (Exception e){}

            }
        }
    }

}
