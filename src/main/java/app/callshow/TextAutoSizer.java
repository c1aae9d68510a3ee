/*
 * Shrinks a TextView's font so its text fits the view's width, and holds an outline provider that
 * shapes a view as an oval filling its bounds.
 */
package app.callshow;

import android.graphics.Outline;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

public class TextAutoSizer {
    public static void autoSizeText(TextView text, int defaultSize, int minSize) {
        Paint paint = text.getPaint();
        int currentWidth = text.getWidth();
        if (currentWidth == 0) {
            return; //View未加载
        }

        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
        String sizeText = text.getText().toString();
        float textWidth = paint.measureText(sizeText);
        // Text is measured at the default size set just above. e.g. width 200 and text 250 wide at
        // default 40 give a ratio of 0.8 and size 32, floored at minSize; text that fits keeps the
        // default, and empty text gives an infinite ratio and no shrink.
        float ratio = currentWidth / textWidth;
        if (ratio <= 1.0f) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(minSize, defaultSize * ratio));
        }
    }

    private static final ViewOutlineProvider ovalOutline = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setOval(0,0,view.getWidth(),view.getHeight());
        }
    };
}
