package Fast.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Draws one dot per page plus a larger active dot whose x position follows the linked view's
 * scroll, and can fade itself out after fadeOutTime steps of inactivity.
 */
public class MyViewFlowIndicator extends View implements Animation.AnimationListener {

    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;

    /** Der Radius der Kreise. */
    private float radius = 4f;

    /**
     * Der Abstand der Zentren der Punkte auf der Zeichenfläche: radius + margin
     */
    private float circleSeparation = 2 * radius + radius;

    /**
     * Betrag, um den der Radius des aktiven Punktes größer als der der übrigen Punkte ist.
     */
    private float activeRadius = 0.5f;

    /**
     * Zeit in Millisekunden, nach der der Indikator ausgeblendet wird. Kleiner/gleich 0: nie Default: 0
     */
    private int fadeOutTime = 0;

    /** Allgemeine Paint-Infos. */
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** View, der mit dem Indikator verknüpft ist. */
    private View flowView;

    /** Anzahl der Views des FlowViews. */
    private int flowViewCount = 0;

    /** Aktuelle x-scroll Position, notwendig für onDraw(). */
    private int currentScroll = 0;

    /** Breite des verknüpften Views. */
    private int flowWidth = 0;

    /** Animation, um den Indikator auszublenden. */
    private Animation animation;

    /** Timer, um zu entscheiden, wann der Indikator ausgeblendet wird. */
    private FadeTimer timer;

    /** Animationslistener, der fadeOut zugewiesen wird. */
    public Animation.AnimationListener animationListener = this;

    /** Flag für eine zentrierte Darstellung der Indikatoren. */
    private boolean mCentered = false;
    
    /**
     * Defaults used by the attribute constructor and by set__Init(); the set__ setters only store
     * values, so colors and styles take effect only after set__Init() is called.
     */
    int activeColor = 0xFFFFFFFF;
    int inactiveColor = 0x44FFFFFF;
    int inactiveType = 0;
    int activeType = 1;
    /**
     * Dot count drawn while no flow view is linked; once setViewFlow has run, flowViewCount is
     * used instead.
     */
    int mCnt = 3;
    
    public void set__ActiveType(int activeType) {
    	this.activeType = activeType;
    }
    public void set__ActiveColor(String activeColor) {
    	this.activeColor = Color.parseColor(activeColor);
    }
    public void set__InActiveType(int inactiveType) {
    	this.inactiveType = inactiveType;
    }
    public void set__InActiveColor(String inactiveColor) {
    	this.inactiveColor = Color.parseColor(inactiveColor);
    }
    public void set__Radius(float radius) {
    	this.radius = radius;
    }
    public void set__CircleSeparation(float circleSeparation) {
    	this.circleSeparation = circleSeparation;
    }
    public void set__ActiveRadius(float activeRadius) {
    	this.activeRadius = activeRadius;
    }
    public void set__FadeOutTime(int fadeOutTime) {
    	this.fadeOutTime = fadeOutTime;
    }
    public void set__Centered(boolean mCentered) {
    	this.mCentered = mCentered;
    }
    /**
     * The only set__ setter that invalidates; the others need a later redraw or set__Init() to
     * show.
     */
    public void set__IndicatorCnt(int mCnt) {
    	this.mCnt = mCnt;
    	invalidate();
    }
    public void set__Init() {
    	initColors(activeColor, inactiveColor, activeType, inactiveType);
    }
    
    /**
     * Konstruktor.
     */
    public MyViewFlowIndicator(final Context context) {
        super(context);
        radius = 4f;
        // Center spacing of three radii leaves a gap of one radius between dots, e.g. radius 4
        // gives centers 12 apart.
        circleSeparation = 2 * radius + radius;
        activeRadius = 0.5f;
        fadeOutTime = 0;
        mCentered = false;
        // Uses literal white for both paints, unlike the attribute constructor, which uses the
        // field defaults with a translucent inactive color.
        initColors( 0xFFFFFFFF, 0xFFFFFFFF, STYLE_FILL, STYLE_STROKE );
    }

    /**
     * Konstruktor.
     */
    public MyViewFlowIndicator(final Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4f;
        circleSeparation = radius * 2 + radius;
        activeRadius = 0.5f;
        fadeOutTime = 0;
        mCentered = false;
        initColors( activeColor, inactiveColor, activeType, inactiveType );
    }

    /**
     * Initiale Farben.
     * 
     * @param argbActive
     * @param argbInactive
     */
    private void initColors(int argbActive, int argbInactive, int argbActiveType, int argbInactiveType ) {
    	// Any unknown inactive type falls back to stroke; any unknown active type falls back to
    	// fill.
    	switch (argbInactiveType) {
        case STYLE_FILL:
            mPaintInactive.setStyle(Paint.Style.FILL);
            break;
        case STYLE_STROKE:
        default:
            mPaintInactive.setStyle(Paint.Style.STROKE);
            break;
        }
    	
        mPaintInactive.setColor(argbInactive);
        
        switch (argbActiveType) {
        case STYLE_STROKE:
            mPaintActive.setStyle(Paint.Style.STROKE);
            break;
        case STYLE_FILL:
        default:
            mPaintActive.setStyle(Paint.Style.FILL);
            break;
        }
        mPaintActive.setColor(argbActive);
    }

