// Stand-in for the VFR monetization SDK (ai.vfr.monetizationsdk), not served: only what the app calls.
package ai.vfr.monetizationsdk.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SdkMonView extends FrameLayout {
    public SdkMonView(Context context) { super(context); }
    public SdkMonView(Context context, AttributeSet attrs) { super(context, attrs); }
}
