/*
 * Wraps a scrolling child in a pull-to-refresh container whose status header is moved by changing
 * its top margin. Every touch passes through dispatchTouchEvent, so a downward drag while the
 * child is at its top pulls the header down at half the finger distance and switches it between
 * NORMAL and RELEASE_TO_REFRESH. On release the header animates either back to hidden (margin
 * equal to minus its height) or to fully shown (margin 0). Reaching 0 in a refresh state fires
 * onRefresh. Callers end a refresh with setDone, which animates the header away and returns it to
 * NORMAL.
 */
package Fast.View;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nineoldandroids.animation.ValueAnimator;

public class MyRefreshLayout extends RelativeLayout {


    /**
     * Only OnlyRefresh and Both let a downward drag move the header in this class; with
     * OnlyLoadMore or Disabled the drag is ignored here.
     */
    public enum Mode
    {
        OnlyRefresh,
        OnlyLoadMore,
        Both,
        Disabled,
    }

    private final String TAG                = this.getClass().getSimpleName();
    private Context mContext                = null;
    private RelativeLayout mEmptyView       = null;                                 //用于数据为空时显示的
    private MyStatusView mRefreshView       = null;                                 //下拉刷新的提示头
    private View mPullView                  = null;                                 //数据控件
    private OnRefreshListener mOnRefreshListener = null;
    private ValueAnimator mHeaderAnimator   = null;

    /**
     * Y of the current touch-down; set to -1 on release and by setDone, which stops ACTION_MOVE
     * from dragging the header until the next ACTION_DOWN.
     */
    private float downY                     = Float.MAX_VALUE;
    /**
     * Header top margin captured at ACTION_DOWN; the drag offset is added to it, so a pull that
     * starts while the header is already showing continues from there.
     */
    private int headerHeight                = 0;
    /**
     * Set only by a programmatic refresh, so the animation reaching 0 still fires onRefresh even
     * though the status is already REFRESHING.
     */
    private boolean isRefresh               = false;                                //数据是否正在刷新
    private boolean isKeyPressDown          = false;                                //是否按下（判断是否有松开了）
    private Mode mMode                      = Mode.Both;


    public MyRefreshLayout(Context context) {
        super(context);
        initThis(context);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        initThis(context);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initThis(context);
    }

