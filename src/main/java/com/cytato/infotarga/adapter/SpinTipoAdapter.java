/*
 * Spinner adapter over a fixed TipoBean array. It shows each entry's value in a newly built
 * TextView: centred, light-blue text for the closed spinner, and black, padded text for the
 * dropdown list. convertView is never reused, and the item id is simply the position.
 */
package com.cytato.infotarga.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cytato.infotarga.domain.bean.TipoBean;

public class SpinTipoAdapter extends ArrayAdapter<TipoBean>  {

    /**
     * The same array that was handed to the superclass; getCount and getItem read this field
     * instead of the superclass's copy.
     */
    private TipoBean[] values;
    private Context context;

    public SpinTipoAdapter(Context context, int textViewResourceId, TipoBean[] values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public int getCount(){
        return values.length;
    }

    public TipoBean getItem(int position){
        return values[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call allocates a new TextView.
        TextView text = new TextView(this.context);
        text.setTextColor(Color.parseColor("#BBDEFB"));
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setText(values[position].getValue());

        return text;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView text = new TextView(this.context);
        text.setTextColor(Color.BLACK);
        text.setTextSize(18);
        // setPadding takes pixels, so the padding does not scale with screen density.
        text.setPadding(8,8,8,8);
        text.setText(values[position].getValue());

        return text;
    }

    @Override
    public long getItemId(int position) {
        // The position itself is used as a stable id, which holds because the array never changes.
        return position;
    }
}
