/*
 * Builds a dropdown popup whose list shows rows, each holding a grid of buttons that acts as a
 * single-choice group. The constructor inflates view_gridpop and configures the PopupWindow.
 * setAdapter then fills the list with three placeholder rows. showPopupWindow anchors the popup
 * below a view. Each row builds its own inner adapter of three TypeEntity items, and the selection
 * lives in each item's isChecked flag. A button click clears every flag in that row's adapter,
 * sets its own flag, and refreshes the row so the colours follow.
 */
package com.zalvalio.view;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.View.MyGridView;
import Fast.View.MyListViewV1;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalvalio.TaoGongWang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GriePopupwindow {
    private Activity context;

    private PopupWindow popupWindow;
    private MyListViewV1 mv_gridpop;
    private V1Adapter<String> adapter01;
    private List<Map<Integer, Integer>> maps = new ArrayList<Map<Integer, Integer>>();

    public GriePopupwindow(Activity context) {
        this.context = context;
        init();
    }

    private void init() {
        // The view is inflated with no parent, so its size comes from the PopupWindow constructor
        // below: full width and content height.
        View popupView = LayoutInflater.from(context).inflate(R.layout.view_gridpop, null);
        mv_gridpop = (MyListViewV1) popupView.findViewById(R.id.mv_gridpop);
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Setting a background together with focusable and outside-touchable is what lets touches
        // outside the window dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void showPopupWindow(View view) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Nothing appears in the list until this is called. Each call replaces the outer adapter with
     * a new one.
     */
    public void setAdapter() {

        adapter01 = new V1Adapter<String>(context, R.layout.item_griepop) ;
        adapter01.bindListener(new V1Adapter.V1AdapterListener<String>() {
            @Override
            public void Item_Click(ViewHolder holder, String data, int position) {

            }

            @Override
            public void Item_View(ViewHolder holder, String data, int position) {
                // A new inner adapter with fresh TypeEntity objects is built every time a row is
                // bound. Any button selection in that row is therefore lost whenever the row is
                // bound again.
                setAdapter2(holder);

                final LinearLayout ll_item = (LinearLayout) holder.get(R.id.ll_item);
                holder.get(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            private void setAdapter2(ViewHolder holder) {
                final MyGridView mv_gridpop_grid = (MyGridView) holder.get(R.id.mv_gridpop_grid);

                final V1Adapter<TypeEntity> adapter02 = new V1Adapter<TypeEntity>(context, R.layout.item_button);
                adapter02.bindListener(new V1Adapter.V1AdapterListener<TypeEntity>() {
                    @Override
                    public void Item_Click(ViewHolder holder, TypeEntity data, int position) {

                    }

                    @Override
                    public void Item_View(final  ViewHolder holder, final TypeEntity t, final int position) {
                        final Button btn = (Button) holder.get(R.id.btn);

                        // Checked buttons get the solid app background with white text. Unchecked
                        // ones get the gray background with defcolor1 text.
                        if (t.isChecked) {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.appsolidbutton));
                            btn.setTextColor(context.getResources().getColor(com.beltadex.R.color.white));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.graysolidbutton));
                            btn.setTextColor(context.getResources().getColor(R.color.defcolor1));
                        }

                        holder.get(R.id.btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing first keeps at most one checked item per row. For
                                // example, tapping the second of three buttons sets all three to
                                // false, sets the second to true, and the redraw highlights only
                                // it.
                                clearCheck();

                                t.isChecked = true;

                                adapter02.notifyDataSetChanged();
                            }

                            private void clearCheck() {
                                // Only this row's adapter02 is walked, so grids in the other rows
                                // keep their own selections.
                                for (int i = 0; i < adapter02.getCount(); i++) {
                                    TypeEntity typeEntity = adapter02.get(i);
                                    typeEntity.isChecked = false;
                                    adapter02.set(i, typeEntity);
                                }
                            }
                        });
                    }
                });



                // Three entities, all unchecked at first, give each grid three buttons.
                adapter02.add(new TypeEntity());
                adapter02.add(new TypeEntity());
                adapter02.add(new TypeEntity());

                mv_gridpop_grid.setAdapter(adapter02);
            }
        });


        // The row contents are empty strings. The outer Item_View never reads its data argument,
        // so only the count of three matters.
        adapter01.add("");
        adapter01.add("");
        adapter01.add("");


        mv_gridpop.setAdapter(adapter01);
    }

    /**
     * isChecked is package-private and shared between the colour logic in Item_View and the click
     * handler that changes it.
     */
    public static class TypeEntity {
        boolean isChecked = false;
    }
}
