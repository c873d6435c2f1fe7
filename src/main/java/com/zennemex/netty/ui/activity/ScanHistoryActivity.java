/*
 * A scan history screen that lists HistoryBean records in a ScanHistoryAdapter and handles search,
 * multi-select, delete and export through a ScanHistoryPresenter. The presenter answers through
 * the HistoryManageView methods: showHistory fills the adapter, onDeleted removes rows, and the
 * progress and message methods report the work. Selection mode is a single flag; it shows the
 * selection bar, switches the adapter, and stops item taps from opening results. Delete and export
 * take their data from the adapter's checked items at the moment of the click.
 */
package com.zennemex.netty.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zennemex.netty.R;
import com.zennemex.netty.bean.HistoryBean;
import com.zennemex.netty.ui.adapter.ScanHistoryAdapter;
import com.zennemex.netty.ui.contract.HistoryManageContract;
import com.zennemex.netty.ui.presenter.ScanHistoryPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描记录：搜索、多选、删除、导出
 */
public class ScanHistoryActivity extends Activity implements HistoryManageContract.HistoryManageView {

    private final ScanHistoryPresenter presenter = new ScanHistoryPresenter();
    private ScanHistoryAdapter adapter;
    /**
     * While true, taps on rows select them instead of opening ResultActivity.
     */
    private boolean selecting;
    private View selectionBar;
    private CheckBox allBox;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_history);
        presenter.attachView(this);
        // The adapter starts empty and is filled only when the presenter calls showHistory.
        adapter = new ScanHistoryAdapter(new ArrayList<>(), this);
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openResult(position));
        EditText searchEdit = findViewById(R.id.et_search);
        // The field is read at click time, so an empty field sends an empty keyword.
        findViewById(R.id.btn_search).setOnClickListener(v -> presenter.searchHistory(searchEdit.getText().toString()));
        selectionBar = findViewById(R.id.bar_selection);
        allBox = findViewById(R.id.cb_all);
        findViewById(R.id.btn_select).setOnClickListener(v -> setSelecting(!selecting));
        allBox.setOnClickListener(v -> adapter.selectAll(allBox.isChecked()));
        // The checkbox follows the adapter's allChecked flag; checkedCount is not used here.
        adapter.setOnCheckListener((allChecked, checkedCount) -> allBox.setChecked(allChecked));
        findViewById(R.id.btn_delete).setOnClickListener(v -> presenter.deleteIds(adapter.getCheckedIds()));
        findViewById(R.id.btn_export).setOnClickListener(v -> presenter.exportHistory(adapter.getCheckedBeans()));
        // Loading comes last, so the adapter and all listeners are in place before any result
        // arrives.
        presenter.loadAll();
    }

    /**
     * The flag, the bar's visibility and the adapter's mode change together so they stay in step.
     */
    private void setSelecting(boolean selecting) {
        this.selecting = selecting;
        selectionBar.setVisibility(selecting ? View.VISIBLE : View.GONE);
        adapter.setSelectionMode(selecting);
    }

    private void openResult(int position) {
        // In selection mode a tap does nothing here.
        if (!selecting) {
            startActivity(new Intent(this, ResultActivity.class).putExtra(ResultActivity.QR_CONTENT, adapter.getItemContent(position)));
        }
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showHistory(List<HistoryBean> historyList) {
        adapter.setHistories(historyList);
    }

    @Override
    public void onDeleted(List<Long> ids) {
        adapter.removeByIds(ids);
        // The select-all box is cleared because the checked rows have just been removed.
        allBox.setChecked(false);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(String message) {
        progress = ProgressDialog.show(this, null, message);
    }

    @Override
    public void hideProgress() {
        // The null check covers hideProgress being called before any showProgress.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * exportHistory reports the exported file's path here.
     */
    @Override
    public void showExportPath(String path) {
        Toast.makeText(this, path, Toast.LENGTH_LONG).show();
    }
}