    private void initThis(Context context){

        mContext = context;

        //初设化
        mEmptyView = new RelativeLayout(mContext);
        // Starts hidden; setEmptyView adds content to it but does not change its visibility.
        mEmptyView.setVisibility(View.GONE);
        mRefreshView = new MyStatusView(context);
        mRefreshView.initStatusTexts("下拉刷新","松开刷新","正在刷新","刷新完成","","");
        mRefreshView.setViewType(MyStatusView.ViewType.HEADER);

        //加入试图（注意顺序）
        addView(mEmptyView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The header is added after the empty view so it is drawn above it.
        addView(mRefreshView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs the layout's own gesture handling for every event before normal dispatch, so the
        // header follows the finger even when the child list consumes the touch; the result of
        // onTouchEvent is ignored here.
        this.onTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN: //按下
                downY = ev.getY();
                isKeyPressDown = true;
                // The drag starts from the current margin, e.g. -80 when an 80 px header is
                // hidden, or 0 while a refresh is shown.
                headerHeight = getHeaderHeight();
                // Stops any running header animation so it cannot overwrite the margin the drag is
                // about to set.
                endHeaderAnimation();
                break;
            case MotionEvent.ACTION_MOVE: //移动
                float mY    = ev.getY();
                float subY  = mY - downY;
                // Only a downward drag (positive subY) after a recorded touch-down, and only in
                // OnlyRefresh or Both mode, moves the header.
                if(downY != -1 && subY > 0 && (mMode == Mode.OnlyRefresh || mMode == Mode.Both)){
                    //判断是否是下拉操作，如果是希望可以将控件移动
                    if(isPullDown()) {
                        //刷新Header位置
                        int move = headerHeight + (int)(subY / 2);
                        // Half the finger distance is applied: with an 80 px header starting at
                        // -80, a 200 px drag gives -80+100 = 20, still NORMAL; a 400 px drag gives
                        // 120, above 80, so RELEASE_TO_REFRESH. REFRESHING and DONE are kept, so
                        // dragging during or just after a refresh only moves the header.
                        if(mRefreshView.getStatus() == MyStatusView.Status.DONE || mRefreshView.getStatus() == MyStatusView.Status.REFRESHING){
                            //保持REFRESHING、DONE 状态
                        }else if(move > mRefreshView.getStatusHeight()){
                            //判断headerHeight是否大于提示头的高度，如果大于某值，则将状态切换为松开刷新状态
                            mRefreshView.changeStatus(MyStatusView.Status.RELEASE_TO_REFRESH);
                        }else{
                            mRefreshView.changeStatus(MyStatusView.Status.NORMAL);
                        }
                        updateHeaderHeight(move);
                        // Keeps the content at its first item while the header is being pulled.
                        setSelection(0);
                    }
                }
                break;

            case MotionEvent.ACTION_UP: //抬起
                // Marks the gesture as ended before resetHeaderHeight, which only animates when no
                // finger is down.
                downY = -1;
                isKeyPressDown = false;
                resetHeaderHeight();
                break;
        }

        // Always consumes the event; dispatchTouchEvent still passes it on to the children.
        return true;
    }

    //更改提示Header高度
    private void updateHeaderHeight(int height){
        //动态设置提示类的高度
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mRefreshView.getLayoutParams();
        // A negative top margin slides the header above the layout's top edge; 0 shows it fully.
        layoutParams.topMargin = height;
        mRefreshView.setLayoutParams(layoutParams);
    }

    private int getHeaderHeight(){
        //动态设置提示类的高度
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mRefreshView.getLayoutParams();

        return layoutParams.topMargin;
    }

    /* 复位提示类的高度*/
    private void resetHeaderHeight(){
        // Ignored while a finger is down, so a setDone during a drag leaves the header where the
        // finger holds it.
        if(isKeyPressDown == false){
            int height = 0;
            // NONE, NORMAL and DONE hide the header (target minus its height); RELEASE_TO_REFRESH
            // and REFRESHING keep it fully shown at 0, where the animation triggers the refresh.
            if(mRefreshView.getStatus() == MyStatusView.Status.NONE || mRefreshView.getStatus() == MyStatusView.Status.NORMAL || mRefreshView.getStatus() == MyStatusView.Status.DONE){
                height = mRefreshView.getStatusHeight();                                //非刷新中（隐藏下拉头）
            }


            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mRefreshView.getLayoutParams();
            startHeaderAnimation(mRefreshView,layoutParams.topMargin, height * -1);
        }
    }

    //提示类的动画
    private void startHeaderAnimation(final View view, int start, int end){
        // Cancels the previous animator first so two animations never write the margin at once.
        endHeaderAnimation();


        mHeaderAnimator = ValueAnimator.ofInt(start,end);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame moves the header and then checks the two end values: 0 can start a
                // refresh, minus the header height can finish one.
                Integer value       = (Integer)valueAnimator.getAnimatedValue();
                if(value != null){
                    updateHeaderHeight(value);
                    startRefresh(value);
                    endRefresh(value);
                }
            }
        });
        mHeaderAnimator.setInterpolator(new LinearInterpolator());     //线性
        // 300 ms on a linear curve; the last frame reports exactly the end value, which the
        // equality checks in startRefresh and endRefresh rely on.
        mHeaderAnimator.setDuration(300);
        mHeaderAnimator.start();
    }
    /**
     * A cancelled animation does not deliver its end value, so startRefresh and endRefresh do not
     * fire for it.
     */
    public void endHeaderAnimation(){
        if(mHeaderAnimator != null){
            mHeaderAnimator.cancel();
        }
    }

    /*
    设置直接为刷新中的状态
    */
    public void setDoRefreshing(){
        // The Handler is bound to the calling thread's looper, so this must be called from a
        // thread that has one, such as the UI thread; the refresh starts 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        },500);
    }
    /**
     * Sets isRefresh and REFRESHING, then animates the header to 0; the frame with value 0 makes
     * startRefresh call onRefresh and clear isRefresh.
     */
    private void startRefreshing(){
        isRefresh = true;
        mRefreshView.changeStatus(MyStatusView.Status.REFRESHING);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mRefreshView.getLayoutParams();
        startHeaderAnimation(mRefreshView,layoutParams.topMargin,0);
    }

    //刷新动画进过程处理
    private void startRefresh(Integer value){
        // Fires on the frame with value 0 after a release past the threshold or a programmatic
        // refresh; a release while already REFRESHING (isRefresh false) animates to 0 without a
        // second callback.
        if(value == 0 && (mRefreshView.getStatus() == MyStatusView.Status.RELEASE_TO_REFRESH || isRefresh == true)){       //刷新状态
            mRefreshView.changeStatus(MyStatusView.Status.REFRESHING);

            isRefresh = false;
            if(mOnRefreshListener != null)
                mOnRefreshListener.onRefresh();
        }
    }
    private void endRefresh(Integer value){
        // Reached only after setDone: once the hiding animation arrives at minus the header
        // height, DONE returns to NORMAL so the next pull starts fresh.
        if(value == -1 * mRefreshView.getStatusHeight() && mRefreshView.getStatus() == MyStatusView.Status.DONE){    //完成状态
            mRefreshView.changeStatus(MyStatusView.Status.NORMAL);
        }
    }
    public void setDone(){

        // Clears the touch-down so an ongoing drag stops moving the header.
        downY = -1;
        // A second call finds DONE rather than REFRESHING and changes nothing.
        if(mRefreshView.getStatus() == MyStatusView.Status.REFRESHING){                                             //非刷新状态下，杜绝掉用setDone()
            mRefreshView.changeStatus(MyStatusView.Status.DONE);

            resetHeaderHeight();
        }
    }


    //获取刷新提示头（用于设置样式）
    public MyStatusView getRefreshView(){

        return  mRefreshView;
    }

    //设置模式
    public void setMode(Mode mode){

        mMode = mode;
    }



    //设置刷新委托
    public void setOnRefreshListener(OnRefreshListener onRefreshListener){


        mOnRefreshListener = onRefreshListener;
    }

    //设置数据为空时显示的UI
    public void setEmptyView(View view){

        // Each call adds another child filling the empty view; earlier ones are not removed.
        mEmptyView.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children from the layout XML are added after the constructor's two views, so both are
        // removed and re-added at the end: this puts the inflated content at index 0 for
        // inflatePullView and keeps the header drawn on top. Skipped in the layout editor preview.
        if(!isInEditMode()){
            removeView(mEmptyView);
            removeView(mRefreshView);

            addView(mEmptyView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mRefreshView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            inflatePullView();
        }
    }

    //设置刷新的主控件
    private void inflatePullView() {
        // Uses the first child as the content; with no children mPullView stays null and
        // isPullDown treats the layout as always at the top.
        if(this.getChildCount() == 0)
            return;

        mPullView   = this.getChildAt(0);

        if(mPullView != null){
            // Only these two types are handed this layout.
            if(mPullView instanceof MyListViewV1){
                MyListViewV1 pullView            = (MyListViewV1) this.mPullView;
                pullView.instanceRefreshLayout(this);
            }else if(mPullView instanceof MyGridViewV1){
                MyGridViewV1 pullView            = (MyGridViewV1) this.mPullView;
                pullView.instanceRefreshLayout(this);
            }
        }
    }

    //是否是下拉状态
    private boolean isPullDown(){

        // Defaults to true, so a missing or unrecognised content view lets any downward drag pull
        // the header.
        boolean flag = true;
        if(mPullView != null){
            // Types are tested in this order and the first match decides; list-like views count as
            // at the top when item 0 is the first visible one, a ScrollView when its scroll offset
            // is 0.
            if(mPullView instanceof ListView){
                ListView pullView            = (ListView) this.mPullView;
                flag   = (pullView.getFirstVisiblePosition() == 0);
            }else if(mPullView instanceof MyListView){
                MyListView pullView          = (MyListView) this.mPullView;
                flag   = (pullView.getFirstVisiblePosition() == 0);
            }else if(mPullView instanceof MyListViewV1){
                MyListViewV1 pullView        = (MyListViewV1) this.mPullView;
                flag   = (pullView.getFirstVisiblePosition() == 0);
            }else if(mPullView instanceof GridView) {
                GridView pullView            = (GridView) this.mPullView;
                flag   = (pullView.getFirstVisiblePosition() == 0);
            }else if(mPullView instanceof MyGridViewV1){
                MyGridViewV1 pullView        = (MyGridViewV1) this.mPullView;
                flag   = (pullView.getFirstVisiblePosition() == 0);
            }else if(mPullView instanceof ScrollView) {
                ScrollView pullView          = (ScrollView) this.mPullView;
                flag   = (pullView.getScrollY() == 0);
            }else if(mPullView instanceof MyWaterfall) {
                MyWaterfall pullView         = (MyWaterfall) this.mPullView;
                flag   = (pullView.getFirstVisiblePosition() == 0);
            }

        }
        return flag;
    }

    //设置位置
    private void setSelection(int position){
        // Uses the same type checks as isPullDown to move the content to the given position.
        if(mPullView != null){
            if(this.mPullView instanceof ListView){
                ListView pullView          = (ListView) this.mPullView;
                pullView.setSelection(position);
            }else if(this.mPullView instanceof MyListView){
                MyListView pullView        = (MyListView) this.mPullView;
                pullView.setSelection(position);
            }else if(this.mPullView instanceof MyListViewV1){
                MyListViewV1 pullView      = (MyListViewV1) this.mPullView;
                pullView.setSelection(position);
            }else if(this.mPullView instanceof GridView){
                GridView pullView          = (GridView) this.mPullView;
                pullView.setSelection(position);
            }else if(this.mPullView instanceof MyGridViewV1){
                MyGridViewV1 pullView      = (MyGridViewV1) this.mPullView;
                pullView.setSelection(position);
            }else if(this.mPullView instanceof ScrollView){
                ScrollView pullView        = (ScrollView) this.mPullView;

            }else if(this.mPullView instanceof MyWaterfall){
                MyWaterfall pullView        = (MyWaterfall) this.mPullView;
                pullView.setSelection(position);
            }
        }
    }

    //刷新委托
    public interface OnRefreshListener   {

        /**
         * Called from startRefresh when the header animation reaches 0 in a refresh state.
         */
        void onRefresh();
        void onLoadMore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Each size change lays the header out again and hides it at minus its measured height,
        // which also drops any header that was showing.
        mRefreshView.initLayout();
        mRefreshView.show();
        updateHeaderHeight(mRefreshView.getStatusHeight() * -1);
    }
}
