/*
 * Writes a monthly Excel (.xls) report with the JXL library and returns the file's path.
 * exportReport builds localized header arrays and recreates the target file. It then fills four
 * sheets in a fixed order: voltage history at position 0, cranking tests at 1, charging tests at 2
 * and trips at 3. Each sheet writer puts headers on one row and one record on each following row,
 * formats numbers with Locale.ENGLISH and wraps every cell text in tab characters. Nothing reaches
 * disk until workbook.write() at the end.
 */
package app.util;

import android.content.Context;

import app.dao.BatteryInfoDao;

import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.mvp.model.TravelBean;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import com.dc.bm6_intact.R;

public class ReportExporter {

    /**
     * Returns a fresh centered format on each call, so every cell gets its own instance.
     */
    public static WritableCellFormat createCellFormat() {
        WritableCellFormat cellFormat = new WritableCellFormat();
        try {
            cellFormat.setAlignment(Alignment.CENTRE);
            cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        return cellFormat;
    }

    public static void writeChargeSheet(Context context, WritableWorkbook workbook, String sheetName, String[] headers, List<ChargeBean> chargeBeans) throws Exception {
        // The second argument is the sheet's position in the workbook; row 0 stays empty, headers
        // go in row 1 and records start at row 2.
        WritableSheet sheet = workbook.createSheet(sheetName, 2);
        for (int i = 0; i < headers.length; i++) {
            sheet.addCell(new Label(i, 1, "\t" + headers[i] + "\t", createCellFormat()));
        }
        for (int i = 0; i < chargeBeans.size(); i++) {
            ChargeBean bean = chargeBeans.get(i);
            // The number of columns follows headers.length; a column index with no case keeps the
            // empty text.
            for (int col = 0; col < headers.length; col++) {
                String text = "";
                switch (col) {
                    case 0:
                        text = DateFormatter.formatDateTime(bean.testTimestamp);
                        break;
                    case 1:
                        // Locale.ENGLISH keeps a decimal point, e.g. 12.456 becomes "12.46V" even
                        // where the device locale uses a comma.
                        text = String.format(Locale.ENGLISH, "%.2fV", bean.noloadVolt);
                        break;
                    case 2:
                        text = String.format(Locale.ENGLISH, "%.2fV", bean.loadVolt);
                        break;
                    case 3:
                        // Ripple is truncated, not rounded: 45.9 becomes "45mV".
                        text = Float.valueOf(bean.rippleVolt).intValue() + "mV";
                        break;
                    case 4:
                        // Status 1, 2 and 3 map to the OK, high and low strings; any other value
                        // leaves the cell empty.
                        if (bean.status == 1) {
                            text = context.getString(R.string.ReportChargingOK);
                        } else if (bean.status == 2) {
                            text = context.getString(R.string.ReportChargingHigh);
                        } else if (bean.status == 3) {
                            text = context.getString(R.string.ReportChargingLow);
                        }
                        break;
                }
                // Guards against a null text so that the cell does not show "null".
                if (text == null) {
                    text = "";
                }
                sheet.addCell(new Label(col, i + 2, "\t" + text + "\t", createCellFormat()));
            }
        }
    }

    public static void writeCrankSheet(Context context, WritableWorkbook workbook, String sheetName, String[] headers, List<CrankVoltBean> crankVoltBeans) throws Exception {
        // Same layout as the charge sheet, placed at position 1.
        WritableSheet sheet = workbook.createSheet(sheetName, 1);
        for (int i = 0; i < headers.length; i++) {
            sheet.addCell(new Label(i, 1, "\t" + headers[i] + "\t", createCellFormat()));
        }
        for (int i = 0; i < crankVoltBeans.size(); i++) {
            CrankVoltBean bean = crankVoltBeans.get(i);
            for (int col = 0; col < headers.length; col++) {
                String text = "";
                switch (col) {
                    case 0:
                        text = DateFormatter.formatDateTime(bean.testTimestamp);
                        break;
                    case 1:
                        text = String.format(Locale.ENGLISH, "%.2fV", bean.voltage);
                        break;
                    case 2:
                        // Duration is written as stored with an ms suffix, e.g. 320 gives "320ms".
                        text = bean.duration + "ms";
                        break;
                    case 3:
                        // Only status 1 and 2 have labels; other values leave the cell empty.
                        if (bean.status == 1) {
                            text = context.getString(R.string.ReportCrankingOK);
                        } else if (bean.status == 2) {
                            text = context.getString(R.string.ReportCrankingLow);
                        }
                        break;
                }
                if (text == null) {
                    text = "";
                }
                sheet.addCell(new Label(col, i + 2, "\t" + text + "\t", createCellFormat()));
            }
        }
    }

    public static void writeTravelSheet(Context context, WritableWorkbook workbook, String sheetName, String[] headers, List<TravelBean> travelBeans) throws Exception {
        WritableSheet sheet = workbook.createSheet(sheetName, 3);
        for (int i = 0; i < headers.length; i++) {
            sheet.addCell(new Label(i, 1, "\t" + headers[i] + "\t", createCellFormat()));
        }
        // Declared once outside the loops, so its value carries from one cell to the next until a
        // case overwrites it.
        String text = "";
        for (int i = 0; i < travelBeans.size(); i++) {
            TravelBean bean = travelBeans.get(i);
            for (int col = 0; col < headers.length; col++) {
                switch (col) {
                    case 0:
                        text = DateFormatter.formatDateTime(bean.getStartTimestamp());
                        break;
                    case 1:
                        text = DateFormatter.formatDateTime(bean.getEndTimestamp());
                        break;
                    case 2:
                        // Drive time is read as seconds and split into whole hours and the
                        // remaining minutes, e.g. 3720 gives 1 hour and 2 minutes, with the
                        // localized hour and minute strings appended after each number.
                        int hours = (int) (bean.getDriveTime() / 3600L);
                        int minutes = (int) ((bean.getDriveTime() / 60L) % 60);
                        // Anything under a minute shows as 1 minute, e.g. 30 gives "1" plus the
                        // minute string rather than zero.
                        if (hours == 0 && minutes == 0) {
                            minutes = 1;
                        }
                        // When there are hours, the minutes are always shown, even 0, e.g. 7200
                        // gives 2 hours and 0 minutes.
                        if (hours > 0) {
                            text = hours + context.getString(R.string.hour) + minutes + context.getString(R.string.min);
                        } else {
                            text = minutes + context.getString(R.string.min);
                        }
                        break;
                }
                if (text == null) {
                    text = "";
                }
                sheet.addCell(new Label(col, i + 2, "\t" + text + "\t", createCellFormat()));
            }
        }
    }

    public static String exportReport(Context context, String address, Date month, List<List<HistoryBean>> historyBeans, List<CrankVoltBean> crankVoltBeans, List<ChargeBean> chargeBeans, List<TravelBean> travelBeans) throws Exception {
        String monthText = DateFormatter.formatYearMonthLocalized(month.getTime());
        // The file name comes from a format string filled with the device nickname and the month
        // text; createFileByDeleteOldFile first removes any earlier report with the same name.
        File file = new File(MyApp.downloadDir, context.getString(R.string.share_file_name, BatteryInfoDao.getInstance().getNickName(address), monthText));
        com.blankj.utilcode.util.FileUtils.createFileByDeleteOldFile(file);
        // The temperature header is filled with the current unit symbol so that it matches the
        // values formatTemperature writes.
        String[] historyHeaders = new String[]{
                context.getString(R.string.ReportTime),
                context.getString(R.string.ReportVolt),
                context.getString(R.string.ReportSoc),
                context.getString(R.string.ReportTemp, AppHelper.getTemperatureUnitSymbol())
        };
        String[] crankHeaders = new String[]{
                context.getString(R.string.ReportTestTime),
                context.getString(R.string.ReportCrankingVoltage),
                context.getString(R.string.ReportCrankingTimeLength),
                context.getString(R.string.ReportHealthStatus)
        };
        String[] chargeHeaders = new String[]{
                context.getString(R.string.ReportTestTime),
                context.getString(R.string.ReportNoloadVol),
                context.getString(R.string.ReportLoadVol),
                context.getString(R.string.ReportRippleVol),
                context.getString(R.string.ReportHealthStatus)
        };
        String[] travelHeaders = new String[]{
                context.getString(R.string.ReportStartDate),
                context.getString(R.string.ReportEndDate),
                context.getString(R.string.ReportTripTime)
        };
        // Sheets are added in call order, and each writer passes its own position to createSheet.
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        writeHistorySheet(context, workbook, context.getString(R.string.share_sheetname_volt, monthText), address, historyHeaders, historyBeans);
        writeCrankSheet(context, workbook, context.getString(R.string.share_sheetname_start, monthText), crankHeaders, crankVoltBeans);
        writeChargeSheet(context, workbook, context.getString(R.string.share_sheetname_recharge, monthText), chargeHeaders, chargeBeans);
        writeTravelSheet(context, workbook, context.getString(R.string.share_sheetname_trip, monthText), travelHeaders, travelBeans);
        // Nothing reaches the file until write(), and close() must follow to release it; an
        // exception from any sheet writer propagates to the caller before these run.
        workbook.write();
        workbook.close();
        return file.getAbsolutePath();
    }

    /**
     * pages is a list of record lists; each page gets its own block of columns, side by side on
     * the same sheet.
     */
    public static void writeHistorySheet(Context context, WritableWorkbook workbook, String sheetName, String address, String[] headers, List<List<HistoryBean>> pages) throws Exception {
        WritableSheet sheet = workbook.createSheet(sheetName, 0);

        // Column 0 holds a device-name label in row 1 and the nickname in row 2; each page's
        // headers follow in row 3.
        sheet.addCell(new Label(0, 1, "\t" + context.getString(R.string.share_device_name) + "\t", createCellFormat()));
        sheet.addCell(new Label(0, 2, "\t" + BatteryInfoDao.getInstance().getNickName(address) + "\t", createCellFormat()));
        String text = "";
        for (int page = 0; page < pages.size(); page++) {
            List<HistoryBean> historyBeans = pages.get(page);
            for (int col = 0; col < headers.length; col++) {
                // Each page is shifted by 5 columns (four data columns plus one blank spacer),
                // e.g. page 2 starts at column 10.
                sheet.addCell(new Label(col + page * 5, 3, "\t" + headers[col] + "\t", createCellFormat()));
            }
            for (int i = 0; i < historyBeans.size(); i++) {
                HistoryBean bean = historyBeans.get(i);
                // Data always fills exactly four columns, whatever headers.length is.
                for (int col = 0; col < 4; col++) {
                    switch (col) {
                        case 0:
                            text = DateFormatter.formatDateTime(bean.getTime());
                            break;
                        case 1:
                            text = String.format(Locale.ENGLISH, "%.2f", bean.getVolt());
                            break;
                        case 2:
                            // Power is written as its plain string form, with no unit.
                            text = bean.getPower() + "";
                            break;
                        case 3:
                            text = AppHelper.formatTemperature(bean.getTemp());
                            break;
                    }
                    // i + 3 + 1 puts each page's first record in row 4, just under its headers.
                    sheet.addCell(new Label(col + page * 5, i + 3 + 1, "\t" + text + "\t", createCellFormat()));
                }
            }
        }
    }
}
