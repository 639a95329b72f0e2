/*
 * Binds each ImageBean to a title row showing a category label chosen by its type, for types 128
 * to 138. Here the like field marks selection: 0 gives black text with a "• " prefix and also sets
 * BaseApplication.currentClassification to that type, while any other value gives the hint color
 * and the plain label. The global is written while rows are bound, so whenever it matters, the
 * value is whichever selected row was bound last. A type outside 128 to 138 matches no case and
 * keeps the defaults set before the switch.
 */
package com.solvivex.wallpaper_project.fragment;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvivex.wallpaper_project.BaseApplication;
import com.solvivex.wallpaper_project.R;
import com.solvivex.wallpaper_project.entrty.ImageBean;

/**
 * title的适配器
 */
public class TitleAdapter extends BaseQuickAdapter<ImageBean,BaseViewHolder> {


    public TitleAdapter() {
        // Passes null as the initial data, so rows must be supplied after construction.
        super(R.layout.title_adapter_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {
        TextView textView = helper.getView(R.id.textView);
        // These defaults are used when no case matches: color 0 is fully transparent in ARGB, and
        // a null text shows an empty label.
        int color = 0;
        String text = null;
        switch (item.getType()){
            // For example, type 128 with like 0 gives black "• " plus three_d_text and sets
            // currentClassification to 128; with like 1 it gives hint_color and three_d_text
            // alone.
            case 128:
                if(item.getLike()==0){
                    color= ContextCompat.getColor(mContext, R.color.black);
                    text="• "+mContext.getResources().getString(R.string.three_d_text);
                    // Setting the global inside convert means just binding a selected row changes
                    // the current category, whether or not the user tapped it.
                    BaseApplication.currentClassification = 128;
                }else{
                    color= ContextCompat.getColor(mContext, R.color.hint_color);
                    text=mContext.getResources().getString(R.string.three_d_text);
                }

                break;
            // Types 129 to 138 each repeat the 128 pattern, changing only the label resource and
            // the value written to currentClassification.
            case 129:
                if(item.getLike()==0){
                    color= ContextCompat.getColor(mContext, R.color.black);
                    text="• "+mContext.getResources().getString(R.string.animals_text);
                    BaseApplication.currentClassification = 129;
                }else{
                    color= ContextCompat.getColor(mContext, R.color.hint_color);
                    text=mContext.getResources().getString(R.string.animals_text);
                }
                break;
            case 130:
                if(item.getLike()==0){
                    color= ContextCompat.getColor(mContext, R.color.black);
                    text="• "+mContext.getResources().getString(R.string.art_text);
                    BaseApplication.currentClassification = 130;
                }else{
                    color= ContextCompat.getColor(mContext, R.color.hint_color);
                    text=mContext.getResources().getString(R.string.art_text);
                }
                break;
            case 131:
                if(item.getLike()==0){
                    color= ContextCompat.getColor(mContext, R.color.black);
                    text="• "+mContext.getResources().getString(R.string.cars_text);
                    BaseApplication.currentClassification = 131;
                }else{
                    color= ContextCompat.getColor(mContext, R.color.hint_color);
                    text=mContext.getResources().getString(R.string.cars_text);
                }
                break;
            case 132:
                if(item.getLike()==0){
                    color= ContextCompat.getColor(mContext, R.color.black);
                    text="• "+mContext.getResources().getString(R.string.cartoon_text);
                    BaseApplication.currentClassification = 132;
                }else{
                    color= ContextCompat.getColor(mContext, R.color.hint_color);
                    text=mContext.getResources().getString(R.string.cartoon_text);
                }
                break;
            case 133:
                if(item.getLike()==0){
                    color= ContextCompat.getColor(mContext, R.color.black);
                    text="• "+mContext.getResources().getString(R.string.city_text);
                    BaseApplication.currentClassification = 133;
                }else{
                    color= ContextCompat.getColor(mContext, R.color.hint_color);
                    text=mContext.getResources().getString(R.string.city_text);
                }
                break;
            case 134:
                if(item.getLike()==0){
                    color= ContextCompat.getColor(mContext, R.color.black);
                    text="• "+mContext.getResources().getString(R.string.cute_text);
                    BaseApplication.currentClassification = 134;
                }else{
                    color= ContextCompat.getColor(mContext, R.color.hint_color);
                    text=mContext.getResources().getString(R.string.cute_text);
                }
                break;
            case 135:
                if(item.getLike()==0){
                    color= ContextCompat.getColor(mContext, R.color.black);
                    text="• "+mContext.getResources().getString(R.string.natural_text);
                    BaseApplication.currentClassification = 135;
                }else{
                    color= ContextCompat.getColor(mContext, R.color.hint_color);
                    text=mContext.getResources().getString(R.string.natural_text);
                }
                break;
            case 136:
                if(item.getLike()==0){
                    color= ContextCompat.getColor(mContext, R.color.black);
                    text="• "+mContext.getResources().getString(R.string.people_text);
                    BaseApplication.currentClassification = 136;
                }else{
                    color= ContextCompat.getColor(mContext, R.color.hint_color);
                    text=mContext.getResources().getString(R.string.people_text);
                }
                break;
            case 137:
                if(item.getLike()==0){
                    color= ContextCompat.getColor(mContext, R.color.black);
                    text="• "+mContext.getResources().getString(R.string.simple_text);
                    BaseApplication.currentClassification = 137;
                }else{
                    color= ContextCompat.getColor(mContext, R.color.hint_color);
                    text=mContext.getResources().getString(R.string.simple_text);
                }
                break;
            case 138:
                if(item.getLike()==0){
                    color= ContextCompat.getColor(mContext, R.color.black);
                    text="• "+mContext.getResources().getString(R.string.sports_text);
                    BaseApplication.currentClassification = 138;
                }else{
                    color= ContextCompat.getColor(mContext, R.color.hint_color);
                    text=mContext.getResources().getString(R.string.sports_text);
                }
                break;
        }
        // Color and text are applied once after the switch, so every branch only has to pick the
        // two values.
        textView.setTextColor(color);
        textView.setText(text);
    }
}
