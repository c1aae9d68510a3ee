/*
 * Checks that the DIY screen's content view carries a data binding of the expected generated class
 * with the activity as its callback. It also checks that the back view finishes the activity and
 * that the binder mapper rejects a view whose tag does not match the layout.
 */
package com.albenex.callshow.app.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.albenex.callshow.CallShowDataBinderMapper;
import com.albenex.callshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.callshow.CallShowDiyBindingImpl;

@RunWith(RobolectricTestRunner.class)
public class CallShowDIYActivityTest {

    @Test
    public void bindsTheTaggedLayoutAndBackFinishes() {
        CallShowDIYActivity activity = Robolectric.buildActivity(CallShowDIYActivity.class).setup().get();

        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewDataBinding binding = DataBindingUtil.getBinding(root);
        assertTrue(binding instanceof CallShowDiyBindingImpl);
        assertSame(activity, ((CallShowDiyBindingImpl) binding).getCallback());

        activity.findViewById(R.id.call_show_diy_back_tv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test(expected = IllegalArgumentException.class)
    public void mapperRefusesAWrongTag() {
        // The activity is only built, not set up, and serves as the Context for a bare view.
        View view = new View(Robolectric.buildActivity(CallShowDIYActivity.class).get());
        // This tag differs from the one the mapper expects for this layout id, so getDataBinder is
        // expected to throw.
        view.setTag("layout/call_show_activity_diy_1");
        new CallShowDataBinderMapper().getDataBinder(null, view, R.layout.call_show_activity_diy);
    }
}
