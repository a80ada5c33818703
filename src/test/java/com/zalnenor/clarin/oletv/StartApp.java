package com.zalnenor.clarin.oletv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalnenor.clarin.oletv.navigationdrawer.ItemDrawer;
import com.zalnenor.clarin.oletv.navigationdrawer.MyAdapterDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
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
        for (int i = 0; i < 10; i++) {
            // The image loader hands its results over in batches, on the looper's clock.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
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
