/*
 * Shows a help dialog with five tappable category areas and reports which one was tapped, as a
 * number from 1 to 5, to a single registered listener. The constructor inflates the layout and
 * then runs init, which finds the views, wires the clicks, narrows the content root to the screen
 * width minus padding on both sides, and sets a font from assets on the five number labels. Each
 * click goes from onClick through notifyListener to the listener, and clicks are dropped while no
 * listener is set.
 */
package com.daltenix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;

public class HelpCategoryDialog extends Dialog implements View.OnClickListener {

    View dialogRoot;

    View categoryOne;

    View categoryTwo;

    View cateGoryThree;

    View categoryFour;

    View categoryFive;

    /**
     * Side padding passed through ToolUtil.dip2px; it is taken off the width twice, once for each
     * side.
     */
    private static final int LEFT_RIGHT_PADDING = 24;

    /**
     * Width given to dialogRoot once both side paddings have been removed.
     */
    private int w;

    private int h;

    TextView numOne;

    TextView numTwo;

    TextView numThree;

    TextView numFour;

    TextView numFive;

    public HelpCategoryDialog(Context context){
        this(context, R.style.input_code_dialog_style);
    }

    public HelpCategoryDialog(Context context, int theme) {
        super(context, theme);
        // init must run after setContentView, because findViewById searches the inflated layout;
        // before it the lookups return null and setOnClickListener would throw.
        setContentView(R.layout.help_dialog_layout);
        init();
    }

    /**
     * The result depends only on LEFT_RIGHT_PADDING; w and h do not change it.
     */
    private int getPaddingpixel(int w, int h){
        return ToolUtil.dip2px(getContext(),LEFT_RIGHT_PADDING);
    }

    private void init(){
        w = ViewSizeStrench.getWidth(getContext());
        h = ViewSizeStrench.getHeight(getContext());
        // Example: if the width is 1080 and the padding call returns 72, totalPadding is 144 and
        // dialogRoot is set to 936 wide.
        int totalPadding = getPaddingpixel(w,h) * 2;
        w -= totalPadding;
        dialogRoot = findViewById(R.id.help_dialog_content_root);
        categoryOne = findViewById(R.id.help_type_one_root);
        categoryTwo = findViewById(R.id.help_type_two_root);
        cateGoryThree = findViewById(R.id.help_type_three_root);
        categoryFour = findViewById(R.id.help_type_four_root);
        categoryFive = findViewById(R.id.help_type_five_root);

        // All five areas share this dialog as their click listener, and onClick tells them apart
        // by view id.
        categoryOne.setOnClickListener(this);
        categoryTwo.setOnClickListener(this);
        cateGoryThree.setOnClickListener(this);
        categoryFour.setOnClickListener(this);
        categoryFive.setOnClickListener(this);

        ViewSizeStrench.setWidth(dialogRoot, w);

        numOne = (TextView)findViewById(R.id.type_num_one_tv);
        numTwo = (TextView)findViewById(R.id.type_num_two_tv);
        numThree = (TextView)findViewById(R.id.type_num_three_tv);
        numFour = (TextView)findViewById(R.id.type_num_four_tv);
        numFive = (TextView)findViewById(R.id.type_num_five_tv);

        setArailTyeFace(numOne);
        setArailTyeFace(numTwo);
        setArailTyeFace(numThree);
        setArailTyeFace(numFour);
        setArailTyeFace(numFive);
    }

    private void setPaddingTop(TextView v, int padding){
        ViewGroup.MarginLayoutParams mlp =(ViewGroup.MarginLayoutParams) v.getLayoutParams();
        mlp.topMargin = padding;
        TextPaint paint = v.getPaint();
        paint.setFakeBoldText(true);
        v.setLayoutParams(mlp);
    }

    private void setArailTyeFace(TextView tv){
        // The font is loaded from assets on every call, so the five labels load it five times; if
        // the asset is missing, createFromAsset throws and construction fails.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Arial.ttf");
        tv.setTypeface(tf);
    }

    public enum CategoryType{
        EXCHANGE_HELP,
        TAKE_PART_IN_ACTION_HELP,
        GET_BB_COIN,
        PUBLISH_ACTION_HELP,
        COMMON_USEAGE_HELP;
    }

    public interface OnHelpCategoryClickedListener {

        /**
         * category runs from 1 to 5 in the order of the areas, so it is one more than the matching
         * CategoryType ordinal.
         */
        void onCategoryClicked(int category);
    }

    private OnHelpCategoryClickedListener listener;

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setCategoryLisener(OnHelpCategoryClickedListener l){
        listener = l;
    }

    @Override
    public void onClick(View view) {
        // Any id other than the five area roots falls to default and notifies nothing.
        switch (view.getId()){
            case R.id.help_type_one_root:
                notifyListener(1);
                break;
            case R.id.help_type_two_root:
                notifyListener(2);
                break;
            case R.id.help_type_three_root:
                notifyListener(3);
                break;
            case R.id.help_type_four_root:
                notifyListener(4);
                break;
            case R.id.help_type_five_root:
                notifyListener(5);
                break;
            default:
                break;
        }
    }

    private void notifyListener(int t){
        if(null != listener){
            listener.onCategoryClicked(t);
        }
    }
}
