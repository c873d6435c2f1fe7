/*
 * Lists generated-code history records in a ListView with an optional selection mode that shows
 * checkboxes. The checked state is stored on each HistoryBean, so it survives view recycling and
 * turning selection mode on or off. The bulk getters read that state in list order. The caller's
 * list is held by reference: removeByIds deletes from that same list, and setHistories swaps in a
 * new one.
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
 * @Description: 生成历史记录适配器
 */

public class HistoryAdapter extends BaseAdapter {
    /**
     * When false, the checkboxes are hidden, but the beans keep their checked flags.
     */
    private boolean selectionMode;
    /**
     * May be null; getCount and every bulk method treat null as empty.
     */
    private List<HistoryBean> histories;
    private Context context;

    public HistoryAdapter(List<HistoryBean> histories, Context context) {
        this.histories = histories;
        this.context = context;
    }

    @Override
    public int getCount() {
        return histories == null ? 0 : histories.size();
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public HistoryBean getBean(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class HistoryViewHolder {
        TextView tvTime;
        TextView tvContent;
        TextView tvPath;
        CheckBox checkbox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_make_history, null);
            holder = new HistoryViewHolder();
            holder.checkbox = convertView.findViewById(R.id.checkbox);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvContent = convertView.findViewById(R.id.tv_content);
            holder.tvPath = convertView.findViewById(R.id.tv_path);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        HistoryBean bean = histories.get(position);
        holder.tvContent.setText(bean.getContent());
        holder.tvPath.setText(bean.getPath());
        // The timestamp must be a decimal long string, read as epoch milliseconds and shown as
        // month/day followed by hours:minutes:seconds.
        holder.tvTime.setText(DateFormatter.format(Long.parseLong(bean.getTimestamp()), "MM/dd HH:mm:ss"));
        holder.checkbox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // 复用的条目仍带着上一条记录的监听，先移除再设置选中状态
        holder.checkbox.setOnCheckedChangeListener(null);
        // Setting the box while no listener is attached keeps the bind from writing into any bean;
        // the new listener then writes user taps straight into this row's bean.
        holder.checkbox.setChecked(bean.isChecked());
        holder.checkbox.setOnCheckedChangeListener((button, check) -> updateChecked(bean, button, check));
        return convertView;
    }

    /**
     * Static because it touches only the bean passed in; the button argument is unused.
     */
    private static void updateChecked(HistoryBean bean, CompoundButton button, boolean isChecked) {
        bean.setChecked(isChecked);
    }

    /**
     * Swaps the list reference only; selection mode and the new beans' checked flags are left as
     * they are.
     */
    public void setHistories(List<HistoryBean> histories) {
        this.histories = histories;
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Changes every bean even when selection mode is off, so the hidden checkboxes then reappear
     * already set.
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
     * Returns the ids of checked beans in list order; an empty or null list gives an empty result.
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
     * Each bean's boxed id is matched against the given list with equals; ids not present are
     * ignored, and an empty list removes nothing but still refreshes.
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

    public List<String> getCheckedPaths() {
        List<String> paths = new ArrayList<>();
        if (histories != null) {
            for (HistoryBean bean : histories) {
                if (bean.isChecked()) {
                    paths.add(bean.getPath());
                }
            }
        }
        return paths;
    }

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



}
