/*
 * Binds each DeviceInfo to a list row. The row's text fields come from the item's identity
 * strings, a checkbox writes back to canActivate, an activate button posts the item on the default
 * EventBus, and a status label takes its text and colour from activeState. Listeners are attached
 * anew on every bind and capture the current item, so a recycled row acts on the item it now
 * shows.
 */
package com.dormelin.main.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import static com.welririx.easyclick.StringDecryptor.decrypt;

import app.util.AdapterHolder;

import org.greenrobot.eventbus.EventBus;

public class DeviceListAdapter extends BaseQuickAdapter<DeviceInfo, DeviceListHolder> {

    public DeviceListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }



    @Override
    protected void convert(DeviceListHolder holder, final DeviceInfo item) {
        holder.manufacturer_tv.setText(item.manufacturer);
        holder.product_tv.setText(item.product);
        holder.serial_tv.setText(item.serial);
        holder.isCanActive_ck.setChecked(item.canActivate);
        // The handler reads the checkbox after it has toggled and copies that value into the item;
        // setChecked above then restores the same value when the row is bound again.
        holder.isCanActive_ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.canActivate = holder.isCanActive_ck.isChecked();
            }
        });

        holder.active_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does no activation itself; it wraps the item in an AdapterHolder and
                // leaves the work to whatever subscribes to that type on the default bus.
                AdapterHolder adapterHolder = new AdapterHolder();
                adapterHolder.adapter = item;
                EventBus.getDefault().post(adapterHolder);
            }
        });
        // Sets the default colour first because rows are reused; states 3 and 4 override it, and
        // without this reset a recycled row would keep their colour.
        holder.active_state_tv.setTextColor(Color.parseColor(decrypt("")));

        // Only states 2 and 4 append stateMessage; a value outside 0 to 4 leaves the label text as
        // the row's previous binding left it.
        if (item.activeState == 0) {
            holder.active_state_tv.setText(decrypt(""));
        } else if (item.activeState == 1) {
            holder.active_state_tv.setText(decrypt(""));
        } else if (item.activeState == 2) {
            holder.active_state_tv.setText(decrypt("") + item.stateMessage);
        } else if (item.activeState == 3) {
            holder.active_state_tv.setTextColor(Color.parseColor(decrypt("")));
            holder.active_state_tv.setText(decrypt(""));
        } else if (item.activeState == 4) {
            holder.active_state_tv.setTextColor(Color.parseColor(decrypt("")));
            holder.active_state_tv.setText(decrypt("") + item.stateMessage);
        }

    }
}
