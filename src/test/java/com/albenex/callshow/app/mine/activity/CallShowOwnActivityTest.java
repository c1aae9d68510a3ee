/*
 * Tests the screen that lists applied call shows. Rows are written to the database on a background
 * thread, the activity loads them off the main thread, and the test sleeps and idles the main
 * looper until the list or the empty text appears. It then checks that the current-show mark
 * follows CallFlashInfo's current id across a pause and resume, and that tapping a row opens the
 * detail screen with that show's id.
 */
package com.albenex.callshow.app.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.albenex.callshow.R;
import com.albenex.callshow.app.flash.db.CallShowDbProvider;
import com.albenex.callshow.app.flash.ui.activity.CallShowDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executors;

import app.callshow.CallFlashInfo;
import app.callshow.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class CallShowOwnActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        // Clears the provider's cached static database so getDatabase opens a new one and rows
        // from earlier tests are not seen.
        ReflectionHelpers.setStaticField(CallShowDbProvider.class, "database", null);
    }

    private void insert(int id, String title) throws Exception {
        VideoItem item = new VideoItem();
        item.id = id;
        item.title = title;
        // Blocks on get() so the row is stored before the activity starts loading; an insert
        // failure surfaces here as an ExecutionException.
        Executors.newSingleThreadExecutor().submit(() -> CallShowDbProvider.getDatabase(app).getDao().insertVideo(item)).get();
    }

    /** The list loads off the main thread; the main looper is idled until its result is shown. */
    private RecyclerView loaded(CallShowOwnActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.call_show_own_rv);
        View empty = activity.findViewById(R.id.call_show_own_empty_tv);
        // Waits at most 200 rounds of 10 ms, about 2 s, and stops as soon as the adapter has items
        // or the empty text is visible. It returns the list even on timeout, leaving the asserts
        // to fail.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private int markOf(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.using_mark_view).getVisibility();
    }

    @Test
    public void listsTheAppliedShowsMarksTheCurrentOneAndOpensItsDetail() throws Exception {
        insert(11, "first");
        insert(22, "second");
        CallFlashInfo.setCurrentId(app, 11);
        ActivityController<CallShowOwnActivity> controller = Robolectric.buildActivity(CallShowOwnActivity.class).setup();
        RecyclerView list = loaded(controller.get());
        // One more idle lets work posted after the data arrived finish before view holders are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, controller.get().findViewById(R.id.call_show_own_empty_tv).getVisibility());
        // The row order is not assumed: the current show's position is found from which row shows
        // the mark.
        int current = markOf(list, 0) == View.VISIBLE ? 0 : 1;
        assertEquals(View.GONE, markOf(list, 1 - current));

        // Makes the other show current; the activity is expected to refresh the marks when it
        // resumes.
        CallFlashInfo.setCurrentId(app, current == 0 ? 22 : 11);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, markOf(list, current));
        assertEquals(View.VISIBLE, markOf(list, 1 - current));

        list.findViewHolderForAdapterPosition(1 - current).itemView.performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CallFlashInfo.getCurrentId(app), started.getIntExtra("id", 0));
        // The detail intent carries the tapped show's id, which is now the current one, and
        // subject -1.
        assertEquals(-1, started.getIntExtra("subject", 0));
        CallShowDetailActivity detail = Robolectric.buildActivity(CallShowDetailActivity.class, started).setup().get();
        ViewPager2 pages = detail.findViewById(R.id.call_show_detail_vp);
        // The detail screen also loads asynchronously; the same 2 s wait stops on a page or on the
        // activity finishing.
        for (int i = 0; i < 200 && pages.getAdapter().getItemCount() == 0 && !detail.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, pages.getAdapter().getItemCount());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void showsTheEmptyTextWhenNoShowWasApplied() throws Exception {
        CallShowOwnActivity activity = Robolectric.buildActivity(CallShowOwnActivity.class).setup().get();
        RecyclerView list = loaded(activity);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.call_show_own_empty_tv).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
