/*
 * Renders each DepartmentBean in a list page as an inflated row whose name colour shows whether it
 * is selected.
 */
package com.brarato.ui.widget.filterBranch;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarato.fangzhuzhu.R;

import java.util.List;

public class DepartArrayAdapter extends ArrayAdapter<DepartmentBean> {

    private int resourceId;

    public DepartArrayAdapter(Context context, int textViewResourceId,
                          List<DepartmentBean> objects) {
    super(context, textViewResourceId, objects);
    resourceId = textViewResourceId;
}

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
    // The row is inflated fresh into a new LinearLayout on every call and convertView is not
    // reused, so colours always match the current isSelected flags.
    DepartmentBean item = getItem(position);
    LinearLayout linearLayout = new LinearLayout(getContext());
    LayoutInflater li =
            (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
    li.inflate(resourceId, linearLayout, true);
    TextView textView =  linearLayout.findViewById(R.id.txt_name);
    textView.setText(item.getName());
    // Selected and unselected items get two fixed, different text colours. The owning view calls
    // notifyDataSetChanged after changing flags so the rows redraw.
    if (item.isSelected())
        textView.setTextColor(Color.parseColor("#D72D3C"));
    else
        textView.setTextColor(Color.parseColor("#191E23"));
    return linearLayout;
}
}
