/*
 * A vertical bar built in code, with a percent text above a horizontal progress bar, that
 * FixingProgressReceiver floats over other apps.
 */
package app.callshow;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albenex.callshow.R;

/**
 * A plain bar with the auto-fix's progress: a text with the percent and a progress bar.
 */
public final class FixingProgressView extends LinearLayout {
    private final TextView percentText;
    private final ProgressBar progressBar;

    public FixingProgressView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        // 16 dp turned into pixels; at density 2.0 this is 32 px of padding on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        percentText = new TextView(context);
        percentText.setTextColor(Color.WHITE);
        addView(percentText);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, the percent passed to setPercent goes straight into the bar with
        // no scaling.
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPercent(int percent) {
        progressBar.setProgress(percent);
        // The formatted string receives the raw percent, so the text shows exactly what the bar
        // was given.
        percentText.setText(getResources().getString(R.string.call_show_fixing_progress, percent));
    }
}
