/*
 * Draws one segment of a segmented control as a GradientDrawable background with a stroke, a fill
 * that switches between a default and a selected color, and corners rounded according to the
 * segment's position. Every setter stores its value and redraws by building a new drawable.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

class MySegmentChildView extends RelativeLayout {

    private int mCornerRadius                   = 15;
    private int mStrokeWidth                    = 2;
    private int mStrokeColor                    = Color.parseColor("#2E3135"); // 边框颜色
    private int mFillSelColor                   = Color.parseColor("#ff6600"); // 填充颜色
    private int mFillDefColor                   = Color.parseColor("#ffffff"); // 填充颜色
    /**
     * Current fill; starts as the default white because that field is initialized just above.
     */
    private int mFillColor                      = mFillDefColor; // 填充颜色

    /**
     * Radii arrays held in RadiusType order (Left, Middle, Right, Full) and rebuilt by
     * setCornerRadius.
     */
    private ArrayList<float[]> arrCornerRadius  = new ArrayList<float[]>();
    private RadiusType  mRadiusType             = RadiusType.Middle;


    public enum RadiusType{
        Left,
        Middle,
        Right,
        Full
    }

    public MySegmentChildView(Context context) {
        super(context);

        initThis();
    }
    public MySegmentChildView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initThis();
    }
    public MySegmentChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initThis();
    }
    private void initThis(){

        // Runs after the field initializers, so the default radius of 15 and the Middle shape are
        // drawn at construction.
        setCornerRadius(mCornerRadius,mRadiusType);
    }

    /* 设置属性 */
    public void setCornerRadius(int cornerRadius, RadiusType radiuType){
        mRadiusType                 = radiuType;
        mCornerRadius               = cornerRadius;

        arrCornerRadius.clear();
        // Each array holds x,y pairs for top-left, top-right, bottom-right and bottom-left, the
        // order GradientDrawable.setCornerRadii expects: Left rounds only the two left corners,
        // Right the two right ones, Middle none, Full all four.
        arrCornerRadius.add(new float[]{cornerRadius, cornerRadius, 0,0, 0, 0, cornerRadius,cornerRadius});
        arrCornerRadius.add(new float[]{0, 0, 0,0, 0, 0, 0,0});
        arrCornerRadius.add(new float[]{0,0, cornerRadius,cornerRadius, cornerRadius, cornerRadius, 0,0});
        arrCornerRadius.add(new float[]{cornerRadius, cornerRadius, cornerRadius,cornerRadius, cornerRadius, cornerRadius, cornerRadius,cornerRadius});

        this.drawView();
    }
    public void setStrokeWidth(int strokeWidth){
        mStrokeWidth                = strokeWidth;

        this.drawView();
    }
    public void setStrokeColor(String color){
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, leaving
        // the earlier color in place.
        mStrokeColor                = Color.parseColor(color);

        this.drawView();
    }
    public void setFillColor(String defColor,String selColor){
        mFillDefColor               = Color.parseColor(defColor);
        // Only stores the colors; the redraw below still uses the current fill, so they show after
        // the next setSelected or setNoSelected.
        mFillSelColor               = Color.parseColor(selColor);


        this.drawView();
    }

    /* 绘图 */
    private void drawView(){

        // Builds a fresh drawable on every call rather than editing the previous one.
        GradientDrawable gd = new GradientDrawable();  // 创建drawable
        gd.setColor(mFillColor);
        gd.setStroke(mStrokeWidth, mStrokeColor);

        switch (mRadiusType){
            case Left:
                gd.setCornerRadii(arrCornerRadius.get(0));
                break;
            case Middle:
                gd.setCornerRadii(arrCornerRadius.get(1));
                break;
            case Right:
                gd.setCornerRadii(arrCornerRadius.get(2));
                break;
            case Full:
                gd.setCornerRadii(arrCornerRadius.get(3));
                break;
            default:
                gd.setCornerRadii(arrCornerRadius.get(1));
        }

        super.setBackground(gd);
    }

    /* 方法 */
    public void setSelected(){
        // This no-argument overload only changes which stored color fills the shape; it is
        // separate from View's setSelected(boolean).
        mFillColor                  = mFillSelColor;
        this.drawView();
    }
    public void setNoSelected(){
        mFillColor                  = mFillDefColor;
        this.drawView();
    }








}
