/*
 * Shows the made-code history through a ListView adapter and routes search, delete and export
 * through the presenter. The presenter answers via showHistory, onDeleted, showMessage and the
 * loading and export-path methods. The selectionMode flag is shared by the select button and row
 * clicks and decides whether tapping a row opens its preview. Delete and export act on whatever
 * the adapter reports as checked at click time.
 */
package com.zennemex.netty.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennemex.mvp.util.ToastUtil;
import com.zennemex.netty.R;
import com.zennemex.netty.bean.HistoryBean;
import com.zennemex.netty.ui.adapter.HistoryAdapter;
import com.zennemex.netty.ui.contract.HistoryListContract;
import com.zennemex.netty.ui.presenter.HistoryPresenter;

import java.util.List;

/**
 * 最近作品: the made codes; search, select, delete, export; a row opens its preview.
 */
public class MakeHistoryActivity extends Activity implements HistoryListContract.HistoryListView {

    private final HistoryPresenter presenter = new HistoryPresenter();
    private HistoryAdapter adapter;
    /**
     * Starts false and is toggled only by the select button.
     */
    private boolean selectionMode;
    private View loading;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_history);
        presenter.attachView(this);
        loading = findViewById(R.id.pb_loading);
        status = findViewById(R.id.tv_status);
        final EditText search = findViewById(R.id.et_search);
        final CheckBox all = findViewById(R.id.cb_all);
        ListView list = findViewById(R.id.lv_history);
        // Starts with no data; loadHistory fills it through showHistory.
        adapter = new HistoryAdapter(null, this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // In selection mode, a row tap does not open the preview.
            if (!selectionMode) {
                // The preview is keyed by the saved image path, under the extra name that
                // QrPreviewActivity reads.
                startActivity(new Intent(this, QrPreviewActivity.class).putExtra("path", adapter.getBean(position).getPath()));
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(v -> presenter.searchHistory(search.getText().toString()));
        findViewById(R.id.btn_select).setOnClickListener(v -> {
            selectionMode = !selectionMode;
            adapter.setSelectionMode(selectionMode);
            // The select-all box is visible only while selecting, and it keeps its checked state
            // when hidden.
            all.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        });
        all.setOnCheckedChangeListener((button, checked) -> adapter.selectAll(checked));
        findViewById(R.id.btn_delete).setOnClickListener(v ->
                presenter.deleteItems(adapter.getCheckedIds(), adapter.getCheckedPaths()));
        findViewById(R.id.btn_export).setOnClickListener(v -> presenter.exportHistory(adapter.getCheckedBeans()));
        presenter.loadHistory();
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
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showLoading(String message) {
        loading.setVisibility(View.VISIBLE);
        // The status line shows the loading message and is later reused for the export path.
        status.setText(message);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * The presenter hands the exported file's path here.
     */
    @Override
    public void showExportPath(String path) {
        status.setText(path);
    }
}
