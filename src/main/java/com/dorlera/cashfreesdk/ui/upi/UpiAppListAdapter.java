/*
 * Fills the chooser list with one row per resolved UPI app, showing its label and icon from the
 * package manager. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.dorlera.cashfreesdk.ui.upi;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import payment.sdk.core.R;

import java.util.List;

public class UpiAppListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The same list instance that UpiItemClickListener reads, so row positions map to the app that
     * gets launched.
     */
    private List<ResolveInfo> resolveInfos;
    class ViewHolder {
        ViewHolder(View view){
            appNameView = view.findViewById(R.id.appName);
            logoIcon = view.findViewById(R.id.logoIcon);
            view.findViewById(R.id.upiListItem);
        }
        ImageView logoIcon;
        TextView appNameView;
    }
    UpiAppListAdapter(
            Context cxt,
            List<ResolveInfo> resolveInfos,
            Bundle bundle
    ) {
        this.context = cxt;
        this.resolveInfos = resolveInfos;
    }

    @Override
    public int getCount() {
        return resolveInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return resolveInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay valid only while the list is unchanged.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no recycled row, a new one is inflated and its holder attached; otherwise the
        // stored holder is reused and only text and icon are reset.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_upi_list, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ResolveInfo item = resolveInfos.get(position);
        // The padding is leading spaces inside the text itself.
        viewHolder.appNameView.setText(String
                .format("       %s", context.getPackageManager().getApplicationLabel(item.activityInfo.applicationInfo)));
        viewHolder.logoIcon.setImageDrawable(item.loadIcon(context.getPackageManager()));
        return view;
    }
}
