package com.zalnenor.clarin.oletv;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalnenor.clarin.oletv.navigationdrawer.ItemDrawer;
import com.zalnenor.clarin.oletv.navigationdrawer.MyAdapterDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start (not part of the test run): the app under Robolectric on the stub news
 * server. It prints what the home screen shows and draws it to target/screenshot-home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("News server: " + server.getBaseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter().getCount() > 1 && texts(HomeTest.shownPage(pager)).size() > 2);
        waitUntil(() -> { try { Thread.sleep(300); } catch (InterruptedException e) { } return true; });
        List<String> drawer = new ArrayList<>();
        for (ItemDrawer item : ((MyAdapterDrawer) ((RecyclerView) activity.findViewById(R.id.left_drawer)).getAdapter()).getItems()) {
            drawer.add(item.getName());
        }
        System.out.println("Tabs: " + texts(activity.findViewById(R.id.indicator)));
        System.out.println("Drawer: " + drawer);
        System.out.println("Cards: " + texts(HomeTest.shownPage(pager)));
        screenshot(activity, "target/screenshot-home.png");
        System.out.println("Screenshot: target/screenshot-home.png");
    }
}
