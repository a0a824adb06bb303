/*
 * Subclasses VideoView only to supply the standard view constructors, including the attribute-set
 * ones used when inflating from layout XML; all playback behaviour is VideoView's own.
 */
package Fast.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The framework's video view: a VideoView (setVideoPath, start, seekTo and the MediaPlayer
 * listeners) used by the gallery and the video preview.
 */
public class MyVideoView extends VideoView {
    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
