/*
 * Wraps an Android Dialog whose content is inflated from a layout id, stripped of title, padding
 * and background, and sized from the constructor's width and height. The constructor runs init,
 * which builds the window and then calls the overridable _OnInit hook, so subclasses set up their
 * views there through __. Callers then choose an animation, dim level or size and call a show
 * overload, each of which does nothing while the dialog is already showing. Tapping the content
 * root, cancelling or dismissing all route to hide.
 */
package Fast.Dialog;

import Fast.Activity.BaseFont;
import Fast.Activity.BaseView;
import Fast.Helper.MobileHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.beltadex.R;

public class BaseDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener
{
    /**
     * Same values as the Android LayoutParams MATCH_PARENT and WRAP_CONTENT constants, so they can
     * be passed straight in as width or height.
     */
    public static final int _MATCH_PARENT = -1;
    public static final int _WRAP_CONTENT = -2;

    /**
     * The one window behind every method here, created in init and never replaced.
     */
    private Dialog mDialog = null;
    public Context currContext = null;
    public View    currView = null;
    /**
     * View helper over currView, built in init before _OnInit runs, so subclass hooks can look up
     * child views through it.
     */
    public BaseView  __ = null;

    public BaseDialog(Context context, int layoutId, int width, int height)
    {
        init(context, layoutId, width, height);
    }

    public BaseDialog(Context context, int layoutId)
    {
        this(context,layoutId,_WRAP_CONTENT,_WRAP_CONTENT);
    }

    private void init(Context context, int layoutId, int width, int height)
    {
        currContext = context;
        // Inflated without a parent, so the layout file's root layout attributes are not applied;
        // the window size comes from width and height instead.
        currView = LayoutInflater.from(context).inflate(layoutId, null);
        // A tap that lands on the content root itself, rather than on a clickable child, dismisses
        // the dialog.
        currView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        mDialog  = new Dialog(context);
        // Window features must be requested before setContentView below, or Android throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.requestWindowFeature(Window.FEATURE_PROGRESS);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // Both listeners point back to this object, whose onCancel and onDismiss both call hide.
        mDialog.setOnCancelListener(this);
        mDialog.setOnDismissListener(this);
        mDialog.setContentView(currView);
        Rect frame = new Rect();
        mDialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mDialog.getWindow().setBackgroundDrawable(new BitmapDrawable(null, ""));
        // Width and height are applied after the content view is set; -1 fills the screen in that
        // direction and -2 wraps the content.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.height = height;
        lp.width = width;
        mDialog.getWindow().setAttributes(lp);

        __ = new BaseView(currView);
        new BaseFont(context, currView).initSystemFont();

        // Called last, once currView, __ and the window all exist; subclasses override it for
        // their own setup.
        _OnInit();
    }

    public  void  _OnInit()
    {

    }

    /**
     * Sets how dark the area behind the dialog becomes, from 0 for no dimming to 1 for fully dark.
     */
    public void setWindowDimAmount(float mAmount)
    {
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount=mAmount;
        mDialog.getWindow().setAttributes(lp);
    }

    public void setWindowAnimations(int ResId)
    {
        mDialog.getWindow().setWindowAnimations(ResId);
    }

    public void setWindowAnimations(BaseAnimationStyle style)
    {
        // -1 marks an unmapped style, in which case the window animation already set is left
        // unchanged.
        int resId = -1;
        switch (style)
        {
            case Top_In:
                resId =  R.style.fast_dialog_basedialog_top_in;
                break;
            case Top_In_Out:
                resId =   R.style.fast_dialog_basedialog_top_in_out;
                break;
            case Bottom_In:
                resId =   R.style.fast_dialog_basedialog_bottom_in;
                break;
            case Bottom_In_Out:
                resId =   R.style.fast_dialog_basedialog_bottom_in_out;
                break;
            case Center_In_Out:
                resId =   R.style.fast_dialog_basedialog_center_in_out;
                break;
            case Left_In_Out:
                resId =   R.style.fast_dialog_basedialog_left_in_out;
                break;
            case Right_In_Out:
                resId =   R.style.fast_dialog_basedialog_right_in_out;
                break;
            default:
                break;
        }
        if(resId!=-1) mDialog.getWindow().setWindowAnimations(resId);
    }

    public int getHeight()
    {
        return  mDialog.getWindow().getAttributes().height;
    }

    public int getWidth()
    {
        return  mDialog.getWindow().getAttributes().width;
    }

    public void setHeight(int height)
    {
        mDialog.getWindow().getAttributes().height=height;
    }

    public void setWidth(int width)
    {
        mDialog.getWindow().getAttributes().width = width;
    }

    public boolean isShowing()
    {
        return  mDialog.isShowing();
    }

    public void show()
    {
        if(mDialog!=null && !mDialog.isShowing())
        {
            mDialog.show();
        }
    }

    /**
     * Gravity is stored on the window before showing, so it stays in effect for later plain show
     * calls.
     */
    public void show(int gravity)
    {
        if(mDialog!=null && !mDialog.isShowing())
        {
            mDialog.getWindow().setGravity(gravity);
            mDialog.show();
        }
    }

    /**
     * x and y are stored as layout offsets, which Android measures from the edge that gravity
     * selects.
     */
    public void show(int gravity, int x, int y)
    {
        if(mDialog!=null && !mDialog.isShowing())
        {
            WindowManager.LayoutParams lp=mDialog.getWindow().getAttributes();
            lp.x=x;lp.y=y;

            mDialog.getWindow().setAttributes(lp);
            mDialog.getWindow().setGravity(gravity);
            mDialog.show();
        }
    }

    /**
     * Places the dialog at parent's screen position plus x and y, and sizes it to reach the right
     * and bottom screen edges. Example: parent at (100, 400), x 0, y 50, display metrics of 1080
     * by 1920 give position (100, 450), width 980 and height 1470.
     */
    public void show(View parent, int gravity, int x, int y)
    {
        if(mDialog!=null && !mDialog.isShowing())
        {
            int[] viewLocation = new  int[2];
            parent.getLocationOnScreen(viewLocation);

            DisplayMetrics dm =  MobileHelper.getDisplayMetrics(currContext);
            WindowManager.LayoutParams lp=mDialog.getWindow().getAttributes();
            lp.x=viewLocation[0] + x;
            lp.y=viewLocation[1] + y;
            lp.width=dm.widthPixels - viewLocation[0]-x;
            lp.height=dm.heightPixels-viewLocation[1]-y;

            mDialog.getWindow().setAttributes(lp);
            mDialog.getWindow().setGravity(gravity);
            mDialog.show();
        }
    }

    /**
     * Dismisses without checking isShowing; the cancel and dismiss callbacks also come back
     * through here.
     */
    public void hide()
    {
        if(mDialog!=null)
        {
            mDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        this.hide();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        this.hide();
    }
}
