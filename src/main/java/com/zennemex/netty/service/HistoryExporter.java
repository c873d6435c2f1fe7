/*
 * Writes history records into a jxl workbook with a header row and then one row per record. The
 * file is named by type and the current time, and the file's absolute path is emitted.
 */
package com.zennemex.netty.service;

import android.os.Environment;

import com.zennemex.netty.bean.HistoryBean;
import com.zennemex.netty.util.DateFormatter;
import com.zennemex.netty.util.FileUtils;

import io.reactivex.Observable;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import java.io.File;
import java.util.List;

/**
 * Writes history records to an .xls under qrcode/files and emits its path.
 */
public class HistoryExporter {

    /**
     * @param type 1 made codes (content, image path, time), 0 scans (content, count, time)
     */
    public Observable<String> exportToExcel(final int type, final List<HistoryBean> beans) {
        // No scheduler is applied here, so the write runs on whatever thread subscribes, and an
        // exception thrown by write reaches onError.
        return Observable.fromCallable(() -> write(type, beans));
    }

    private String write(int type, List<HistoryBean> beans) throws Exception {
        File dir = FileUtils.ensureDirectory(Environment.getExternalStorageDirectory() + File.separator + "qrcode/files");
        // The name is the prefix followed by 14 digits of time, so two exports of the same type in
        // the same second get the same name.
        String name = (type == 1 ? "make_" : "scan_") + DateFormatter.format(System.currentTimeMillis(), "yyyyMMddHHmmss");
        File file = new File(dir, name + ".xls");
        WritableWorkbook book = Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet(type == 1 ? "生成记录" : "扫描记录", 0);
        String[] head = {"内容", type == 1 ? "图片路径" : "次数", "时间"};
        for (int i = 0; i < head.length; i++) {
            sheet.addCell(new Label(i, 0, head[i]));
        }
        // Data rows start at 1 because row 0 holds the header, so each bean's index is row minus
        // one.
        for (int row = 1; row <= beans.size(); row++) {
            HistoryBean bean = beans.get(row - 1);
            sheet.addCell(new Label(0, row, bean.getContent()));
            // Column 1 holds the image path as text for made codes, or the count as a numeric cell
            // for scans.
            sheet.addCell(type == 1 ? new Label(1, row, bean.getPath()) : new jxl.write.Number(1, row, bean.getCount()));
            // The timestamp is a string of epoch milliseconds, and a non-numeric value throws and
            // fails the whole export.
            sheet.addCell(new Label(2, row, DateFormatter.format(Long.parseLong(bean.getTimestamp()), "yyyy-MM-dd HH:mm:ss")));
        }
        // The sheet contents reach the file on write, which has to come before close.
        book.write();
        book.close();
        return file.getAbsolutePath();
    }
}