    /**
     * Zeichnet die Punkte für den Indikator.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        
        int count = mCnt;
        if (flowView != null) {
            count = flowViewCount;
        }
        // Despite the name this is the configured center spacing, which equals three radii only
        // with the defaults.
        final float threeRadius = circleSeparation;

        // Always 0 here, so mCentered has no effect on drawing.
        float centeringOffset = 0;
        int leftPadding = getPaddingLeft();

        for (int iLoop = 0; iLoop < count; iLoop++) {
            canvas.drawCircle(leftPadding + radius + iLoop * threeRadius + centeringOffset, getPaddingTop() + radius, radius, mPaintInactive);
        }

        float cx = 0;
        if (flowWidth != 0) {
            // Maps the scroll of one page width onto one dot spacing, e.g. scroll 540 with width
            // 1080 and spacing 12 puts the active dot 6 px right of the first dot.
            cx = currentScroll * threeRadius / flowWidth;
        }
        // Drawn after the inactive dots so the active dot sits on top; its radius grows by
        // activeRadius.
        canvas.drawCircle(leftPadding + radius + cx + centeringOffset, getPaddingTop() + radius, radius + activeRadius, mPaintActive);
    }

    public void onSwitched(View view, int position) {

    }

    /**
     * Setzt den verknüpften View und ruft -> invalidate().
     * 
     * @param view Der verknüpfte View
     */
    public void setViewFlow(View view, int ViewCount) {
        // The view's width is read here and is 0 if the view has not been laid out yet; onScrolled
        // reads it again.
        resetTimer();
        this.flowView = view;

        flowWidth = view.getWidth();

        flowViewCount = ViewCount;

        // paint
        invalidate();

        // The dot count changes the measured width, so a new layout pass is needed as well as a
        // redraw.
        requestLayout();
    }

    /**
     * Aktualisiert die X-scroll Position und ruft -> invalidate().
     * 
     * @param h Die aktuelle x-Position.
     */
    public void onScrolled(int h, int v, int oldh, int oldv) {
        // Mach jeglichen Indikator wieder sichtbar
        setVisibility(View.VISIBLE);

        resetTimer();

        // Assumes setViewFlow has already run; flowView is dereferenced without a null check.
        flowWidth = flowView.getWidth();
        if (flowViewCount * flowWidth != 0) {
            // Scroll-Position auf die Gesamtbreite aller Views begrenzen
            currentScroll = h % (flowViewCount * flowWidth);
        } else {
            // With no pages or zero width the raw scroll is used, which avoids a division by zero
            // in the modulo.
            currentScroll = h;
        }

        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Berechnet die Breite der Ansicht.
     * 
     * @param measureSpec Die Vorgabe des Eltern-Layouts
     * @return Die resultierende Breite.
     */
    private int measureWidth(final int measureSpec) {

        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            // Fest
            result = specSize;
        } else {
            // Keine Breite angegeben...dann die Breite aller Punkte
            // berechnen.
            int count = mCnt;
            if (flowView != null) {
                count = flowViewCount;
            }
            final float temp = circleSeparation - 2 * radius;
            // Width = padding + count diameters + (count - 1) gaps + 1, e.g. 3 dots with radius 4
            // and spacing 12 give 24 + 8 + 1 = 33 plus padding.
            result = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + (count - 1) * temp + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                // Kann nicht größer als die Maximal-Breite sein
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Berechnet die Höhe der Ansicht.
     * 
     * @param measureSpec Die Vorgabe des Eltern-Layouts
     * @return Die resultierende Höhe.
     */
    private int measureHeight(final int measureSpec) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            // Fest
            result = specSize;
        } else {
            // Höhe ermitteln -> Durchmesser + Padding + 1px
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                // AT_MOST? Dann kleinste Größe nutzen
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Setze die Farbe, um die aktiven Punkte zu füllen.
     * 
     * @param color Die gewünschte Farbe
     */
    public void setFillColor(int color) {
        mPaintActive.setColor(color);
        invalidate();
    }

    /**
     * Set the Color used to draw the inactive indicators.
     * 
     * @param color
     */
    public void setStrokeColor(int color) {
        mPaintInactive.setColor(color);
        invalidate();
    }

    /**
     * Does nothing while fadeOutTime is 0 or negative; otherwise restarts the countdown of a
     * running timer or starts a new one.
     */
    private void resetTimer() {
        if (fadeOutTime > 0) {
            if (timer != null && timer._run) {
                timer.resetTimer();
            } else {
                timer = new FadeTimer();
                timer.execute();
            }
        }
    }

    /**
     * Wird gecalled, nachdem der Indikator ausgeblendet wurde. Deaktiviert den
     * Indikator.
     */
    public void onAnimationEnd(Animation animation) {
        // Uses GONE rather than INVISIBLE, so the indicator frees its layout space until the next
        // scroll makes it visible again.
        setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * Timer thread that will fade out the View Flow indicator after a specified amount of time
     */
    private class FadeTimer extends AsyncTask<Void, Void, Void> {
        private int timer = 0;
        private boolean _run = true;

        @Override
        protected Void doInBackground(Void... arg0) {
            while (_run) {
                try {
                    // Counts roughly in milliseconds; the sleep granularity makes the real delay
                    // at least fadeOutTime ms.
                    Thread.sleep(1);
                    timer++;

                    // Threshold check; a reset only sets the counter back to 0, so the loop keeps
                    // running and fades only after a full uninterrupted interval.
                    if (timer >= fadeOutTime) {
                        // Timer run out: fade out the indicator
                        // When the animation ends, listener will set visibility to GONE
                        _run = false;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void resetTimer() {
            timer = 0;
        }

        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the background loop ends, which is needed to start a
            // view animation.
            animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            animation.setAnimationListener(animationListener);
            startAnimation(animation);
        }
    }
}
