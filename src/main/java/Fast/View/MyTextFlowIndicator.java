package Fast.View;

import Fast.Helper.MobileHelper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyTextFlowIndicator extends LinearLayout {
	public static boolean D = false;
	
	//版本号
	public String getVersion() {
		return "0.01";
	}
	
	/**
	 * 图标显示方向，主要靠近文本的方向设置
	 */
	public enum IconDirection{
		/**
		 * 图标位于文字的左边
		 */
		LeftByText,
		/**
		 * 图标位于文字的正上方
		 */
		TopByText,
		/**
		 * 图标位于文字的正下方
		 */
		BottomByText,
		/**
		 * 图标位于文字的右边
		 */
		RightByText;
	}
	/**
	 * 光标显示方向
	 **/
	public enum CursorDirection{
		/**
		 * 游标位于导航文字上方
		 **/
		NavTop,
		/**
		 * 游标位于导航文字下方
		 **/
		NavBottom;
	}
	
	/**
	 * 一组TabView的图标模型，记录默认与选择的图标
	 **/
	public class TabModel{
		/**
		 * TabView的标题文字
		 **/
		public String title="";
		/**
		 * 默认状态的图标
		 **/
		public int DefIcon=0;
		/**
		 * 选择状态下的图标
		 **/
		public int SelIcon=0;
		/**
		 * 构造函数
		 **/
		public TabModel(){
			
		}
		/**
		 * 构造函数
		 **/
		public TabModel(int DefIcon,int SelIcon){
			this.DefIcon=DefIcon;
			this.SelIcon=SelIcon;
		}
		/**
		 * 构造函数
		 **/
		public TabModel(String title,int DefIcon,int SelIcon){
			this.title=title;
			this.DefIcon=DefIcon;
			this.SelIcon=SelIcon;
		}
	}
	/**
	 * 上下文
	 **/
	private Context context;
	/**
	 * TabView模型列表
	 **/
	private List<TabModel> tabModels=new ArrayList<TabModel>();
	/**
	 * 文本列表
	 **/
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	/**
	 * 提示图标列表
	 **/
	private ArrayList<ImageView> iconViews=new ArrayList<ImageView>();
	/**
	 * 数目提示列表
	 **/
	private ArrayList<TextView> numberViews=new ArrayList<TextView>();
	/**
	 * TabView列表
	 **/
	private ArrayList<View> tabViews=new ArrayList<View>();
	/**
	 * 分隔符列表
	 **/
	private ArrayList<View> lines = new ArrayList<View>();
	/**
	 * 图标高度
	 **/
	private int _text_icon_height=-1;
	/**
	 * 数目显示的背景图资源ID
	 **/
	private int _text_num_resid=-1;
	/**
	 * 数目显示的大小
	 **/
	private int _text_num_size=16;
	/**
	 * 数目显示的文本颜色
	 **/
	private String _text_num_textcolor="#000000";
	/**
	 * 数目显示的文本大小
	 **/
	private int _text_num_textsize=12;
	/**
	 * 滑动模式下每个导航项的宽度
	 **/
	private int _text_scroll_width=100;
	/**
	 * 显示模式(0=单行等宽显示，1=滑动可扩大长度的显示)
	 **/
	private int _text_mode=0;
	/**
	 * 默认选择的索引
	 **/
	private int _text_index=0;//默认显示的位置
	/**
	 * 文字的大小
	 **/
	private int _text_size=0;
	/**
	 * 默认状态下的字体颜色
	 **/
	private String _text_defcolor="#666666";
	/**
	 * 选择状态下的字体颜色
	 **/
	private String _text_selcolor="#f2782f";
	/**
	 * 游标(指示线)
	 **/
	private LinearLayout scroll_cursor=null;
	/**
	 * 导航区
	 **/
	private LinearLayout scroll_nav=null;
	/**
	 * 游标区域的高度
	 **/
	private int _cursor_height=2;
	/**
	 * 游标区的宽度
	 **/
	private int _cursor_width=-1;
	/**
	 * 游标区的颜色
	 **/
	private String _cursor_color="#f2782f";
	/**
	 * 分隔线的颜色
	 **/
	private String _line_color="#cccccc";
	/**
	 * 分隔线的宽度
	 **/
	private int _line_width=1;
	/**
	 * 是否显示分隔线
	 **/
	private int _line_visible=View.GONE;
	/**
	 * 文字显示方向是为了适应固定图标的样式，以简单实现复杂效果
	 **/
	private IconDirection iconDirection=IconDirection.TopByText;//文字显示方向是为了适应固定图标的样式，以简单实现复杂效果
	/**
	 * 游标方向
	 **/
	private CursorDirection cursorDirection=CursorDirection.NavTop;//游标方向
	/**
	 * TabView的宽度（游标移动的单位距离）
	 **/
	private int tabWidth_scroll=0;
	/**
	 * 是否已完成布局
	 **/
	private boolean isLayout=false;//是否已完成布局
	/**
	 * 点击切换的游标动画是否正在进行
	 **/
	private static boolean isTextClick=false;
	
	/**
	 * 
	 * 文本导航的监听
	 *
	 */
	public interface MyTextFlowListener{
		/**
		 * 导航项目的鼠标点击事件
		 * @param index 索引顺序
		 */
		public void onClick(int index);
	}
	/**
	 * TextFlow的监听
	 */
	private MyTextFlowListener mTextFlowListener=null;//Listener

	/**
	 * 创始化构造函数
	 * @param context
	 * @param attrs
	 */
	public MyTextFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}
	/**
	 * 创始化构造函数
	 * @param context
	 */
	public MyTextFlowIndicator(Context context) {
		super(context);
		initThis(context);

	}
	public MyTextFlowIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);

	}
	/**
	 * 获取TabModel数据支持
	 * @param postion 顺序
	 * @return
	 */
	public TabModel getTabModel(int postion){
		return tabModels.get(postion);
	}
	/**
	 * 获取子游标项目
	 * @param postion 顺序索引
	 * @return
	 */
	public View getChildView(int postion){
		return tabViews.get(postion);
	}
	/**
	 * 获取所有的子项目
	 * @return 子项目列表
	 */
	public List<View> getChildAllView(){
		return tabViews;
	}
	/**
	 * 获取所有的文本框
	 * @return 文本框列表
	 */
	public List<TextView> getTextViews(){
		return textViews;
	}
	/**
	 * 获取数字列表
	 * @return
	 */
	public List<TextView> getNumberViews(){
		return numberViews;
	}
	/**
	 * 开启滚动模式，每个导航项使用指定的宽度，导航区可横向滚动
	 * @param scroll_width 滚动模式的宽度
	 */
	public void setScrollWitdhDP(int scroll_width) {
		_text_scroll_width=scroll_width;
		_text_mode=1;
	}
	/**
	 * 指定显示图标的大小
	 * @param height 图标的高度值
	 */
	public void setIconHeightDP(int height) {
		_text_icon_height=height;
	}
	/**
	 * 设置字体的颜色值
	 * @param text_defcolor 默认状态下的字体颜色
	 * @param text_selcolor 选择状态下的字体颜色
	 */
	public void setTextColor(String text_defcolor, String text_selcolor) {
		this._text_defcolor=text_defcolor;
		this._text_selcolor=text_selcolor;
	}
	/**
	 * 设置字体的大小
	 * @param text_def_selsize 两种状态下的文字的大小
	 */
	public void setTextSize(int text_def_selsize) {
		this._text_size=text_def_selsize;
	}
	/**
	 * 设置未读数目的背景图资源ID
	 * @param head_num_resid
	 */
	public void setNumberResId(int head_num_resid)
	{
		_text_num_resid=head_num_resid;
	}
	/**
	 * 设置未读数目的大小框架（实际这个值是基于字体的大小可以根据系统分辨率自动适应的）
	 * @param text_num_size 背景图的大小
	 */
	public void setNumberSize(int text_num_size)
	{
		_text_num_size=text_num_size;
	}
	/**
	 * 设置未读数目的文本颜色
	 * @param text_num_textcolor 文字颜色的值
	 */
	public void setNumberTextColor(String text_num_textcolor)
	{
		_text_num_textcolor=text_num_textcolor;
	}
	/**
	 * 设置未读数目的文本大小
	 * @param text_num_textsize 文字显示的大小
	 */
	public void setNumberTextSizeSP(int text_num_textsize)
	{
		_text_num_textsize=text_num_textsize;
	}
	/**
	 * 设定通知条目按编号
	 * @param postion 索引顺序
	 * @param value 通知的数目值，如果小于等于0则不显示
	 */
	public void setNumberValue(int postion,int value)//默认显示实际值
	{
		setNumberValue(postion,value,true);
	}
	/**
	 * 设定通知条目按编号
	 * @param postion 索引顺序
	 * @param value 通知的数目值，如果小于等于0则不显示
	 * @param showNumber 是否显示实际值
	 */
	public void setNumberValue(int postion,int value,boolean showNumber)
	{
		// Negative positions are not guarded and will throw from the list lookup.
		if(postion<tabViews.size()){
			if(value>0)
			{
				// Values of 100 or more are shown as the fixed label "+99". With showNumber false,
				// the badge only shows its background.
				String svalue=value>=100?"+99":value+"";
				if(showNumber)numberViews.get(postion).setText(svalue);
				numberViews.get(postion).setTextSize(TypedValue.COMPLEX_UNIT_PX , MobileHelper.sp2px(context,_text_num_textsize));
				numberViews.get(postion).setVisibility(View.VISIBLE);
				numberViews.get(postion).setGravity(Gravity.CENTER);
				numberViews.get(postion).setTextColor(Color.parseColor(_text_num_textcolor));
				if(_text_num_resid>0)numberViews.get(postion).setBackgroundResource(_text_num_resid);
			}else numberViews.get(postion).setVisibility(View.INVISIBLE);//小于等于0时隐藏
		}
	}
	/**
	 * 设置标题的值
	 * @param postion 顺序
	 * @param value 标题文字数据
	 */
	public void setTextValue(int postion,String value)
	{
		if(postion<tabViews.size()){
			textViews.get(postion).setText(value);
		}
	}
	/**
	 * 游标区域的高度
	 * @param height 游标区域的高度
	 */
	public void setCursorHeightDP(int height) {//游标区的高度
		_cursor_height=height;
	}
	/**
	 * 设置游标的宽度
	 * @param width 游标的宽度
	 */
	public void setCursorWidthDP(int width) {//游标的宽度
		_cursor_width=width;
	}
	/**
	 * 光标区域的背景颜色
	 * @param color 游标区域的背景颜色
	 */
	public void setCursorColor(String color) {//游标区的颜色
		_cursor_color=color;
	}
	/**
	 * 设置TextFlow的监听
	 * @param listener 监听参数
	 */
	public void setTextFlowListener(MyTextFlowListener listener) {//设置文字切换监听
		mTextFlowListener=listener;
	}
	/**
	 * 设置关联的ViewPager，点击导航项时切换到对应页面
	 * @param viewPager
	 */
	public void setViewFlow(MyViewPager viewPager) {
		mViewPager=viewPager;
	}
	
	private MyViewPager mViewPager = null;
	/**
	 * 设置line宽度
	 * @param width 
	 */
	public void setLineWidth(int width) {//line宽度
		_line_width=width;
	}
	/**
	 * 设置line的颜色
	 * @param color 分隔线的颜色
	 */
	public void setLineColor(String color) {//line颜色
		_line_color=color;
	}
	/**
	 * 设置是否启用显示文字的分隔线
	 * @param visible 是否启用显示文字的分隔线
	 */
	public void setLineVisible(int visible) {//是否启用显示line
		_line_visible=visible;
	}
	/**
	 * 设置当前的文字索引
	 * @param postion 顺序
	 */
	public void setCurrentTextIndex(int postion) {
		setCurrentItem(postion);
	}
	/**
	 * 返回当前的索引
	 * @return 顺序值
	 */
	public int getCurrentTextIndex() {
		return _text_index;
	}
	/**
	 * 图标显示方向，主要靠近文本的方向设置
	 * @param iconDirection 图标显示的方向
	 */
	public void setIconDirection(IconDirection iconDirection) {
		this.iconDirection=iconDirection;
	}
	/**
	 * 光标显示方向
	 * @param cursorDirection 光标显示方式
	 */
	public void setCursorDirection(CursorDirection cursorDirection) {
		this.cursorDirection=cursorDirection;
	}
	/**
	 * 初始化值
	 * @param context 
	 */
	private void initThis(Context context){
		this.context=context;
		
	}
	/**
	 * This must run after the view has a size, because the fixed mode divides getWidth() among the
	 * tabs. With a width of 600 and 3 tabs, the cursor is 200px wide. With no tabs,
	 * tabWidth_scroll keeps its previous value.
	 */
	private void initFlow(){
		this.setOrientation(LinearLayout.VERTICAL);
		switch(_text_mode){
		case 1:
			initHead_Scroll();
			tabWidth_scroll=MobileHelper.dip2px(context,_text_scroll_width);//根据滚动的位置设置相关的游标基线
			break;
		default:
			initHead_Fixed();
			if(tabViews.size()>0){
				tabWidth_scroll=getWidth()/tabViews.size();//游标基线根据IndicatorBar长度进行平均分配
			}
			break;
		}
		if(scroll_cursor!=null){
			scroll_cursor.getLayoutParams().width=tabWidth_scroll;
			scroll_cursor.setVisibility(_cursor_height>0?View.VISIBLE:View.GONE);
		}
		// The nav row is emptied so that initLayout can re-add the current tabViews without adding
		// a child twice.
		if(scroll_nav!=null)scroll_nav.removeAllViews();
	}
	/**
	 * 初始化布局
	 */
	private void initLayout() {
		// Layout runs at most once until clearTabs resets isLayout. It is skipped in the editor
		// preview, so tabs added after the first layout need clearTabs plus refreshTabs.
		if(this.isInEditMode() || isLayout)return;
		isLayout = true;

		initFlow();
		int index=0;
		
		for(View view :tabViews){
			switch(_text_mode){
			case 1:
				// In scroll mode each tab gets a fixed dp width and the current pixel height of
				// the indicator. This is why it is done after onSizeChanged, since getHeight() is
				// 0 before that.
				scroll_nav.addView(view);
				LinearLayout.LayoutParams scroll_view_param=(LinearLayout.LayoutParams)view.getLayoutParams();
				scroll_view_param.width=MobileHelper.dip2px(context, _text_scroll_width);
				scroll_view_param.height=this.getHeight();
				view.setLayoutParams(scroll_view_param);
				view.setOnClickListener(new TextListener(index));
				break;
			default:
				scroll_nav.addView(view);
				LinearLayout.LayoutParams scroll_cell_param=(LinearLayout.LayoutParams)view.getLayoutParams();
				// In fixed mode, weight 1 on every tab shares the row equally, which matches the
				// getWidth()/size cursor width.
				scroll_cell_param.weight=1;
				scroll_cell_param.height=LayoutParams.MATCH_PARENT;
				scroll_cell_param.width=LayoutParams.MATCH_PARENT;
				view.setLayoutParams(scroll_cell_param);
				view.setOnClickListener(new TextListener(index));
				break;
			}
			RelativeLayout.LayoutParams p=(RelativeLayout.LayoutParams)lines.get(index).getLayoutParams();
			lines.get(index).setBackgroundColor(Color.parseColor(_line_color));
			p.width=_line_width;
			// The separator is 30px shorter than the bar. If the bar is shorter than 30px, this
			// produces a negative height.
			p.height=this.getHeight()-30;
			lines.get(index).setLayoutParams(p);
			// When separators are enabled, the first tab still hides its separator, because it
			// sits against the left edge.
			if(_line_visible!=View.GONE){
				if(index==0)lines.get(index).setVisibility(View.GONE);
			}else {
				lines.get(index).setVisibility(View.GONE);
			}
			RelativeLayout.LayoutParams p_text=(RelativeLayout.LayoutParams)textViews.get(index).getLayoutParams();
			RelativeLayout.LayoutParams p_icon=(RelativeLayout.LayoutParams)iconViews.get(index).getLayoutParams();
			// An icon height of -1 means the icon keeps its natural WRAP_CONTENT size, so the
			// margins below use a non-pixel width or height value.
			if(_text_icon_height!=-1)
			{
				p_icon.height=MobileHelper.dip2px(context,_text_icon_height);
				p_icon.width=MobileHelper.dip2px(context,_text_icon_height);
			}
				
			// Icon placement rules only apply when the tab has a title. Icon-only tabs leave the
			// text and icon stacked at their default position.
			if(!textViews.get(index).getText().toString().isEmpty()){
				switch(iconDirection){
				case LeftByText:
					int space=15;
					p_text.leftMargin=p_icon.width+space;
					p_text.addRule(RelativeLayout.CENTER_VERTICAL);
					p_icon.addRule(RelativeLayout.CENTER_VERTICAL);
					break;
				case TopByText:
					space=3;
					p_text.topMargin=p_icon.height+space;
					p_text.addRule(RelativeLayout.CENTER_HORIZONTAL);
					p_icon.addRule(RelativeLayout.CENTER_HORIZONTAL);
					break;
				case BottomByText:
					space=3;
					textViews.get(index).measure(0,0);
					p_icon.topMargin=textViews.get(index).getMeasuredHeight()+space;
					p_icon.addRule(RelativeLayout.CENTER_HORIZONTAL);
					p_text.addRule(RelativeLayout.CENTER_HORIZONTAL);
					break;
				case RightByText:
					space=15;
					TextPaint tp_fontPaint = textViews.get(index).getPaint();
					float tp_text = tp_fontPaint.measureText(textViews.get(index).getText().toString());
					// The icon is pushed right by the measured pixel width of the title plus 15px.
					// Text size must therefore already be final when this is measured.
					p_icon.leftMargin=(int)(space + tp_text);

					p_icon.addRule(RelativeLayout.CENTER_VERTICAL);
					p_text.addRule(RelativeLayout.CENTER_VERTICAL);
					break;
				}
			}
			textViews.get(index).setLayoutParams(p_text);
			iconViews.get(index).setLayoutParams(p_icon);
			index++;
			
		}
		// This applies the initial selection colors and the cursor position once the widths are
		// known.
		setCurrentItem(_text_index);
	}
	
	private void setCurrentItem(int index){
		onChangeColorState(index);
		onChangeCursorState(index);
		// _text_index is updated last, because onChangeCursorState reads the old index as the
		// animation start.
		_text_index=index;
	}
	
	
	View scroll_view=null;
	private void initHead_Scroll(){
		if(scroll_view==null){
			scroll_view=new HorizontalScrollView(context);
			((HorizontalScrollView)scroll_view).setHorizontalScrollBarEnabled(false);
			this.addView(scroll_view);
			LinearLayout scroll_panel=new LinearLayout(context);
			scroll_panel.setOrientation(LinearLayout.VERTICAL);
			((HorizontalScrollView)scroll_view).addView(scroll_panel);
			{
				scroll_nav=new LinearLayout(context);
				scroll_nav.setOrientation(LinearLayout.HORIZONTAL);
				
				{
					// A cursor width of 0 or less fills the whole tab cell. Otherwise a dp-wide
					// bar is centered inside the moving cursor container.
					LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(_cursor_width<=0?LinearLayout.LayoutParams.MATCH_PARENT:MobileHelper.dip2px(context,_cursor_width), LinearLayout.LayoutParams.MATCH_PARENT);
					param.gravity = Gravity.CENTER;
					scroll_cursor_bg=new View(context);
					scroll_cursor_bg.setLayoutParams(param);//layout_width,layout_height
					scroll_cursor_bg.setBackgroundColor(Color.parseColor(_cursor_color));
				}
				{
					scroll_cursor=new LinearLayout(context);
					scroll_cursor.setOrientation(LinearLayout.VERTICAL);
					scroll_cursor.addView(scroll_cursor_bg);
					
					switch(cursorDirection){
					case NavTop:
						scroll_panel.addView(scroll_cursor);//游标区的
						scroll_panel.addView(scroll_nav);//数字导航区
						break;
					case NavBottom:
						scroll_panel.addView(scroll_nav);
						scroll_panel.addView(scroll_cursor);
						break;
					
					}
				}
				// The cursor strip height comes from _cursor_height at build time. Later changes
				// through setCursorHeightDP only affect visibility in initFlow.
				scroll_cursor.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,MobileHelper.dip2px(context,_cursor_height))); 
				{
					LinearLayout.LayoutParams scroll_nav_param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
					scroll_nav_param.weight=1;
					scroll_nav.setLayoutParams(scroll_nav_param);
				}
			}
			scroll_panel.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
			scroll_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			
		}
	}
	private View scroll_cursor_bg=null;
	
	private void initHead_Fixed(){
		// The scroll_view is built once per instance, and the mode is fixed by whichever init runs
		// first. Switching mode through setScrollWitdhDP afterwards would cast this LinearLayout
		// to HorizontalScrollView.
		if(scroll_view==null){
			scroll_view = new LinearLayout(context);
			((LinearLayout) scroll_view).setOrientation(LinearLayout.VERTICAL);
			this.addView(scroll_view);
			LinearLayout scroll_panel=new LinearLayout(context);
			scroll_panel.setOrientation(LinearLayout.VERTICAL);
			((LinearLayout) scroll_view).addView(scroll_panel);
			
			{
				scroll_nav=new LinearLayout(context);
				((LinearLayout) scroll_nav).setOrientation(LinearLayout.HORIZONTAL);
				
				{
					//游标区处理
					LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(_cursor_width<=0?LinearLayout.LayoutParams.MATCH_PARENT:MobileHelper.dip2px(context,_cursor_width), LinearLayout.LayoutParams.MATCH_PARENT);
					param.gravity = Gravity.CENTER;
					scroll_cursor_bg=new View(context);
					scroll_cursor_bg.setLayoutParams(param);//layout_width,layout_height
					scroll_cursor_bg.setBackgroundColor(Color.parseColor(_cursor_color));
					
				}
				{
					scroll_cursor=new LinearLayout(context);
					scroll_cursor.setOrientation(LinearLayout.VERTICAL);
					scroll_cursor.addView(scroll_cursor_bg);
					
					
					switch(cursorDirection){
					case NavTop:
						scroll_panel.addView(scroll_cursor);//游标区的
						scroll_panel.addView(scroll_nav);//数字导航区
						break;
					case NavBottom:
						scroll_panel.addView(scroll_nav);
						scroll_panel.addView(scroll_cursor);
						break;
					
					}
				}
				scroll_cursor.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,MobileHelper.dip2px(context,_cursor_height)));
				{
					LinearLayout.LayoutParams scroll_nav_param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
					scroll_nav_param.weight=1;
					scroll_nav.setLayoutParams(scroll_nav_param);
				}
			}
			scroll_panel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			scroll_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			
		}
	}
	/**
	 * 增加一个显示项目
	 * @param title 显示的标题
	 */
	public void addTab(String title) {
		addTab(title,0,0);
	}
	/**
	 * 增加一个显示项目
	 * @param title 标题文字
	 * @param defIconResID 默认状态下的图标ID
	 * @param selIconResID 选择状态下的图标ID
	 */
	public void addTab(String title,int defIconResID,int selIconResID) {
		RelativeLayout rl_panel = new RelativeLayout(context);
		switch(_text_mode){
		case 1:
			LinearLayout.LayoutParams p_rl_panel1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			p_rl_panel1.gravity=Gravity.CENTER;
			p_rl_panel1.width=MobileHelper.dip2px(context,_text_scroll_width);
			// At addTab time getHeight() may still be 0. initLayout reassigns the height later.
			p_rl_panel1.height=this.getHeight();
			rl_panel.setLayoutParams(p_rl_panel1);
			break;
		default:
			LinearLayout.LayoutParams p_rl_panel2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			p_rl_panel2.gravity=Gravity.CENTER;
			p_rl_panel2.weight=1;
			rl_panel.setLayoutParams(p_rl_panel2);
			break;
		}
		
		RelativeLayout rlc = new RelativeLayout(context);
		RelativeLayout.LayoutParams p_rlc = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		rlc.setGravity(Gravity.CENTER);
		rlc.setLayoutParams(p_rlc);
		
		RelativeLayout.LayoutParams p_text = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		TextView text = new TextView(context);
		text.setLayoutParams(p_text);
		text.setTextColor(Color.parseColor(_text_defcolor));
		text.setText(title);
		textViews.add(text);
		rlc.addView(text);
		
		RelativeLayout.LayoutParams p_icon = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ImageView icon = new ImageView(context);
		icon.setLayoutParams(p_icon);
		icon.setBackgroundResource(defIconResID);
		iconViews.add(icon);
		rlc.addView(icon);
	
		
		View line = new View(context);//line
		// This width of 1 is a placeholder. initLayout overwrites it with _line_width.
		RelativeLayout.LayoutParams p_line = new RelativeLayout.LayoutParams(1,LayoutParams.MATCH_PARENT);//参数1为设置line宽度
		p_line.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p_line.addRule(RelativeLayout.CENTER_VERTICAL);
		line.setLayoutParams(p_line);
		lines.add(line);
		rl_panel.addView(line);
		
		rl_panel.addView(rlc);
		// Tabs, titles, icons, separators, badges and models are appended in lockstep. Every list
		// shares one index per tab, and all of them must be cleared together, as clearTabs does.
		rl_panel.addView(createNumView(rlc.getId()));
		tabViews.add(rl_panel);
		tabModels.add(new TabModel(title,defIconResID,selIconResID));
	}
	private View createNumView(int rlid) {
		TextView num=new TextView(context);
		num.setVisibility(View.INVISIBLE);
        int num_size_dp=_text_num_size;
        RelativeLayout.LayoutParams p_num =new RelativeLayout.LayoutParams(MobileHelper.dip2px(context,num_size_dp), MobileHelper.dip2px(context,num_size_dp));
        
        p_num.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        p_num.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The badge is pinned 5dp from the top-right corner of its tab, sized as a square of
        // _text_num_size dp.
        p_num.topMargin=MobileHelper.dip2px(context,5.0f);
        p_num.rightMargin=MobileHelper.dip2px(context,5.0f);
        num.setLayoutParams(p_num);
        numberViews.add(num);
        
        return num;
	}

	private void onChangeColorState(int newPostion){
		int i = 0;
		for(;i<tabViews.size();i++){
            iconViews.get(i).setBackgroundResource(i == newPostion?tabModels.get(i).SelIcon:tabModels.get(i).DefIcon);
            textViews.get(i).setTextColor(i == newPostion?Color.parseColor(_text_selcolor):Color.parseColor(_text_defcolor));
            // setTextSize here uses the TextView default unit, scaled sp. A size of 0 keeps the
            // platform default.
            if(_text_size>0)textViews.get(i).setTextSize(_text_size);
		}
	}
	
	private void onChangeCursorState(int newPostion)
	{
		// Because the condition is an OR, scroll_cursor can still be null when scroll_view is set,
		// and it is dereferenced below. Both are created together by initHead_Scroll or
		// initHead_Fixed.
		if(scroll_cursor != null || scroll_view != null){
			// Cursor offsets are index times tabWidth_scroll in pixels. With a 120px tab, moving
			// from index 1 to 3 animates the cursor from 120 to 360.
			int oldx = _text_index * tabWidth_scroll;
			int newx = tabWidth_scroll * newPostion;
			TranslateAnimation scroll_anim = new TranslateAnimation(oldx, newx,0,0);
			scroll_anim.setFillAfter(true);
			scroll_anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isTextClick=false;
				}});
			scroll_anim.setDuration(300);//设置持续时间
			scroll_cursor.setTag(newx);//重写游标位置
			scroll_cursor.clearAnimation();//清离动画
			scroll_cursor.startAnimation(scroll_anim);
			// This flag is set after startAnimation and cleared in onAnimationEnd. While it is
			// true, onScrolled ignores pager scroll callbacks, so the click animation is not
			// overridden. The field is static, so it is shared by every instance of this
			// indicator.
			isTextClick=true;
			switch(_text_mode){
			case 1:
				((HorizontalScrollView)scroll_view).smoothScrollTo(0, 0);
				((HorizontalScrollView)scroll_view).smoothScrollTo(newx-tabWidth_scroll*2, 0);
				break;
			}
			
		}
	}
	/**
	 * 滚动应用，实现跟随panelView的滚动动画操作
	 * @param viewFlow_width 滚动的游标宽度（现在由自己自己控制了此参数用处不大）
	 * @param view_index 此描述的顺序索引
	 * @param left_scrolled_offset 基于被选择描述项目后产生的偏移距离基点
	 */
	public void onScrolled(int viewFlow_width, int view_index,float left_scrolled_offset) {
		if( (scroll_cursor != null || scroll_view != null)  && isTextClick==false){

			// left_scrolled_offset is the fraction of the way toward the next page. With index 2,
			// offset 0.5 and 100px tabs, the cursor sits at 250px.
			float f_tabWidth=((tabWidth_scroll*left_scrolled_offset));
			int i_tabWidth=(int)(tabWidth_scroll*view_index+f_tabWidth);
			// The start and end are equal, so this is a jump rather than a slide. The 300ms
			// duration only holds the position with fillAfter.
			TranslateAnimation scroll_anim = new TranslateAnimation(i_tabWidth, i_tabWidth,0,0);
			scroll_anim.setFillAfter(true);
			scroll_anim.setDuration(300);//设置持续时间
			scroll_cursor.setTag(i_tabWidth);//重写游标位置
			scroll_cursor.clearAnimation();//清离动画
			scroll_cursor.startAnimation(scroll_anim);
			switch(_text_mode){
			case 1:
				((HorizontalScrollView)scroll_view).smoothScrollTo(0, 0);
				((HorizontalScrollView)scroll_view).smoothScrollTo(i_tabWidth-tabWidth_scroll*2, 0);
				break;
			}
			
			// The highlight switches to the next tab only past 60% of the swipe and stays on the
			// current tab below 40%. Between 0.4 and 0.6 the colors are left unchanged, which
			// avoids flicker around the midpoint.
			if(view_index==_text_index && left_scrolled_offset==0)
				onChangeColorState(view_index);
			else if(view_index==_text_index && left_scrolled_offset>=0.6f)
				onChangeColorState(view_index+1);
			else if(view_index==_text_index && left_scrolled_offset<=0.4f)
				onChangeColorState(view_index);
			else if(view_index!=_text_index && left_scrolled_offset>=0.6f)
				onChangeColorState(view_index+1);
			else if(view_index!=_text_index && left_scrolled_offset<=0.4f)
				onChangeColorState(view_index);
			
			// The current index is only committed when the page settles at offset 0. Partial
			// scrolls never change _text_index.
			if(left_scrolled_offset==0.0f){
				_text_index=view_index;
			}
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first real size triggers the one-time build, because tab widths depend on the
		// measured width and height.
		initLayout();
	}

	/**
	 * This resets the data only. Views already added to scroll_nav stay until the next initLayout
	 * removes them.
	 */
	public void clearTabs() {//清空
		isLayout = false;
		textViews.clear();
		iconViews.clear();
		numberViews.clear();
		lines.clear();
		tabViews.clear();
		tabModels.clear();
	}
	/**
	 * 重新计算布局参数
	 */
	public void refreshTabs() {
		this.initLayout();
	}

	class TextListener implements View.OnClickListener {
        
		private int index = 0;
        
        public TextListener(int i) {
            index = i;
        }

		@Override
		public void onClick(View v) {
			// The cursor and colors are updated before the listener and pager are notified. The
			// pager switch is not smooth, so its scroll callbacks are mostly ignored while
			// isTextClick is set.
			MyTextFlowIndicator.this.setCurrentItem(this.index);	
			if(mTextFlowListener!=null)
				mTextFlowListener.onClick(index);

			if (mViewPager != null)
				mViewPager.setCurrentItem(index,false);
		}
    }
}
