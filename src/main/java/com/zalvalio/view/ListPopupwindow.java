/*
 * A two-level picker in a dropdown popup. Tapping a row in the first list highlights it and
 * refills the second list with a number of rows that depends on the tapped position. Tapping a row
 * in the second list shows a check mark on it. The two selections live in CHECK_POSITON_01 and
 * CHECK_POSITON_02, where -1 means none. The expected call order is: constructor, then setAdapter
 * (which also builds the second adapter), then showPopupWindow.
 */
package com.zalvalio.view;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.View.MyListView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalvalio.TaoGongWang.R;

public class ListPopupwindow {
    private Activity context;

    private PopupWindow popupWindow;
    private MyListView mv_pop_01;
    private MyListView mv_pop_02;
    private V1Adapter<String> adapter01;
    private V1Adapter<String> adapter02;
    /**
     * Adapter positions start at 0, so -1 matches no row and nothing is highlighted until a tap.
     */
    int CHECK_POSITON_01=-1;
    int CHECK_POSITON_02=-1;

    public ListPopupwindow(Activity context) {
        this.context = context;
        init();
    }

    private void init() {

        LayoutInflater inflater =LayoutInflater.from(context);
        View popupView=inflater.inflate(R.layout.view_checkpop, null);
        mv_pop_01=(MyListView) popupView.findViewById(R.id.mv_pop_01);
        mv_pop_02=(MyListView) popupView.findViewById(R.id.mv_pop_02);


        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // This adds an enter and exit animation style that the grid popup does not set.
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The window resizes for the soft keyboard and starts with it hidden. INPUT_METHOD_NEEDED
        // lets the popup work with the keyboard.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

    }

    public void showPopupWindow(View view) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(view);
        }
    }

    public void setAdapter() {
        adapter01 = new V1Adapter<String>(context, R.layout.view_checkpop_item01) ;
        adapter01.bindListener(new V1Adapter.V1AdapterListener<String>() {
            @Override
            public void Item_Click(ViewHolder holder, String data, int position) {

            }

            @Override
            public void Item_View(ViewHolder holder, final  String data, final int position) {
                LinearLayout ll_item = (LinearLayout) holder.get(R.id.ll_item);

                // Only the row whose position equals the stored selection gets defcolor_bg; every
                // other row is reset to white, since row views can be reused.
                if(CHECK_POSITON_01==position){
                    ll_item.setBackgroundColor(context.getResources().getColor(R.color.defcolor_bg));
                }else {
                    ll_item.setBackgroundColor(context.getResources().getColor(com.beltadex.R.color.white));
                }
                holder.get(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CHECK_POSITON_01=position;

                        // Refill by position: 0 gives 2 rows, 1 gives 3, and 3 gives 4. Positions
                        // 2 and 4 match no branch, so the second list is left empty.
                        adapter02.clear();
                        if(position==0){
                            adapter02.add("");
                            adapter02.add("");
                        }
                        if(position==1){
                            adapter02.add("");
                            adapter02.add("");
                            adapter02.add("");
                        }
                        if(position==3){
                            adapter02.add("");
                            adapter02.add("");
                            adapter02.add("");
                            adapter02.add("");
                        }

                        // CHECK_POSITON_02 is reset here, so the second list starts with no
                        // selection after its rows change.
                        CHECK_POSITON_02=-1;
                        // Both lists are refreshed: the first to move the highlight, the second to
                        // show its new rows.
                        adapter01.notifyDataSetChanged();
                        adapter02.notifyDataSetChanged();
                    }
                });
            }
        });
        adapter01.add("");
        adapter01.add("");
        adapter01.add("");
        adapter01.add("");
        adapter01.add("");

        mv_pop_01.setAdapter(adapter01);

        // adapter02 is created here, before setAdapter returns. That is earlier than any row
        // click, and the click handler above relies on it.
        setAdapter2();
    }

    private void setAdapter2(){
        adapter02 = new V1Adapter<String>(context, R.layout.view_checkpop_item02) ;
        adapter02.bindListener(new V1Adapter.V1AdapterListener<String>() {
            @Override
            public void Item_Click(ViewHolder holder, String data, int position) {

            }

            @Override
            public void Item_View(ViewHolder holder, final  String data, final int position) {
                // INVISIBLE rather than GONE keeps the check mark's space, so rows do not shift
                // when the selection moves.
                if(CHECK_POSITON_02==position){
                    holder.get(R.id.iv_yes).setVisibility(View.VISIBLE);
                }else {
                    holder.get(R.id.iv_yes).setVisibility(View.INVISIBLE);
                }

                holder.get(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing the position and refreshing moves the check mark to the tapped
                        // row.
                        CHECK_POSITON_02=position;
                        adapter02.notifyDataSetChanged();
                    }
                });

            }
        });
        mv_pop_02.setAdapter(adapter02);
    }
    /**
     * 设置屏幕背景透明度
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Writes a new alpha into the host Activity's window attributes and applies them back. 0.0
        // is fully transparent and 1.0 is opaque.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }
}
