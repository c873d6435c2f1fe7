/*
 * Lists scan history records, each with a repeat count, content and time, in a ListView with an
 * optional checkbox selection mode. Checked state lives on the beans, and every user toggle of a
 * checkbox reports two values to the OnCheckListener: whether all rows are now checked, and how
 * many are. selectAll, setHistories and removeByIds change state without calling that listener.
 * The caller's list is held by reference and is changed in place by removeByIds.
 */
package com.zennemex.netty.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zennemex.netty.R;
import com.zennemex.netty.bean.HistoryBean;
import com.zennemex.netty.util.DateFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: 扫描历史记录适配器
 */

public class ScanHistoryAdapter extends BaseAdapter {


    private List<HistoryBean> histories;
    private Context context;
    /**
     * Optional; while it is null, toggles only update the bean.
     */
    private OnCheckListener checkListener;
    /**
     * When false, the checkboxes are hidden, but checked flags remain on the beans.
     */
    private boolean selectionMode;


    public ScanHistoryAdapter(List<HistoryBean> histories, Context context) {
        this.histories = histories;
        this.context = context;
    }


    @Override
    public int getCount() {
        return histories == null ? 0 : histories.size();
    }


    @Override
    public Object getItem(int position) {
        // Unlike HistoryAdapter, getItem returns the record's content string, not the bean.
        return getItemContent(position);
    }


    public String getItemContent(int position) {
        return histories.get(position).getContent();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    static class ScanViewHolder {
        TextView tvTime;
        TextView tvContent;
        TextView tvCount;
        CheckBox checkbox;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScanViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_scan_history, null);
            holder = new ScanViewHolder();
            holder.checkbox = convertView.findViewById(R.id.checkbox);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvContent = convertView.findViewById(R.id.tv_content);
            holder.tvCount = convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ScanViewHolder) convertView.getTag();
        }

        final HistoryBean bean = histories.get(position);
        holder.tvCount.setText("次数：" + bean.getCount());
        holder.tvContent.setText(bean.getContent());
        // The timestamp must be a decimal long string of epoch milliseconds; it is shown as
        // month/day followed by hours:minutes:seconds.
        holder.tvTime.setText(DateFormatter.format(Long.parseLong(bean.getTimestamp()), "MM/dd HH:mm:ss"));
        holder.checkbox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // 复用的条目仍带着上一条记录的监听，先移除再设置选中状态
        holder.checkbox.setOnCheckedChangeListener(null);
        // The box is set while no listener is attached, so binding a row never triggers a report
        // to the listener.
        holder.checkbox.setChecked(bean.isChecked());
        holder.checkbox.setOnCheckedChangeListener((button, check) -> onCheckedChanged(bean, button, check));
        return convertView;
    }


    /**
     * Example: three rows with two already checked; checking the third reports (true, 3), and
     * unchecking one then reports (false, 2). Each toggle walks the whole list twice.
     */
    private void onCheckedChanged(HistoryBean bean, CompoundButton button, boolean isChecked) {
        bean.setChecked(isChecked);
        if (checkListener != null) {
            checkListener.onCheckClick(allChecked(), getCheckedBeans().size());
        }
    }


    /**
     * Stops at the first unchecked bean; a null or empty list counts as all checked and returns
     * true.
     */
    private boolean allChecked() {
        if (histories != null) {
            for (HistoryBean bean : histories) {
                if (!bean.isChecked()) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Swaps the list reference without telling the check listener, so any counts it shows must be
     * refreshed by the caller.
     */
    public void setHistories(List<HistoryBean> histories) {
        this.histories = histories;
        notifyDataSetChanged();
    }


    /**
     * Checked beans in list order; it backs the count that onCheckedChanged reports.
     */
    public List<HistoryBean> getCheckedBeans() {
        List<HistoryBean> beans = new ArrayList<>();
        if (histories != null) {
            for (HistoryBean bean : histories) {
                if (bean.isChecked()) {
                    beans.add(bean);
                }
            }
        }
        return beans;
    }


    public void setOnCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }


    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }


    /**
     * Sets every bean and refreshes the rows, but does not call the check listener.
     */
    public void selectAll(boolean checked) {
        if (histories != null) {
            for (HistoryBean bean : histories) {
                bean.setChecked(checked);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Ids of checked beans in list order; an empty or null list gives an empty result.
     */
    public List<Long> getCheckedIds() {
        List<Long> ids = new ArrayList<>();
        if (histories != null) {
            for (HistoryBean bean : histories) {
                if (bean.isChecked()) {
                    ids.add(bean.get_id());
                }
            }
        }
        return ids;
    }


    /**
     * Each bean's boxed id is matched against the given list with equals; beans are removed from
     * the held list itself, and it refreshes even when nothing matched.
     */
    public void removeByIds(List<Long> ids) {
        if (histories != null) {
            Iterator<HistoryBean> iterator = histories.iterator();
            while (iterator.hasNext()) {
                HistoryBean next = iterator.next();
                if (ids.contains(next.get_id())) {
                    iterator.remove();
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * allChecked is true when no bean is unchecked, and checkedCount is the number of checked
     * beans at that moment.
     */
    public interface OnCheckListener {
        void onCheckClick(boolean allChecked, int checkedCount);
    }


}
