/*
 * Handles a tap on a saved-load row. In select mode it flips the row's check, mirrors the change
 * in checkedStates and selectedLoads, and syncs the select-all label and flag. Otherwise it
 * returns the row's main load and sub load as the activity result, unless the main load appears in
 * the activity's names list, in which case a notice is shown.
 */
package com.veldafen.random.capture;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.veldafen.random.data.UsualLoad;

import java.util.ArrayList;

final class UsualAddressItemClickListener implements View.OnClickListener {

    /**
     * 构造函数
     * 
     * @param position
     *            位置
     * @param holder
     *            UsualAddressViewHolder
     */
    UsualAddressItemClickListener(UsualAddressAdapter adapter, int position, UsualAddressViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    final UsualAddressAdapter adapter;
    private final UsualAddressViewHolder holder;
    private final int position;

    @Override
    public void onClick(View v) {
        if (adapter.activity.mode == adapter.activity.modeSelect) {
            // Item ids equal positions here; checkedStates must already hold a value for this id,
            // or unboxing it throws.
            long id = adapter.activity.adapter.getItemId(position);
            boolean ischecked = !adapter.activity.checkedStates.get(id).booleanValue();// 获取取反值

            holder.checkBox.setChecked(ischecked);
            adapter.activity.adapter.notifyDataSetChanged();
            adapter.activity.checkedStates.put(id, ischecked);

            if (ischecked) {// 选中时，把元素加进list
                adapter.activity.selectedLoads.add((UsualLoad) adapter.activity.adapter
                        .getItem(position));
            } else {
                // remove takes out the first element equal to this row's load.
                adapter.activity.selectedLoads
                        .remove((UsualLoad) adapter.activity.adapter.getItem(position));
            }

            // Select-all is on only when the selected count equals the full load count; e.g. 3 of
            // 3 selected switches the button to the unselect label, and 2 of 3 switches it back.
            if (adapter.activity.selectedLoads.size() != adapter.activity.loadList.size()) {
                adapter.activity.homeButton.setText(adapter.activity.getString(R.string.select_all_tag));
                adapter.activity.selectAll = false;
            } else {
                adapter.activity.homeButton.setText(adapter.activity.getString(R.string.unselect_all_tag));
                adapter.activity.selectAll = true;
            }
            adapter.activity.updateSelectedCount();
        } else {
            // The loop compares main-load names exactly; a match shows the notice and keeps the
            // screen open.
            if (adapter.activity.names.size() > 0) {
                for (int i = 0; i < adapter.activity.names.size(); ++i) {
                    if (((UsualLoad) adapter.items.get(position)).getMainLoad()
                            .equals(adapter.activity.names.get(i))) {
                        adapter.activity.showMessage(adapter.activity
                                .getString(R.string.disenableRoad_tip));
                        return;
                    }
                }
            }
            // The intent names MapActivity but serves only as result data for setResult; the
            // "results" list holds the main load first and the sub load second.
            Intent intent = new Intent(adapter.activity, MapActivity.class);
            ArrayList<String> temp = new ArrayList<String>();
            temp.add(((UsualLoad) adapter.items.get(position)).getMainLoad());
            temp.add(((UsualLoad) adapter.items.get(position)).getSubLoad());
            intent.putStringArrayListExtra("results", temp);
            // 标记从常用负荷地址选择界面进入
            intent.putExtra("isFromUsualLoadSelect", true);
            adapter.activity.setResult(Activity.RESULT_OK, intent);
            adapter.activity.finish();
        }
    }
}
