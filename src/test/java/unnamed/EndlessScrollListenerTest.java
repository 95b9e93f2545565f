/*
 * Checks under Robolectric that an EndlessScrollListener subclass counts an onLoadMore only when
 * the list goes idle after a downward scroll. The scroll events go straight to the listener, over
 * a laid-out list whose last row is already on screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    @Test
    public void loadsMoreOnlyAfterScrollingDownToTheLastItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new RecyclerView.ViewHolder(view) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            // Three 100 px rows fit inside the 1000 px list, so the last item is visible with no
            // scrolling.
            public int getItemCount() { return 3; }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(-1, 1000));
        // Runs the pending layout, so the layout manager knows its visible rows before the
        // listener is called.
        ShadowLooper.idleMainLooper();
        // An array, because the anonymous subclass may capture only effectively final locals.
        final int[] loads = {0};
        EndlessScrollListener listener = new EndlessScrollListener() {
            @Override public void onLoadMore() { loads[0]++; }
        };
        // An upward dy of -5 followed by idle must give no load, even though the last row is
        // visible.
        listener.onScrolled(list, 0, -5);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, loads[0]);
        listener.onScrolled(list, 0, 5);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
    }
}
