// Stand-in for the circular progress bar library (not served by any registry): it hands on to the
// platform's determinate ProgressBar.
package com.jackandphantom.circularprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressbar extends ProgressBar {

    public CircleProgressbar(Context context, AttributeSet attrs) {
        // Draws a horizontal bar, not the library's circle.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
