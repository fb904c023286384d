/*
 * Runs the four-tab main screen: a ViewPager of feed, friend-request, notification and more
 * fragments tied to a TabLayout whose tabs show icon views with count badges, plus a header title,
 * top-bar buttons and a floating action menu that open other activities. onCreate builds the
 * views, then the fragments, then the tabs, and then loads the notifications page in an off-screen
 * WebView. That page's HTML goes through JsBridge to HtmlFetchTask, and the returned count becomes
 * the notifications tab badge. A back press goes to the current fragment first, then falls back to
 * the feeds tab and finally to a one-time rating prompt before finishing.
 */
package com.lorratia.facebookcolor.style;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.madrid.lona.abc.AFC;
import com.lorratia.facebookcolor.style.fragment.BaseFragment;
import com.lorratia.facebookcolor.style.fragment.FeedFragment;
import com.lorratia.facebookcolor.style.fragment.FriendRequestsFragment;
import com.lorratia.facebookcolor.style.fragment.MoreFragment;
import com.lorratia.facebookcolor.style.fragment.NotificationsFragment;
import com.lorratia.facebookcolor.style.fragment.TopAwareFragment;
import com.lorratia.facebookcolor.style.util.ThemeHelper;
import com.lorratia.facebookcolor.style.util.ThemePrefs;
import com.lorratia.facebookcolor.style.services.BroadcastService;
import com.lorratia.facebookcolor.style.widget.CustomBragView;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

    private RelativeLayout headerLayout;
    private TextView headerText;
    private ImageView overflowButton;
    private CustomBragView conversationButton;
    private ImageView searchButton;
    private TabLayout slidingTabs;
    private ViewPager viewPager;
    /**
     * Same view as slidingTabs, since both are found by R.id.sliding_tabs. It is assigned in
     * setupTabs and read by the page listener and JsBridge, so it must be set before either of
     * them fires.
     */
    private TabLayout pagerTabLayout;
    private MainPagerAdapter pagerAdapter;

    // Floating Action Button
    private FloatingActionMenu fabMenu;
    private FloatingActionButton updateStatusFab;
    private FloatingActionButton checkinFab;
    private FloatingActionButton uploadImageFab;
    private FloatingActionButton extraFab;


    /**
     * createFragments creates these and hands them to the adapter; later code finds pages by
     * fragment tag, not through these fields.
     */
    Fragment feedFragment;
    Fragment friendRequestsFragment;
    Fragment notificationsFragment;
    Fragment moreFragment;
    ArrayList<Fragment> fragmentList;

    /**
     * Header titles indexed by tab position, in the same order as the fragments and the adapter's
     * tab icons.
     */
    int[] tabTitleIds = {R.string.new_feeds, R.string.friend_request, R.string.notifications, R.string.more};

    /**
     * Builds the tag FragmentPagerAdapter gives each fragment it adds; MainPagerAdapter keeps the
     * default item id, which is the position. For example, pager id 7 and index 2 give
     * "android:switcher:7:2".
     */
    private static String fragmentTag(int viewPagerId, int index){
        return "android:switcher:" + viewPagerId + ":" + index;
    }

    /**
     * Tints a tab's icon white when selected and grey otherwise. index is the tab's position, and
     * the notifications tab's badge is hidden when that tab is selected. Any failure, such as no
     * custom view or no imgTab, is logged and the tab is left unchanged.
     */
    private void styleTab(TabLayout.Tab tab, boolean selected, int index) {
        // Use reflection to get the custom view
        try {
            Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            method.setAccessible(true);
            View customView = (View) method.invoke(tab);
            // imgTab is the CustomBragView inside the layout that MainPagerAdapter.createTabView
            // inflates, and getImgMain returns the icon that the colour filter tints.
            CustomBragView imgIcon = customView.findViewById(R.id.imgTab);
            ImageView icon = imgIcon.getImgMain();

            // Hide the notification badge for notifications
            if (selected && index == Constants.TabIndex.NOTIFICATIONS) {
                imgIcon.hideCount();
            }

            if (selected) {
                icon.setColorFilter(Color.parseColor("#ffffff"));
            } else {
                icon.setColorFilter(Color.parseColor("#FF7E7E7E"));
            }

            tab.setCustomView(customView);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView and before setupTabs, which needs viewPager and headerText.
     * The floating-menu and top-bar buttons differ only in the target activity and the action
     * string they set; the menu handlers also close the menu with animation.
     */
    private void initViews() {

        fabMenu = findViewById(R.id.menuFAB);

        checkinFab = findViewById(R.id.checkinFAB);
        checkinFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent conversationIntent = new Intent(MainActivity.this, ActivityConversation.class);
                conversationIntent.setAction("action_check_in");
                startActivity(conversationIntent);
                fabMenu.close(true);
            }
        });

        updateStatusFab = findViewById(R.id.updateStatus);
        updateStatusFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent conversationIntent = new Intent(MainActivity.this, ActivityConversation.class);
                conversationIntent.setAction("action_update_status");
                startActivity(conversationIntent);
                fabMenu.close(true);
            }
        });

        uploadImageFab = findViewById(R.id.uploadImage);
        uploadImageFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent uploadIntent = new Intent(MainActivity.this, UploadPhoto.class);
                uploadIntent.setAction("action_upload_image");
                startActivity(uploadIntent);
                fabMenu.close(true);
            }
        });

        headerLayout = findViewById(R.id.llHeader);
        headerText = findViewById(R.id.tvHeader);
        overflowButton = findViewById(R.id.imgOverFlow);
        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showThemeDialog();
            }
        });
        conversationButton = findViewById(R.id.imgConversation);
        conversationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ActivityConversation.class);
                intent.setAction("action_conversation");
                startActivity(intent);
            }
        });
        // The top-bar conversation badge starts hidden, and nothing in this class sets a count on
        // it.
        conversationButton.hideCount();

        searchButton = findViewById(R.id.imgSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ActivityConversation.class);
                intent.setAction("action_search");
                startActivity(intent);
            }
        });
        slidingTabs = findViewById(R.id.sliding_tabs);
        viewPager = findViewById(R.id.viewpager);
    }

    /**
     * Registered under the script name HtmlViewer by scrapeNotificationsPage.
     */
    class JsBridge {
        private Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        /**
         * Receives the page's full HTML from the injected script. The HTML is counted in
         * HtmlFetchTask's background step, and the result is put on the notifications tab through
         * setTabBadge.
         */
        @JavascriptInterface
        public void showHTML(String html) {
            new HtmlFetchTask(new HtmlFetchTask.HtmlCallback(){
                @Override
                public void onCountReceived(String count){
                    setTabBadge(pagerTabLayout.getTabAt(Constants.TabIndex.NOTIFICATIONS), count);
                }
            }, html).execute();
        }
    }

    /**
     * Opens this package's store page through a market: URI. If no installed app handles that URI,
     * the ActivityNotFoundException is printed and nothing else happens.
     */
    private void openPlayStore(){
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(playStoreIntent);
        }catch(ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null while the adapter has not yet added the page at that index.
     */
    public Fragment getPagerFragment(ViewPager pager, int index){
        return getSupportFragmentManager().findFragmentByTag(fragmentTag(pager.getId(), index));
    }

    /**
     * Uses the same reflective lookup as styleTab. Null text hides the badge, and any other
     * string, including an empty one, goes to setCount. Any exception is printed and the tab is
     * left as it was.
     */
    public void setTabBadge(TabLayout.Tab tab, String text) {
        // Use reflection to get the custom view
        try {
            Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            method.setAccessible(true);
            View customView = (View) method.invoke(tab);
            CustomBragView imgIcon = customView.findViewById(R.id.imgTab);

            if (text == null) {
                imgIcon.hideCount();
            } else {
                imgIcon.setCount(text);
            }

            tab.setCustomView(customView);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new instance of each tab fragment in TabIndex order and keeps references in the
     * fields. After a recreate, FragmentPagerAdapter reuses fragments already in the manager under
     * the same tag and does not call getItem for them.
     */
    public ArrayList<Fragment> createFragments(){
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        feedFragment = new FeedFragment();
        friendRequestsFragment = new FriendRequestsFragment();
        notificationsFragment = new NotificationsFragment();
        moreFragment = new MoreFragment();
        fragments.add(feedFragment);
        fragments.add(friendRequestsFragment);
        fragments.add(notificationsFragment);
        fragments.add(moreFragment);

        return fragments;
    }

    /**
     * A cancelled theme dialog re-applies themeIndex; selectedThemeIndex holds the last index
     * picked in the dialog.
     */
    private int themeIndex = Constants.DEFAULT_THEME_INDEX;
    private int selectedThemeIndex = Constants.DEFAULT_THEME_INDEX;

    /**
     * The list opens checked at the saved theme index. Picking an item saves it through ThemePrefs
     * and recreates the activity, and onCreate then applies the saved index; the new choice takes
     * effect only through that recreate.
     */
    public void showThemeDialog() {
        AlertDialog.Builder themeDialogBuilder =
                new AlertDialog.Builder(this);
        themeDialogBuilder.setTitle("Choose Theme");
        themeDialogBuilder.setCancelable(true);
        themeDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                ThemeHelper.applyTheme(MainActivity.this, themeIndex);
            }
        });

        themeDialogBuilder.setSingleChoiceItems(ThemeHelper.THEME_NAMES, ThemePrefs.getInstance().getTheme(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                selectedThemeIndex = index;
                ThemePrefs.getInstance().saveTheme(selectedThemeIndex);
                MainActivity.this.recreate();
                dialog.dismiss();
            }
        });

        themeDialogBuilder.create().show();
    }
    /**
     * Needs fragmentList and viewPager to be set, so onCreate calls it after initViews and
     * createFragments.
     */
    public void setupTabs(){

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this, fragmentList);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes tabTitleIds, so the pager must not have more pages than the
                // array has entries, which is four.
                headerText.setText(getResources().getString(tabTitleIds[position]));
                // Re-styles every tab so that only the selected one is tinted white.
                for(int i = 0; i < pagerTabLayout.getTabCount(); ++i){
                    styleTab(pagerTabLayout.getTabAt(i), position == i, i);
                }
                showFabAnimation();
            }
        });

        // Give the TabLayout the ViewPager
        pagerTabLayout = findViewById(R.id.sliding_tabs);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom icon views are set
        // after it, one for each page.
        pagerTabLayout.setupWithViewPager(viewPager);
        for(int p = 0; p < pagerTabLayout.getTabCount(); ++p){
            pagerTabLayout.getTabAt(p).setCustomView(pagerAdapter.createTabView(p));
        }

        // ViewPager does not call onPageSelected for the first page, so tab 0 and the header are
        // styled here. The other tabs keep the grey filter from createTabView until the first page
        // change.
        styleTab(pagerTabLayout.getTabAt(0), true, 0);
        headerText.setText(getResources().getString(tabTitleIds[0]));
    }

    /**
     * The int check in the FirtInstall preferences works as a one-time flag. At 0, the rating
     * prompt is shown: Later finishes the activity, while Yes writes 1 synchronously with commit
     * and opens the store without finishing, so the next exit finishes at once. Any non-zero value
     * finishes immediately.
     */
    public void handleExit() {
        SharedPreferences firstInstallPrefs;
        SharedPreferences.Editor firstInstallEditor;
        // The editor is used only by the "Yes" handler.
        firstInstallEditor = getSharedPreferences("FirtInstall", MODE_PRIVATE).edit();

        firstInstallPrefs= getSharedPreferences("FirtInstall",MODE_PRIVATE);
        int check = firstInstallPrefs.getInt("check", 0);

        if(check == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please go to the Play Store and rate your 5 favorite apps");
            builder
                    .setNegativeButton("Later",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });

            builder
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    firstInstallEditor.putInt("check", 1);
                                    firstInstallEditor.commit();

                                    openPlayStore();
                                }
                            });
            builder.create().show();
        }else {
            finish();
        }
    }

    @Override
    public void onBackPressed(){
        // If the current page's fragment has not been added under its adapter tag, the back press
        // is ignored.
        Fragment fragment = getPagerFragment(viewPager, viewPager.getCurrentItem());
        if (fragment != null) {
            if(fragment instanceof TopAwareFragment) {
                // When handleBack returns false, the feeds tab goes on to handleExit and any other
                // tab switches back to feeds. Both branches act the same and differ only in the
                // type through which handleBack is called.
                boolean atTop = ((TopAwareFragment) fragment).handleBack();
                if (!atTop) {
                    if (fragment instanceof FeedFragment)
                        handleExit();
                    else
                        viewPager.setCurrentItem(Constants.TabIndex.FEEDS);
                }
            } else {
                // Any fragment that is not a TopAwareFragment is handled as a BaseFragment.
                boolean atTop = ((BaseFragment) fragment).handleBack();
                if (!atTop) {
                    if (fragment instanceof FeedFragment)
                        handleExit();
                    else
                        viewPager.setCurrentItem(Constants.TabIndex.FEEDS);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        ThemeHelper.applyTheme(this, ThemePrefs.getInstance().getTheme());
        // setContentView comes after requestWindowFeature, which the platform rejects once content
        // has been set. The saved theme index is applied just before it.
        setContentView(R.layout.activity_main);

        // Order matters: setupTabs needs the views from initViews and the list from
        // createFragments.
        initViews();
        fragmentList = createFragments();
        setupTabs();
        // Fills the notifications badge once the tabs exist.
        scrapeNotificationsPage();


        // BroadcastService is started here and again in onStop. Calling startService on a service
        // that is already running delivers another start command; it does not create a second
        // instance.
        startService(new Intent(getApplicationContext(), BroadcastService.class));

        AFC.add(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop(){
        startService(new Intent(getApplicationContext(), BroadcastService.class));
        super.onStop();
    }

    /**
     * Starts the show_from_bottom animation on the floating menu 300 ms later. The Handler binds
     * to the calling thread's looper, which is the main thread when onPageSelected calls this.
     */
    public void showFabAnimation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.show_from_bottom);
                fabMenu.startAnimation(animation);
            }
        }, 300);
    }

    /**
     * Returns the current page's fragment only while the feeds tab is showing and its fragment
     * exists, and null otherwise. The cast runs before that check, so the current page must be a
     * BaseFragment.
     */
    public BaseFragment getCurrentFeedFragment() {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        if (viewPager.getCurrentItem() == Constants.TabIndex.FEEDS && fragment != null) {
            return fragment;
        } else {
            return null;
        }
    }

    /**
     * The WebView here is never added to a layout. After every page finish, including a redirect
     * target, the client runs a javascript: URL that sends the document's html element, wrapped in
     * html tags, to JsBridge.showHTML, so one call can update the badge more than once.
     */
    public void scrapeNotificationsPage() {
        final WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this), "HtmlViewer");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        });
        webView.loadUrl(Constants.notificationsUrl);
    }
}
