/*
 * Wires the bottom tab bar of the activity passed to the constructor. The constructor looks up
 * five tab containers, each with an icon and a label, in the activity's current layout, then
 * attaches a click handler to the OverValue tab only. Selection is driven by focus: isChecked
 * reports whether a view holds focus, and a focused OverValue gets the selected background, icon
 * and text colour. Build it only after the activity's content view is set, otherwise findViewById
 * yields null and the setOnClickListener call throws.
 */
package com.valbefen.mall;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BottomButtonState {

    /*----------------------一些大按钮的封装--------------------------*/
    Activity CurrActivity;
    /**
     * Tab containers, with their icons and labels below; all fifteen are filled once by init and
     * never reassigned.
     */
    RelativeLayout OverValue;
    RelativeLayout Promotion;
    RelativeLayout Category;
    RelativeLayout ShopCart;
    RelativeLayout User;
    ImageView OverValueImg;
    ImageView PromotionImg;
    ImageView CategoryImg;
    ImageView ShopCartImg;
    ImageView UserImg;
    TextView OverValueText;
    TextView PromotionText;
    TextView CategoryText;
    TextView ShopCartText;
    TextView UserText;

    public BottomButtonState(Activity acty){
        CurrActivity = acty;
        init();
    }

    /**
     * Every lookup must come before the listener and the initial styling below, because both read
     * these fields.
     */
    void init(){
        OverValue = (RelativeLayout)CurrActivity.findViewById(R.id.OverValue);
        Promotion = (RelativeLayout)CurrActivity.findViewById(R.id.Promotion);
        Category = (RelativeLayout)CurrActivity.findViewById(R.id.Category);
        ShopCart = (RelativeLayout)CurrActivity.findViewById(R.id.ShopCart);
        User = (RelativeLayout)CurrActivity.findViewById(R.id.User);
        OverValueImg = (ImageView)CurrActivity.findViewById(R.id.OverValueImg);
        PromotionImg = (ImageView)CurrActivity.findViewById(R.id.PromotionImg);
        CategoryImg = (ImageView)CurrActivity.findViewById(R.id.CategoryImg);
        ShopCartImg = (ImageView)CurrActivity.findViewById(R.id.ShopCartImg);
        UserImg = (ImageView)CurrActivity.findViewById(R.id.UserImg);
        OverValueText = (TextView)CurrActivity.findViewById(R.id.OverValueText);
        PromotionText = (TextView)CurrActivity.findViewById(R.id.PromotionText);
        CategoryText = (TextView)CurrActivity.findViewById(R.id.CategoryText);
        ShopCartText = (TextView)CurrActivity.findViewById(R.id.ShopCartText);
        UserText = (TextView)CurrActivity.findViewById(R.id.UserText);

        OverValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverValue.setFocusable(true);     //首页能否获取到焦点
                // a tap gives the focus in touch mode too, and the focused tab shows selected
                OverValue.setFocusableInTouchMode(true);
                // Focus must be requested before the isChecked test, so the test sees the state
                // this tap produced; if the view cannot take focus, the styling is skipped.
                OverValue.requestFocus();
                if (isChecked(OverValue)){
                    // The selected look is only ever applied and never cleared here, so it stays
                    // after focus moves elsewhere.
                    OverValue.setBackgroundColor(CurrActivity.getResources().getColor(R.color.appbc));
                    OverValueImg.setBackground(CurrActivity.getResources().getDrawable(R.drawable.home_selected));
                    OverValueText.setTextColor(CurrActivity.getResources().getColor(R.color.apptc));
                }
            }
        });

        // This applies the initial highlight only when OverValue already has focus at
        // construction; otherwise the layout's own look stays until the first tap.
        if (isChecked(OverValue)){
            OverValue.setBackgroundColor(CurrActivity.getResources().getColor(R.color.appbc));
            OverValueImg.setBackground(CurrActivity.getResources().getDrawable(R.drawable.home_selected));
            OverValueText.setTextColor(CurrActivity.getResources().getColor(R.color.apptc));
        }


    }


    /**
     * Returns a boxed Boolean that mirrors view.isFocused() and is never null; a null view throws.
     */
    public Boolean isChecked(View view) {
        if (view.isFocused()) {
            return true;
        }
        return false;
    }

}
